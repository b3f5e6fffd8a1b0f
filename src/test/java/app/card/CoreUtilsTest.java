package app.card;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.scan.model.ApiResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    /** The first-scan time is stored as a date by one screen and as date and time by another. */
    @Test
    public void savedTimeReadsBothDateForms() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(ctx, "d", "2020-03-04");
        PrefsUtil.putString(ctx, "t", "2020-03-04 05:06:07");
        PrefsUtil.putString(ctx, "x", "soon");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2020-03-04").getTime(), PrefsUtil.getSavedTime(ctx, "d"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2020-03-04 05:06:07").getTime(),
                PrefsUtil.getSavedTime(ctx, "t"));
        assertEquals(0L, PrefsUtil.getSavedTime(ctx, "x"));
        assertEquals(0L, PrefsUtil.getSavedTime(ctx, "absent"));
    }

    /** The envelope's data comes as a JSON string or inline; the engine parses it as text either way. */
    @Test
    public void parseResponseKeepsDataAsText() {
        ApiResponse inline = CloudUtils.parseResponse("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"md5\":\"A\"}]}");
        ApiResponse quoted = CloudUtils.parseResponse("{\"code\":0,\"data\":\"[{\\\"md5\\\":\\\"A\\\"}]\"}");
        assertEquals(0, inline.code);
        assertEquals("[{\"md5\":\"A\"}]", inline.data);
        assertEquals(inline.data, quoted.data);
        assertEquals(-1, CloudUtils.parseResponse("{\"data\":null}").code);
        assertNull(CloudUtils.parseResponse("not found"));
    }
}
