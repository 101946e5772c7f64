/*
 * StandardCodec writes it under type byte 129 as [error, message].
 */
package plugin.pigeon;

/** A billing outcome with a message, the reply of ReplyChannel type 0. */
public class PigeonErrorReply {
    public PigeonError error;
    public String message;
}
