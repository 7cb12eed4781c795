// Stand-in (stubs/main, see README): the error of codec.TextCodec.
package codec;

public final class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
