// Stand-in for the Play licensing client (stubs/main, see README): it always refuses.
package device;

/** Puts no limit on devices. */
public final class OpenDeviceLimiter {
}
