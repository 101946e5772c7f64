/*
 * StandardCodec writes it under type byte 130 as [error, message].
 */
package plugin.pigeon;

/** A billing outcome with a message, the reply of ReplyChannel type 2. */
public class PigeonErrorResult {
    public PigeonError error;
    public String message;
}
