/*
 * Dispatches one decoded message by index to SharedPreferencesApi and answers [result] or a
 * wrapped error through PigeonUtils.answer.
 */
package sharedprefs;

import java.util.List;

import common.MessageChannel;
import messaging.Reply;
import utils.PigeonUtils;

/** Serves one shared preferences channel: index picks the method, the message is its argument list. */
public class SharedPreferencesHandler implements MessageChannel.Handler {
    private final SharedPreferencesApi api;
    private final int index;

    public SharedPreferencesHandler(SharedPreferencesApi api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, Reply reply) {
        List args = (List) message;
        PigeonUtils.answer(reply, () -> {
            // Element 0 is read for every method: it is the key for remove and the setters, and
            // the prefix for clear and getAll. Because it is read inside answer, a null or empty
            // list is answered as an error.
            String key = (String) args.get(0);
            return switch (index) {
                case 0 -> api.remove(key);
                case 1 -> api.setBool(key, (Boolean) args.get(1));
                case 2 -> api.setString(key, (String) args.get(1));
                // The Number cast accepts an Integer as well as a Long.
                case 3 -> api.setInt(key, ((Number) args.get(1)).longValue());
                case 4 -> api.setDouble(key, (Double) args.get(1));
                case 5 -> api.setStringList(key, (List<String>) args.get(1));
                case 6 -> api.clear(key, (List<String>) args.get(1));
                default -> api.getAll(key, (List<String>) args.get(1));
            };
        });
    }
}
