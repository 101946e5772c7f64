/*
 * Turns a raw reply object into a call on a ResultCallback: onEmpty for success, or onError with a
 * PlatformError otherwise. The type field is stored, but every branch of reply runs the same code.
 */
package plugin.pigeon;

import java.util.List;

import errors.PlatformErrors;
import messaging.Reply;

public final class ReplyHandler implements Reply {
    public final int type;
    public final ResultCallback callback;
    public final String channelName;

    public ReplyHandler(ResultCallback resultCallback, String channelName, int type) {
        this.type = type;
        this.callback = resultCallback;
        this.channelName = channelName;
    }

    // A list reply longer than one element carries an error; otherwise the call succeeded.
    @Override
    public final void reply(Object obj) {
        // A reply that is not a List, null included, is reported through
        // PlatformErrors.errorFor(channelName). For a longer list, elements 0 and 1 are cast to
        // String and element 2 is passed as is, so such a list needs at least three entries. An
        // empty or one-element list calls onEmpty.
        switch (this.type) {
            case 0: {
                List list = obj instanceof List ? (List) obj : null;
                if (list == null || list.size() > 1) {
                    callback.onError(list != null ? new PlatformError((String) list.get(0), (String) list.get(1), list.get(2)) : PlatformErrors.errorFor(channelName));
                    return;
                } else {
                    callback.onEmpty();
                    return;
                }
            }
            case 1: {
                List list = obj instanceof List ? (List) obj : null;
                if (list == null || list.size() > 1) {
                    callback.onError(list != null ? new PlatformError((String) list.get(0), (String) list.get(1), list.get(2)) : PlatformErrors.errorFor(channelName));
                    return;
                } else {
                    callback.onEmpty();
                    return;
                }
            }
            default: {
                List list = obj instanceof List ? (List) obj : null;
                if (list == null || list.size() > 1) {
                    callback.onError(list != null ? new PlatformError((String) list.get(0), (String) list.get(1), list.get(2)) : PlatformErrors.errorFor(channelName));
                    return;
                } else {
                    callback.onEmpty();
                    return;
                }
            }
        }
    }
}
