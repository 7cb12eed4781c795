/*
 * Immutable triple of a name, an int version and a long value.
 */
package app.security;

public final class StringLong {
    public final String name;
    public final int version;
    public final long value;

    public StringLong(String name, int version, long value) {
        this.name = name;
        this.version = version;
        this.value = value;
    }
}
