package app.dynamic;

/**
 * An object handed across as an opaque wrapper.
 */
public interface WrappedObject {
}
