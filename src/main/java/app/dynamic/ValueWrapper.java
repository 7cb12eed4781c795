package app.dynamic;

public final class ValueWrapper<T> implements WrappedObject {
    public final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public static Object unwrap(WrappedObject wrapped) {
        return ((ValueWrapper<?>) wrapped).value;
    }
}
