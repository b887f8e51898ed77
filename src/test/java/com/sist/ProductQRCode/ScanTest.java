package com.sist.ProductQRCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Scanning a code (CaptureActivity), the lookup from the main screen, the trace screen and the HK
 * goods screen, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ScanTest {
    static final String MILK = "6901234567892";
    static final String YOGURT = "6901234567885";
    static final String HK_TEA = "4891111111114";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    @Before
    public void startServer() {
        AppConfig.serverHost = StubServer.start("stubs/server/data/sample.json", 0);
        server = StubServer.at(AppConfig.serverHost);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A white-bordered picture of a code, as a printed label would be photographed. */
    static Bitmap codePicture(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        int w = matrix.getWidth() + 80;
        int h = matrix.getHeight() + 80;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean black = x >= 40 && y >= 40 && x - 40 < matrix.getWidth() && y - 40 < matrix.getHeight()
                        && matrix.get(x - 40, y - 40);
                pixels[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    static Bitmap ean13(String code) throws Exception {
        return codePicture(code, BarcodeFormat.EAN_13, 400, 160);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String latestDialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps the scan button of the main screen and hands the camera a picture; returns what started next. */
    static Intent scanFromMain(MainActivity main, Bitmap picture) throws Exception {
        main.findViewById(R.id.imagerview_qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        assertTrue(capture.decodeFrame(picture));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        final ShadowActivity shadowMain = shadowOf(main);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowMain.getNextStartedActivity()) != null
                || main.progressBar.getVisibility() != View.VISIBLE);
        return next[0];
    }

    static long scansLogged(StubServer server, String code) {
        return server.log().stream().filter(l -> "ScanBarCode".equals(l.optString("apiMethod"))
                && code.equals(l.optString("input"))).count();
    }

    /** Job 1: a picture of a code, scanned from the main screen, opens the screen the code asks for. */
    @Test
    public void scanFromMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent trace = scanFromMain(main, ean13(MILK));
        assertEquals(ProductTraceActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals(MILK, trace.getStringExtra("BarCode"));
        ProductTraceActivity traceScreen = Robolectric.buildActivity(ProductTraceActivity.class, trace).setup().get();
        waitFor(() -> text(traceScreen, R.id.textView_productName).equals("鲜源纯牛奶250ml"));

        Intent hk = scanFromMain(main, ean13(HK_TEA));
        assertEquals(HkProductDetailInfoActivity.class.getName(), hk.getComponent().getClassName());
        assertEquals(HK_TEA, hk.getStringExtra("BarCode"));

        assertEquals(null, scanFromMain(main, ean13("6900000000007")));
        assertEquals("暂无商品信息！", latestDialogMessage());

        Intent browser = scanFromMain(main, codePicture("http://example.com/p/1", BarcodeFormat.QR_CODE, 300, 300));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.com/p/1"), browser.getData());

        waitFor(() -> scansLogged(server, MILK) == 1 && scansLogged(server, HK_TEA) == 1
                && scansLogged(server, "6900000000007") == 1 && scansLogged(server, "http://example.com/p/1") == 1);
    }

    @Test
    public void captureReadsAPickedPicture() throws Exception {
        CaptureActivity picker = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        picker.findViewById(R.id.capture_pick_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(tmp.getRoot(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ean13(MILK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(MILK, shadowOf(picker).getResultIntent().getStringExtra("BarCode"));
    }

    static ProductTraceActivity openTrace(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTraceActivity.class);
        intent.putExtra("BarCode", code);
        return Robolectric.buildActivity(ProductTraceActivity.class, intent).setup().get();
    }

    /** Job 2: the trace screen shows the risk, the trace count, the category average and the tabs. */
    @Test
    public void traceScreenShowsRiskAndTabs() throws Exception {
        ProductTraceActivity a = openTrace(MILK);
        waitFor(() -> text(a, R.id.textView_score).endsWith("分") && text(a, R.id.tv_percent).length() > 0
                && text(a, R.id.tv_trace_info).length() > 0 && text(a, R.id.tv_check).length() > 0
                && text(a, R.id.tv_supervision_total).length() > 0);
        System.out.println("milk " + text(a, R.id.textView_score) + " " + text(a, R.id.tv_trace_count) + " " + text(a, R.id.tv_percent)
                + " " + text(a, R.id.tv_trace_info) + " " + text(a, R.id.tv_check) + " " + text(a, R.id.tv_supervision_total));
        ProductTraceActivity y = openTrace(YOGURT);
        waitFor(() -> text(y, R.id.textView_score).endsWith("分") && text(y, R.id.tv_supervision_total).length() > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("yogurt " + text(y, R.id.textView_score) + " " + text(y, R.id.tv_trace_count) + " " + text(y, R.id.tv_percent)
                + " " + text(y, R.id.tv_trace_info) + " " + text(y, R.id.tv_check) + " " + text(y, R.id.tv_supervision_total)
                + " warn " + y.warnLayout.getVisibility());
    }
}
