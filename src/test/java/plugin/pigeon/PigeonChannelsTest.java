package plugin.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import billingapi.BillingStatus;
import codecs.MessageCodec;
import common.MessageChannel;
import engine.EngineMessenger;
import messaging.SharedPreferencesCodec;
import pathprovider.PathProviderApi;
import pathprovider.PathProviderCodec;
import sharedprefs.SharedPreferencesApi;
import urllauncher.UrlLauncherApi;
import urllauncher.UrlLauncherCodec;

/** Jobs 1 and 2: the Dart side calls each channel on an EngineMessenger and decodes the answer. */
public class PigeonChannelsTest {
    private static final String IAP = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi.";
    private static final Object[][] APIS = {
            {PathProviderApi.class, "dev.flutter.pigeon.path_provider_android.PathProviderApi.", PathProviderCodec.INSTANCE},
            {SharedPreferencesApi.class, "dev.flutter.pigeon.shared_preferences_android.SharedPreferencesApi.", new SharedPreferencesCodec()},
            {UrlLauncherApi.class, "dev.flutter.pigeon.url_launcher_android.UrlLauncherApi.", UrlLauncherCodec.INSTANCE},
            {InAppPurchaseApi.class, IAP, StandardCodec.INSTANCE}};
    // The Dart side sends a small int as int32; the API gets a Long.
    private static final Map<Class<?>, Object> SAMPLES = Map.of(String.class, "s", Long.class, 7, Boolean.class, true,
            Double.class, 1.5, List.class, List.of("x"), Map.class, Map.of("h", "v"));
    private static final Map<String, Integer> TYPES = Map.of("isAlternativeBillingOnlyAvailableAsync", 8,
            "showAlternativeBillingOnlyInformationDialog", 9, "createAlternativeBillingOnlyReportingDetailsAsync", 0,
            "startConnection", 1, "getBillingConfigAsync", 2, "acknowledgePurchase", 3, "consumeAsync", 4,
            "queryPurchasesAsync", 6, "queryPurchaseHistoryAsync", 6, "queryProductDetailsAsync", 5);
    private static final Map<Integer, Class<?>> REPLIES = Map.of(0, PigeonErrorReply.class, 2, PigeonErrorResult.class,
            5, ProductDetailsList.class, 6, PurchasesResult.class);

    private final EngineMessenger messenger = new EngineMessenger();
    private final List<Object> calls = new ArrayList<>();
    private RuntimeException failure;

    /** Records each call (name, arguments, reply type) and answers by its return or reply type. */
    private <T> T api(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            List<Object> args = a == null ? List.of() : Arrays.asList(a);
            ReplyChannel sink = a != null && a[a.length - 1] instanceof ReplyChannel c ? c : null;
            calls.addAll(Arrays.asList(m.getName(), sink == null ? args : args.subList(0, a.length - 1), sink == null ? null : sink.messageType));
            if (failure != null) {
                throw failure;
            }
            if (sink == null) {
                return result(m);
            }
            ReplyHelper helper = new ReplyHelper(sink);
            BillingStatus status = new BillingStatus(sink.messageType, m.getName());
            switch (sink.messageType) {
                case 0 -> helper.replyWithMessage(status);
                case 2 -> helper.replyWithResult(status);
                case 5 -> helper.replyWithList(status, List.of("d"));
                case 6 -> helper.replyPurchases(status, List.of(new PurchaseHistoryRecord("{\"purchaseToken\":\"t\",\"productId\":\"p\"}", "sig")));
                default -> helper.replyVoid(status);
            }
            return null;
        }));
    }

    private static Object result(Method m) {
        Class<?> type = m.getReturnType();
        return type == String.class ? m.getName() : type == List.class ? List.of(m.getName())
                : type == Map.class ? Map.of("k", m.getName()) : type == Boolean.class ? true : null;
    }

    private void setUpAll(boolean attach) {
        PigeonApis.setUpPathProviderApi(messenger, attach ? api(PathProviderApi.class) : null);
        PigeonApis.setUpSharedPreferencesApi(messenger, attach ? api(SharedPreferencesApi.class) : null);
        PigeonApis.setUpUrlLauncherApi(messenger, attach ? api(UrlLauncherApi.class) : null);
        PigeonApis.setUpInAppPurchaseApi(messenger, attach ? api(InAppPurchaseApi.class) : null);
    }

    /** Plays the Dart side: encodes the arguments, sends them on the channel, decodes the answer. */
    private Object call(MessageCodec codec, String channel, List<Object> args) {
        Object[] answer = {"no answer"};
        new MessageChannel(messenger, channel, codec, null).send(args, reply -> answer[0] = reply);
        return answer[0];
    }

    /** Calls every method's channel: the method reached, its arguments, reply type and answer. */
    private void checkChannels(Object[] api) {
        for (Method m : ((Class<?>) api[0]).getMethods()) {
            calls.clear();
            List<Object> sent = new ArrayList<>();
            List<Object> expected = new ArrayList<>();
            for (Class<?> p : m.getParameterTypes()) {
                if (p != ReplySink.class) {
                    sent.add(SAMPLES.get(p));
                    expected.add(p == Long.class ? 7L : SAMPLES.get(p));
                }
            }
            List<?> answer = (List<?>) call((MessageCodec) api[2], api[1] + m.getName(), sent.isEmpty() ? null : sent);
            Integer type = TYPES.get(m.getName());
            assertEquals(Arrays.asList(m.getName(), expected, type), calls);
            Object want = type != null ? REPLIES.getOrDefault(type, PigeonError.class) : result(m);
            assertEquals(Arrays.asList(want), want instanceof Class ? answer.stream().map(Object::getClass).toList() : answer);
        }
    }

    @Test
    public void syncChannelsReachTheirMethodAndAnswerTheResult() {
        setUpAll(true);
        for (int i = 0; i < 3; i++) {
            checkChannels(APIS[i]);
        }
    }

    @Test
    public void inAppPurchaseChannelsReachTheirMethodAndReplyThroughTheirType() {
        setUpAll(true);
        checkChannels(APIS[3]);
        PurchasesResult result = (PurchasesResult) ((List<?>) call(StandardCodec.INSTANCE, IAP + "queryPurchasesAsync", List.of("inapp"))).get(0);
        PurchaseRecord record = (PurchaseRecord) result.purchases.get(0);
        assertEquals(List.of("queryPurchasesAsync", 1L, "t", "sig", List.of("p")),
                List.of(result.error.debugMessage, record.quantity, record.purchaseToken, record.signature, record.productIds));
    }

    @Test
    public void throwingApiIsAnsweredWithTheWrappedError() {
        setUpAll(true);
        failure = new IllegalStateException("boom");
        assertEquals(Arrays.asList("IllegalStateException", "boom", null),
                call(PathProviderCodec.INSTANCE, (String) APIS[0][1] + "getTemporaryPath", null));
        failure = new PlatformError("code", "message", "details");
        assertEquals(List.of("code", "message", "details"), call(StandardCodec.INSTANCE, IAP + "consumeAsync", List.of("t")));
    }

    @Test
    public void nullApiDetachesEveryChannel() {
        setUpAll(true);
        setUpAll(false);
        for (Object[] api : APIS) {
            for (Method m : ((Class<?>) api[0]).getMethods()) {
                assertNull(call((MessageCodec) api[2], api[1] + m.getName(), null));
            }
        }
        assertEquals(List.of(), calls);
    }
}
