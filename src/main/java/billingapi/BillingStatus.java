/*
 * Pairs a billing call's int response code with its debug message, both final and set at
 * construction.
 */
package billingapi;

/** A billing call's outcome: its response code and debug message. */
public class BillingStatus {
    public final int responseCode;
    public final String debugMessage;

    public BillingStatus(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
