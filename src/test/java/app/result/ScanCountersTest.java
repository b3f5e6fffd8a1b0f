package app.result;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvidex.doctor.entity.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.card.PrefsUtil;
import app.scan.model.CloudScanModels;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScanCountersTest {

    /** Scan and process counters, and the home level, survive a restart; the week's counters end with the week. */
    @Test
    public void countersAndLevelAreKeptAcrossRestarts() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ScanManager sm = ScanManager.getInstance();
        AppEntity.ScanCounters current = sm.getCurrentResult();
        current.virusCount = 2;
        current.privacyCount = 1;
        current.ramCount = 3;
        current.batteryCount = 4;
        sm.saveScanResult();
        sm.markProcessType(AppEntity.ProcessType.CLEAN);
        sm.commitResult(AppEntity.ProcessType.CLEAN);
        sm.saveSecurityLevel(CloudScanModels.SecurityLevel.DANGER);

        sm = restart(ctx);
        for (AppEntity.ScanCounters c : new AppEntity.ScanCounters[]{sm.getGlobalResult(), sm.getWeekResult()}) {
            assertEquals(4, c.scanTotal);   // 2 + 1, and 1 for the ram/battery pair
            assertEquals(2, c.virusCount);
            assertEquals(1, c.ramCount);
            assertEquals(1, c.batteryPercent);
        }
        assertEquals(0, sm.getCurrentResult().virusCount);
        assertEquals("DANGER", sm.loadSecurityLevel());

        // stored last week: the week's counters start afresh, the global ones stay
        AppEntity.ScanCounters week = sm.getWeekResult();
        week.lastResetTime = System.currentTimeMillis() - 8 * 86400000L;
        PrefsUtil.putString(ctx, sm.weekResultKey, new Gson().toJson(week));
        sm = restart(ctx);
        assertEquals(0, sm.getWeekResult().scanTotal);
        assertEquals(4, sm.getGlobalResult().scanTotal);
    }

    /** A new process: the singleton is built again from what was stored. */
    private static ScanManager restart(Context ctx) throws Exception {
        Field f = ScanManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        ScanManager.init(ctx);
        return ScanManager.getInstance();
    }
}
