package plugin.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import billingapi.BillingStatus;
import common.MessageChannel;
import engine.EngineMessenger;

/** Jobs 3 to 5: ReplyHelper, ReplyChannel and ReplyHandler. */
public class ReplyTest {
    private final List<Object> sent = new ArrayList<>();
    private final BillingStatus status = new BillingStatus(2, "x");

    private ReplyChannel channel(int type) {
        return new ReplyChannel(new ArrayList(), sent::add, type);
    }

    private Object sentObject(int i) {
        List<?> reply = (List<?>) sent.get(i);
        assertEquals(1, reply.size());
        return reply.get(0);
    }

    private static List<Object> fields(PurchaseRecord r) {
        return Arrays.asList(r.quantity, r.purchaseTime, r.developerPayload, r.purchaseToken, r.signature, r.productIds);
    }

    @Test
    public void replyPurchasesReadsHistoryRecords() throws Exception {
        String json = "{\"purchaseToken\":\"p\",\"productIds\":[\"a\",\"b\"],\"productId\":\"z\",\"purchaseTime\":5,\"developerPayload\":\"d\"}";
        new ReplyHelper(channel(6)).replyPurchases(status, List.of(new PurchaseHistoryRecord(json, "s1"),
                new PurchaseHistoryRecord("{\"token\":\"t\",\"purchaseToken\":\"p\",\"productId\":\"c\",\"quantity\":3}", "s2")));
        new ReplyHelper(channel(6)).replyPurchases(status, null);
        PurchasesResult result = (PurchasesResult) sentObject(0);
        assertEquals(List.of(2L, "x"), List.of(result.error.responseCode, result.error.debugMessage));
        PurchaseRecord first = (PurchaseRecord) result.purchases.get(0);
        assertEquals(json, first.originalJson);
        assertEquals(List.of(1L, 5L, "d", "p", "s1", List.of("a", "b")), fields(first));
        assertEquals(List.of(3L, 0L, "", "t", "s2", List.of("c")), fields((PurchaseRecord) result.purchases.get(1)));
        assertEquals(List.of(), ((PurchasesResult) sentObject(1)).purchases);
    }

    @Test
    public void eachReplyGoesThroughItsTypeAndAMismatchSendsNothing() {
        new ReplyHelper(channel(3)).replyErrorVoid(status);
        new ReplyHelper(channel(8)).replyWithNothing(status);
        new ReplyHelper(channel(5)).replyWithList(status, null);
        assertEquals("x", ((PigeonError) sentObject(0)).debugMessage);
        assertEquals("x", ((PigeonError) sentObject(1)).debugMessage);
        assertEquals(List.of(), ((ProductDetailsList) sentObject(2)).details);
        for (int type : new int[]{0, 2, 5, 6, 7}) {
            ReplyChannel channel = channel(type);
            assertThrows(ClassCastException.class, () -> new ReplyHelper(channel).replyVoid(status));
            assertTrue(channel.replies.isEmpty());
        }
        assertThrows(ClassCastException.class, () -> new ReplyHelper(channel(1)).replyWithMessage(status));
        assertEquals(3, sent.size());
    }

    @Test
    public void replyErrorSendsTheErrorAloneWhileFailureAndObjectPrepend() {
        ArrayList list = new ArrayList(List.of("kept"));
        new ReplyChannel(list, sent::add, 6).replyError(new PlatformError("c", "m", "d"));
        assertEquals(List.of(List.of("c", "m", "d")), sent);
        assertEquals(List.of("kept"), list);
        PigeonError error = new PigeonError(1L, "e");
        PurchasesResult result = new PurchasesResult();
        new ReplyChannel(list, sent::add, 6).replyFailure(error);
        new ReplyChannel(list, sent::add, 6).replyObject(result);
        assertEquals(List.of(result, error, "kept"), sent.get(2));
    }

    @Test
    public void replyHandlerSortsAnswersIntoEmptyAndError() {
        for (int type = 0; type < 3; type++) {
            List<Object> told = new ArrayList<>();
            ReplyHandler handler = new ReplyHandler(new ResultCallback() {
                public void onError(PlatformError e) {
                    told.add(List.of(e.code, e.getMessage(), e.details));
                }

                public void onEmpty() {
                    told.add("empty");
                }
            }, "chan", type);
            handler.reply(List.of());
            handler.reply(Collections.singletonList("value"));
            handler.reply(List.of("c", "m", "d"));
            // No Dart-side handler: the channel's answer is null.
            new MessageChannel(new EngineMessenger(), "chan", StandardCodec.INSTANCE, null).send(List.of(), handler);
            assertEquals(List.of("empty", "empty", List.of("c", "m", "d"),
                    List.of("channel-error", "Unable to establish connection on channel: 'chan'.", "")), told);
        }
    }
}
