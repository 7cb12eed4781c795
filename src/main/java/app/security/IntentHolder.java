/*
 * Immutable holder of a version, a status code, a pending intent and a message, all fixed in the
 * constructor.
 */
package app.security;

import android.app.PendingIntent;

public final class IntentHolder {
    public final int version;
    public final int status;
    public final PendingIntent intent;
    public final String message;

    public IntentHolder(int version, int status, PendingIntent intent, String message) {
        this.version = version;
        this.status = status;
        this.intent = intent;
        this.message = message;
    }
}
