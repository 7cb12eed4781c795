// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package com.android.billingclient.api;

/** The results the app names. */
public final class b_2 {
    public static final BillingResult b = new BillingResult(-2, "Client does not support this feature.");
    public static final BillingResult c = new BillingResult(3, "Billing service unavailable on device.");
    public static final BillingResult d = new BillingResult(5, "Client is already in the process of connecting to billing service.");
    public static final BillingResult h = new BillingResult(5, "Invalid purchase token.");
    public static final BillingResult j = new BillingResult(0, "");
    public static final BillingResult k = new BillingResult(-1, "Service disconnected.");
}
