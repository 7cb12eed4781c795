// Stand-in for the Play licensing client (stubs/main, see README): it always refuses.
package com.google.android.vending.licensing;

public interface Policy {
    boolean allowAccess();
}
