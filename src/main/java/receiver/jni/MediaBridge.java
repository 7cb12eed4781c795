/*
 * Links native media code with Java and tracks sessions in the shared SessionHolder.sessions list,
 * locking the list for each change or lookup. aa adds an entry for a session id and bb removes
 * one. jj(long, float) and kk(long) write and read the per-entry volume, treating id 0 as matching
 * any entry. Many other callbacks are empty or return fixed values. The static block loads the
 * native library so the native declarations can bind.
 */
package receiver.jni;

import android.content.Context;
import android.view.Surface;

import media.SessionHolder;

import java.util.Objects;

public class MediaBridge {
    static {
        LibraryLoader.load();
    }

    public static native int e(Context aContext, int aWidth, int aHeight);
    public static native void j();
    public static native boolean ia();
    public static native void setUseMediaCodec(boolean aUseMediaCodec);
    /**
     * Only the first matching entry is removed. The loop breaks at once, so it never walks a
     * shifted list. Duplicates left by repeated aa calls for the same id stay in the list.
     */
    public static void bb(long aSessionId) {
        synchronized (SessionHolder.sessions) {
            for (int i = 0; i < SessionHolder.sessions.size(); ++i) {
                SessionHolder.SessionEntry sessionEntry = SessionHolder.sessions.get(i);
                if (sessionEntry.id == aSessionId) {
                    SessionHolder.sessions.remove(i);
                    break;
                }
            }
        }
    }
    // Callbacks without work of their own.
    public static void dd(long aSessionId) { }
    public static native void e(long aSessionId, Surface aSurface);
    public static void ee(long aSessionId, String aName, String aValue) { }
    public static native void e(long aSessionId, int aValue, boolean aFlag);
    public static native void h(long aSessionId, float aValue);
    public static void ff(long aSessionId) { }
    public static native void e(int aValue);
    public static native void e(long aSessionId);
    public static native void k();
    public static void gg() { }
    public static native void i(boolean aFlag1, boolean aFlag2, boolean aFlag3);
    public static native void f(int[] aTable);
    public static native void e(boolean aFlag1, boolean aFlag2, String aText);
    public static native void f(int aValue);
    public static native void e(long aSessionId, boolean aFlag1, boolean aFlag2, boolean aFlag3, boolean aFlag4, boolean aFlag5, boolean aFlag6, boolean aFlag7, boolean aFlag8, boolean aFlag9);
    public static native void h(int aValue);
    public static native void e(String aText);
    public static native void e(boolean aFlag);
    public static native void h(boolean aFlag);
    public static native double f();
    public static native void i(boolean aFlag);
    public static native void ia(boolean aFlag);
    public static native void i(long aSessionId);
    public static void hh() { }
    public static native void ib(boolean aFlag);
    public static native void e(byte[] aData);
    public static native void f(String aText);
    public static native double g();
    public static native String ic(boolean aFlag1, boolean aFlag2);
    public static native int h();
    public static native void h(String aText);
    public static native void ib(String aText);
    public static void ii(long aSessionId, String aName, String aValue) { }
    public static native void ic(int aValue);
    public static native String i();
    public static void jj(long aSessionId, int aValue1, int aValue2, int aValue3, int aValue4) { }
    public static void jj(long aSessionId) { }
    public static native void ic(boolean aFlag);
    public static void jj(boolean aFlag, String aText) { }
    public static void jj(String aText) { }
    public static native void e(int aValue1, int aValue2);
    public static void kk(long aSessionId, int aValue) { }
    /**
     * Returns true for every name and value and stores nothing.
     */
    public static boolean kk(String aName, String aValue) { return true; }
    public static native boolean ic(long aSessionId);
    public static native void id(boolean aFlag);
    public static void ll(String aText) { }
    public static void ll(long aSessionId) { }
    public static native boolean ic(String aText);
    public static void ll() { }
    public static void cc(long aSessionId, String aName, String aValue) { }
    public static native int i(int index, byte[] input, byte[] output);
    public static void kk(long aSessionId, String aName, String aValue) { }
    public static void kk(long aSessionId, String aName, float aValue, String aText1, String aText2) { }
    public static void oo(String aText) { }
    public static void oo(long aSessionId, float aValue) { }
    public static void pp(String aText) { }
    public static void qq(String aText) { }
    public static void qq(byte[] aData) { }
    public static native int j(Context aContext, int aValue);

    /**
     * Each call appends a new entry even when the id is already present. s1 and s2 are not stored,
     * and volume keeps whatever SessionEntry starts with.
     */
    public static void aa(long aSessionId, String s1, String s2) {
        synchronized (SessionHolder.sessions) {
            SessionHolder.SessionEntry sessionEntry = new SessionHolder.SessionEntry();
            sessionEntry.id = aSessionId;
            SessionHolder.sessions.add(sessionEntry);
        }
    }

    public static void jj(long aSessionId, float aVolume) {
        // The lock matches the one aa and bb take, so this iteration cannot run while another
        // thread changes the list.
        synchronized (SessionHolder.sessions) {
            for (SessionHolder.SessionEntry sessionEntry : SessionHolder.sessions) {
                // Id 0 acts as a wildcard, so every entry gets the volume. For a specific id,
                // every entry with that id is updated, duplicates included.
                if (aSessionId == 0 || sessionEntry.id == aSessionId) {
                    sessionEntry.volume = aVolume;
                }
            }
        }
    }

    /**
     * Unlike the other overloads named kk, this one reads data. It returns the volume of the first
     * matching entry; for id 0 that is the first entry in the list. With no match, including an
     * empty list, it returns 1.
     */
    public static float kk(long aSessionId) {
        synchronized (SessionHolder.sessions) {
            for (SessionHolder.SessionEntry sessionEntry : SessionHolder.sessions) {
                if (aSessionId == 0 || sessionEntry.id == aSessionId) {
                    return sessionEntry.volume;
                }
            }
            return 1;
        }
    }

    // Returns a fixed value; the matching entry is only looked up.
    public static float mm(long aSessionId) {
        synchronized (SessionHolder.sessions) {
            for (SessionHolder.SessionEntry sessionEntry : SessionHolder.sessions) {
                if (aSessionId == 0 || sessionEntry.id == aSessionId) {
                    Objects.requireNonNull(sessionEntry);
                    break;
                }
            }
            return 0;
        }
    }

    // Returns a fixed value; the matching entry is only looked up.
    public static float nn(long aSessionId) {
        synchronized (SessionHolder.sessions) {
            for (SessionHolder.SessionEntry sessionEntry : SessionHolder.sessions) {
                if (aSessionId == 0 || sessionEntry.id == aSessionId) {
                    Objects.requireNonNull(sessionEntry);
                    break;
                }
            }
            return 0;
        }
    }

    // Returns a fixed value; the matching entry is only looked up.
    public static float oo(long aSessionId) {
        synchronized (SessionHolder.sessions) {
            for (SessionHolder.SessionEntry sessionEntry : SessionHolder.sessions) {
                if (aSessionId == 0 || sessionEntry.id == aSessionId) {
                    Objects.requireNonNull(sessionEntry);
                    break;
                }
            }
            // Unlike mm and nn, this returns 0.5 whether or not a matching entry exists.
            return 0.5f;
        }
    }
}
