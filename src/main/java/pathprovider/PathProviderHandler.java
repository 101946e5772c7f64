/*
 * Dispatches one decoded message by index to PathProviderApi and answers [result] or a wrapped
 * error through PigeonUtils.answer.
 */
package pathprovider;

import java.util.List;

import common.MessageChannel;
import messaging.Reply;
import utils.PigeonUtils;

/** Serves one path provider channel: index picks the method, the message is its argument list. */
public class PathProviderHandler implements MessageChannel.Handler {
    private final PathProviderApi api;
    private final int index;

    public PathProviderHandler(PathProviderApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, Reply reply) {
        // The cast runs before answer, so a message that is not a List throws to the caller
        // unanswered. A null message passes the cast and fails only in the default branch, where
        // it is answered as an error.
        List args = (List) message;
        PigeonUtils.answer(reply, () -> switch (index) {
            case 0 -> api.getTemporaryPath();
            case 1 -> api.getApplicationSupportPath();
            case 2 -> api.getApplicationDocumentsPath();
            case 3 -> api.getApplicationCachePath();
            case 4 -> api.getExternalStoragePath();
            case 5 -> api.getExternalCachePaths();
            // Any index above 5 lands here; the Number cast accepts an Integer or a Long.
            default -> api.getExternalStoragePaths(((Number) args.get(0)).longValue());
        });
    }
}
