package widget;

/**
 * Told when a checkable view of type T changes its checked state.
 */
public interface CheckedStateListener<T> {
    void notifyChecked();
}
