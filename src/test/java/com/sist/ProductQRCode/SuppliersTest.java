/*
 * Exercises the surrounding store's supplier screens in Robolectric. startServer launches a
 * StubServer from LedgerTest.sampleData plus extra supplier certificates before each test, and
 * sets E-STORE as the logged-in ObjectID. supplierList opens the list for a shop and waits for its
 * first load. names reads the supplier names from the table's second column, skipping the header
 * row, and view taps a row's 查看 cell to get the edit screen's intent. back pauses and resumes the
 * list to reload it, which lets the add and edit tests check their changes; confirm dialogs are
 * handled through LedgerTest's okOn and latestMessage.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.LedgerTest.cell;
import static com.sist.ProductQRCode.LedgerTest.latestMessage;
import static com.sist.ProductQRCode.LedgerTest.okOn;
import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * A surrounding store's suppliers (SsSupplierListActivity, AddSsSuppliertInfoActivity,
 * EditSsSuppliertInfoActivity) and a supplier's certificates, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SuppliersTest {
    private static final String SUPPLIER = "深圳市恒通食品供应链有限公司";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One server per test, started in startServer and stopped in stopServer.
     */
    private StubServer server;
    /**
     * The application context used both for building intents and for writing preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The sample data plus 11 certificates of the supplier E-SUPPLIER and one kept as a PDF (13 in all). */
    @Before
    public void startServer() throws Exception {
        JSONObject data = LedgerTest.sampleData();
        JSONArray certs = data.getJSONArray("certificates");
        // i runs from 10 to 20, adding 11 image certificates (CertType 1); each two-digit i also
        // gives a valid expiry day from 2030-01-10 to 2030-01-20.
        for (int i = 10; i < 21; i++) {
            certs.put(new JSONObject().put("CertID", "C-SUP-X" + i).put("MainID", "E-SUPPLIER").put("CertName", "商标注册证" + i)
                    .put("CertNo", "TM" + i).put("ExpireDate", "2030-01-" + i + "T00:00:00").put("CertType", 1));
        }
        // The twelfth added certificate has CertType 0; supplierCertificates expects it to open in
        // the PDF viewer.
        certs.put(new JSONObject().put("CertID", "C-SUP-PDF").put("MainID", "E-SUPPLIER").put("CertName", "食品经营许可证")
                .put("CertNo", "JY1440300").put("ExpireDate", "2031-01-01T00:00:00").put("CertType", 0));
        JSONArray files = data.getJSONArray("files");
        // Finds the sample file F-PDF-MAKER and copies it as F-PDF-SUP for C-SUP-PDF. The toString
        // round trip leaves the original entry untouched, and break stops after the one copy; if
        // the entry is absent no file is added.
        for (int i = 0; i < files.length(); i++) {
            if ("F-PDF-MAKER".equals(files.getJSONObject(i).getString("FileID"))) {
                files.put(new JSONObject(files.getJSONObject(i).toString()).put("FileID", "F-PDF-SUP").put("ObjectID", "C-SUP-PDF"));
                break;
            }
        }
        // LedgerTest.startServer writes the data to the temp file and returns the host; setting
        // AppConfig.serverHost sends the app's requests there.
        AppConfig.serverHost = LedgerTest.startServer(data, tmp.newFile("suppliers.json"));
        server = StubServer.at(AppConfig.serverHost);
        // The logged-in store ID that the add screen hands on as MainID.
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-STORE");
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next test's startServer can launch its own server.
        server.stop();
    }

    private ActivityController<SsSupplierListActivity> supplierList(String shop) throws Exception {
        // ShopMainID selects whose suppliers are listed: E-STORE has two, E-SHOP none.
        ActivityController<SsSupplierListActivity> c = Robolectric.buildActivity(SsSupplierListActivity.class,
                new Intent(app, SsSupplierListActivity.class).putExtra("ShopMainID", shop)).setup();
        // The total being visible and the search button enabled together mark the end of the first
        // load.
        waitFor(() -> c.get().totalView.getVisibility() == View.VISIBLE && c.get().searchButton.isEnabled());
        return c;
    }

    private static List<String> names(SsSupplierListActivity a) {
        List<String> out = new ArrayList<>();
        // Row 0 is the header, so data rows start at 1; column 1 holds the name.
        for (int i = 1; i < a.tableLayout.getChildCount(); i++) {
            out.add(cell(a.tableLayout, i, 1).getText().toString());
        }
        return out;
    }

    /** Reloads the list as coming back to it does, and waits for rows rows. */
    private static void back(ActivityController<SsSupplierListActivity> c, int rows) throws Exception {
        // Pausing and resuming runs the list's resume path, which reloads it as returning from
        // another screen would.
        c.pause().resume();
        // One extra child for the header row.
        waitFor(() -> c.get().tableLayout.getChildCount() == 1 + rows);
    }

    /** Taps 查看 on the supplier's row and returns the edit screen's intent. */
    private static Intent view(SsSupplierListActivity a, String name) {
        // Column 2 of the name's row is the 查看 cell; the row index is the name's position plus one
        // for the header.
        cell(a.tableLayout, 1 + names(a).indexOf(name), 2).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The store's suppliers, the search, and an empty list with its total of 0. */
    @Test
    public void listAndSearchSuppliers() throws Exception {
        SsSupplierListActivity a = supplierList("E-STORE").get();
        assertEquals("共有 2 条记录", a.totalView.getText().toString());
        assertTrue(names(a).contains(SUPPLIER) && names(a).contains("深圳市东门副食批发部"));
        a.searchButton.performClick();
        // The button stays disabled while the search request runs and is re-enabled when results
        // arrive.
        assertFalse(a.searchButton.isEnabled());
        waitFor(() -> a.searchButton.isEnabled());
        assertEquals(2, names(a).size());

        SsSupplierListActivity empty = supplierList("E-SHOP").get();
        assertEquals("共有 0 条记录", empty.totalView.getText().toString());
        // An empty result hides the table and shows a total of 0.
        assertEquals(View.GONE, empty.tableLayout.getVisibility());
    }

    /** A supplier added from the list's menu; a missing name is refused; the new one is listed. */
    @Test
    public void addSupplier() throws Exception {
        ActivityController<SsSupplierListActivity> c = supplierList("E-STORE");
        shadowOf(c.get()).clickMenuItem(R.id.action_add_surround_store_supplier);
        Intent start = shadowOf(c.get()).getNextStartedActivity();
        // The add screen receives the logged-in store's ID as MainID.
        assertEquals("E-STORE", start.getStringExtra("MainID"));
        AddSsSuppliertInfoActivity a = Robolectric.buildActivity(AddSsSuppliertInfoActivity.class, start).setup().get();
        ((EditText) a.findViewById(R.id.editText_supplierNo)).setText("92440300MA5D000777");
        a.submitButton.performClick();
        // The name is checked before anything is sent, so submitting with only the registration
        // number is refused.
        assertEquals("请填写供应商名称！", latestMessage());
        ((EditText) a.findViewById(R.id.editText_supplierName)).setText("深圳市南园粮油商行");
        ((EditText) a.findViewById(R.id.editText_supplierAddr)).setText("深圳市福田区南园路8号");
        ((EditText) a.findViewById(R.id.editText_supplier)).setText("陈南");
        ((EditText) a.findViewById(R.id.editText_supplierPhoneNo)).setText("13900000777");
        a.submitButton.performClick();
        // A successful save closes the add screen on its own, with no confirm dialog.
        waitFor(a::isFinishing);

        back(c, 3);
        Intent edit = view(c.get(), "深圳市南园粮油商行");
        // The list passes the saved fields to the edit screen as extras, which shows they were
        // stored.
        assertEquals("92440300MA5D000777", edit.getStringExtra("SupplierRegNo"));
        assertEquals("深圳市福田区南园路8号", edit.getStringExtra("SupplierAddr"));
        assertEquals("陈南", edit.getStringExtra("SupplierContacter"));
        assertEquals("13900000777", edit.getStringExtra("SupplierContactPhone"));
    }

    /** Registration number, address and contact edited; opened again, the supplier shows them. */
    @Test
    public void editSupplier() throws Exception {
        ActivityController<SsSupplierListActivity> c = supplierList("E-STORE");
        EditSsSuppliertInfoActivity a = Robolectric.buildActivity(EditSsSuppliertInfoActivity.class,
                view(c.get(), "深圳市东门副食批发部")).setup().get();
        EditText regNo = (EditText) a.findViewById(R.id.editText_supplierNo);
        // Starts from the registration number in the sample data.
        assertEquals("92440300MA5D000120", regNo.getText().toString());
        regNo.setText("92440300MA5D000999");
        ((EditText) a.findViewById(R.id.editText_supplierAddr)).setText("深圳市罗湖区东门南路1号");
        ((EditText) a.findViewById(R.id.editText_supplier)).setText("何南");
        ((EditText) a.findViewById(R.id.editText_supplierPhoneNo)).setText("13900000999");
        a.submitButton.performClick();
        // Confirms the success dialog, after which the edit screen has finished.
        okOn("您的供应商信息修改成功！");
        assertTrue(a.isFinishing());

        back(c, 2);
        Intent again = view(c.get(), "深圳市东门副食批发部");
        EditSsSuppliertInfoActivity b = Robolectric.buildActivity(EditSsSuppliertInfoActivity.class, again).setup().get();
        assertEquals("92440300MA5D000999", ((EditText) b.findViewById(R.id.editText_supplierNo)).getText().toString());
        assertEquals("深圳市罗湖区东门南路1号", ((EditText) b.findViewById(R.id.editText_supplierAddr)).getText().toString());
        assertEquals("何南", ((EditText) b.findViewById(R.id.editText_supplier)).getText().toString());
        assertEquals("13900000999", ((EditText) b.findViewById(R.id.editText_supplierPhoneNo)).getText().toString());
    }

    /** 删除, confirmed: the supplier is gone from the list. */
    @Test
    public void deleteSupplier() throws Exception {
        ActivityController<SsSupplierListActivity> c = supplierList("E-STORE");
        SsSupplierListActivity a = c.get();
        // Column 3 is the 删除 cell.
        cell(a.tableLayout, 1 + names(a).indexOf(SUPPLIER), 3).performClick();
        // Two dialogs follow: first the delete confirmation, then the success notice.
        okOn("是否删供应商信息？");
        okOn("供应商信息删除成功！");
        // Two children are the header plus the remaining supplier.
        waitFor(() -> a.tableLayout.getChildCount() == 2);
        assertEquals("共有 1 条记录", a.totalView.getText().toString());
        assertFalse(names(a).contains(SUPPLIER));
    }

    /** The supplier's certificates, all pages; one opens as pictures, one as a PDF; adding hands on to SsCertAddActivity. */
    @Test
    public void supplierCertificates() throws Exception {
        ActivityController<SsSupplierListActivity> c = supplierList("E-STORE");
        EditSsSuppliertInfoActivity a = Robolectric.buildActivity(EditSsSuppliertInfoActivity.class, view(c.get(), SUPPLIER)).setup().get();
        ListView certs = (ListView) a.findViewById(R.id.ListView_cert);
        // The list loads 10 per page; selecting the last row triggers the next page, which brings
        // the total to 13 (11 image certificates, the PDF one and the sample's C-SUPPLIER-BL).
        waitFor(() -> certs.getAdapter().getCount() == 10);
        certs.setSelection(9);
        waitFor(() -> certs.getAdapter().getCount() == 13);

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // Each row view is built with no view to reuse, so IDs can be read even for rows that
            // are off screen.
            ids.add(((TextView) certs.getAdapter().getView(i, null, certs).findViewById(R.id.tv_certid)).getText().toString());
        }
        int image = ids.indexOf("C-SUPPLIER-BL");
        certs.performItemClick(certs.getAdapter().getView(image, null, certs), image, image);
        // The progress bar shows while the certificate's files are fetched and is hidden again
        // before the viewer starts.
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(CertImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("C-SUPPLIER-BL", viewer.getStringExtra("ObjectID"));
        assertEquals(SUPPLIER, viewer.getStringExtra("EntName"));
        // ObjectImageType 1 goes with the image certificate's CertType.
        assertEquals(1, viewer.getIntExtra("ObjectImageType", 0));
        int pdf = ids.indexOf("C-SUP-PDF");
        certs.performItemClick(certs.getAdapter().getView(pdf, null, certs), pdf, pdf);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pdfViewer = shadowOf(a).getNextStartedActivity();
        assertEquals(CertPDFWebViewActivity.class.getName(), pdfViewer.getComponent().getClassName());
        // The PDF viewer gets the file's address, which ends in .pdf.
        assertTrue(pdfViewer.getStringExtra("PDFImageURL").endsWith(".pdf"));

        a.findViewById(R.id.imageview_cert).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(SsCertAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("E-SUPPLIER", add.getStringExtra("MainID"));
        // The add screen receives the supplier as MainID along with this FatherID and the
        // supplier's name.
        assertEquals("FS-STORE-1", add.getStringExtra("FatherID"));
        assertEquals(SUPPLIER, add.getStringExtra("EntName"));
    }
}
