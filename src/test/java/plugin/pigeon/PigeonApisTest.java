package plugin.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import androidproviders.DefaultPluginProvider;
import androidproviders.StandardCodecProvider;
import billingapi.BasicChannel;
import messages.PigeonMessage;
import utils.PigeonUtils;

/** Jobs 6 and 7: throwIfNull through PigeonUtils, the null asserts, dimension names and providers. */
@RunWith(RobolectricTestRunner.class)
public class PigeonApisTest {
    @Test
    public void throwIfNullNamesTheFirstCallerOutsidePigeonUtilsAndLogsIt() {
        PigeonUtils.checkNotNull("value", "p");
        ReplyHelper helper = new ReplyHelper(new ReplyChannel(new ArrayList(), reply -> { }, 1));
        NullPointerException npe = assertThrows(NullPointerException.class, () -> helper.replyVoid(null));
        assertEquals("Parameter specified as non-null is null: method plugin.pigeon.ReplyHelper.replyVoid, parameter billingStatus",
                npe.getMessage());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("utils.PigeonUtils");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertSame(npe, logs.get(0).throwable);
    }

    @Test
    public void nullAssertsDimensionNamesAndProviders() {
        PigeonApis.assertNullMessage(null);
        PigeonApis.assertNullCodec(null);
        PigeonApis.assertNullChannel(null);
        assertThrows(ClassCastException.class, () -> PigeonApis.assertNullMessage(new PigeonMessage() { }));
        assertThrows(ClassCastException.class, () -> PigeonApis.assertNullCodec(StandardCodec.INSTANCE));
        assertThrows(ClassCastException.class, () -> PigeonApis.assertNullChannel(new BasicChannel() { }));
        List<String> names = new ArrayList<>();
        for (int value : PigeonApis.dimensionValues()) {
            names.add(PigeonApis.dimensionTypeName(value));
        }
        assertEquals(List.of("UNKNOWN", "HORIZONTAL_DIMENSION", "VERTICAL_DIMENSION", "LEFT", "RIGHT", "TOP", "BOTTOM", "BASELINE"), names);
        assertEquals(List.of("null", "null", "null"),
                List.of(PigeonApis.dimensionTypeName(0), PigeonApis.dimensionTypeName(-1), PigeonApis.dimensionTypeName(9)));
        Iterator codecs = PigeonApis.loadCodecs();
        assertTrue(codecs.next() instanceof StandardCodecProvider);
        assertFalse(codecs.hasNext());
        Iterator plugins = PigeonApis.loadPlugins();
        assertTrue(plugins.next() instanceof DefaultPluginProvider);
        assertFalse(plugins.hasNext());
    }
}
