/*
 * Checks that the installed-app reader fills in an app's upper-case MD5 and a security level taken
 * from its requested permissions. The entry then makes a round trip through the app_info table and
 * must also be visible through the engine's own DAO. Three fake apps differ only in their
 * permissions, so their levels alone show how the permission search picks a level.
 */
package app.security.util;

import android.content.Context;

import com.caldador.security.model.db.AvlSQLiteOpenHelper;
import com.caldador.security.model.db.dao.AppInfoDao;
import com.ixvidex.doctor.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.result.AppInfoDao2;
import app.result.AvlConstants.AppStatuses;
import app.scan.model.AppInfo2;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PackageScannerTest {

    /** An installed app's entry (upper-case MD5, permission level) goes into app_info and comes back by state. */
    @Test
    public void installedAppEntryIsStoredAndReadBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        byte[] apk = "sms apk".getBytes();
        // Two SMS permissions give level 3, CAMERA plus READ_CONTACTS gives 2, and CAMERA alone
        // keeps the default of -1, as the asserts below show.
        TestEnv.installApp(ctx, "com.t.sms", apk, "android.permission.SEND_SMS", "android.permission.READ_SMS");
        TestEnv.installApp(ctx, "com.t.contacts", "c".getBytes(), "android.permission.CAMERA", "android.permission.READ_CONTACTS");
        TestEnv.installApp(ctx, "com.t.camera", "d".getBytes(), "android.permission.CAMERA");

        AppInfo2 sms = PackageScanner.getInstalledAppInfo(ctx, "com.t.sms");
        assertEquals(TestEnv.md5(apk), sms.getAppMd5());
        // the first level above 2 ends the search; levels of 1 and below leave the default
        assertEquals(3, sms.getSecurityLevel());
        assertEquals(2, PackageScanner.getInstalledAppInfo(ctx, "com.t.contacts").getSecurityLevel());
        assertEquals(-1, PackageScanner.getInstalledAppInfo(ctx, "com.t.camera").getSecurityLevel());

        sms.setStatus(AppStatuses.statusIgnored);
        AppInfoDao2 table = new AppInfoDao2(AvlSQLiteOpenHelper.getInstance(ctx));
        table.addItem(AppInfo2.map2AppEntity(sms));
        // Rows come back keyed by package name, 1 (the version code installApp sets) and 0, the
        // same three values later passed to getAppDbEntity.
        AppInfo2 back = table.queryAppByState(AppStatuses.statusIgnored).get("com.t.sms_1_0");
        assertEquals(TestEnv.md5(apk), back.getAppMd5());
        assertEquals(3, back.getSecurityLevel());
        // The size is stored as text: "sms apk" is 7 bytes, so the stored value is "7".
        assertEquals(String.valueOf(apk.length), back.getAppSize());
        assertEquals(sms.getFilePath(), back.getFilePath());
        // The only stored row is ignored, so a query for new apps returns none.
        assertEquals(0, table.queryAppByState(AppStatuses.statusNew).size());
        // the engine's cache finds a row it has not seen yet in the table
        assertEquals(AppStatuses.statusIgnored, AppInfoDao.getInstance(ctx).getAppDbEntity("com.t.sms", 1, 0).getStatus());
    }
}
