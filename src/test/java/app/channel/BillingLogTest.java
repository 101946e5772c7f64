package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.play_billing.c3_2;
import com.google.android.gms.internal.play_billing.p2_2;
import com.google.android.gms.internal.play_billing.s2_2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import batching.BatchedLogRequest;
import encoders.Encoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoding.Encoding;
import encoding.Priority;
import scheduling.ConfigValue;
import transport.TransportContext;
import transport.TransportImpl;
import transport.TransportRuntime;

@RunWith(RobolectricTestRunner.class)
public class BillingLogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<LogItem> logs() {
        return ShadowLog.getLogsForTag("BillingLogger");
    }

    private static String failure(Class<? extends Throwable> type, ThrowingRunnable call) {
        return assertThrows(type, call).getMessage();
    }

    @Test
    public void eventsAreSentWithTheClientInfoAndFailuresOnlyLogged() {
        c3_2 info = new c3_2();
        p2_2 primary = new p2_2();
        s2_2 secondary = new s2_2();
        TaggedHolder holder = new TaggedHolder(context, info);
        holder.logPrimaryEvent(primary);
        holder.logPrimaryEvent(null);
        new TaggedHolder(context, (c3_2) null).logSecondaryEvent(secondary);
        holder.logSecondaryEvent(null);
        holder.target = null;
        holder.logSecondaryEvent(secondary);

        assertEquals(3, logs().size());
        assertEquals(Log.INFO, logs().get(0).type);
        assertEquals("j3_2{info=" + info + ", primary=" + primary + ", secondary=null, payload=null, config=null}",
                logs().get(0).msg);
        assertEquals("j3_2{info=null, primary=null, secondary=" + secondary + ", payload=null, config=null}",
                logs().get(1).msg);
        assertEquals(Log.WARN, logs().get(2).type);
        assertEquals("Unable to log.", logs().get(2).msg);
        assertNotNull(logs().get(2).throwable);
    }

    @Test
    public void payloadsGoThroughSamplingAndABadListIsOnlyLogged() {
        TaggedHolder holder = new TaggedHolder(context, new c3_2());
        // The first commit's sampling in sendLogEvent keeps no event.
        holder.logEventPayload(3, Arrays.asList("a", "b"), true);
        // Not an AbstractCollection: no payload is built, and the null sends nothing.
        holder.logEventPayload(3, new CopyOnWriteArrayList<>(), true);

        assertEquals(1, logs().size());
        assertEquals(Log.WARN, logs().get(0).type);
        assertEquals("Unable to create logging payload", logs().get(0).msg);
    }

    @Test
    public void backendInfoRejectsNullsAndListsMissingProperties() {
        TaggedHolder builder = new TaggedHolder(0);
        assertEquals("Null backendName", failure(NullPointerException.class, () -> builder.setBackendName(null)));
        assertEquals("Null priority", failure(NullPointerException.class, () -> builder.setPriority(null)));
        assertEquals("Missing required properties: backendName priority",
                failure(IllegalStateException.class, builder::buildBackendInfo));
        builder.setPriority(Priority.HIGHEST);
        builder.setBackendName("cct");
        TransportContext info = builder.buildBackendInfo();
        assertEquals("cct", info.backendName);
        assertNull(info.extras);
        assertSame(Priority.HIGHEST, info.priority);
    }

    @Test
    public void configListsEveryMissingPropertyThenBuilds() {
        TaggedHolder builder = new TaggedHolder(0);
        assertEquals("Missing required properties: delta maxAllowedDelay flags",
                failure(IllegalStateException.class, builder::buildConfig));
        builder.source = 60L;
        assertEquals("Missing required properties: delta flags", failure(IllegalStateException.class, builder::buildConfig));
        builder.data = 5L;
        builder.target = Set.of();
        ConfigValue config = builder.buildConfig();
        assertEquals(5L, config.delta);
        assertEquals(60L, config.maxAllowedDelay);
        assertSame(builder.target, config.flags);
    }

    @Test
    public void encodeMessageWritesTheWholeRequestThroughNestedEncoders() throws Exception {
        Map<Object, Object> objectEncoders = new HashMap<>();
        Map<Object, Object> valueEncoders = new HashMap<>();
        ObjectEncoder fallback = (v, w) -> w.add("class", v.getClass().getSimpleName());
        TaggedHolder holder = new TaggedHolder(objectEncoders, valueEncoders, fallback, 0);
        BatchedLogRequest request = new BatchedLogRequest(Arrays.asList(
                new TransportContext("cct", null, Priority.VERY_LOW), new Encoding("proto"), 3, null));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertThrows(EncodingException.class, () -> holder.encodeMessage(request, out));
        assertEquals(0, out.size());

        objectEncoders.put(BatchedLogRequest.class,
                (ObjectEncoder) (v, w) -> w.add("logRequest", ((BatchedLogRequest) v).logRequests).add("size", 4));
        objectEncoders.put(TransportContext.class, (ObjectEncoder) (v, w) -> w
                .add("backend", ((TransportContext) v).backendName).add("priority", ((TransportContext) v).priority));
        valueEncoders.put(Priority.class, (Encoder) (v, w) -> w.value(((Priority) v).ordinal()));
        holder.encodeMessage(request, out);
        assertEquals("{\"logRequest\":[{\"backend\":\"cct\",\"priority\":1},{\"class\":\"Encoding\"},3,null],\"size\":4}",
                out.toString("UTF-8"));
    }

    @Test
    public void getTransportServesOnlySupportedEncodings() {
        TransportContext transportContext = new TransportContext("cct", null, Priority.DEFAULT);
        TransportRuntime runtime = new TransportRuntime();
        TaggedHolder factory = new TaggedHolder(Set.of(new Encoding("json")), transportContext, runtime, 0);

        TransportImpl transport = factory.getTransport(new Encoding("json"));
        assertSame(transportContext, transport.context);
        assertSame(runtime, transport.runtime);
        assertEquals("Encoding{name=\"proto\"} is not supported byt this factory. Supported encodings are: "
                + "[Encoding{name=\"json\"}].", failure(IllegalArgumentException.class,
                () -> factory.getTransport(new Encoding("proto"))));
    }
}
