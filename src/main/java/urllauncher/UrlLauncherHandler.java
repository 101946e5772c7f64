/*
 * Dispatches one decoded message by index to UrlLauncherApi and answers [result] or a wrapped
 * error through PigeonUtils.answer.
 */
package urllauncher;

import java.util.List;
import java.util.Map;

import common.MessageChannel;
import messaging.Reply;
import utils.PigeonUtils;

/** Serves one URL launcher channel: index picks the method, the message is its argument list. */
public class UrlLauncherHandler implements MessageChannel.Handler {
    private final UrlLauncherApi api;
    private final int index;

    public UrlLauncherHandler(UrlLauncherApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, Reply reply) {
        // The cast runs outside answer, so a message that is not a List throws to the caller
        // unanswered.
        List args = (List) message;
        PigeonUtils.answer(reply, () -> switch (index) {
            case 0 -> api.canLaunchUrl((String) args.get(0));
            case 1 -> api.launchUrl((String) args.get(0), (Map<String, String>) args.get(1));
            case 2 -> api.openUrlInApp((String) args.get(0), (Boolean) args.get(1));
            case 3 -> api.supportsCustomTabs();
            // Index 4 and any other unmatched index close the web view, and yield null gives the
            // reply [null].
            default -> {
                api.closeWebView();
                yield null;
            }
        });
    }
}
