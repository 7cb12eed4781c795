/*
 * Callback for a video stream's reported width, height and rotation.
 */
package airplay.mirror;

public interface VideoSizeListener {
    void onAirPlayScreenVideoSize(int w, int h, int ro);
}
