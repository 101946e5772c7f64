/*
 * Registers per-method message handlers for four plugin APIs on a binary messenger, with one
 * channel per method name, and sets null handlers instead when the API object is null. Each setUp
 * method builds a channel from the messenger, a codec and an optional task queue. It then installs
 * a handler that pairs the API object with an integer index. The remaining static methods build
 * one-element provider iterators, raise a NullPointerException that names the calling method,
 * reject non-null values with ClassCastException, and name the eight dimension type codes.
 */
package plugin.pigeon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import billingapi.BasicChannel;
import utils.PigeonUtils;

/**
 * Every member is static, and because the class is abstract it cannot be instantiated.
 */
public abstract class PigeonApis {
    // The eight dimension types named by dimensionTypeName.
    public static int[] dimensionValues() {
        // The count 8 must stay equal to the number of named cases in dimensionTypeName, so adding
        // a dimension type means changing both places.
        return common.IntArrays.range(8);
    }

    /**
     * Binds fourteen in-app purchase channels, all sharing StandardCodec.INSTANCE and a null task
     * queue. Each handler gets the same api and a distinct index from 0 to 13, but the indices do
     * not follow registration order. isReady is 0, isFeatureSupported through
     * createAlternativeBillingOnlyReportingDetailsAsync are 1–4, and startConnection through
     * queryProductDetailsAsync are 5–13. When moving or adding a channel, keep its index tied to
     * its method name, not to its position.
     */
    public static void setUpInAppPurchaseApi(messaging.BinaryMessenger binaryMessenger, InAppPurchaseApi api) {
        StandardCodec codec = StandardCodec.INSTANCE;
        // Channel names follow dev.flutter.pigeon.<package>.<Api>.<method>, and the other end of
        // the messenger must use the same string for that method to reach this handler. The null
        // last argument means no task queue, unlike the path provider and shared preferences
        // setups, which fetch one per channel.
        common.MessageChannel messageChannel = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.isReady", codec, null);
        // With a null api, every name still gets a setMessageHandler call with null, so a later
        // call with null sets a null handler on every name an earlier call bound.
        if (api != null) {
            messageChannel.setMessageHandler(new InAppPurchaseHandler(api, 0));
        } else {
            messageChannel.setMessageHandler(null);
        }
        // Index 5 here, not 1: indices 1–4 belong to the four feature and alternative-billing
        // channels registered at the end of this method.
        common.MessageChannel messageChannel2 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.startConnection", codec, null);
        if (api != null) {
            messageChannel2.setMessageHandler(new InAppPurchaseHandler(api, 5));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        common.MessageChannel messageChannel3 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.endConnection", codec, null);
        if (api != null) {
            messageChannel3.setMessageHandler(new InAppPurchaseHandler(api, 6));
        } else {
            messageChannel3.setMessageHandler(null);
        }
        common.MessageChannel messageChannel4 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.getBillingConfigAsync", codec, null);
        if (api != null) {
            messageChannel4.setMessageHandler(new InAppPurchaseHandler(api, 7));
        } else {
            messageChannel4.setMessageHandler(null);
        }
        common.MessageChannel messageChannel5 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.launchBillingFlow", codec, null);
        if (api != null) {
            messageChannel5.setMessageHandler(new InAppPurchaseHandler(api, 8));
        } else {
            messageChannel5.setMessageHandler(null);
        }
        common.MessageChannel messageChannel6 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.acknowledgePurchase", codec, null);
        if (api != null) {
            messageChannel6.setMessageHandler(new InAppPurchaseHandler(api, 9));
        } else {
            messageChannel6.setMessageHandler(null);
        }
        common.MessageChannel messageChannel7 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.consumeAsync", codec, null);
        if (api != null) {
            messageChannel7.setMessageHandler(new InAppPurchaseHandler(api, 10));
        } else {
            messageChannel7.setMessageHandler(null);
        }
        common.MessageChannel messageChannel8 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.queryPurchasesAsync", codec, null);
        if (api != null) {
            messageChannel8.setMessageHandler(new InAppPurchaseHandler(api, 11));
        } else {
            messageChannel8.setMessageHandler(null);
        }
        common.MessageChannel messageChannel9 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.queryPurchaseHistoryAsync", codec, null);
        if (api != null) {
            messageChannel9.setMessageHandler(new InAppPurchaseHandler(api, 12));
        } else {
            messageChannel9.setMessageHandler(null);
        }
        common.MessageChannel messageChannel10 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.queryProductDetailsAsync", codec, null);
        if (api != null) {
            messageChannel10.setMessageHandler(new InAppPurchaseHandler(api, 13));
        } else {
            messageChannel10.setMessageHandler(null);
        }
        // isFeatureSupported takes index 1 although it is the eleventh channel registered.
        common.MessageChannel messageChannel11 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.isFeatureSupported", codec, null);
        if (api != null) {
            messageChannel11.setMessageHandler(new InAppPurchaseHandler(api, 1));
        } else {
            messageChannel11.setMessageHandler(null);
        }
        common.MessageChannel messageChannel12 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.isAlternativeBillingOnlyAvailableAsync", codec, null);
        if (api != null) {
            messageChannel12.setMessageHandler(new InAppPurchaseHandler(api, 2));
        } else {
            messageChannel12.setMessageHandler(null);
        }
        common.MessageChannel messageChannel13 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.showAlternativeBillingOnlyInformationDialog", codec, null);
        if (api != null) {
            messageChannel13.setMessageHandler(new InAppPurchaseHandler(api, 3));
        } else {
            messageChannel13.setMessageHandler(null);
        }
        common.MessageChannel messageChannel14 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.createAlternativeBillingOnlyReportingDetailsAsync", codec, null);
        if (api != null) {
            messageChannel14.setMessageHandler(new InAppPurchaseHandler(api, 4));
        } else {
            messageChannel14.setMessageHandler(null);
        }
    }

    /**
     * Binds seven path provider channels with indices 0–6 in registration order, all sharing
     * PathProviderCodec.INSTANCE. Unlike the in-app purchase setup, each channel gets its own
     * object from binaryMessenger.taskQueue(), requested just before that channel is built.
     */
    public static void setUpPathProviderApi(messaging.BinaryMessenger binaryMessenger, pathprovider.PathProviderApi api) {
        // The queue is requested even when api is null, so clearing the handlers still asks the
        // messenger for seven queues.
        tasks.TaskQueue taskQueue = binaryMessenger.taskQueue();
        pathprovider.PathProviderCodec pathProviderCodec = pathprovider.PathProviderCodec.INSTANCE;
        common.MessageChannel messageChannel = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath", pathProviderCodec, taskQueue);
        if (api != null) {
            messageChannel.setMessageHandler(new pathprovider.PathProviderHandler(api, 0));
        } else {
            messageChannel.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue2 = binaryMessenger.taskQueue();
        common.MessageChannel messageChannel2 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getApplicationSupportPath", pathProviderCodec, taskQueue2);
        if (api != null) {
            messageChannel2.setMessageHandler(new pathprovider.PathProviderHandler(api, 1));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue3 = binaryMessenger.taskQueue();
        common.MessageChannel messageChannel3 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getApplicationDocumentsPath", pathProviderCodec, taskQueue3);
        if (api != null) {
            messageChannel3.setMessageHandler(new pathprovider.PathProviderHandler(api, 2));
        } else {
            messageChannel3.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue4 = binaryMessenger.taskQueue();
        common.MessageChannel messageChannel4 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getApplicationCachePath", pathProviderCodec, taskQueue4);
        if (api != null) {
            messageChannel4.setMessageHandler(new pathprovider.PathProviderHandler(api, 3));
        } else {
            messageChannel4.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue5 = binaryMessenger.taskQueue();
        common.MessageChannel messageChannel5 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getExternalStoragePath", pathProviderCodec, taskQueue5);
        if (api != null) {
            messageChannel5.setMessageHandler(new pathprovider.PathProviderHandler(api, 4));
        } else {
            messageChannel5.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue6 = binaryMessenger.taskQueue();
        common.MessageChannel messageChannel6 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getExternalCachePaths", pathProviderCodec, taskQueue6);
        if (api != null) {
            messageChannel6.setMessageHandler(new pathprovider.PathProviderHandler(api, 5));
        } else {
            messageChannel6.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue7 = binaryMessenger.taskQueue();
        common.MessageChannel messageChannel7 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.path_provider_android.PathProviderApi.getExternalStoragePaths", pathProviderCodec, taskQueue7);
        if (api != null) {
            messageChannel7.setMessageHandler(new pathprovider.PathProviderHandler(api, 6));
        } else {
            messageChannel7.setMessageHandler(null);
        }
    }

    /**
     * Binds eight shared preferences channels with indices 0–7 in registration order. Each channel
     * gets both a fresh task queue and a newly constructed SharedPreferencesCodec, whereas the
     * other setups reuse one codec instance across their channels.
     */
    public static void setUpSharedPreferencesApi(messaging.BinaryMessenger binaryMessenger, sharedprefs.SharedPreferencesApi api) {
        tasks.TaskQueue taskQueue = binaryMessenger.taskQueue();
        // A new codec is built per channel, so one call leaves eight codec objects, none shared
        // between channels.
        messaging.SharedPreferencesCodec sharedPreferencesCodec = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.remove", sharedPreferencesCodec, taskQueue);
        if (api != null) {
            messageChannel.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 0));
        } else {
            messageChannel.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue2 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec2 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel2 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setBool", sharedPreferencesCodec2, taskQueue2);
        if (api != null) {
            messageChannel2.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 1));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue3 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec3 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel3 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setString", sharedPreferencesCodec3, taskQueue3);
        if (api != null) {
            messageChannel3.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 2));
        } else {
            messageChannel3.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue4 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec4 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel4 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setInt", sharedPreferencesCodec4, taskQueue4);
        if (api != null) {
            messageChannel4.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 3));
        } else {
            messageChannel4.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue5 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec5 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel5 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setDouble", sharedPreferencesCodec5, taskQueue5);
        if (api != null) {
            messageChannel5.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 4));
        } else {
            messageChannel5.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue6 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec6 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel6 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.setStringList", sharedPreferencesCodec6, taskQueue6);
        if (api != null) {
            messageChannel6.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 5));
        } else {
            messageChannel6.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue7 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec7 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel7 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.clear", sharedPreferencesCodec7, taskQueue7);
        if (api != null) {
            messageChannel7.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 6));
        } else {
            messageChannel7.setMessageHandler(null);
        }
        tasks.TaskQueue taskQueue8 = binaryMessenger.taskQueue();
        messaging.SharedPreferencesCodec sharedPreferencesCodec8 = new messaging.SharedPreferencesCodec();
        common.MessageChannel messageChannel8 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.getAll", sharedPreferencesCodec8, taskQueue8);
        if (api != null) {
            messageChannel8.setMessageHandler(new sharedprefs.SharedPreferencesHandler(api, 7));
        } else {
            messageChannel8.setMessageHandler(null);
        }
    }

    /**
     * Binds five URL launcher channels with indices 0–4 in registration order, sharing
     * UrlLauncherCodec.INSTANCE and, like the in-app purchase setup, passing a null task queue.
     */
    public static void setUpUrlLauncherApi(messaging.BinaryMessenger binaryMessenger, urllauncher.UrlLauncherApi api) {
        urllauncher.UrlLauncherCodec urlLauncherCodec = urllauncher.UrlLauncherCodec.INSTANCE;
        common.MessageChannel messageChannel = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.canLaunchUrl", urlLauncherCodec, null);
        if (api != null) {
            messageChannel.setMessageHandler(new urllauncher.UrlLauncherHandler(api, 0));
        } else {
            messageChannel.setMessageHandler(null);
        }
        common.MessageChannel messageChannel2 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.launchUrl", urlLauncherCodec, null);
        if (api != null) {
            messageChannel2.setMessageHandler(new urllauncher.UrlLauncherHandler(api, 1));
        } else {
            messageChannel2.setMessageHandler(null);
        }
        common.MessageChannel messageChannel3 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.openUrlInApp", urlLauncherCodec, null);
        if (api != null) {
            messageChannel3.setMessageHandler(new urllauncher.UrlLauncherHandler(api, 2));
        } else {
            messageChannel3.setMessageHandler(null);
        }
        common.MessageChannel messageChannel4 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.supportsCustomTabs", urlLauncherCodec, null);
        if (api != null) {
            messageChannel4.setMessageHandler(new urllauncher.UrlLauncherHandler(api, 3));
        } else {
            messageChannel4.setMessageHandler(null);
        }
        common.MessageChannel messageChannel5 = new common.MessageChannel(binaryMessenger, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.closeWebView", urlLauncherCodec, null);
        if (api != null) {
            messageChannel5.setMessageHandler(new urllauncher.UrlLauncherHandler(api, 4));
        } else {
            messageChannel5.setMessageHandler(null);
        }
    }

    /**
     * Uses a fixed list and throws the same error type as ServiceLoader: the iterator yields
     * exactly one StandardCodecProvider. Any Throwable from building it, Errors included, is
     * rethrown as ServiceConfigurationError with the original as cause. The iterator comes from
     * Arrays.asList, so calling its remove throws UnsupportedOperationException.
     */
    public static Iterator loadCodecs() {
        try {
            return Arrays.asList(new providers.CodecProvider[]{new androidproviders.StandardCodecProvider()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    /**
     * Follows the same pattern as loadCodecs with a single DefaultPluginProvider; each call
     * creates a fresh provider and a fresh iterator.
     */
    public static Iterator loadPlugins() {
        try {
            return Arrays.asList(new plugins.PluginProvider[]{new androidproviders.DefaultPluginProvider()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
    }

    // A zero flag means the parameter was null; the first caller outside PigeonUtils is reported.
    public static void throwIfNull(int flag, String paramName) {
        // A nonzero flag returns at once, so the stack walk runs only when the parameter was null.
        if (flag == 0) {
            // The trace begins with the frames of getStackTrace and of this method, so the first
            // loop steps past everything up to the first PigeonUtils frame. It assumes such a
            // frame is on the current stack.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String name = PigeonUtils.class.getName();
            int index = 0;
            while (!stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            // The second loop skips the whole run of consecutive PigeonUtils frames. For a trace
            // [getStackTrace, throwIfNull, PigeonUtils.check, PigeonUtils.require, Shop.buy],
            // index stops at 2, then at 4, and Shop.buy is reported.
            while (stackTrace[index].getClassName().equals(name)) {
                index++;
            }
            StackTraceElement stackTraceElement = stackTrace[index];
            // The report has the form "...method Shop.buy, parameter sku", giving the caller's
            // class and method names followed by paramName.
            String message = "Parameter specified as non-null is null: method " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + ", parameter " + paramName;
            NullPointerException nullPointerException = new NullPointerException(message);
            // logError receives the same exception instance that is thrown on the next line.
            PigeonUtils.logError(PigeonUtils.class.getName(), nullPointerException);
            throw nullPointerException;
        }
    }

    // Throws for any non-null value.
    public static void assertNullMessage(messages.PigeonMessage pigeonMessage) {
        if (pigeonMessage != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullCodec(codecs.MessageCodec messageCodec) {
        // Follows the same rule as assertNullMessage: null returns normally and anything else
        // throws ClassCastException.
        if (messageCodec != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullChannel(BasicChannel basicChannel) {
        // As with the two checks above, only null passes.
        if (basicChannel != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Codes 1–8 map to names. Codes 0, negative codes and codes above 8 fall through to the last
     * test and return the four-letter string "null", not a null reference. For example, 8 gives
     * "BASELINE" and 9 gives "null".
     */
    public static String dimensionTypeName(int dimensionType) {
        if (dimensionType == 1) {
            return "UNKNOWN";
        }
        if (dimensionType == 2) {
            return "HORIZONTAL_DIMENSION";
        }
        if (dimensionType == 3) {
            return "VERTICAL_DIMENSION";
        }
        if (dimensionType == 4) {
            return "LEFT";
        }
        if (dimensionType == 5) {
            return "RIGHT";
        }
        if (dimensionType == 6) {
            return "TOP";
        }
        if (dimensionType == 7) {
            return "BOTTOM";
        }
        // Reached only for codes outside 1–7; code 8 skips this branch and yields BASELINE.
        if (dimensionType != 8) {
            return "null";
        }
        return "BASELINE";
    }

}
