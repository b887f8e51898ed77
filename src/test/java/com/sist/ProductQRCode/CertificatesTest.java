/*
 * Exercises the certificate screens under Robolectric against a stub server started for each test
 * from LedgerTest's sample data plus added records. The tests list an enterprise's certificates or
 * a product's inspection reports with paging, step through the picture viewer, add an enterprise
 * or supplier certificate with picked pictures, and show a worker's health certificate. login
 * fakes the logged-in enterprise by writing the preference keys the screens read. The helpers open
 * a row, choose dialog items, answer the picture picker and count calls in the server's request
 * log. Background loads are awaited with waitFor on a visible sign such as the progress bar
 * turning GONE, and dialog listeners are flushed by idling the main looper.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PicturePreviewActivity;
import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.DataModel.WorkerHealthRecord;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.StubServer;

/**
 * An enterprise's certificates and a product's inspection reports (CertListActivity),
 * the picture viewer, adding a certificate (CertAddActivity, SsCertAddActivity) and a worker's
 * health certificate, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    /**
     * Passed as EntName both to SsCertAddActivity and to the list that checks the supplier's saved
     * certificate.
     */
    private static final String SUPPLIER_NAME = "深圳市恒通食品供应链有限公司";

    /**
     * Holds the data file that startServer writes; it is removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in startServer from the host the server reports and stopped in stopServer; tests use it
     * to edit records, read records and count logged calls.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The sample data plus 12 certificates of the maker (so its list has two pages), a second
     * picture of its licence, 11 more reports of the milk and a picture of the second worker's
     * health certificate.
     */
    @Before
    public void startServer() throws Exception {
        JSONObject data = LedgerTest.sampleData();
        JSONArray files = data.getJSONArray("files");
        String png = null;
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            // Keeps the Base64 content of the last file whose name ends in .png, to reuse for the
            // two added pictures; if none matches, png stays null.
            png = f.getString("FileName").endsWith(".png") ? f.getString("Base64") : png;
        }
        // A second picture of the maker's licence C-MAKER-BL, so the viewer has two pages to move
        // between.
        files.put(new JSONObject().put("FileID", "F-LIC-MAKER-2").put("ObjectID", "C-MAKER-BL").put("FileName", "license-maker-2.png").put("Base64", png));
        // The picture of worker W-FOOD-2 that the health certificate test waits for.
        files.put(new JSONObject().put("FileID", "F-HEALTH-2").put("ObjectID", "W-FOOD-2").put("FileName", "health-cert-2.png").put("Base64", png));
        // i = 10 to 21 adds 12 certificates of E-MAKER; the list test expects 14 in all, so two
        // come from the sample; two-digit i keeps each ExpireDate, such as 2029-01-10, well
        // formed.
        for (int i = 10; i < 22; i++) {
            data.getJSONArray("certificates").put(new JSONObject().put("CertID", "C-MAKER-X" + i).put("MainID", "E-MAKER")
                    .put("CertName", "商标注册证" + i).put("CertNo", "TM" + i).put("ExpireDate", "2029-01-" + i + "T00:00:00").put("CertType", 1));
        }
        // i = 10 to 20 adds 11 reports of P-MILK; the report test reaches 12 after the second
        // page, so one comes from the sample.
        for (int i = 10; i < 21; i++) {
            data.getJSONArray("testReports").put(new JSONObject().put("QualiID", "TR-MILK-" + i).put("ProductID", "P-MILK")
                    .put("BarCode", "6901234567892").put("ProductBatch", "202301" + i).put("QualiName", "鲜源纯牛奶抽检报告" + i)
                    .put("ExpireDate", "2031-01-01T00:00:00").put("State", "5"));
        }
        // AppConfig.serverHost is read by the app for its requests, so it must be set before any
        // activity here is built.
        AppConfig.serverHost = LedgerTest.startServer(data, tmp.newFile("certificates.json"));
        server = StubServer.at(AppConfig.serverHost);
    }

    @After
    public void stopServer() {
        // Stopped after each test, so the next test starts from fresh data.
        server.stop();
    }


    private void login(String objectId, String entName, String entRegNo) {
        // Writes the three preference values that the screens read as the logged-in enterprise,
        // without going through LoginActivity; the EntRegNo stored here is the one the supplier
        // certificate is saved with.
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", objectId);
        AppUtils.putStringPref(app, "EntInfo", "EntName", entName);
        AppUtils.putStringPref(app, "EntInfo", "EntRegNo", entRegNo);
    }

    private static int drawableRes(ImageView v) {
        // Returns 0 when no drawable is set, otherwise the resource id it was created from, so
        // marks and dots can be compared with R.drawable ids.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The names shown in a certificate list, in order. */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row afresh through getView, so rows outside the visible area count too,
            // and reads the name from the name view's tag.
            out.add((String) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_cert_name).getTag());
        }
        return out;
    }

    /** Taps the row whose name is name and returns what opened. */
    private static Intent open(CertListActivity a, String name) throws Exception {
        // The name must be on a page already loaded; the position is passed as both the position
        // and the id of the click.
        int i = names(a.listView).indexOf(name);
        a.listView.performItemClick(a.listView.getAdapter().getView(i, null, a.listView), i, i);
        // The row click may start its activity only after background work, so this waits until one
        // is recorded and then takes it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private CertListActivity certList(Intent start) throws Exception {
        CertListActivity a = Robolectric.buildActivity(CertListActivity.class, start).setup().get();
        // The progress bar turning GONE is taken as the sign that the first page has arrived.
        waitFor(() -> a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    private static Uri picture(String name) {
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // Registers a short byte stream under a content Uri, so the app can open each picked
        // picture through the content resolver; the name keeps the Uris distinct.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        return uri;
    }

    /** Answers the picker the grid's add cell opened with the given pictures. */
    static ShadowActivity.IntentForResult pick(Activity a, RecyclerView grid, String... names) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling binds the grid, whose last cell is the add cell that opens the picker.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // All pictures go back in one ClipData, the first as its initial item; at least one name
        // is needed, otherwise names[0] throws.
        ClipData clip = ClipData.newRawUri("", picture(names[0]));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(picture(names[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Returned so the caller can check the request code, which is 188 for CertAddActivity.
        return pick;
    }

    /** Chooses item index of the single-choice dialog the button opens, then OK. */
    private static void choose(View button, int index) {
        button.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(index);
        ok(d);
    }

    /** Presses OK; the dialog calls its listener through the main looper. */
    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the dialog's listener, so the choice shows before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestMessage() {
        // The message of the latest AlertDialog; this throws if no dialog has been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private long sent(String method) {
        // Each log entry is one request as JSON; this counts those whose apiMethod equals method.
        return server.log().stream().filter(l -> method.equals(l.optString("apiMethod"))).count();
    }

    // ------------------------------------------------------------------ My certificates

    /** My certificates, 10 a page, the next page on scrolling; a picture opens the viewer, a PDF the PDF viewer. */
    @Test
    public void myCertificatesPageAndOpen() throws Exception {
        login("E-MAKER", "深圳市鲜源乳业有限公司", "91440300MA5D000001");
        // MainID with ObjectImageType 1 lists that enterprise's certificates.
        CertListActivity a = certList(new Intent(app, CertListActivity.class).putExtra("MainID", "E-MAKER").putExtra("ObjectImageType", 1));
        assertEquals(10, a.listView.getAdapter().getCount());
        // The first page shows 10 rows while the total label already counts all 14.
        assertTrue(a.totalView.getText().toString().contains("14"));

        a.listView.setSelection(9);
        // Selecting the last row of the first page loads the next page: 10 + 4 = 14.
        waitFor(() -> a.listView.getAdapter().getCount() == 14);
        assertTrue(names(a.listView).contains("营业执照"));

        Intent images = open(a, "营业执照");
        // A certificate with pictures opens the viewer with its CertID as ObjectID and type 1.
        assertEquals(CertImageViewActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("C-MAKER-BL", images.getStringExtra("ObjectID"));
        assertEquals(1, images.getIntExtra("ObjectImageType", 0));

        Intent pdf = open(a, "食品生产许可证");
        // A certificate whose attachment is a PDF opens the PDF viewer on a URL under the server's
        // /files/ path.
        assertEquals(CertPDFWebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("PDFImageURL").startsWith("http://" + AppConfig.serverHost + "/files/"));
        assertTrue(pdf.getStringExtra("PDFImageURL").endsWith(".pdf"));
    }

    /** The viewer pages through a certificate's pictures: dots, swipe, previous/next, rotate, close. */
    @Test
    public void viewerPagesThroughPictures() throws Exception {
        Intent start = new Intent(app, CertImageViewActivity.class).putExtra("ObjectID", "C-MAKER-BL").putExtra("ObjectImageType", 1);
        CertImageViewActivity v = Robolectric.buildActivity(CertImageViewActivity.class, start).setup().get();
        // Two pages: the licence picture from the sample plus the one added in startServer.
        waitFor(() -> v.pagerAdapter.getCount() == 2);
        assertEquals("证照图片", v.getTitle().toString());
        assertEquals(2, v.dotLayout.getChildCount());
        // A drawable means the first picture was fetched and decoded.
        waitFor(() -> v.pageItems.get(0).zoomView.getDrawable() != null);   // the picture was fetched

        ImageView dot0 = v.pageItems.get(0).dotView, dot1 = v.pageItems.get(1).dotView;
        // ic_dot_f marks the current page, ic_dot every other page.
        assertEquals(R.drawable.ic_dot_f, drawableRes(dot0));
        v.findViewById(R.id.imageView_pre).performClick();                 // nothing before the first
        assertEquals(0, v.viewPager.getCurrentItem());
        assertEquals(R.drawable.ic_dot_f, drawableRes(dot0));
        v.findViewById(R.id.imageView_next).performClick();
        assertEquals(1, v.viewPager.getCurrentItem());
        assertEquals(R.drawable.ic_dot, drawableRes(dot0));
        assertEquals(R.drawable.ic_dot_f, drawableRes(dot1));
        // A smooth setCurrentItem stands in for a swipe; the dots follow the page change.
        v.viewPager.setCurrentItem(0, true);                               // a swipe back
        assertEquals(R.drawable.ic_dot_f, drawableRes(dot0));
        dot1.performClick();
        assertEquals(1, v.viewPager.getCurrentItem());
        dot1.performClick();                                               // the current dot stays lit
        assertEquals(R.drawable.ic_dot_f, drawableRes(dot1));

        v.findViewById(R.id.imageView_rotate_right).performClick();
        // Each rotate turns the current page's picture by 90 degrees: right gives 90, then two
        // lefts give 90 - 180 = -90.
        assertEquals(90f, v.pageItems.get(1).zoomView.getRotation(), 0f);
        v.findViewById(R.id.imageView_rotate_left).performClick();
        v.findViewById(R.id.imageView_rotate_left).performClick();
        assertEquals(-90f, v.pageItems.get(1).zoomView.getRotation(), 0f);
        v.findViewById(R.id.imageView_close).performClick();
        assertTrue(v.isFinishing());
    }

    /** A PDF attachment or no picture at all is told and the viewer closes. */
    @Test
    public void viewerTellsPdfAndNoPicture() throws Exception {
        // Each case is an ObjectID and its expected message: C-MAKER-SC has only a PDF, C-GS-BL
        // has no file.
        String[][] cases = {{"C-MAKER-SC", "附件为PDF文件！"}, {"C-GS-BL", "暂无证照图片！"}};
        for (String[] c : cases) {
            Intent start = new Intent(app, CertImageViewActivity.class).putExtra("ObjectID", c[0]).putExtra("ObjectImageType", 1);
            CertImageViewActivity v = Robolectric.buildActivity(CertImageViewActivity.class, start).setup().get();
            // Waits for a showing dialog, because the file list is fetched in the background.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(c[1], latestMessage());
            ok(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(v.isFinishing());
            // Clears the recorded dialogs, so the next case's wait does not find this case's
            // dialog.
            ShadowDialog.reset();
        }
    }

    // ------------------------------------------------------------------ Inspection reports

    /** A product's reports as ProductTraceActivity opens them, with paging; a report opens its pictures. */
    @Test
    public void productReportsPageAndOpen() throws Exception {
        login("E-MAKER", "深圳市鲜源乳业有限公司", "91440300MA5D000001");
        // ActivityType 201 with a product's id and barcode lists that product's reports; the title
        // is built from ProductName.
        Intent start = new Intent(app, CertListActivity.class).putExtra("ObjectImageType", 0).putExtra("ActivityType", 201)
                .putExtra("ProductName", "鲜源纯牛奶250ml").putExtra("ProductID", "P-MILK").putExtra("BarCode", "6901234567892");
        CertListActivity a = certList(start);
        assertEquals("鲜源纯牛奶250ml的检验报告", a.getTitle().toString());
        assertEquals(10, a.listView.getAdapter().getCount());
        a.listView.setSelection(9);
        // 10 rows, then 12 once the second page arrives (11 added reports + 1 from the sample).
        waitFor(() -> a.listView.getAdapter().getCount() == 12);

        Intent images = open(a, "鲜源纯牛奶型式检验报告");
        assertEquals(CertImageViewActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("TR-MILK-2024", images.getStringExtra("ObjectID"));
        // A report opens the viewer with its QualiID and ObjectImageType 0.
        assertEquals(0, images.getIntExtra("ObjectImageType", 1));
    }

    /** The marks of a row: an expired or soon-expiring certificate, an expired report, a failed report. */
    @Test
    public void rowMarksExpiryAndFailure() throws Exception {
        // The record is edited in place in the server's data, so the next list request returns the
        // licence as expired.
        server.records("certificates").get(0).put("ExpireDate", "2020-01-01T00:00:00");     // C-MAKER-BL expired
        CertListActivity certs = certList(new Intent(app, CertListActivity.class).putExtra("ID", "ID-MAKER").putExtra("ObjectImageType", 1));
        List<String> shown = names(certs.listView);
        ImageView expired = (ImageView) certs.listView.getAdapter().getView(shown.indexOf("营业执照"), null, certs.listView).findViewById(R.id.img_cert_state);
        ImageView valid = (ImageView) certs.listView.getAdapter().getView(shown.indexOf("食品生产许可证"), null, certs.listView).findViewById(R.id.img_cert_state);
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(R.drawable.ic_expire, drawableRes(expired));
        // A certificate that is still valid and not near expiry shows no mark.
        assertEquals(View.GONE, valid.getVisibility());

        JSONObject yogurt = server.records("testReports").get(1);                          // 2023, State 4
        // With the yogurt report's past date the mark is ic_expire, and with a future date it is
        // ic_no_pass, so expiry is shown ahead of failure; resource ids are carried as strings to
        // fit the String[][].
        for (String[] c : new String[][] {{"2023-03-10T00:00:00", "" + R.drawable.ic_expire}, {"2031-03-10T00:00:00", "" + R.drawable.ic_no_pass}}) {
            yogurt.put("ExpireDate", c[0]);
            Intent start = new Intent(app, CertListActivity.class).putExtra("ActivityType", 201).putExtra("BarCode", "6901234567885");
            CertListActivity reports = certList(start);
            ImageView mark = (ImageView) reports.listView.getAdapter().getView(0, null, reports.listView).findViewById(R.id.img_cert_state);
            assertEquals(View.VISIBLE, mark.getVisibility());
            assertEquals(Integer.parseInt(c[1]), drawableRes(mark));
        }
    }

    // ------------------------------------------------------------------ Add a certificate

    /** Type, name, number, date, two pictures (preview, the pick limit), refusals, submit; then it is listed with its pictures. */
    @Test
    public void addEnterpriseCertificate() throws Exception {
        login("E-MAKER", "深圳市鲜源乳业有限公司", "91440300MA5D000001");
        CertListActivity list = certList(new Intent(app, CertListActivity.class).putExtra("MainID", "E-MAKER").putExtra("ObjectImageType", 1));
        shadowOf(list).clickMenuItem(R.id.action_add);
        // The add menu starts CertAddActivity with the list's MainID.
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals("E-MAKER", start.getStringExtra("MainID"));
        CertAddActivity a = Robolectric.buildActivity(CertAddActivity.class, start).setup().get();

        a.submitButton.performClick();
        // Each refused submit names the first missing field, in the order type, name, pictures.
        assertEquals("请选择证照类型！", latestMessage());
        choose(a.certTypeButton, 1);
        assertEquals("企业资质证照类", a.certTypeButton.getText().toString());
        a.submitButton.performClick();
        assertEquals("请选择证照名称！", latestMessage());
        choose(a.certNameButton, 3);
        assertEquals("食品流通许可证", a.certNameButton.getText().toString());
        // Choosing a name relabels the number field to match that certificate.
        assertEquals("食品流通许可证号：", a.tvCertRegNo.getText().toString());
        ((EditText) a.findViewById(R.id.editText_cert_ent_regno)).setText("SP4403000000099");
        EditText date = (EditText) a.findViewById(R.id.editText_entOptoDate);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so (2030, 5, 30) shows as 2030-6-30, without zero padding.
        picker.updateDate(2030, 5, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-6-30", date.getText().toString());
        a.submitButton.performClick();
        assertEquals("请上传证照图片！", latestMessage());
        // While the form is refused, no import call reaches the server.
        assertEquals(0, sent("EntCertificateImport"));

        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recycler);
        assertEquals(188, pick(a, grid, "c1", "c2").requestCode);
        assertEquals(2, a.selectedMedia.size());
        // Both pictures plus the add cell make 3.
        assertEquals(3, grid.getAdapter().getItemCount());                  // both pictures and the add cell
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Seven pictures are offered but one pick keeps at most 6, so 2 + 6 = 8.
        pick(a, grid, "c3", "c4", "c5", "c6", "c7", "c8", "c9");           // at most 6 a pick
        assertEquals(8, a.selectedMedia.size());

        a.submitButton.performClick();
        // The button is disabled while the submit runs.
        assertFalse(a.submitButton.isEnabled());
        waitFor(() -> latestMessage().equals("您的证照添加成功！"));
        assertEquals("图片上传成功8张，失败0张", ShadowToast.getTextOfLatestToast());
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());

        CertListActivity after = certList(new Intent(app, CertListActivity.class).putExtra("MainID", "E-MAKER").putExtra("ObjectImageType", 1));
        assertEquals("食品流通许可证", names(after.listView).get(0));
        // The row's tv_certid text is the new certificate's id, used to count its stored files.
        String certId = ((TextView) after.listView.getAdapter().getView(0, null, after.listView).findViewById(R.id.tv_certid)).getText().toString();
        assertEquals(8, server.records("files").stream().filter(f -> certId.equals(f.optString("ObjectID"))).count());
    }

    /** A picture that cannot be read counts as failed: the others still go up and the form can be sent again. */
    @Test
    public void certificateUploadGoesOnPastAnUnreadablePicture() throws Exception {
        login("E-MAKER", "深圳市鲜源乳业有限公司", "91440300MA5D000001");
        CertAddActivity a = Robolectric.buildActivity(CertAddActivity.class,
                new Intent(app, CertAddActivity.class).putExtra("MainID", "E-MAKER")).setup().get();
        choose(a.certTypeButton, 0);
        choose(a.certNameButton, 0);
        ((EditText) a.findViewById(R.id.editText_cert_ent_regno)).setText("91440300MA5D000001");
        ((CheckBox) a.findViewById(R.id.checkBox_noLimit)).setChecked(true);
        pick(a, (RecyclerView) a.findViewById(R.id.recycler), "u1", "u2");
        // The first picked file is deleted after the pick, so its upload fails while the second
        // goes through.
        assertTrue(new File(a.selectedMedia.get(0).getPath()).delete());                // gone since it was picked

        a.submitButton.performClick();
        waitFor(() -> "图片上传成功1张，失败1张".equals(ShadowToast.getTextOfLatestToast()));
        // After a partial upload the button is enabled again, so the form can be sent once more.
        assertTrue(a.submitButton.isEnabled());
    }

    // ------------------------------------------------------------------ A supplier's certificate

    /** A surrounding store's supplier gets a certificate: the pictures go up, it is saved once and listed. */
    @Test
    public void addSupplierCertificateSavesOnce() throws Exception {
        login("E-STORE", "深圳市便民小店", "92440300MA5D000021");
        Intent start = new Intent(app, SsCertAddActivity.class).putExtra("MainID", "E-SUPPLIER")
                .putExtra("FatherID", "FS-STORE-1").putExtra("EntName", SUPPLIER_NAME);
        SsCertAddActivity a = Robolectric.buildActivity(SsCertAddActivity.class, start).setup().get();
        choose(a.certTypeButton, 1);
        choose(a.certNameButton, 0);
        assertEquals("食品经营许可证", a.certNameButton.getText().toString());
        a.regNoEdit.setText("JY14403000000777");
        a.noLimitCheckBox.setChecked(true);
        pick(a, (RecyclerView) a.findViewById(R.id.recycler), "s1", "s2");

        a.submitButton.performClick();
        waitFor(() -> latestMessage().equals("您的证照上传成功！"));
        // The pause and idle give any late duplicate save time to reach the log before the counts
        // are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent("UploadCertificateFile"));
        // Two picture uploads but only one SaveCertificate call.
        assertEquals(1, sent("SaveCertificate"));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());

        CertListActivity list = certList(new Intent(app, CertListActivity.class).putExtra("MainID", "E-SUPPLIER")
                .putExtra("EntName", SUPPLIER_NAME).putExtra("ObjectImageType", 1));
        assertEquals("食品经营许可证", names(list.listView).get(0));
        // generatedId is the new certificate's id; both uploaded files carry it as ObjectID.
        assertEquals(2, server.records("files").stream().filter(f -> a.generatedId.equals(f.optString("ObjectID"))).count());
        JSONObject saved = server.records("certificates").stream().filter(c -> a.generatedId.equals(c.optString("CertID"))).findFirst().get();
        assertEquals("92440300MA5D000021", saved.getString("EntRegNo"));     // the store's, loaded at login
        assertEquals("JY14403000000777", saved.getString("CertNo"));
    }

    // ------------------------------------------------------------------ A worker's health certificate

    /** A worker's health certificate, as the worker list opens it: details, the expiry and travel marks, pictures. */
    @Test
    public void workerHealthCertificate() throws Exception {
        String reply = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetFoodEntHealthyCertInfoList",
                ReportJson.buildPageParams("E-FOOD", 1), null);
        WorkerHealthRecord r = ReportJson.parseWorkerHealthRecords(reply).get(1);        // 2023, passed Hubei
        // The record's fields are passed under the extra names the detail screen reads, as the
        // worker list opens it.
        Intent start = new Intent(app, HeathyCertInfoDetailActivity.class)
                .putExtra("FoodEntHealthyCertInfoID", r.certInfoId).putExtra("WorkerName", r.workerName)
                .putExtra("WorkerCertNo", r.workerCertNo).putExtra("HealthyCertNo", r.healthyCertNo)
                .putExtra("HealthyExpireDate", r.healthyExpireDate).putExtra("IsHealth", r.isHealthy)
                .putExtra("HealthUnusualStatus", r.unusualStatus).putExtra("ToOrPassHuBei", r.passedHuBei)
                .putExtra("ToOrPassWenZhou", r.passedWenZhou).putExtra("ToOrPassHeiLongJiang", r.passedHeiLongJiang)
                .putExtra("ToOrPassForeign", r.passedForeign);
        HeathyCertInfoDetailActivity a = Robolectric.buildActivity(HeathyCertInfoDetailActivity.class, start).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.ent_worker_name)).getText().toString().endsWith("Tom李"));
        // The expiry line adds the expired note, since the date 2023-02-28 has passed.
        assertEquals("健康证过期日期：2023-02-28（已过期）", ((TextView) a.findViewById(R.id.ent_worker_health_card_date)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.ent_worker_health_state)).getText().toString().endsWith("正常"));
        assertTrue(((TextView) a.findViewById(R.id.ent_worker_to_or_pass_hubei)).getText().toString().endsWith("有过"));
        assertTrue(((TextView) a.findViewById(R.id.ent_worker_to_or_pass_wenzhou)).getText().toString().endsWith("没有"));

        // One picture is stored for this worker (added as F-HEALTH-2), giving one flip item and
        // one dot.
        waitFor(() -> a.flipItems.size() == 1);
        assertEquals(1, ((LinearLayout) a.findViewById(R.id.layout_dot)).getChildCount());
        UrlImageView picture = a.flipItems.get(0);
        waitFor(() -> picture.getDrawable() != null);
        // Tapping the flipper opens the picture viewer for the worker's id with ObjectImageType 1.
        a.viewFlipper.performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(CertImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("W-FOOD-2", viewer.getStringExtra("ObjectID"));
        assertEquals(1, viewer.getIntExtra("ObjectImageType", 0));
    }
}
