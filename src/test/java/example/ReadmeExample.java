/*
 * Runs the library end to end on an in-memory engine messenger. It answers the path provider API
 * from an Activity's directories, applies a platform-channel orientation call to the Activity, and
 * sends one key event through a FlutterHostView whose Dart-side handlers claim it. Results are
 * printed rather than asserted, so the test fails only if a call throws.
 */
package example;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.view.KeyEvent;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.channel.TaggedHolder;
import codecs.MessageCodec;
import embedding.FlutterHostView;
import engine.EngineMessenger;
import pathprovider.PathProviderApi;
import pathprovider.PathProviderCodec;
import plugin.pigeon.PigeonApis;

/** Plays the Dart side on the engine stand-in and prints what the library answers. */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EngineMessenger messenger = new EngineMessenger();

        // The path provider channels, answered from the Activity's directories.
        PigeonApis.setUpPathProviderApi(messenger, new ActivityPaths(activity));
        // The path provider channel takes an empty argument list encoded with its own codec, and
        // the reply is decoded with the same codec before printing.
        messenger.send("dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath",
                PathProviderCodec.INSTANCE.encodeMessage(new ArrayList<>()),
                reply -> System.out.println("getTemporaryPath answered " + PathProviderCodec.INSTANCE.decodeMessage(reply)));

        // The platform channel, applied to the Activity.
        new TaggedHolder(messenger, 17).source = activity;
        String call = "{\"method\":\"SystemChrome.setPreferredOrientations\",\"args\":[\"DeviceOrientation.landscapeLeft\"]}";
        messenger.send("flutter/platform", ByteBuffer.wrap(call.getBytes(UTF_8)),
                reply -> System.out.println("setPreferredOrientations answered " + UTF_8.decode(reply)));
        // This print comes after send and relies on the reply having arrived within that call.
        System.out.println("requested orientation: " + activity.getRequestedOrientation());

        // One key event through the host view; the Dart side says it handled it.
        MessageCodec codec = new MessageCodec();
        // Both handlers must be in place before the view dispatches, because it sends each event
        // on both channels.
        messenger.setMessageHandler("flutter/keydata", (message, reply) -> {
            System.out.println("Dart side received on flutter/keydata: " + codec.decodeMessage(message));
            // Answering true through the standard codec tells the view that keydata handled the
            // event.
            reply.reply(codec.encodeMessage(true));
        }, null);
        messenger.setMessageHandler("flutter/keyevent", (message, reply) -> {
            System.out.println("Dart side received on flutter/keyevent: " + UTF_8.decode(message));
            reply.reply(ByteBuffer.wrap("{\"handled\":true}".getBytes(UTF_8)));
        }, null);
        FlutterHostView view = new FlutterHostView(activity, messenger);
        activity.setContentView(view);
        // Both sides claim the event, so nothing reaches the view hierarchy.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
    }

    /** A path provider on an Activity's directories. */
    private static final class ActivityPaths implements PathProviderApi {
        private final Activity activity;

        ActivityPaths(Activity activity) {
            this.activity = activity;
        }

        @Override
        public String getTemporaryPath() {
            // Temporary and cache paths both map to the cache directory.
            return activity.getCacheDir().getPath();
        }

        @Override
        public String getApplicationSupportPath() {
            return activity.getFilesDir().getPath();
        }

        @Override
        public String getApplicationDocumentsPath() {
            // getDir creates the documents directory if it is missing, with mode 0 making it
            // private.
            return activity.getDir("documents", 0).getPath();
        }

        @Override
        public String getApplicationCachePath() {
            return activity.getCacheDir().getPath();
        }

        @Override
        public String getExternalStoragePath() {
            // String.valueOf turns a missing external directory into the text null instead of
            // throwing.
            return String.valueOf(activity.getExternalFilesDir(null));
        }

        @Override
        public List<String> getExternalCachePaths() {
            return Arrays.asList(String.valueOf(activity.getExternalCacheDir()));
        }

        @Override
        public List<String> getExternalStoragePaths(Long directory) {
            // The directory type argument is ignored, and the one external files directory is
            // always returned.
            return Arrays.asList(String.valueOf(activity.getExternalFilesDir(null)));
        }
    }
}
