/*
 * Starts a stub back end before each test, points the static AppConfig.serverHost at it, and stops
 * it and restores the host afterwards. The test stores user, enterprise and location preferences
 * and runs the app's ProductScanTask for one barcode. It then checks that the server logged
 * exactly one call carrying those values.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sist.ProductQRCode.AppConfig;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A scan's log call, made by the app's own ProductScanTask and RemoteApi, reaches the stand-in
 * back end through the server setting and lands in its log with the fields ApiRequestBuilder
 * writes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLogTest {
    private String savedHost;
    private StubServer server;

    @Before
    public void startServer() {
        savedHost = AppConfig.serverHost;
        // start returns the host string the app will use; the server handle is then looked up by
        // that same string.
        AppConfig.serverHost = StubServer.start("stubs/server/data/sample.json", 0);
        server = StubServer.at(AppConfig.serverHost);
    }

    @After
    public void stopServer() {
        // Stopped before the host is restored, so the next test starts from the saved setting.
        server.stop();
        AppConfig.serverHost = savedHost;
    }

    @Test
    public void scanIsLoggedAtTheServerTheSettingNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.putStringPref(context, "UserInfo", "ObjectID", "E-SHOP");
        AppUtils.putStringPref(context, "UserInfo", "UserID", "U-SHOP");
        AppUtils.putStringPref(context, "UserInfo", "Account", "shop01");
        AppUtils.putStringPref(context, "EntInfo", "EntName", "深圳市万佳超市有限公司");
        // commit writes at once, before the task reads it; 114.0625 is 114+1/16 and 22.5 is
        // 22+1/2, both exact in float, so the double checks below can use delta 0.
        context.getSharedPreferences("Location", Context.MODE_PRIVATE).edit()
                .putFloat("Longitude", 114.0625f).putFloat("Latitude", 22.5f).commit();

        ProductScanTask task = new ProductScanTask(context, "6901234567892");
        task.execute();
        // get blocks until the task finishes, or throws TimeoutException after 10 s, so the log is
        // read only after the call was made.
        task.get(10, TimeUnit.SECONDS);

        List<JSONObject> log = server.log();
        assertEquals(1, log.size());
        JSONObject line = log.get(0);
        assertEquals("ScanBarCode", line.getString("apiMethod"));
        assertEquals("6901234567892", line.getString("input"));
        assertEquals("", line.getString("output"));
        // The address is built from the current serverHost, the same one getServerUrl(0) gives.
        assertEquals("http://" + AppConfig.serverHost + "/APPAPI", line.getString("apiAddress"));
        // MainID carries the ObjectID preference.
        assertEquals("E-SHOP", line.getString("MainID"));
        assertEquals("深圳市万佳超市有限公司", line.getString("EntName"));
        assertEquals("U-SHOP", line.getString("UserID"));
        assertEquals("shop01", line.getString("Account"));
        assertEquals(114.0625, line.getDouble("longitude"), 0);
        assertEquals(22.5, line.getDouble("latitude"), 0);
    }
}
