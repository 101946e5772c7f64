/*
 * Tests how FlutterHostView routes key events: each event is offered to the Dart side on
 * flutter/keydata and flutter/keyevent, and only when neither answers handled does it go on to
 * text input or back to the view hierarchy. setUp installs both handlers, which count messages in
 * sent and answer from dataAnswer and eventAnswer, so each test steers the outcome by changing
 * those fields before dispatching. A shadow input method manager lets the text-input test see
 * editor actions.
 */
package embedding;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import app.channel.TaggedHolder;
import codecs.MessageCodec;
import engine.EngineMessenger;

/** Key events given to a FlutterHostView whose Dart side answers on flutter/keydata and flutter/keyevent. */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostViewKeyTest {
    private final EngineMessenger messenger = new EngineMessenger();
    private int sent;
    private final List<KeyEvent> hierarchy = new ArrayList<>();
    /**
     * Boxed so that null can be sent; the unhandled case uses it as a third kind of answer.
     */
    private Boolean dataAnswer = true;
    private boolean eventAnswer;
    private FlutterHostView view;

    /** Accepts text; keeps the flags of key events sent by the input method. */
    @Implements(InputMethodManager.class)
    public static class AcceptingInputMethodManager extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow instance; it gathers the flags of every
         * event sent, across tests as well.
         */
        static int flags;

        @Implementation
        protected boolean isAcceptingText() {
            return true;
        }

        @Implementation
        protected void dispatchKeyEventFromInputMethod(View target, KeyEvent event) {
            flags |= event.getFlags();
        }
    }

    @Before
    public void setUp() {
        messenger.setMessageHandler("flutter/keydata", (message, reply) -> {
            sent++;
            // The keydata reply is standard-codec encoded, so null, true and false are all
            // possible answers.
            reply.reply(new MessageCodec().encodeMessage(dataAnswer));
        }, null);
        messenger.setMessageHandler("flutter/keyevent", (message, reply) -> {
            sent++;
            // keyevent replies are JSON text with a handled field.
            reply.reply(UTF_8.encode("{\"handled\":" + eventAnswer + "}"));
        }, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FlutterHostView(activity, messenger);
        view.setFocusable(true);
        // The listener sees only events the view passes back to the hierarchy and records them in
        // order.
        view.setOnKeyListener((v, keyCode, event) -> hierarchy.add(event));
        activity.setContentView(view);
        // Idling the main looper runs work posted during setup before the view takes focus.
        shadowOf(Looper.getMainLooper()).idle();
        view.requestFocus();
    }

    @Test
    public void unhandledEventsGoOnceToTheViewHierarchy() {
        view.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KeyEvent.KEYCODE_A));
        dataAnswer = false;
        eventAnswer = true;
        // Every event is sent on both channels whatever the answers, so three events give six
        // messages.
        view.dispatchKeyEvent(new KeyEvent(ACTION_UP, KeyEvent.KEYCODE_A));
        // Neither handles: the root view gets it once, not the responders.
        dataAnswer = null;
        eventAnswer = false;
        KeyEvent b = new KeyEvent(ACTION_DOWN, KeyEvent.KEYCODE_B);
        view.dispatchKeyEvent(b);
        assertEquals(List.of(b), hierarchy);
        assertEquals(6, sent);
    }

    @Test
    @Config(shadows = AcceptingInputMethodManager.class)
    public void textInputEditsTheOpenConnection() {
        // Keydata answers false and keyevent defaults to false, so every press below reaches text
        // input.
        dataAnswer = false;
        EditorInfo info = new EditorInfo();
        view.onCreateInputConnection(info);
        // The editable holds hello with a reversed selection from 5 to 2.
        Selection.setSelection(view.textInputPlugin.inputConnection.editable.append("hello"), 5, 2);
        // Typing x replaces the selected llo, leaving hex with the cursor at 3.
        assertEquals("hex 3..3", press(KeyEvent.KEYCODE_X, 0));
        // Left moves the cursor from 3 to 2; shift-right then extends the selection to 2..3.
        assertEquals("hex 2..2", press(KeyEvent.KEYCODE_DPAD_LEFT, 0));
        assertEquals("hex 2..3", press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON));
        // On a single line, up jumps to the start, and shift-down extends from there to the end at
        // 3.
        assertEquals("hex 0..0", press(KeyEvent.KEYCODE_DPAD_UP, 0));
        assertEquals("hex 0..3", press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON));
        // Enter runs the editor action (a newline if multi-line); key ups are not text input.
        assertEquals("hex 0..3", press(KeyEvent.KEYCODE_ENTER, 0));
        assertTrue((AcceptingInputMethodManager.flags & KeyEvent.FLAG_EDITOR_ACTION) != 0);
        info.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        // With the multi-line input type, Enter replaces the selected hex with a newline, leaving
        // the cursor at 1.
        assertEquals("\n 1..1", press(KeyEvent.KEYCODE_ENTER, 0));
        KeyEvent up = new KeyEvent(ACTION_UP, KeyEvent.KEYCODE_ENTER);
        // The key up goes straight to the hierarchy and is the only event recorded in this test.
        view.dispatchKeyEvent(up);
        assertEquals(List.of(up), hierarchy);
    }

    @Test
    public void pressedKeysFollowDownAndUp() {
        // The holder built from the view is its key manager, whose data holds the responders, the
        // embedder responder at index 0.
        TaggedHolder manager = new TaggedHolder(view);
        manager.handleKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, -1, 30));
        manager.handleKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KeyEvent.KEYCODE_B, 0, 0, -1, 48));
        // Releasing A removes scan code 30, leaving only B's 48 with its key code.
        manager.handleKeyEvent(new KeyEvent(0, 0, ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, -1, 30));
        assertEquals(Map.of(48L, (long) KeyEvent.KEYCODE_B), ((EmbedderKeyResponder) ((Object[]) manager.data)[0]).pressedKeys);
    }

    @Test
    public void aCallbackAnsweredTwiceThrows() {
        // Replying twice to one message is expected to throw IllegalStateException out of
        // dispatchKeyEvent.
        messenger.setMessageHandler("flutter/keydata", (message, reply) -> {
            reply.reply(null);
            reply.reply(null);
        }, null);
        assertThrows(IllegalStateException.class, () -> view.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    private String press(int keyCode, int metaState) {
        // Only down events are sent, built with the given meta state so that shift selects.
        view.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, keyCode, 0, metaState));
        SpannableStringBuilder text = view.textInputPlugin.inputConnection.editable;
        return text + " " + Selection.getSelectionStart(text) + ".." + Selection.getSelectionEnd(text);
    }
}
