package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import codecs.MessageCodec;
import embedding.EmbedderKeyResponder;
import embedding.FlutterHostView;
import embedding.KeyResponder;
import engine.EngineMessenger;
import messaging.Channel;
import messaging.StandardMethodCodec;
import messaging.StreamSink;
import platform.Brightness;
import platform.SystemUiOverlay;
import sharing.SharingStreamHandler;

@RunWith(RobolectricTestRunner.class)
public class SystemChannelsTest {
    /** The Dart side of a standard-codec channel: encodes calls, reads envelopes as [tag, values…]. */
    static final class Dart extends MessageCodec {
        ByteBuffer call(String method, Object arguments) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            writeValue(stream, method);
            writeValue(stream, arguments);
            return ByteBuffer.wrap(stream.toByteArray());
        }

        List<Object> envelope(ByteBuffer buffer) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            List<Object> values = new ArrayList<>(List.of((int) buffer.get()));
            while (buffer.hasRemaining()) {
                values.add(readValue(buffer));
            }
            return values;
        }
    }

    private static final Dart DART = new Dart();
    private static final TaggedHolder H = new TaggedHolder(17);
    private static final String P = "flutter/platform", K = "flutter/keyboard", S = "app/sharing";
    private final EngineMessenger messenger = new EngineMessenger();

    private static ByteBuffer json(String method, Object arguments) throws JSONException {
        return ByteBuffer.wrap(new JSONObject().put("method", method).put("args", arguments).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends to the project's handler: a JSON reply as its text, a standard one as [tag, values…]. */
    private Object send(String channel, ByteBuffer message) {
        Object[] answer = {"unanswered"};
        messenger.send(channel, message, reply -> answer[0] = reply);
        if (!(answer[0] instanceof ByteBuffer reply)) {
            return answer[0];
        }
        return reply.get(0) == '[' ? StandardCharsets.UTF_8.decode(reply).toString() : DART.envelope(reply);
    }

    @Test
    public void eachKindRegistersItsChannelWithItsCodec() throws Exception {
        // Kind 17 (flutter/platform, JSON) is served in the next test.
        Object[][] kinds = {{16, "flutter/mousecursor", false}, {18, "flutter/platform_views", false},
            {21, "flutter/spellcheck", false}, {22, "flutter/textinput", true}, {99, "flutter/localization", true}};
        String method = "SystemChrome.setEnabledSystemUIMode", mode = "SystemUiMode.immersive";
        for (Object[] kind : kinds) {
            new TaggedHolder(messenger, (int) kind[0]);
            String name = (String) kind[1];
            boolean jsonCodec = (boolean) kind[2];
            // The channel's codec reaches the handler (notImplemented, even for a flutter/platform method);
            // the other codec's call fails to decode and gets an error envelope.
            assertNull(name, send(name, jsonCodec ? json(method, mode) : DART.call(method, mode)));
            assertNotNull(name, send(name, jsonCodec ? DART.call(method, mode) : json(method, mode)));
        }
    }

    @Test
    public void platformChannelAppliesSystemChromeCallsToTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TaggedHolder(messenger, 17).source = activity;
        Window window = activity.getWindow();
        View decor = window.getDecorView();

        assertEquals("[null]", send(P, json("SystemChrome.setPreferredOrientations", new JSONArray("['DeviceOrientation.landscapeRight']"))));
        assertEquals(8, activity.getRequestedOrientation());
        assertEquals("[\"error\",\"No such DeviceOrientation: DeviceOrientation.up\",null]",
                send(P, json("SystemChrome.setPreferredOrientations", new JSONArray("['DeviceOrientation.up']"))));
        assertEquals(8, activity.getRequestedOrientation());

        send(P, json("SystemChrome.setEnabledSystemUIOverlays", new JSONArray("['SystemUiOverlay.top']")));
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                decor.getSystemUiVisibility() & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        send(P, json("SystemChrome.setEnabledSystemUIMode", "SystemUiMode.immersiveSticky"));
        int sticky = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(sticky, decor.getSystemUiVisibility() & sticky);

        assertEquals("[null]", send(P, json("SystemChrome.setSystemUIOverlayStyle", new JSONObject()
                .put("statusBarColor", 0xFF112233L).put("statusBarIconBrightness", "Brightness.dark")
                .put("systemNavigationBarColor", 0xFF445566L).put("systemNavigationBarIconBrightness", "Brightness.light")
                .put("systemNavigationBarDividerColor", 0xFF778899L).put("systemStatusBarContrastEnforced", false)
                .put("systemNavigationBarContrastEnforced", false))));
        assertEquals(Arrays.asList(0xFF112233, 0xFF445566, 0xFF778899, false, false), Arrays.asList(window.getStatusBarColor(),
                window.getNavigationBarColor(), window.getNavigationBarDividerColor(),
                window.isStatusBarContrastEnforced(), window.isNavigationBarContrastEnforced()));
        int lightBars = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & lightBars);
        // Only the fields that are set change; a bad brightness changes nothing.
        String style = "SystemChrome.setSystemUIOverlayStyle";
        assertEquals("[null]", send(P, json(style, new JSONObject("{statusBarIconBrightness: 'Brightness.light'}"))));
        send(P, json(style, new JSONObject("{statusBarColor: 1, systemNavigationBarIconBrightness: 'Brightness.dim'}")));
        assertEquals(Arrays.asList(0xFF112233, 0xFF445566, 0), Arrays.asList(window.getStatusBarColor(),
                window.getNavigationBarColor(), decor.getSystemUiVisibility() & lightBars));
        assertNull(send(P, json("SystemChrome.setApplicationSwitcherDescription", null)));
    }

    @Test
    public void parseDeviceOrientationsMapsMasksAndBreaksTiesOnTheFirstEntry() throws Exception {
        String up = "DeviceOrientation.portraitUp", down = "DeviceOrientation.portraitDown";
        String left = "DeviceOrientation.landscapeLeft", right = "DeviceOrientation.landscapeRight";
        Object[][] cases = {{-1}, {1, up}, {9, down}, {0, left}, {8, right}, {12, up, down}, {11, left, right},
            {2, up, left, right}, {13, up, down, left, right}, {9, down, down},
            {1, up, left}, {0, left, up}, {9, down, left}, {8, right, up}};
        for (Object[] c : cases) {
            JSONArray names = new JSONArray(Arrays.asList(c).subList(1, c.length));
            assertEquals(names.toString(), c[0], TaggedHolder.parseDeviceOrientations(H, names));
        }
        NoSuchFieldException e = assertThrows(NoSuchFieldException.class,
                () -> TaggedHolder.parseDeviceOrientations(H, new JSONArray().put(up).put("portrait")));
        assertEquals("No such DeviceOrientation: portrait", e.getMessage());
    }

    @Test
    public void parseOverlaysModeStyleAndEditingState() throws Exception {
        assertEquals(Arrays.asList(SystemUiOverlay.BOTTOM_OVERLAYS, SystemUiOverlay.TOP_OVERLAYS, SystemUiOverlay.TOP_OVERLAYS), TaggedHolder
                .parseSystemUiOverlays(H, new JSONArray("['SystemUiOverlay.bottom', 'SystemUiOverlay.top', 'SystemUiOverlay.top']")));
        assertEquals(List.of(), TaggedHolder.parseSystemUiOverlays(H, new JSONArray()));
        assertThrows(NoSuchFieldException.class, () -> TaggedHolder.parseSystemUiOverlays(H, new JSONArray("['top']")));

        String[] modes = {"leanBack", "immersive", "immersiveSticky", "edgeToEdge"};
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, TaggedHolder.parseSystemUiMode(H, "SystemUiMode." + modes[i]));
        }
        assertThrows(NoSuchFieldException.class, () -> TaggedHolder.parseSystemUiMode(H, "SystemUiMode.manual"));

        assertEquals(new SystemOverlayStyle(null, null, null, 5, null, null, null),
                TaggedHolder.parseSystemUiOverlayStyle(H, new JSONObject("{statusBarColor: null, systemNavigationBarColor: 5, statusBarIconBrightness: null}")));
        assertThrows(NoSuchFieldException.class, () -> TaggedHolder.parseSystemUiOverlayStyle(H, new JSONObject("{statusBarIconBrightness: 'light'}")));
        assertThrows(JSONException.class, () -> TaggedHolder.parseSystemUiOverlayStyle(H, new JSONObject("{statusBarColor: 'red'}")));

        assertEquals(Map.of("text", "abc", "selectionBase", 3, "selectionExtent", 1, "composingBase", -1, "composingExtent", 2),
                TaggedHolder.editingStateMap("abc", 3, 1, -1, 2));
    }

    @Test
    public void keyboardChannelAnswersThePressedKeysOfItsManager() {
        new TaggedHolder(messenger);
        assertEquals(Arrays.asList(0, Map.of()), send(K, DART.call("getKeyboardState", null)));

        FlutterHostView view = new FlutterHostView(Robolectric.buildActivity(Activity.class).setup().get(), messenger);
        // A second manager for the view re-registers flutter/keyboard, which then answers for it.
        TaggedHolder manager = new TaggedHolder(view);
        EmbedderKeyResponder responder = (EmbedderKeyResponder) ((KeyResponder[]) manager.data)[0];
        responder.pressedKeys.put(0x70004L, 0x61L);
        responder.pressedKeys.put(0x700e1L, 0x200000102L);
        assertEquals(Arrays.asList(0, Map.of(0x70004L, 0x61L, 0x700e1L, 0x200000102L)), send(K, DART.call("getKeyboardState", null)));
        assertNull(send(K, DART.call("getKeyboardLayout", null)));
    }

    @Test
    public void sharingEventStreamListensSendsAndCancels() {
        // The channel's messenger carries events to the Dart side; the holder takes calls on the engine's.
        EngineMessenger dart = new EngineMessenger();
        List<Object> events = new ArrayList<>();
        dart.setMessageHandler(S, (message, reply) -> events.add(DART.envelope(message)), null);
        SharingStreamHandler handler = new SharingStreamHandler();
        messenger.setMessageHandler(S, new TaggedHolder(new Channel(dart, S, StandardMethodCodec.INSTANCE, 1), handler), null);

        assertEquals(Arrays.asList(0, null), send(S, DART.call("listen", "sharing")));
        StreamSink first = handler.eventSink;
        first.success("file.txt");
        send(S, DART.call("listen", "sharing"));
        StreamSink second = handler.eventSink;
        first.success("stale");
        second.success(7L);
        assertEquals(Arrays.asList(0, null), send(S, DART.call("cancel", "sharing")));
        assertNull(handler.eventSink);
        second.success("late");
        assertEquals(Arrays.asList(Arrays.asList(0, "file.txt"), Arrays.asList(0, 7L)), events);
        assertEquals(Arrays.asList(1, "error", "No active stream to cancel", null), send(S, DART.call("cancel", "sharing")));
        assertNull(send(S, DART.call("pause", null)));
    }
}
