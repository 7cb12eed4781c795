/*
 * Holds native declarations, a media-kind check for a URL and its metadata text, and volume and
 * mute accessors backed by the static fields in VolumeState.
 */
package receiver.jni;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.net.HttpURLConnection;
import java.net.URL;

import dlna.DlnaAudioItem;
import dlna.DlnaImageItem;
import dlna.DlnaItem;
import dlna.DlnaParser;
import dlna.DlnaRes;

import media.VolumeState;

public class DlnaHelper {
    public static native void h(Context aContext, String aName, String aType, int aValue);
    public static native void h();
    public static native void j();
    public static native void h(int aValue);
    public static native void h(boolean aFlag);
    public static native void i(int aValue);
    public static native void j(int aValue);
    public static native void k();

    // Works out the media type of the item; the result is not used further.
    public static void a(String aUrl, String aTitle) {
        if (!TextUtils.isEmpty(aUrl)) {
            DlnaRes dlnaRes = null;
            String mimeType = null;
            DlnaItem item = null;
            try {
                DlnaParser dlnaParser = new DlnaParser();
                // The metadata text is parsed and its first item is taken. A parse failure or an
                // empty item list lands in the catch, which leaves mimeType null so the URL
                // fallbacks below run.
                item = dlnaParser.parse(aTitle).items.get(0);
                if (item.resources.size() > 0) {
                    dlnaRes = item.resources.get(0);
                }
                if (dlnaRes != null && dlnaRes.resource != null) {
                    // When a resource is present, its protocol info string is used as is. Without
                    // one, the type is guessed from the item's class; for example, an audio item
                    // gives audio/mpeg.
                    mimeType = dlnaRes.resource.getProtocolInfo();
                } else {
                    if (item instanceof DlnaAudioItem) {
                        mimeType = "audio/mpeg";
                    } else if (item instanceof DlnaImageItem) {
                        mimeType = "image/png";
                    } else {
                        mimeType = "video/mp4";
                    }
                }
            } catch (Throwable e) {
                Log.e("DMR_JAVA", "", e);
            }
            if (mimeType == null) {
                // For http and https URLs, a HEAD request with a 15-second connect timeout asks
                // for Content-Type, and only 2xx responses are used. Other URLs fall back to the
                // extension: a path ending in .mp3 is looked up as mp3.
                if (aUrl.startsWith("http:") || aUrl.startsWith("https:")) {
                    try {
                        HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(aUrl).openConnection();
                        httpURLConnection.setRequestMethod("HEAD");
                        httpURLConnection.setConnectTimeout(15000);
                        httpURLConnection.addRequestProperty("User-Agent", "Android/1.5 UPnP/1.0 DLNA/1.5 AirReceiver/1.0");
                        int responseCode = httpURLConnection.getResponseCode();
                        if (200 <= responseCode && responseCode < 300) {
                            mimeType = httpURLConnection.getContentType();
                        }
                        httpURLConnection.disconnect();
                    } catch (Exception e) {
                        Log.e("DMR_JAVA", "", e);
                    }
                } else {
                    int i = aUrl.lastIndexOf(".");
                    if (i >= 0) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(aUrl.substring(i + 1));
                    }
                }
            }
            if (mimeType == null) {
                // Any path that still produced nothing, including a reply with no content type,
                // defaults to video/mp4.
                mimeType = "video/mp4";
            }
            // b is true for audio or image content. It comes from the item's UPnP class when
            // metadata was parsed, otherwise from the MIME type prefix.
            boolean b = false;
            if (item != null) {
                String upnpClass = item.upnpClass.value;
                if (upnpClass.startsWith("object.item.audioItem")) {
                    b = true;
                } else {
                    b = upnpClass.startsWith("object.item.imageItem");
                }
            } else {
                if (mimeType.startsWith("audio/")) {
                    b = true;
                } else {
                    b = mimeType.startsWith("image/");
                }
            }
        }
    }

    public static void a() { }
    public static void b() { }
    public static void c() { }
    public static float d() { return 0; }
    public static float e() { return 0; }
    public static void c(float aValue) { }
    public static int g() {
        // Mute is reported as 1 or 0. When it is set, 1 means muted and any other value unmutes.
        return (VolumeState.muted ? 1 : 0);
    }

    public static float f() {
        return VolumeState.volume;
    }

    public static void f(int aMuted) {
        VolumeState.muted = (aMuted == 1);
    }

    public static void e(float volume) {
        // The cast drops the fraction, so 0.75f is stored as 0. Only whole volume values survive a
        // set followed by a get.
        VolumeState.volume = (int) volume;
    }
}
