/*
 * Unit tests of small support classes, run under Robolectric. They cover certificate equality and
 * caching, rebuilding tagged parcels through two Parcelable creators, and a material Chip's
 * listeners and outline. They also cover ordered maps built from pairs, cached device feature
 * checks, thread renaming in NamedRunnable and the measured size of MirrorTextureView. Each test
 * builds its own objects; the helpers bytes, remote and field make certificate key bytes, remote
 * certificate views and length-prefixed parcel fields.
 */
package receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.material.chip.ChipDrawable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import airplay.mirror.MirrorTextureView;
import app.common.CertData;
import app.security.ByteCertificate;
import app.security.CachedCertificate;
import app.security.IntentHolder;
import app.security.IntentHolderCreator;
import app.security.StringLong;
import app.security.StringLongCreator;
import app.threading.NamedRunnable;
import device.feature.DeviceTypes;
import util.collections.PairMaps;

public class SupportPartsTest extends AppTestBase {
    /** The field id of a tagged parcel's object header. */
    private static final int OBJECT_HEADER = 20293;

    /**
     * Every byte is 7 except the last, so two arrays of the same length differ only in the value
     * passed as last.
     */
    private static byte[] bytes(int length, int last) {
        byte[] b = new byte[length];
        Arrays.fill(b, (byte) 7);
        b[length - 1] = (byte) last;
        return b;
    }

    /**
     * A CertData whose hash and wrapped key are fixed; with fails set, getCertHash throws
     * RemoteException, as a lost remote object would.
     */
    private static CertData remote(int hash, byte[] key, boolean fails) {
        return new CertData() {
            @Override
            public int getCertHash() throws RemoteException {
                if (fails) {
                    throw new RemoteException("gone");
                }
                return hash;
            }

            @Override
            public IObjectWrapper getWrappedBytes() {
                return ObjectWrapper.wrap(key);
            }
        };
    }

    @Test
    public void certificatesMatchByHashAndKeyBytes() {
        ByteCertificate cert = new ByteCertificate(bytes(30, 1));
        assertEquals(cert, new ByteCertificate(bytes(30, 1)));
        assertNotEquals(cert, new ByteCertificate(bytes(30, 2)));
        // A ByteCertificate equals a CertData with the same hash and the same wrapped bytes, but
        // not one whose hash call throws.
        assertEquals(cert, remote(cert.hashCode(), bytes(30, 1), false));
        assertNotEquals(cert, remote(cert.hashCode(), bytes(30, 1), true));
        assertNotEquals(cert, "not a certificate");

        int[] computed = {0};
        // computeBytes is counted to prove the key is computed once, after which getKeyBytes
        // returns the same array on each call.
        CachedCertificate cached = new CachedCertificate(bytes(25, 1)) {
            @Override
            public byte[] computeBytes() {
                computed[0]++;
                return bytes(25, 1);
            }
        };
        byte[] held = cached.getKeyBytes();
        assertSame(held, cached.getKeyBytes());
        assertEquals(1, computed[0]);
        assertEquals(cached, remote(cached.hashCode(), held, false));
        // A 24-byte input is refused with IllegalArgumentException, while the 25-byte input above
        // is accepted.
        assertThrows(IllegalArgumentException.class, () -> new CachedCertificate(bytes(24, 1)) {
            @Override
            public byte[] computeBytes() {
                return null;
            }
        });
    }

    /** Writes a field whose size follows its header. */
    private static void field(Parcel parcel, int id, Runnable body) {
        // A header with 0xFFFF in its high half marks that the length is written as the next int
        // instead of being packed into the header.
        parcel.writeInt(0xFFFF0000 | id);
        int sizeAt = parcel.dataPosition();
        // Placeholder for the length, patched once the size of the body is known.
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        body.run();
        int end = parcel.dataPosition();
        // Goes back to write the real byte count of the body, then returns to the end so that
        // later writes follow the field.
        parcel.setDataPosition(sizeAt);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    @Test
    public void creatorsRebuildTaggedParcelsAndSkipUnknownFields() {
        Parcel parcel = Parcel.obtain();
        field(parcel, OBJECT_HEADER, () -> {
            // Short headers pack the byte length in the high half and the field id in the low
            // half, so (8 << 16) | 3 is an 8-byte field 3, here a long.
            parcel.writeInt((8 << 16) | 3);
            parcel.writeLong(9L);
            // Field 42 is not one that StringLongCreator reads; its 4 bytes are skipped, and the
            // fields after it are still read.
            parcel.writeInt((4 << 16) | 42);
            parcel.writeInt(123);
            field(parcel, 1, () -> parcel.writeString("name"));
            parcel.writeInt((4 << 16) | 2);
            parcel.writeInt(7);
        });
        // Rewinds so the creator reads from the header just written.
        parcel.setDataPosition(0);
        StringLong value = (StringLong) new StringLongCreator().createFromParcel(parcel);
        assertEquals("name", value.name);
        assertEquals(7, value.version);
        assertEquals(9L, value.value);

        Parcel intent = Parcel.obtain();
        field(intent, OBJECT_HEADER, () -> {
            // For IntentHolder, field 2 carries the status 8, field 4 the message and field 1 the
            // version, while the intent stays null.
            intent.writeInt((4 << 16) | 2);
            intent.writeInt(8);
            field(intent, 4, () -> intent.writeString("resolve"));
            intent.writeInt((4 << 16) | 1);
            intent.writeInt(1);
            intent.writeInt((4 << 16) | 9);
            intent.writeInt(0);
        });
        intent.setDataPosition(0);
        IntentHolder holder = (IntentHolder) new IntentHolderCreator().createFromParcel(intent);
        assertEquals(1, holder.version);
        assertEquals(8, holder.status);
        assertEquals("resolve", holder.message);
        assertNull(holder.intent);

        Parcel empty = Parcel.obtain();
        // An object with no fields leaves name null and value at -1.
        field(empty, OBJECT_HEADER, () -> { });
        empty.setDataPosition(0);
        StringLong defaults = (StringLong) new StringLongCreator().createFromParcel(empty);
        assertNull(defaults.name);
        assertEquals(-1L, defaults.value);

        Parcel cut = Parcel.obtain();
        // The header claims 100 bytes but only 4 follow, so the reader throws ParseException
        // instead of reading past the end.
        cut.writeInt((100 << 16) | OBJECT_HEADER);
        cut.writeInt(1);
        cut.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> new StringLongCreator().createFromParcel(cut));
    }

    @Test
    public void chipForwardsCheckedChangesAndOutline() {
        Chip chip = new Chip(app);
        List<String> calls = new ArrayList<>();
        // Records the order of calls: setChecked runs the handler assigned here before the user's
        // listener, which receives true.
        chip.l = () -> calls.add("internal");
        chip.setOnCheckedChangeListener((button, checked) -> calls.add("user " + checked));
        chip.setChecked(true);
        assertEquals(Arrays.asList("internal", "user true"), calls);

        Outline outline = new Outline();
        chip.getOutlineProvider().getOutline(chip, outline);
        // Before the assignment below, the outline provider leaves the outline at alpha 0. After a
        // ChipDrawable with 40 by 20 bounds is assigned, it yields a non-empty outline.
        assertEquals(0f, outline.getAlpha(), 0);
        chip.g = new ChipDrawable();
        chip.g.setBounds(0, 0, 40, 20);
        Outline shaped = new Outline();
        chip.getOutlineProvider().getOutline(chip, shaped);
        assertFalse(shaped.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pairsBuildOrderedMapsWhereTheLaterKeyWins() {
        // An empty list returns the shared empty map instance itself, not a new map.
        assertSame(MapsKt.emptyMap(), PairMaps.toMap(Collections.emptyList()));
        assertEquals(Collections.singletonMap("a", 1), PairMaps.toMap(Collections.singletonList(new Pair<>("a", 1))));
        Map<String, Integer> map = PairMaps.toMap(new ArrayList<>(Arrays.asList(
                new Pair<>("b", 1), new Pair<>("a", 2), new Pair<>("b", 3))));
        // Keys keep the order of their first appearance, while a later pair's value replaces the
        // earlier one: b maps to 3 yet stays ahead of a.
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(map.keySet()));
        assertEquals(3, (int) map.get("b"));
    }

    @Test
    public void deviceTypesAskThePackageManagerOnce() {
        // Clears both caches so the first call below queries the package manager.
        DeviceTypes.watchFeatureCache = null;
        DeviceTypes.cnGoogleFeatureCache = null;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, true);
        assertTrue(DeviceTypes.isWatch(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WATCH, false);
        // The watch feature is now off, yet the answer stays true because the first result was
        // cached.
        assertTrue(DeviceTypes.isWatch(app));

        assertFalse(DeviceTypes.isCnGoogleAvailable(app));
        // The false answer was cached, so the cache is cleared before the feature is turned on.
        DeviceTypes.cnGoogleFeatureCache = null;
        shadowOf(app.getPackageManager()).setSystemFeature("cn.google", true);
        assertTrue(DeviceTypes.isCnGoogleAvailable(app));
    }

    @Test
    public void namedRunnableRunsUnderItsNameAndRestoresTheOldOne() {
        String before = Thread.currentThread().getName();
        String[] inside = {null};
        // The name pattern is formatted with the argument, so worker-%d with 3 names the thread
        // worker-3 while execute runs.
        NamedRunnable task = new NamedRunnable("worker-%d", 3) {
            @Override
            public void execute() {
                inside[0] = Thread.currentThread().getName();
                throw new IllegalStateException("stop");
            }
        };
        assertThrows(IllegalStateException.class, task::run);
        assertEquals("worker-3", inside[0]);
        // The old name comes back even though execute threw.
        assertEquals(before, Thread.currentThread().getName());
    }

    @Test
    public void mirrorViewFitsAndTurnsTheVideo() {
        MirrorTextureView view = new MirrorTextureView(app);
        int square = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        // A 1920 by 1080 video in a 1000 square fits the width: 1000 * 1080 / 1920 = 562.5,
        // measured as 562.
        view.onAirPlayScreenVideoSize(1920, 1080, 0);
        view.measure(square, square);
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(562, view.getMeasuredHeight());

        // At 90 degrees the sides swap to 562 by 1000, and the transform's x-scale entry becomes
        // 0, since a quarter turn maps no x onto x.
        view.onAirPlayScreenVideoSize(1920, 1080, 90);
        view.measure(square, square);
        assertEquals(562, view.getMeasuredWidth());
        assertEquals(1000, view.getMeasuredHeight());
        float[] values = new float[9];
        view.transform.getValues(values);
        assertEquals(0f, values[0], 0.001f);

        view.onAirPlayScreenVideoSize(720, 720, 0);
        view.measure(square, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // A square video in a space exactly 1000 wide and 400 high still measures 1000 high, so
        // here the height follows the width rather than the exact height spec.
        assertEquals(1000, view.getMeasuredHeight());
    }
}
