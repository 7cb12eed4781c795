/*
 * Formats with Locale.ROOT so digits and separators don't follow the device locale.
 */
package app.threading;

import java.util.Locale;

public final class Strings {
    public static String format(String format, Object... args) {
        return String.format(Locale.ROOT, format, args);
    }
}
