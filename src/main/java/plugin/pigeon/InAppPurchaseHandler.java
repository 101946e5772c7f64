/*
 * Dispatches one decoded message by index to InAppPurchaseApi. Each asynchronous method gets a
 * fresh ReplyChannel built from the same wrapped list, the reply and a type number, and the api
 * answers through it later.
 */
package plugin.pigeon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.MessageChannel;
import errors.PlatformErrors;
import messaging.Reply;
import utils.PigeonUtils;

/**
 * Serves one in-app purchase channel: index picks the method, the message is its argument list.
 * A synchronous method is answered [result]; an asynchronous one answers through the ReplyChannel
 * it is given. A call that throws is answered with the wrapped error.
 */
public class InAppPurchaseHandler implements MessageChannel.Handler {
    private final InAppPurchaseApi api;
    private final int index;

    public InAppPurchaseHandler(InAppPurchaseApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, Reply reply) {
        // This cast sits outside the try, so a message that is not a List throws to the caller
        // unanswered. A null message fails only at args.get, and that failure is answered as an
        // error.
        List args = (List) message;
        ArrayList wrapped = new ArrayList();
        try {
            switch (index) {
                // The synchronous cases go through PigeonUtils.answer, which catches their own
                // exceptions. The outer catch therefore covers argument casts and exceptions
                // thrown synchronously by the asynchronous methods.
                case 0 -> PigeonUtils.answer(reply, api::isReady);
                case 1 -> PigeonUtils.answer(reply, () -> api.isFeatureSupported((String) args.get(0)));
                case 2 -> api.isAlternativeBillingOnlyAvailableAsync(new ReplyChannel(wrapped, reply, 8));
                case 3 -> api.showAlternativeBillingOnlyInformationDialog(new ReplyChannel(wrapped, reply, 9));
                case 4 -> api.createAlternativeBillingOnlyReportingDetailsAsync(new ReplyChannel(wrapped, reply, 0));
                // The Number cast accepts the handle whether the codec decoded an Integer or a
                // Long.
                case 5 -> api.startConnection(((Number) args.get(0)).longValue(), new ReplyChannel(wrapped, reply, 1));
                case 6 -> PigeonUtils.answer(reply, () -> {
                    api.endConnection();
                    // endConnection has no result, so the reply is [null].
                    return null;
                });
                case 7 -> api.getBillingConfigAsync(new ReplyChannel(wrapped, reply, 2));
                case 8 -> PigeonUtils.answer(reply, () -> api.launchBillingFlow((Map) args.get(0)));
                case 9 -> api.acknowledgePurchase((String) args.get(0), new ReplyChannel(wrapped, reply, 3));
                case 10 -> api.consumeAsync((String) args.get(0), new ReplyChannel(wrapped, reply, 4));
                case 11 -> api.queryPurchasesAsync((String) args.get(0), new ReplyChannel(wrapped, reply, 6));
                case 12 -> api.queryPurchaseHistoryAsync((String) args.get(0), new ReplyChannel(wrapped, reply, 6));
                // Index 13 and every other unmatched index land here.
                default -> api.queryProductDetailsAsync((List) args.get(0), new ReplyChannel(wrapped, reply, 5));
            }
        } catch (Throwable error) {
            reply.reply(PlatformErrors.wrap(error));
        }
    }
}
