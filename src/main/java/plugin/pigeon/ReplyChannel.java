/*
 * Sends the outcome of a handled call back through a Reply, either as a wrapped platform error or
 * as a list whose first element is the result object. The constructor fixes a messageType, which
 * replyObject uses to decide which class the result is cast to. The replies list passed in is
 * changed in place: each result is inserted at index 0 before the whole list is sent.
 */
package plugin.pigeon;

import java.util.ArrayList;

import errors.PlatformErrors;
import messaging.Reply;

public final class ReplyChannel implements ReplySink {
    public final int messageType;
    public final ArrayList replies;
    public final Reply reply;

    public ReplyChannel(ArrayList replies, Reply reply, int messageType) {
        this.messageType = messageType;
        this.replies = replies;
        this.reply = reply;
    }

    /**
     * Every branch does the same thing, so messageType has no effect here: the error goes through
     * PlatformErrors.wrap, and the wrapped value, not the replies list, is sent.
     */
    public final void replyError(PlatformError platformError) {
        switch (this.messageType) {
            case 0:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 1:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 2:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 3:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 4:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 5:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 6:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 7:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            case 8:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
            default:
                reply.reply(PlatformErrors.wrap(platformError));
                return;
        }
    }

    /**
     * All branches insert pigeonError at index 0 of the shared replies list and send the list, so
     * calling twice leaves two entries at the front.
     */
    public final void replyFailure(PigeonError pigeonError) {
        switch (this.messageType) {
            case 1:
                replies.add(0, pigeonError);
                reply.reply(replies);
                return;
            case 3:
                replies.add(0, pigeonError);
                reply.reply(replies);
                return;
            case 4:
                replies.add(0, pigeonError);
                reply.reply(replies);
                return;
            case 8:
                replies.add(0, pigeonError);
                reply.reply(replies);
                return;
            default:
                replies.add(0, pigeonError);
                reply.reply(replies);
                return;
        }
    }

    // The result goes in front of the reply list before it is sent.
    public final void replyObject(Object obj) {
        // messageType must match the object's class. Type 0 expects a PigeonErrorReply, 2 a
        // PigeonErrorResult, 5 a ProductDetailsList, 6 a PurchasesResult and 7 an AllPreferences;
        // every other value expects a PigeonError, which is routed through replyFailure. A
        // mismatched object throws ClassCastException before anything is sent, while null passes
        // any cast and is inserted as the first element.
        switch (this.messageType) {
            case 0:
                replies.add(0, (PigeonErrorReply) obj);
                reply.reply(replies);
                return;
            case 1:
                replyFailure((PigeonError) obj);
                return;
            case 2:
                replies.add(0, (PigeonErrorResult) obj);
                reply.reply(replies);
                return;
            case 3:
                replyFailure((PigeonError) obj);
                return;
            case 4:
                replyFailure((PigeonError) obj);
                return;
            case 5:
                replies.add(0, (ProductDetailsList) obj);
                reply.reply(replies);
                return;
            case 6:
                replies.add(0, (PurchasesResult) obj);
                reply.reply(replies);
                return;
            case 7:
                replies.add(0, (AllPreferences) obj);
                reply.reply(replies);
                return;
            case 8:
                replyFailure((PigeonError) obj);
                return;
            default:
                replyFailure((PigeonError) obj);
                return;
        }
    }
}
