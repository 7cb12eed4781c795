/*
 * Shows mirrored video in a TextureView that sizes itself to the stream's aspect ratio and rotates
 * its content. When the texture becomes available, it is wrapped in a Surface and published to the
 * activity under that activity's monitor, and waiting threads are woken. On destruction, that
 * reference is cleared before the Surface is released. Reported video sizes are stored and trigger
 * a layout, so onMeasure computes the bounded size and the rotation matrix from them. Until
 * nonzero dimensions arrive, the view takes its default size with no transform.
 */
package airplay.mirror;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.velderex.receiver.app.HomeActivity;

// Mirror TextureView impl (API level 14+)
@TargetApi(14)
public final class MirrorTextureView extends TextureView implements VideoSizeListener {
    public MirrorTextureView(Context ctx) {
        super(ctx);

        // Non-opaque, so the area behind the view shows wherever no frame has been drawn.
        setOpaque(false);

        // Field initializers run after super() and before this line, so the listener is already
        // non-null here.
        setSurfaceTextureListener(surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public String TAG = "AirMirrorTextureView";
    public SurfaceCallback surfaceListener;
    public Surface surface;

    // 視圖原始尺寸
    public int videoWidth = 0;
    public int videoHeight = 0;
    // 視圖旋轉角度
    public int rotation = 0;
    // Texture變換(旋轉、縮放)
    public Matrix transform = new Matrix();

    public SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureAvailable: (" + width + ", " + height + ")");
            // A new Surface wraps each texture that becomes available, replacing the previous
            // field value.
            MirrorTextureView.this.surface = new Surface(surface);
            if (null != surfaceListener) {
                Surface created = MirrorTextureView.this.surface;
                HomeActivity activity = (HomeActivity) surfaceListener;
                Log.d("HomeActivity", "onSurfaceCreated: " + created);
                // hand the new surface to the activity and wake up waiting threads
                synchronized (activity) {
                    activity.surface = created;
                    activity.notifyAll();
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.i(TAG, "onSurfaceTextureSizeChanged: (" + width + ", " + height + ")");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (null != surfaceListener) {
                HomeActivity activity = (HomeActivity) surfaceListener;
                Log.d("HomeActivity", "onSurfaceDestroyed: " + activity.surface);
                // the activity must not hand out the surface released below
                synchronized (activity) {
                    activity.surface = null;
                }
            }
            if (MirrorTextureView.this.surface != null) {
                MirrorTextureView.this.surface.release();
                MirrorTextureView.this.surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself once this
            // callback returns.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public void setSurfaceListener(SurfaceCallback surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    @Override
    public final void onAirPlayScreenVideoSize(int w, int h, int rotate) {
        // Repeated identical reports are ignored, so they cause no extra layout passes.
        if (w != videoWidth || h != videoHeight || rotate != rotation) {
            Log.d(TAG, "onAirPlayScreenVideoSize: " + w + "x" + h + "@" + rotate);
            videoWidth = w;
            videoHeight = h;
            rotation = rotate;
            //改變view width/height呼叫  -> requestLayout -> onMeasure -> 呼叫 setTransform
            if (w != 0 && h != 0)
                requestLayout();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Local copies let the 90/270 swap happen without touching the stored fields, which the
        // scale step below still reads unswapped.
        int videoWidth = this.videoWidth, videoHeight = this.videoHeight;
        Log.i(TAG, "onMeasure: " + videoWidth + 'x' + videoHeight + '@' + rotation);
        // 影像角度轉換
        if (rotation == 90 || rotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        // set default bounds
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        Log.i(TAG, "default size: " + width + 'x' + height);
        // bound by video size
        if (videoWidth > 0 && videoHeight > 0) {
            // 影像比例變換(避免影像拉伸+填充螢幕大小)
            if (videoWidth == videoHeight) { // overscanned
                Log.i(TAG, "overscanned, keeping width, correcting");
                height = width;
            } else if (videoWidth * height > width * videoHeight) {
                Log.i(TAG, "image too tall, correcting");
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                Log.i(TAG, "image too wide, correcting");
                width = height * videoWidth / videoHeight;
            } else {
                Log.i(TAG, "aspect ratio is correct: " +
                        width + "/" + height + "=" + videoWidth + "/" + videoHeight);
            }
            // 影像旋轉變換
            transform.reset();
            // Rotation pivots on the centre of the measured box, so the content stays centred.
            transform.setRotate(rotation, width / 2f, height / 2f);
            if (rotation == 90 || rotation == 270) {
                // Example: a raw 1080x1920 stream at 90 degrees scales x by 1920/1080 ≈ 1.78 and y
                // by 1080/1920 = 0.5625, countering the rotated texture's stretch.
                float ratioHeight = this.videoHeight * 1f / this.videoWidth;
                float ratioWidth = this.videoWidth * 1f / this.videoHeight;
                transform.postScale(ratioHeight, ratioWidth, width / 2f, height / 2f);
            }
            // 套用變換
            setTransform(transform);
        }
        Log.i(TAG, "setting size: " + width + 'x' + height);
        // onMeasure must always end here, including the zero-size path that skips the transform.
        setMeasuredDimension(width, height);
    }
}
