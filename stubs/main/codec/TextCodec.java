// Stand-in (stubs/main, see README) for the billing library's text codec. It hides a string from a
// reader; this stand-in decodes nothing.
package codec;

public final class TextCodec {
    public static byte[] decode(String encoded) throws DecodeException {
        throw new DecodeException("no decoder in this build");
    }
}
