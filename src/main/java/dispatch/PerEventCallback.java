/*
 * Counts down one answer per element of the manager's data array, or-ing the answers together.
 * When the count reaches zero with none handled, the event goes to the manager's text input.
 */
package dispatch;

import android.view.KeyEvent;

import app.channel.TaggedHolder;

/** Collects the responders' answers for one key event; unhandled events go on to text input. */
public final class PerEventCallback {
    private final TaggedHolder manager;
    private final KeyEvent event;
    private int unanswered;
    private boolean handled;

    public PerEventCallback(TaggedHolder manager, KeyEvent event) {
        this.manager = manager;
        this.event = event;
        this.unanswered = ((Object[]) manager.data).length;
    }

    public void onResponderAnswered(boolean handled) {
        this.handled |= handled;
        if (--unanswered == 0 && !this.handled) {
            manager.dispatchKeyToTextInput(event);
        }
    }
}
