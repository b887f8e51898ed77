/*
 * Drives the scan-to-product flow in Robolectric against the server that the BackEnd rule
 * provides. scanFromMain taps the main screen's scan button and feeds a generated barcode picture
 * to CaptureActivity.decodeFrame. It then hands the capture result back to MainActivity and waits
 * for whatever the main screen starts next. Pictures come from codePicture, which renders ZXing's
 * bit matrix inside a white margin. The trace and HK goods screens are also opened directly with a
 * BarCode extra and polled with waitFor until their background loads reach the main looper.
 * scansLogged reads the server's request log to confirm that each scan was reported.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/**
 * Scanning a code (CaptureActivity), the lookup from the main screen, the trace screen and the HK
 * goods screen, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * Each of these codes is used by the tests below: MILK and YOGURT have trace data (a low and a
     * high risk score), and HK_TEA leads to the HK goods screen.
     */
    static final String MILK = "6901234567892";
    static final String YOGURT = "6901234567885";
    static final String HK_TEA = "4891111111114";

    /**
     * Holds the PNG that captureReadsAPickedPicture hands to the scanner's picker; JUnit deletes
     * it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit builds a new test instance per method, so each test gets its own BackEnd;
     * backEnd.server is the StubServer whose log and records the tests inspect.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();

    /** A white-bordered picture of a code, as a printed label would be photographed. */
    static Bitmap codePicture(String text, BarcodeFormat format, int width, int height) throws Exception {
        // The matrix size is read back below rather than reusing width and height, because ZXing's
        // writer may return a matrix wider than requested.
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // A 40-pixel quiet zone goes on every side, hence the 80 added; a 400×160 EAN matrix
        // becomes a 480×240 picture.
        int w = matrix.getWidth() + 80;
        int h = matrix.getHeight() + 80;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixel (x, y) maps to matrix cell (x-40, y-40), and the bounds are tested before
                // get so the margin stays white. For example, x=40, y=40 reads cell (0,0), while
                // x=39 is always white.
                boolean black = x >= 40 && y >= 40 && x - 40 < matrix.getWidth() && y - 40 < matrix.getHeight()
                        && matrix.get(x - 40, y - 40);
                // Fully opaque black or white, so the decoder sees a plain two-tone label.
                pixels[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // The array is laid out row by row with stride w, which matches createBitmap's expectation
        // for these arguments.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    static Bitmap ean13(String code) throws Exception {
        // Uses the standard 400×160 EAN-13 size that every product test scans.
        return codePicture(code, BarcodeFormat.EAN_13, 400, 160);
    }

    /** Runs the main looper until done holds (background threads post their answers to it). */

    static String text(Activity activity, int id) {
        // Works only when id names a TextView (or a subclass); any other view type fails with a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String latestDialogMessage() {
        // Returns the most recent dialog of the whole test, not necessarily one from the current
        // screen; it is null when no dialog has been shown since the last ShadowAlertDialog.reset.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps the scan button of the main screen and hands the camera a picture; returns what started next. */
    static Intent scanFromMain(MainActivity main, Bitmap picture) throws Exception {
        main.findViewById(R.id.imagerview_qrcode).performClick();
        // The scanner is launched for a result, so it is taken from the for-result queue.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric also records that same launch in the plain started-activity queue; popping
        // it here ensures the waitFor below only sees what the scan result leads to.
        shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The capture screen is built from the very intent the main screen sent, so it runs as the
        // main screen configured it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // decodeFrame returns true only when it found a code in the picture.
        assertTrue(capture.decodeFrame(picture));
        // Runs whatever the capture screen posted to the main looper, so its result code and
        // intent are set before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Delivers the scanner's outcome to MainActivity as its onActivityResult, which starts the
        // back-end lookup.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        final ShadowActivity shadowMain = shadowOf(main);
        // A one-element array lets the lambda hand its captured intent out, since lambdas can only
        // use effectively final locals.
        final Intent[] next = new Intent[1];
        // The loop ends either when a screen was started or when the progress bar has gone away;
        // the second case covers a lookup that ends in a dialog, such as an unknown code.
        waitFor(() -> (next[0] = shadowMain.getNextStartedActivity()) != null
                || main.progressBar.getVisibility() != View.VISIBLE);
        // Null when the lookup ended without starting anything.
        return next[0];
    }

    static long scansLogged(StubServer server, String code) {
        // optString yields an empty string for a missing key, so log entries without apiMethod or
        // input never match; the result counts the ScanBarCode reports for exactly this code.
        return server.log().stream().filter(l -> "ScanBarCode".equals(l.optString("apiMethod"))
                && code.equals(l.optString("input"))).count();
    }

    /** A picture of a code, scanned from the main screen, opens the screen the code asks for. */
    @Test
    public void scanFromMainScreen() throws Exception {
        // Without the camera permission the scan button would not start CaptureActivity, and
        // scanFromMain's first assertion would fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent trace = scanFromMain(main, ean13(MILK));
        assertEquals(ProductTraceActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals(MILK, trace.getStringExtra("BarCode"));
        ProductTraceActivity traceScreen = Robolectric.buildActivity(ProductTraceActivity.class, trace).setup().get();
        // The product name arrives from the back end after setup, so it is polled rather than
        // asserted once.
        waitFor(() -> text(traceScreen, R.id.textView_productName).equals("鲜源纯牛奶250ml"));

        Intent hk = scanFromMain(main, ean13(HK_TEA));
        assertEquals(HkProductDetailInfoActivity.class.getName(), hk.getComponent().getClassName());
        assertEquals(HK_TEA, hk.getStringExtra("BarCode"));

        // An unknown code starts no screen; the main screen shows the no-product dialog instead.
        assertEquals(null, scanFromMain(main, ean13("6900000000007")));
        assertEquals("暂无商品信息！", latestDialogMessage());

        // A QR code holding a web address opens it with ACTION_VIEW rather than a product screen.
        Intent browser = scanFromMain(main, codePicture("http://example.com/p/1", BarcodeFormat.QR_CODE, 300, 300));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://example.com/p/1"), browser.getData());
        // an address printed without its scheme still opens as a web page
        Intent bare = scanFromMain(main, codePicture("www.example.com/p/2", BarcodeFormat.QR_CODE, 300, 300));
        assertEquals(Uri.parse("http://www.example.com/p/2"), bare.getData());

        // Reports may reach the server after the next screen starts, so the loop waits until each
        // code is logged exactly once; the bare www address is not counted here.
        waitFor(() -> scansLogged(backEnd.server, MILK) == 1 && scansLogged(backEnd.server, HK_TEA) == 1
                && scansLogged(backEnd.server, "6900000000007") == 1 && scansLogged(backEnd.server, "http://example.com/p/1") == 1);
    }

    /** The picture path of the scanner: a photo of a label chosen with the picture button. */
    @Test
    public void captureReadsAPickedPicture() throws Exception {
        // Built with no intent, since this path only needs the picture button.
        CaptureActivity picker = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        picker.findViewById(R.id.capture_pick_image).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture is written as a lossless PNG so the file decodes exactly as the generated
        // bitmap.
        File file = new File(tmp.getRoot(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ean13(MILK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A successful pick returns the file's Uri as the result data, which the scanner then
        // decodes.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Decoding the picked file finishes asynchronously, so the test waits for the screen to
        // close itself.
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(MILK, shadowOf(picker).getResultIntent().getStringExtra("BarCode"));
    }

    static ProductTraceActivity openTrace(String code) {
        // Opens the trace screen directly with the same BarCode extra that the main screen puts on
        // its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductTraceActivity.class);
        intent.putExtra("BarCode", code);
        return Robolectric.buildActivity(ProductTraceActivity.class, intent).setup().get();
    }

    static void logInAsUserType(int userType) {
        // Stores the user type in the UserInfo preferences; tests that never call this leave it
        // unset.
        AppUtils.putIntPref(RuntimeEnvironment.getApplication(), "UserInfo", "UserType", userType);
    }

    /** The colour of the solid placeholder picture a background was made from. */
    static int colourOf(Drawable drawable) {
        // Reads only pixel (0,0), which is enough because the backgrounds compared are solid
        // colour; a non-BitmapDrawable would fail the cast.
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /** The trace screen shows the risk with its band, the trace count, the category average and the tabs. */
    @Test
    public void traceScreenShowsRiskAndTabs() throws Exception {
        // Set before the screen opens so that its loads already see this user type.
        logInAsUserType(3);
        ProductTraceActivity a = openTrace(MILK);
        // Score, count, average, checks, trace info and supervision each arrive from separate
        // requests, so all are awaited together before any assertion.
        waitFor(() -> text(a, R.id.textView_score).equals("3分") && text(a, R.id.tv_trace_count).equals("12")
                && a.percentText.getVisibility() == View.VISIBLE && text(a, R.id.tv_check).equals("有")
                && text(a, R.id.tv_trace_info).equals("有") && text(a, R.id.tv_supervision_quali).equals("1")
                && a.invoicingTabImage.isClickable());
        assertEquals("同类产品平均风险分：32.5 分", text(a, R.id.tv_percent));
        // A score of 3 gives the green band; it is compared by colour because the screen builds a
        // new drawable.
        assertEquals(colourOf(a.getDrawable(R.drawable.bg_green)), colourOf(a.topLayout.getBackground()));
        assertTrue(a.productTabImage.isClickable() && a.traceTabImage.isClickable() && a.checkTabImage.isClickable()
                && a.supervisionTabImage.isClickable());
        assertEquals(View.GONE, a.warnLayout.getVisibility());

        // a risky product: black band and the warning, which tells of its samples
        ProductTraceActivity y = openTrace(YOGURT);
        // Score 62 with one failed sampling gives the black band and makes the warning visible.
        waitFor(() -> text(y, R.id.textView_score).equals("62分") && text(y, R.id.tv_supervision_unquali).equals("1")
                && y.warnLayout.getVisibility() == View.VISIBLE);
        assertEquals(colourOf(y.getDrawable(R.drawable.bg_black)), colourOf(y.topLayout.getBackground()));
        assertEquals("无", text(y, R.id.tv_trace_info));
        // With no trace info ("无") the trace tab is left unclickable.
        assertFalse(y.traceTabImage.isClickable());
        y.warnLayout.performClick();
        // The message reports 1 sampling, 0 passed and 1 failed, followed by the high-risk
        // caution.
        assertEquals("食品监督抽查了1次，其中合格0次，不合格1次。\n*当前食品的风险有点高喔，请谨慎购买。", latestDialogMessage());
    }

    /** A tap on the stars sends the rating, and the average reloads. */
    @Test
    public void ratingIsSentAndAverageReloads() throws Exception {
        ProductTraceActivity a = openTrace(MILK);
        // A width above zero means the rating bar has been laid out, so the touch position below
        // lands on real stars.
        waitFor(() -> text(a, R.id.tv_score_zh).equals("4.5") && a.curRatingBar.getWidth() > 0);
        // Touching two pixels short of the right edge selects the last star, which is a score of
        // 5.0.
        float x = a.curRatingBar.getWidth() - 2f;
        long now = SystemClock.uptimeMillis();
        // A down event followed by an up event at the same point 50 ms later forms a tap the
        // rating bar accepts.
        a.curRatingBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5f, 0));
        a.curRatingBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5f, 0));
        assertEquals("5.0", text(a, R.id.tv_score_cur));
        // The average is reloaded from the server. Assuming two earlier ratings averaging 4.5 (sum
        // 9), adding 5 gives 14/3 ≈ 4.67, shown as 4.7.
        waitFor(() -> text(a, R.id.tv_score_zh).equals("4.7"));
        List<JSONObject> ratings = backEnd.server.records("ratings");
        assertEquals(3, ratings.size());
        // The third record is the one just sent, holding the full 5.0.
        assertEquals(5.0, ratings.get(2).getDouble("Score"), 0.0);
        assertTrue(a.curRatingBar.stopped);
    }

    /** The trace screen is recorded in the browsing history, with the product's name from the back end. */
    @Test
    public void traceScreenIsRecordedInHistory() throws Exception {
        ProductTraceActivity a = openTrace(MILK);
        waitFor(() -> text(a, R.id.textView_productName).equals("鲜源纯牛奶250ml"));
        Context app = RuntimeEnvironment.getApplication();
        // The first history entry makes the count 1, and the entry's keys carry the suffix @1.
        assertEquals(1, AppUtils.getIntPref(app, "History", "History_Count"));
        assertEquals(MILK, AppUtils.getStringPref(app, "History", "History_BarCode@1"));
        assertEquals("鲜源纯牛奶250ml", AppUtils.getStringPref(app, "History", "History_ProductName@1"));
    }

    /** The HK goods screen shows the goods' images, basic info, sellers and suppliers. */
    @Test
    public void hkScreenShowsGoods() throws Exception {
        logInAsUserType(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HkProductDetailInfoActivity.class);
        intent.putExtra("BarCode", HK_TEA);
        HkProductDetailInfoActivity a = Robolectric.buildActivity(HkProductDetailInfoActivity.class, intent).setup().get();
        // Five basic-info rows, one seller, one supplier and one image are awaited; the image's
        // drawable shows that its download finished.
        waitFor(() -> a.basicInfoAdapter.getCount() == 5 && a.sellerInfoAdapter.getCount() == 1
                && a.supplierInfoAdapter.getCount() == 1 && a.dataItems.size() == 1
                && a.flipperViews.get(0).getDrawable() != null);
        // Basic-info rows come in order: name, barcode, brand, then size.
        assertEquals("維記檸檬茶", a.basicInfoAdapter.items.get(0).value);
        assertEquals(HK_TEA, a.basicInfoAdapter.items.get(1).value);
        assertEquals("維記", a.basicInfoAdapter.items.get(2).value);
        assertEquals("500ml", a.basicInfoAdapter.items.get(3).value);
        // The image address ends with the file path built from the file's ID.
        assertTrue(a.dataItems.get(0).text.endsWith("/libx/dfile/gtin:F-HK-1"));
        assertEquals("深圳市恒通食品供应链有限公司", a.supplierInfoAdapter.items.get(0).value);
        assertEquals(View.VISIBLE, a.sellerArrow.getVisibility());
        // a seller row opens its enterprise
        a.sellerArrow.performClick();
        // Lets the arrow tap's effects run so the seller list has a child row at position 0 to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        a.sellerInfoList.performItemClick(a.sellerInfoList.getChildAt(0), 0, 0);
        Intent ent = shadowOf(a).getNextStartedActivity();
        assertEquals(EntActivity.class.getName(), ent.getComponent().getClassName());
        // The enterprise screen gets the seller's objectId as its MainID, read back as a
        // CharSequence extra.
        assertEquals(a.sellerInfoAdapter.items.get(0).objectId, String.valueOf(ent.getCharSequenceExtra("MainID")));
    }

    /** What the jobs rest on when nothing is found: unknown codes on both product screens, a picture without a code. */
    @Test
    public void unknownCodesAndPicturesWithoutCodes() throws Exception {
        ProductTraceActivity a = openTrace("6900000000007");
        waitFor(() -> "暂无商品信息！".equals(latestDialogMessage()));
        // Without product data the tabs stay unclickable and the score shows the "--" placeholder.
        assertFalse(a.productTabImage.isClickable());
        assertEquals("--", text(a, R.id.textView_score));

        // Clears the trace screen's dialog so that the wait below can only succeed on the HK
        // screen's own dialog.
        ShadowAlertDialog.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HkProductDetailInfoActivity.class);
        intent.putExtra("BarCode", "4890000000008");
        Robolectric.buildActivity(HkProductDetailInfoActivity.class, intent).setup();
        waitFor(() -> "暂无商品信息！".equals(latestDialogMessage()));

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // An all-transparent bitmap holds no code, so decodeFrame reports false and the scanner
        // keeps running.
        assertFalse(capture.decodeFrame(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertFalse(capture.isFinishing());
    }
}
