package dock;

/**
 * The dock the app serves; created at start and kept in UsbGlobals.dock.
 */
public final class DockController {
}
