package app.client;

/**
 * A client and the callback it reports to.
 */
public interface Client {
    interface Callback {
    }
}
