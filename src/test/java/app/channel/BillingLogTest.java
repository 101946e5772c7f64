/*
 * Exercises TaggedHolder in several roles under Robolectric: logging events as j3_2 records under
 * the BillingLogger tag, building backend info and config with required-property checks, encoding
 * messages through a type-keyed encoder map, and serving transports only for supported encodings.
 * Each test builds its own holder through a different constructor, so no state passes between
 * tests. ShadowLog captures the log output that the first test compares in order.
 */
package app.channel;

import static org.junit.Assert.*;

import com.google.android.gms.internal.play_billing.*;

import java.io.ByteArrayOutputStream;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import batching.BatchedLogRequest;
import encoders.*;
import encoding.*;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class BillingLogTest {
    @Test
    public void eventsAreSentWithTheClientInfoAndFailuresOnlyLogged() {
        var context = RuntimeEnvironment.getApplication();
        c3_2 info = new c3_2();
        p2_2 primary = new p2_2();
        s2_2 secondary = new s2_2();
        TaggedHolder holder = new TaggedHolder(context, info);
        holder.logPrimaryEvent(primary);
        // A null event adds no entry: the expected log holds one record per non-null event.
        holder.logPrimaryEvent(null);
        // A holder built with null client info still logs, and its record shows info=null.
        new TaggedHolder(context, (c3_2) null).logSecondaryEvent(secondary);
        holder.logSecondaryEvent(null);
        // Sampled out, then a list that is no AbstractCollection: no payload.
        holder.logEventPayload(3, new ArrayList<>(), true);
        holder.logEventPayload(3, Collections.synchronizedList(new ArrayList<>()), true);
        // Clearing target makes the next log call fail; the failure appears only as the Unable to
        // log message, and no exception reaches the test.
        holder.target = null;
        holder.logSecondaryEvent(secondary);
        // Order matters: the two records come first, then the payload failure from the
        // synchronized list, then the logging failure.
        assertEquals(List.of("j3_2{info=" + info + ", primary=" + primary + ", secondary=null, payload=null, config=null}",
                "j3_2{info=null, primary=null, secondary=" + secondary + ", payload=null, config=null}",
                "Unable to create logging payload", "Unable to log."),
                ShadowLog.getLogsForTag("BillingLogger").stream().map(log -> log.msg).toList());
    }

    @Test
    public void buildersRejectNullsAndListMissingProperties() {
        // One holder serves as the builder; each null setter throws naming the property, and
        // building before both are set lists every missing one in a fixed order.
        TaggedHolder builder = new TaggedHolder(0);
        assertEquals("Null backendName",
                assertThrows(NullPointerException.class, () -> builder.setBackendName(null)).getMessage());
        assertEquals("Null priority", assertThrows(NullPointerException.class, () -> builder.setPriority(null)).getMessage());
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, builder::buildBackendInfo).getMessage());
        // Once priority and backend name are set, buildBackendInfo passes its check and keeps the
        // same Priority instance.
        builder.setPriority(Priority.HIGHEST);
        builder.setBackendName("cct");
        assertSame(Priority.HIGHEST, builder.buildBackendInfo().priority);
        assertEquals("Missing required properties: delta maxAllowedDelay flags",
                assertThrows(IllegalStateException.class, new TaggedHolder(0)::buildConfig).getMessage());
        // The four-argument constructor supplies delta, maxAllowedDelay and flags, so buildConfig
        // passes its check, and the second argument, 60, comes back as maxAllowedDelay.
        assertEquals(60L, new TaggedHolder(5L, 60L, Set.of(), 0).buildConfig().maxAllowedDelay);
    }

    @Test
    public void encodeMessageNeedsARequestEncoderAndNestsValuesThroughTheirOwn() throws Exception {
        // This encoder writes only the backend name of a TransportContext.
        ObjectEncoder nested = (v, w) -> w.add("backend", ((TransportContext) v).backendName);
        BatchedLogRequest request = new BatchedLogRequest(List.of(new TransportContext("cct", null, Priority.DEFAULT), 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With an empty encoder map there is no entry for BatchedLogRequest, so encodeMessage
        // throws EncodingException even though an encoder is passed as the third argument.
        assertThrows(EncodingException.class,
                () -> new TaggedHolder(Map.of(), Map.of(), nested, 0).encodeMessage(request, out));
        // The request encoder writes its list under logRequest; the TransportContext inside goes
        // through its own map entry and the plain 3 is written as a number, giving the JSON
        // asserted below.
        new TaggedHolder(Map.of(BatchedLogRequest.class, (ObjectEncoder) (v, w) -> w.add("logRequest",
                ((BatchedLogRequest) v).logRequests), TransportContext.class, nested), Map.of(), nested, 0)
                .encodeMessage(request, out);
        assertEquals("{\"logRequest\":[{\"backend\":\"cct\"},3]}", out.toString());
    }

    @Test
    public void getTransportServesOnlySupportedEncodings() {
        // The factory knows only the json encoding; asking for proto throws, and the message lists
        // the supported set.
        TaggedHolder factory = new TaggedHolder(Set.of(new Encoding("json")),
                new TransportContext("cct", null, Priority.DEFAULT), new TransportRuntime(), 0);
        assertNotNull(factory.getTransport(new Encoding("json")));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> factory.getTransport(new Encoding("proto")))
                .getMessage().endsWith("Supported encodings are: [Encoding{name=\"json\"}]."));
    }
}
