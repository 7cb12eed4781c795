// Stand-in for the Play Billing client library (stubs/main, see README): no store service is on this host, so it answers unpaid.
package billing;

public final class AcknowledgeParams {
    public String purchaseToken;
}
