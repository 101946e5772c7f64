/*
 * Drives the four pigeon APIs over their channels the way the Dart side would, and checks
 * ReplyChannel, ReplyHelper, ReplyHandler and the PigeonApis helpers directly. api() builds
 * proxies that log each call into calls and answer through ReplyHelper, choosing the reply method
 * by the channel's messageType. call() encodes a message with StandardCodec and sends it over the
 * in-process EngineMessenger under the Dart-side channel name. The calls list is the shared
 * record: proxies, ReplyChannel sinks and this class as ResultCallback all append to it, and each
 * test reads it in order. setUpAll(true) must run before call() can reach an API.
 */
package plugin.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import billingapi.BillingStatus;
import engine.EngineMessenger;
import pathprovider.PathProviderApi;
import sharedprefs.SharedPreferencesApi;
import urllauncher.UrlLauncherApi;
import utils.PigeonUtils;

/** The pigeon channels as the Dart side calls them, their replies, PigeonApis' helpers. */
@RunWith(RobolectricTestRunner.class)
public class PigeonApisTest implements ResultCallback {
    /**
     * Each is registered through PigeonApis.setUp plus its simple name, and every public method of
     * each is driven over its channel.
     */
    private static final List<Class<?>> APIS = List.of(PathProviderApi.class, SharedPreferencesApi.class, UrlLauncherApi.class, InAppPurchaseApi.class);
    // Arguments and results by type; the Dart side sends 7 as int32.
    private static final Map<Class<?>, Object> SAMPLES = Map.of(String.class, "s", Long.class, 7, Boolean.class, true,
            Double.class, 1.5, List.class, List.of("x"), Map.class, Map.of("h", "v"));
    // What each asynchronous method's ReplyChannel type carries; the others carry a PigeonError.
    private static final Map<String, Class<?>> REPLIES = Map.of("createAlternativeBillingOnlyReportingDetailsAsync",
            PigeonErrorReply.class, "getBillingConfigAsync", PigeonErrorResult.class, "queryProductDetailsAsync",
            ProductDetailsList.class, "queryPurchasesAsync", PurchasesResult.class, "queryPurchaseHistoryAsync", PurchasesResult.class);
    /**
     * Sets only the token and one productId, so its PurchaseRecord is expected to fall back to
     * quantity 1, purchaseTime 0, an empty developerPayload and productIds [p].
     */
    private static final String RECORD = "{'purchaseToken':'t','productId':'p'}";
    /**
     * Sets every field, and is expected to yield purchaseToken k rather than t, and productIds [a,
     * b] rather than [p].
     */
    private static final String FULL_RECORD = "{'token':'k','purchaseToken':'t','productIds':['a','b'],'productId':'p','quantity':3,'purchaseTime':5,'developerPayload':'d'}";

    private final EngineMessenger messenger = new EngineMessenger();
    private final List<Object> calls = new ArrayList<>();
    /**
     * Every proxied asynchronous reply carries this status; its "x" is expected back as the
     * debugMessage of a PurchasesResult's error.
     */
    private final BillingStatus status = new BillingStatus(2, "x");
    /**
     * When set, every proxied method logs its call and then throws this.
     */
    private RuntimeException failure;

    /**
     * A call is logged as its name followed by its arguments other than the ReplyChannel, so a
     * method m given "s" and 7 logs "m[s, 7]", and one with no arguments logs "m[]".
     */
    private <T> T api(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            calls.add(m.getName() + (a == null ? List.of() : Arrays.stream(a).filter(o -> !(o instanceof ReplyChannel)).toList()));
            if (failure != null) {
                throw failure;
            }
            // No trailing ReplyChannel means a synchronous method, which returns the sample for
            // its return type; a void method gets null, since SAMPLES has no void key.
            if (a == null || !(a[a.length - 1] instanceof ReplyChannel channel)) {
                return SAMPLES.get(m.getReturnType());
            }
            ReplyHelper helper = new ReplyHelper(channel);
            // Each messageType gets the reply method of its own kind, because a mismatched one
            // throws ClassCastException; every type not listed gets replyVoid.
            switch (channel.messageType) {
                case 0 -> helper.replyWithMessage(status);
                case 2 -> helper.replyWithResult(status);
                case 3 -> helper.replyErrorVoid(status);
                case 5 -> helper.replyWithList(status, List.of("d"));
                case 6 -> helper.replyPurchases(status, List.of(new PurchaseHistoryRecord(RECORD, "s"), new PurchaseHistoryRecord(FULL_RECORD, "s")));
                case 8 -> helper.replyWithNothing(status);
                default -> helper.replyVoid(status);
            }
            // An asynchronous method's answer travels only through the channel, so the proxy
            // returns null.
            return null;
        }));
    }

    // PigeonApis.setUpPathProviderApi(messenger, api) and so on.
    private void setUpAll(boolean attach) throws Exception {
        for (Class<?> api : APIS) {
            // With attach false each API is registered as null, after which its channels are
            // expected to answer null.
            PigeonApis.class.getMethod("setUp" + api.getSimpleName(), messaging.BinaryMessenger.class, api).invoke(null, messenger, attach ? api(api) : null);
        }
    }

    // The Dart side on e.g. dev.flutter.pigeon.path_provider_android.PathProviderApi.getTemporaryPath.
    private Object call(Class<?> api, String method, List<Object> args) {
        String name = api.getSimpleName();
        // A one-slot array lets the reply lambda write the answer, which is read right after send.
        // This works because EngineMessenger runs the handler and its reply inline; the value
        // stays "no answer" if nothing replies.
        Object[] answer = {"no answer"};
        // The channel name comes from the API's simple name. InAppPurchaseApi drops Api to give
        // InAppPurchase, gains an underscore before each inner capital (In_App_Purchase), and is
        // lowercased, giving dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseApi plus the
        // method.
        new common.MessageChannel(messenger, "dev.flutter.pigeon." + name.replace("Api", "").replaceAll("\\B[A-Z]", "_$0").toLowerCase()
                + "_android." + name + "." + method, StandardCodec.INSTANCE, null).send(args, reply -> answer[0] = reply);
        return answer[0];
    }

    private ReplyHelper helper(int type) {
        // The sink appends each reply to calls; the empty list is the one the channel builds its
        // replies on.
        return new ReplyHelper(new ReplyChannel(new ArrayList(), calls::add, type));
    }

    /**
     * Records code, message and details as one list, so an error is checked with a single
     * assertEquals.
     */
    public void onError(PlatformError e) {
        calls.add(List.of(e.code, e.getMessage(), e.details));
    }

    public void onEmpty() {
        calls.add("empty");
    }

    // Jobs 1 and 2 (arguments as the API gets them, 7 as 7L), job 3's PurchaseRecords.
    @Test
    public void eachChannelReachesItsMethodAndIsAnsweredUntilDetached() throws Exception {
        setUpAll(true);
        for (Class<?> api : APIS) {
            for (Method m : api.getMethods()) {
                // Cleared for each method, so the log holds exactly this method's one call.
                calls.clear();
                // A ReplySink parameter is filled with a ReplyChannel, which the proxy leaves out
                // of its log, so it is left out of what is sent too.
                List<Object> sent = Arrays.stream(m.getParameterTypes()).filter(p -> p != ReplySink.class).map(SAMPLES::get).toList();
                // A method without arguments is sent a null message rather than an empty list.
                List<?> answer = (List<?>) call(api, m.getName(), sent.isEmpty() ? null : sent);
                assertEquals(List.of(m.getName() + sent), calls);
                // More parameters than arguments sent means a trailing ReplySink, so the method is
                // asynchronous and its reply is checked by class. For example, queryPurchasesAsync
                // gets one argument plus a sink, so 2 > 1 and PurchasesResult is expected.
                Object want = m.getParameterCount() > sent.size() ? REPLIES.getOrDefault(m.getName(), PigeonError.class) : SAMPLES.get(m.getReturnType());
                // Answers are one-element lists; a void method's want is null, so [null] is
                // expected.
                assertEquals(Arrays.asList(want), want instanceof Class ? answer.stream().map(Object::getClass).toList() : answer);
            }
        }
        PurchasesResult result = (PurchasesResult) ((List<?>) call(InAppPurchaseApi.class, "queryPurchasesAsync", List.of("inapp"))).get(0);
        assertEquals("x", result.error.debugMessage);
        assertEquals(List.of(List.of(1L, 0L, "", RECORD, "t", "s", List.of("p")), List.of(3L, 5L, "d", FULL_RECORD, "k", "s", List.of("a", "b"))),
                ((List<PurchaseRecord>) result.purchases).stream().map(r -> List.of(r.quantity, r.purchaseTime, r.developerPayload,
                        r.originalJson, r.purchaseToken, r.signature, r.productIds)).toList());
        // A throwing API is expected to answer with the exception's simple name, its message and
        // null details. failure stays set, but after the detach below no call reaches the proxies.
        failure = new IllegalStateException("boom");
        assertEquals(Arrays.asList("IllegalStateException", "boom", null), call(PathProviderApi.class, "getTemporaryPath", null));
        setUpAll(false);
        for (Class<?> api : APIS) {
            for (Method m : api.getMethods()) {
                // Once detached, every method's channel answers null.
                assertNull(call(api, m.getName(), null));
            }
        }
    }

    // Job 3: a null list gives no purchases; a mismatched type sends nothing.
    @Test
    public void nullPurchasesAreEmptyAndAMismatchedTypeSendsNothing() {
        // Type 6 matches replyPurchases; a null list is expected to become an empty purchases
        // list.
        helper(6).replyPurchases(status, null);
        assertEquals(List.of(), ((PurchasesResult) ((List<?>) calls.get(0)).get(0)).purchases);
        for (int type : new int[]{0, 2, 5, 6, 7}) {
            assertThrows(ClassCastException.class, () -> helper(type).replyVoid(status));
        }
        assertThrows(ClassCastException.class, () -> helper(1).replyWithMessage(status));
        // Only the first reply reached the sink, so a mismatched reply fails before anything is
        // sent.
        assertEquals(1, calls.size());
    }

    // Job 4.
    @Test
    public void replyErrorSendsTheErrorAloneWhileFailureAndObjectPrepend() {
        // A raw list holding "kept" and shared with the channel, so prepending replies show on it.
        ArrayList list = new ArrayList(List.of("kept"));
        ReplyChannel channel = new ReplyChannel(list, calls::add, 6);
        PigeonError error = new PigeonError(1L, "e");
        PurchasesResult result = new PurchasesResult();
        channel.replyError(new PlatformError("c", "m", "d"));
        channel.replyFailure(error);
        channel.replyObject(result);
        // replyError ignores the list and sends only code, message and details. replyFailure puts
        // the error in front of "kept", and replyObject then puts the result in front of both, so
        // the third reply is [result, error, kept].
        assertEquals(List.of(List.of("c", "m", "d"), List.of(result, error, "kept")), List.of(calls.get(0), calls.get(2)));
    }

    // Job 5 (ReplyHandler's three cases are alike); this test is the ResultCallback.
    @Test
    public void replyHandlerSortsAnswersIntoEmptyAndError() {
        // An empty list and a one-value list both count as empty, and a three-element list is read
        // as code, message and details. null becomes a channel-error that names the channel and
        // has empty details.
        for (Object answer : Arrays.asList(List.of(), List.of("v"), List.of("c", "m", "d"), null)) {
            new ReplyHandler(this, "chan", 0).reply(answer);
        }
        assertEquals(List.of("empty", "empty", List.of("c", "m", "d"),
                List.of("channel-error", "Unable to establish connection on channel: 'chan'.", "")), calls);
    }

    // Jobs 6 and 7.
    @Test
    public void throwIfNullNamesTheCallerAndLogsItNullAssertsDimensionNamesAndProviders() {
        PigeonUtils.checkNotNull("value", "p");
        // The null status is the one reported, so it is checked before the null channel is used.
        NullPointerException npe = assertThrows(NullPointerException.class, () -> new ReplyHelper(null).replyVoid(null));
        assertEquals("Parameter specified as non-null is null: method plugin.pigeon.ReplyHelper.replyVoid, parameter billingStatus",
                npe.getMessage());
        // The same exception is also logged under the tag utils.PigeonUtils.
        assertEquals(npe, ShadowLog.getLogsForTag("utils.PigeonUtils").get(0).throwable);
        // Each assert helper accepts null and throws ClassCastException on any instance of its
        // type.
        PigeonApis.assertNullMessage(null);
        PigeonApis.assertNullCodec(null);
        PigeonApis.assertNullChannel(null);
        assertThrows(ClassCastException.class, () -> PigeonApis.assertNullMessage(new messages.PigeonMessage() { }));
        assertThrows(ClassCastException.class, () -> PigeonApis.assertNullCodec(StandardCodec.INSTANCE));
        assertThrows(ClassCastException.class, () -> PigeonApis.assertNullChannel(new billingapi.BasicChannel() { }));
        assertEquals(List.of("UNKNOWN", "HORIZONTAL_DIMENSION", "VERTICAL_DIMENSION", "LEFT", "RIGHT", "TOP", "BOTTOM", "BASELINE"),
                Arrays.stream(PigeonApis.dimensionValues()).mapToObj(PigeonApis::dimensionTypeName).toList());
        // 0 is not among dimensionValues, since no name in the list above is "null".
        assertEquals("null", PigeonApis.dimensionTypeName(0));
        // Each loader is expected to find exactly one provider.
        var codecs = PigeonApis.loadCodecs();
        var plugins = PigeonApis.loadPlugins();
        assertEquals(List.of(androidproviders.StandardCodecProvider.class, false, androidproviders.DefaultPluginProvider.class, false),
                List.of(codecs.next().getClass(), codecs.hasNext(), plugins.next().getClass(), plugins.hasNext()));
    }
}
