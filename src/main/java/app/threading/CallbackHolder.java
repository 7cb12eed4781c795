/*
 * Holds one shared, mutable static slot of type Client.Callback.
 */
package app.threading;

import app.client.Client;

public abstract class CallbackHolder {
    public static Client.Callback currentCallback;
}
