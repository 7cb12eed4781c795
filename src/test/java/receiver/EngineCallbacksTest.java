/*
 * Calls the engine's Java callbacks directly and checks the shared state they leave. This covers
 * playback sessions, tracks and their players, DLNA metadata parsing, the mute and volume values,
 * the app-utility calls, and the USB device list with its connections. Static lists are cleared
 * inside the tests that use them.
 */
package receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.receiver.DeviceProfile;
import dlna.DlnaAudioItem;
import dlna.DlnaItem;
import dlna.DlnaParser;
import media.SessionHolder;
import media.Track;
import media.TrackStore;
import receiver.jni.AppUtils;
import receiver.jni.DlnaHelper;
import receiver.jni.MediaBridge;
import receiver.jni.TrackRegistry;
import receiver.jni.UsbHelper;
import usb.UsbGlobals;

public class EngineCallbacksTest extends AppTestBase {
    /**
     * Builds a one-item DIDL-Lite document from the given UPnP class and res element.
     */
    private static String didl(String upnpClass, String res) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>t</dc:title><upnp:class>" + upnpClass + "</upnp:class>" + res + "</item></DIDL-Lite>";
    }

    @Test
    public void sessionsAreAddedRemovedAndTheirVolumeKept() {
        // The session list is static and is cleared first; the 1 expected before any session
        // exists matches SessionEntry's default volume.
        SessionHolder.sessions.clear();
        assertEquals(1, MediaBridge.kk(5), 0);
        // Calls with 5, 6 and 5 again, then one call with 5, are expected to leave two entries
        // with 6 first, consistent with the earlier 5 being dropped and the later one kept.
        MediaBridge.aa(5, "a", "b");
        MediaBridge.aa(6, "a", "b");
        MediaBridge.aa(5, "a", "b");
        MediaBridge.bb(5);
        assertEquals(2, SessionHolder.sessions.size());
        assertEquals(6, SessionHolder.sessions.get(0).id);

        // 0.25 for id 5 is expected to change only id 5. The later call with id 0 is expected to
        // be read back as 0.5 for id 0 and for id 5 too.
        MediaBridge.jj(5, 0.25f);
        assertEquals(0.25f, MediaBridge.kk(5), 0);
        assertEquals(1, MediaBridge.kk(6), 0);
        MediaBridge.jj(0, 0.5f);
        assertEquals(0.5f, MediaBridge.kk(0), 0);
        assertEquals(0.5f, MediaBridge.kk(5), 0);
    }

    @Test
    public void tracksPlayUpdateInPlaceAndStop() {
        TrackStore.tracks.clear();
        // Robolectric's MediaPlayer shadow only accepts sources with registered media info; each
        // source here gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://host/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://host/b.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        TrackRegistry.j(1, "key", "first", "artist", "album", "http://host/a.mp3", "x");
        // idle runs what the call posted; with no preparation delay, the player is already STARTED
        // afterwards.
        idle();
        Track track = TrackStore.find("key");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(track.player).getState());

        // A second call with the same key and new data is expected to update the same Track object
        // in place. The list keeps one entry, the title becomes "second", and the track has a
        // STARTED player.
        TrackRegistry.j(2, "key", "second", "artist", "album", "http://host/b.mp3", "x");
        idle();
        assertEquals(1, TrackStore.tracks.size());
        assertSame(track, TrackStore.find("key"));
        assertEquals("second", track.title);
        MediaPlayer player = track.player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        // For the known key, the test expects the key cleared and the player released (END state);
        // the unknown key must change nothing and not throw.
        TrackRegistry.j("key", null);
        TrackRegistry.j("unknown", null);
        idle();
        assertNull(track.key);
        assertNull(track.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void dlnaMetadataIsReadAndBadMetadataIsSurvived() throws Exception {
        // A musicTrack item must be parsed as a DlnaAudioItem and keep its res protocolInfo.
        String audio = didl("object.item.audioItem.musicTrack", "<res protocolInfo=\"http-get:*:audio/mpeg:*\">u</res>");
        DlnaItem item = new DlnaParser().parse(audio).items.get(0);
        assertTrue(item instanceof DlnaAudioItem);
        assertEquals("audio/mpeg", item.resources.get(0).resource.getProtocolInfo());

        // No assertions follow: the test passes if audio, image, missing and truncated metadata
        // all return without throwing.
        DlnaHelper.a("rtsp://host/a", audio);
        DlnaHelper.a("rtsp://host/b", didl("object.item.imageItem.photo", "<res>u</res>"));
        DlnaHelper.a("file:///music/c.mp3", null);
        DlnaHelper.a("file:///video/d", "<DIDL-Lite><item>");
    }

    @Test
    public void muteAndVolumeRoundTrip() {
        // The expected values: 1 reads back as 1, 2 as 0, and 37.9 as 37, so the fraction is
        // dropped.
        DlnaHelper.f(1);
        assertEquals(1, DlnaHelper.g());
        DlnaHelper.f(2);
        assertEquals(0, DlnaHelper.g());
        DlnaHelper.e(37.9f);
        assertEquals(37, DlnaHelper.f(), 0);
    }

    @Test
    public void appUtilsReadsSignatureStoreAndPostsMessages() {
        // The package entry comes from the signature properties. "yes" stored under paired is
        // expected back, "no" for an absent name, and null for a missing asset.
        assertEquals("com.velderex.receiver.dock", AppUtils.i("package"));
        assertNull(AppUtils.a(1, "paired", "yes"));
        assertEquals("yes", AppUtils.a(0, "paired", "no"));
        assertEquals("no", AppUtils.a(0, "other", "no"));
        assertNull(AppUtils.l("absent.bin"));

        // Toasts are checked after idle. With device type 13 the second message leaves the latest
        // toast at "connected", so no new toast appears.
        AppUtils.ii("connected");
        idle();
        assertEquals("connected", ShadowToast.getTextOfLatestToast());
        DeviceProfile.deviceType = 13;
        assertTrue(AppUtils.aaa());
        AppUtils.ii("hidden");
        idle();
        assertEquals("connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usbHelperListsOpensAndClosesPermittedDocks() {
        // Of the three devices, only the permitted dock is expected in the list; the second dock
        // lacks permission and the third has other ids.
        UsbDevice dock = usbDevice("/dev/bus/usb/001/002", UsbGlobals.DOCK_VENDOR_ID, UsbGlobals.DOCK_PRODUCT_ID);
        UsbManager manager = app.getSystemService(UsbManager.class);
        assertNull(UsbHelper.q());
        shadowOf(manager).addOrUpdateUsbDevice(dock, true);
        shadowOf(manager).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/003", UsbGlobals.DOCK_VENDOR_ID, UsbGlobals.DOCK_PRODUCT_ID), false);
        shadowOf(manager).addOrUpdateUsbDevice(usbDevice("/dev/bus/usb/001/004", 0x18d1, 0x4ee7), true);
        assertArrayEquals(new int[]{dock.getDeviceId()}, UsbHelper.q());

        // The unpermitted path gives -1. The permitted one gives a descriptor that
        // UsbGlobals.connections holds until the call with that descriptor removes it.
        assertEquals(-1, UsbHelper.n("/dev/bus/usb/001/003"));
        int fd = UsbHelper.n("/dev/bus/usb/001/002");
        assertTrue(UsbGlobals.connections.containsKey(fd));
        UsbHelper.n(fd);
        assertFalse(UsbGlobals.connections.containsKey(fd));
    }
}
