/*
 * StandardCodec sends it under type byte 128 as [responseCode, debugMessage].
 * PigeonUtils.toPigeonError builds one from a BillingStatus.
 */
package plugin.pigeon;

/** A billing response code with its debug message. */
public class PigeonError {
    public Long responseCode;
    public String debugMessage;

    public PigeonError(Long responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
