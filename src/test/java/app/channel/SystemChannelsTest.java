/*
 * Drives channels registered by TaggedHolder on an in-memory EngineMessenger, sending encoded
 * calls the way the Dart side would and checking both the replies and their effects on a
 * Robolectric Activity. Calls are built two ways: call() gives standard-codec bytes and json()
 * gives JSON method text. send() collects whatever reply the handler gives and turns JSON list
 * replies into text. Each test gets its own messenger field, so handlers registered in one test
 * never reach another.
 */
package app.channel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import embedding.FlutterHostView;
import engine.EngineMessenger;
import messaging.Channel;
import messaging.StandardMethodCodec;
import sharing.SharingStreamHandler;

@RunWith(RobolectricTestRunner.class)
public class SystemChannelsTest {
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;
    /**
     * A shared holder built with kind 17, used only as the first argument of the static parse
     * functions.
     */
    private static final TaggedHolder H = new TaggedHolder(17);
    private static final String K = "flutter/keyboard", S = "app/sharing";
    private final EngineMessenger messenger = new EngineMessenger();

    /** A standard call: the encoded list [method, arguments] less its type and size bytes. */
    private static ByteBuffer call(String method, Object arguments) {
        // The list has two elements, so its size takes a single byte and position 2 lands on the
        // method name.
        return CODEC.encodeMessage(Arrays.asList(method, arguments)).position(2);
    }

    private static ByteBuffer json(String method, String arguments) {
        // Keys are unquoted and strings single-quoted, so the receiver must accept lenient JSON;
        // arguments are pasted in as raw text, and a null becomes the literal null.
        return UTF_8.encode("{method: 'SystemChrome." + method + "', args: " + arguments + "}");
    }

    /** Sends to the handler; a JSON reply comes back as text. */
    private Object send(String channel, ByteBuffer message) {
        // The one-element array lets the lambda store the reply; reading it right after send
        // relies on the reply arriving within that call, and unanswered remains if no reply comes.
        Object[] answer = {"unanswered"};
        messenger.send(channel, message, reply -> answer[0] = reply);
        // Only a ByteBuffer starting with '[' is decoded, which matches JSON envelopes such as
        // [null]; standard-codec replies and null stay as they are, so tests compare those against
        // encoded envelopes.
        return answer[0] instanceof ByteBuffer reply && reply.get(0) == '[' ? UTF_8.decode(reply).toString() : answer[0];
    }

    private Object chrome(String method, String arguments) {
        return send("flutter/platform", json(method, arguments));
    }

    @Test
    public void eachKindRegistersItsChannelWithItsCodec() {
        // Each row pairs a kind passed to the TaggedHolder constructor with the channel name it
        // registers under flutter/.
        Object[][] kinds = {{16, "mousecursor"}, {18, "platform_views"}, {21, "spellcheck"}, {22, "textinput"}, {99, "localization"}};
        for (Object[] kind : kinds) {
            // The holder is not kept; constructing it registers the handler on the messenger.
            new TaggedHolder(messenger, (int) kind[0]);
            String name = "flutter/" + kind[1];
            // Kinds above 21 are expected to use the JSON method codec and the others the standard
            // codec.
            boolean jsonCodec = (int) kind[0] > 21;
            // Its codec's call gets notImplemented (even a platform one), the other's an error.
            assertEquals(name, jsonCodec, send(name, call("SystemChrome.setEnabledSystemUIMode", null)) != null);
            assertEquals(name, !jsonCodec, send(name, json("setEnabledSystemUIMode", null)) != null);
        }
    }

    @Test
    public void platformChannelAppliesSystemChromeCallsToTheActivity() {
        var activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting source after construction gives the already registered handler the Activity to
        // act on.
        new TaggedHolder(messenger, 17).source = activity;
        var window = activity.getWindow();
        var decor = window.getDecorView();

        // A successful call answers the JSON envelope [null]; the unknown name answers an error
        // envelope and is expected to leave the orientation set by the first call, checked as 8.
        assertEquals("[null]", chrome("setPreferredOrientations", "['DeviceOrientation.landscapeRight']"));
        assertEquals("[\"error\",\"No such DeviceOrientation: up\",null]", chrome("setPreferredOrientations", "['up']"));
        assertEquals(8, activity.getRequestedOrientation());

        // Decor flags: 0x1202 sticky, navigation hidden; 0x1404 status bar hidden; 0x1706 immersiveSticky; 0x2000 light status bar.
        chrome("setEnabledSystemUIOverlays", "['SystemUiOverlay.top']");
        assertEquals(0x1202, decor.getSystemUiVisibility());
        chrome("setEnabledSystemUIOverlays", "['SystemUiOverlay.bottom']");
        assertEquals(0x1404, decor.getSystemUiVisibility());
        chrome("setEnabledSystemUIMode", "'SystemUiMode.immersiveSticky'");
        // All seven style keys are set at once: colours and contrast flags land on the window, and
        // the icon brightness values add the 0x2000 bit to 0x1706, giving 0x3706.
        chrome("setSystemUIOverlayStyle", "{statusBarColor: 1, statusBarIconBrightness: 'Brightness.dark', systemNavigationBarColor: 2,"
                + " systemNavigationBarIconBrightness: 'Brightness.light', systemNavigationBarDividerColor: 3,"
                + " systemStatusBarContrastEnforced: true, systemNavigationBarContrastEnforced: true}");
        assertEquals(List.of(1, 2, 3, true, true, 0x3706), List.of(window.getStatusBarColor(), window.getNavigationBarColor(),
                window.getNavigationBarDividerColor(), window.isStatusBarContrastEnforced(), window.isNavigationBarContrastEnforced(),
                decor.getSystemUiVisibility()));
        // JSON null and absent keys leave the window as it is.
        chrome("setSystemUIOverlayStyle", "{statusBarColor: null, statusBarIconBrightness: 'Brightness.light'}");
        // The light brightness clears the 0x2000 bit again, while statusBarColor keeps 1.
        assertEquals(List.of(1, 0x1706), List.of(window.getStatusBarColor(), decor.getSystemUiVisibility()));
        // A call with null arguments gets a null reply rather than a JSON envelope.
        assertNull(chrome("setApplicationSwitcherDescription", null));
    }

    @Test
    public void parseFunctionsAndEditingState() throws Exception {
        // Result: entries, as initials of the names.
        String[] names = {"portraitUp", "portraitDown", "landscapeLeft", "landscapeRight"};
        // Each case reads expected:initials; split with limit -1 keeps the empty part after the
        // colon in the first case, so index 1 exists. Example: 12:UD builds
        // [DeviceOrientation.portraitUp, DeviceOrientation.portraitDown] and expects 12.
        for (String c : "-1: 1:U 9:D 0:L 8:R 12:UD 11:LR 2:ULR 13:UDLR 1:UL 0:LUL 9:DL 8:RU".split(" ")) {
            var entries = new JSONArray(c.split(":", -1)[1].chars().mapToObj(i -> "DeviceOrientation." + names["UDLR".indexOf(i)]).toList());
            assertEquals(c, Integer.parseInt(c.split(":")[0]), TaggedHolder.parseDeviceOrientations(H, entries));
        }

        for (int i = 0; i < 4; i++) {
            // The four mode names map to 1 through 4 in the order listed; any other name, such as
            // manual, throws NoSuchFieldException.
            assertEquals(i + 1, TaggedHolder.parseSystemUiMode(H, "SystemUiMode." + "leanBack immersive immersiveSticky edgeToEdge".split(" ")[i]));
        }
        assertThrows(NoSuchFieldException.class, () -> TaggedHolder.parseSystemUiMode(H, "SystemUiMode.manual"));

        // The map keeps the given values unchanged, so -1 passes through even though it lies
        // outside the text.
        assertEquals(Map.of("text", "abc", "selectionBase", 3, "selectionExtent", 1, "composingBase", -1, "composingExtent", 2),
                TaggedHolder.editingStateMap("abc", 3, 1, -1, 2));
    }

    @Test
    public void keyboardChannelAnswersThePressedKeysOfItsManager() {
        // The view's manager serves flutter/keyboard; scan code 30 goes down with key code 29.
        new FlutterHostView(Robolectric.buildActivity(Activity.class).get(), messenger).dispatchKeyEvent(new KeyEvent(0, 0, 0, 29, 0, 0, 0, 30));
        // getKeyboardState answers a map from scan code to key code, both as longs, so the one
        // pressed key gives {30=29}.
        assertEquals(CODEC.encodeSuccessEnvelope(Map.of(30L, 29L)), send(K, call("getKeyboardState", null)));
        assertNull(send(K, call("getKeyboardLayout", null)));
    }

    @Test
    public void sharingEventStreamListensSendsAndCancels() {
        // Events go to Dart on a name of their own.
        Object[] last = {null};
        // This handler records the last message the events channel sends toward Dart.
        messenger.setMessageHandler("events", (message, reply) -> last[0] = message, null);
        var handler = new SharingStreamHandler();
        // The holder built from the events channel and the stream handler serves method calls on
        // app/sharing, while events leave on events.
        messenger.setMessageHandler(S, new TaggedHolder(new Channel(messenger, "events", CODEC, 1), handler), null);

        assertEquals(CODEC.encodeSuccessEnvelope(null), send(S, call("listen", "sharing")));
        var first = handler.eventSink;
        // A second listen replaces the sink; the first sink's event is then dropped, and only 7
        // from the current sink reaches Dart.
        send(S, call("listen", "sharing"));
        var second = handler.eventSink;
        second.success(7L);
        first.success("stale");
        assertEquals(CODEC.encodeSuccessEnvelope(null), send(S, call("cancel", "sharing")));
        assertNull(handler.eventSink);
        // After cancel the handler's sink is null and the old sink's late event is dropped too, so
        // last still holds 7.
        second.success("late");
        assertEquals(CODEC.encodeSuccessEnvelope(7L), last[0]);
        // A cancel with no listener answers an error envelope; an unknown method such as pause
        // gets a null reply.
        assertEquals(CODEC.encodeErrorEnvelope("error", "No active stream to cancel", null), send(S, call("cancel", "sharing")));
        assertNull(send(S, call("pause", null)));
    }
}
