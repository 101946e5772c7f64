package embedding;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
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
    private static final MessageCodec CODEC = new MessageCodec();
    private final EngineMessenger messenger = new EngineMessenger();
    private final List<Object> keyData = new ArrayList<>();
    private final List<String> keyEvents = new ArrayList<>();
    private final List<KeyEvent> hierarchy = new ArrayList<>();
    private Boolean dataAnswer;
    private String eventAnswer;
    private FlutterHostView view;

    /** An InputMethodManager that accepts text and records the key events an input method sends. */
    @Implements(InputMethodManager.class)
    public static class AcceptingInputMethodManager extends ShadowInputMethodManager {
        static final List<KeyEvent> fromIme = new ArrayList<>();

        @Implementation
        protected boolean isAcceptingText() {
            return true;
        }

        @Implementation
        protected void dispatchKeyEventFromInputMethod(View target, KeyEvent event) {
            fromIme.add(event);
        }
    }

    @Before
    public void setUp() {
        messenger.setMessageHandler("flutter/keydata", (message, reply) -> {
            keyData.add(CODEC.decodeMessage(message));
            reply.reply(dataAnswer == null ? null : CODEC.encodeMessage(dataAnswer));
        }, null);
        messenger.setMessageHandler("flutter/keyevent", (message, reply) -> {
            keyEvents.add(UTF_8.decode(message).toString());
            reply.reply(eventAnswer == null ? null : UTF_8.encode(eventAnswer));
        }, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FlutterHostView(activity, messenger);
        view.setFocusable(true);
        view.setOnKeyListener((v, keyCode, event) -> hierarchy.add(event));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.requestFocus();
        AcceptingInputMethodManager.fromIme.clear();
    }

    @Test
    public void unhandledEventsGoOnceToTheViewHierarchy() throws Exception {
        dataAnswer = true;
        assertTrue(view.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KeyEvent.KEYCODE_A, 0, KeyEvent.META_SHIFT_ON, -1, 30)));
        Map<?, ?> data = (Map<?, ?>) keyData.get(0);
        assertEquals(Arrays.asList("down", 30L, (long) KeyEvent.KEYCODE_A, "A", false), Arrays.asList(data.get("type"),
                data.get("physical"), data.get("logical"), data.get("character"), data.get("synthesized")));
        JSONObject json = new JSONObject(keyEvents.get(0));
        assertEquals("keydown android 29 30 1 65", String.join(" ", json.getString("type"), json.getString("keymap"),
                json.getString("keyCode"), json.getString("scanCode"), json.getString("metaState"), json.getString("codePoint")));

        dataAnswer = false;
        eventAnswer = "{\"handled\":true}";
        view.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, -1, 30));
        assertEquals("up", ((Map<?, ?>) keyData.get(1)).get("type"));
        assertEquals("keyup", new JSONObject(keyEvents.get(1)).getString("type"));
        assertTrue(hierarchy.isEmpty());

        // Neither handles: an explicit false, then no reply at all on either channel.
        eventAnswer = "{\"handled\":false}";
        KeyEvent b = new KeyEvent(ACTION_DOWN, KeyEvent.KEYCODE_B);
        view.dispatchKeyEvent(b);
        dataAnswer = null;
        eventAnswer = null;
        KeyEvent c = new KeyEvent(ACTION_DOWN, KeyEvent.KEYCODE_C);
        view.dispatchKeyEvent(c);
        assertEquals(Arrays.asList(b, c), hierarchy);
        assertEquals(4, keyData.size());
        assertEquals(4, keyEvents.size());
    }

    @Test
    @Config(shadows = AcceptingInputMethodManager.class)
    public void textInputEditsTheOpenConnection() {
        dataAnswer = false;
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        assertSame(view.onCreateInputConnection(info), view.textInputPlugin.j);
        SpannableStringBuilder text = view.textInputPlugin.j.d;
        text.append("hello");
        Selection.setSelection(text, 5, 2);
        press(KeyEvent.KEYCODE_X, 0);
        assertEquals("hex", text.toString());
        assertSelection(text, 3, 3);
        press(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertSelection(text, 2, 2);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_SHIFT_ON);
        assertSelection(text, 2, 3);
        press(KeyEvent.KEYCODE_DPAD_UP, 0);
        press(KeyEvent.KEYCODE_DPAD_LEFT, 0);
        assertSelection(text, 0, 0);
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.META_SHIFT_ON);
        assertSelection(text, 0, 3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        assertSelection(text, 3, 3);
        assertTrue(hierarchy.isEmpty());

        // Enter in a single-line field runs the editor action: the input method sends its Enter, no newline.
        press(KeyEvent.KEYCODE_ENTER, 0);
        assertEquals("hex", text.toString());
        assertEquals(2, AcceptingInputMethodManager.fromIme.size());
        assertTrue((AcceptingInputMethodManager.fromIme.get(0).getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0);

        info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        view.onCreateInputConnection(info);
        text = view.textInputPlugin.j.d;
        Selection.setSelection(text, 0);
        press(KeyEvent.KEYCODE_ENTER, 0);
        assertEquals("\n", text.toString());
        assertEquals(2, AcceptingInputMethodManager.fromIme.size());
        // Key ups are not text input.
        KeyEvent up = new KeyEvent(ACTION_UP, KeyEvent.KEYCODE_ENTER);
        view.dispatchKeyEvent(up);
        assertEquals(Arrays.asList(up), hierarchy);
    }

    @Test
    public void pressedKeysFollowDownAndUp() {
        dataAnswer = true;
        TaggedHolder manager = new TaggedHolder(view);
        HashMap<Long, Long> pressed = ((EmbedderKeyResponder) ((Object[]) manager.data)[0]).pressedKeys;
        manager.handleKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, -1, 30));
        manager.handleKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KeyEvent.KEYCODE_B, 0, 0, -1, 48));
        assertEquals(Map.of(30L, (long) KeyEvent.KEYCODE_A, 48L, (long) KeyEvent.KEYCODE_B), pressed);
        manager.handleKeyEvent(new KeyEvent(0, 0, ACTION_UP, KeyEvent.KEYCODE_A, 0, 0, -1, 30));
        assertEquals(Map.of(48L, (long) KeyEvent.KEYCODE_B), pressed);
    }

    @Test
    public void aCallbackAnsweredTwiceThrows() {
        messenger.setMessageHandler("flutter/keydata", (message, reply) -> {
            reply.reply(CODEC.encodeMessage(false));
            reply.reply(CODEC.encodeMessage(false));
        }, null);
        assertThrows(IllegalStateException.class, () -> view.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    private void press(int keyCode, int metaState) {
        view.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, keyCode, 0, metaState));
    }

    private static void assertSelection(SpannableStringBuilder text, int start, int end) {
        assertEquals(start + ".." + end, Selection.getSelectionStart(text) + ".." + Selection.getSelectionEnd(text));
    }
}
