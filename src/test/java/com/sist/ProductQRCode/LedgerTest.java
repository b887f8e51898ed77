/*
 * Drives the shop ledger and surrounding-store ledger screens under Robolectric against a
 * StubServer that this class starts itself. Before each test, startServer takes the sample data,
 * inlines its files as Base64, adds eleven March records for E-FOOD, writes the result to a
 * temporary file and points AppConfig.serverHost at the started server. stopServer stops it after
 * the test. Tests open list screens and wait for the search button to be enabled again as the sign
 * that loading has ended, then follow the started intents into detail, upload and add screens.
 * lastInput reads the server's API log to check the request a screen sent, and latestMessage and
 * okOn read and answer the newest AlertDialog.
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
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import stubserver.StubServer;

/**
 * The shop's ledger (InvoicingListActivity, InvoicingDetailActivity,
 * InvoicingAttachUploadActivity) and the surrounding store's ledger (SsInvoicingListActivity,
 * SsInvoicingDetailActivity, AddSsInvoicingtInfoActivity), against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    /**
     * Holds the data file written for each test. JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started in startServer and stopped in stopServer. The tests use it to read the API log and
     * the stored records.
     */
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The sample data with its files inlined, so it can be written elsewhere. */
    static JSONObject sampleData() throws Exception {
        // The path is relative to the working directory the tests run in.
        File sample = new File("stubs/server/data/sample.json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8));
        JSONArray files = data.getJSONArray("files");
        for (int i = 0; i < files.length(); i++) {
            JSONObject f = files.getJSONObject(i);
            // Only entries with a Path change. The file beside sample.json is read, remove drops
            // Path and returns its value, and the bytes go in as Base64, so the written copy works
            // from any folder.
            if (f.has("Path")) {
                byte[] bytes = Files.readAllBytes(new File(sample.getParentFile(), (String) f.remove("Path")).toPath());
                f.put("Base64", Base64.getEncoder().encodeToString(bytes));
            }
        }
        return data;
    }

    static String startServer(JSONObject data, File file) throws Exception {
        // Writes the data as UTF-8 JSON, starts a StubServer on that file and returns the host
        // string that is stored in AppConfig.serverHost.
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return StubServer.start(file.getPath(), 0);
    }

    /** The sample data plus 11 March records of the restaurant E-FOOD (12 in all, two pages). */
    @Before
    public void startServer() throws Exception {
        JSONObject data = sampleData();
        // i from 1 to 11 gives IR-FOOD-M1..M11, dated 2024-03-01..2024-03-11 (%02d pads the day).
        // Each record gets one juice item whose Measure is i. With E-FOOD's sample record that
        // makes 12 records.
        for (int i = 1; i <= 11; i++) {
            data.getJSONArray("invoicingRecords").put(new JSONObject().put("InvoicingRecordID", "IR-FOOD-M" + i)
                    .put("SupermarketMainID", "E-FOOD").put("PurchaseDate", String.format("2024-03-%02dT00:00:00", i)));
            data.getJSONArray("invoicingItems").put(new JSONObject().put("InvoicingInfoID", "II-M" + i)
                    .put("InvoicingRecordID", "IR-FOOD-M" + i).put("BarCode", "6901234567878").put("ProductName", "恒通橙汁1L")
                    .put("Measure", "" + i).put("SupplierName", "深圳市恒通食品供应链有限公司"));
        }
        // The app's requests go to AppConfig.serverHost, so it is set before any activity is
        // built. server is a handle on that same host.
        AppConfig.serverHost = startServer(data, tmp.newFile("ledger.json"));
        server = StubServer.at(AppConfig.serverHost);
    }

    @After
    public void stopServer() {
        // Stops this test's server, so the next test starts a new one on freshly written data.
        server.stop();
    }


    static String latestMessage() {
        // Returns the empty string until an AlertDialog exists, so waitFor can compare it.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : shadowOf(d).getMessage().toString();
    }

    /** Waits for a dialog with this message, then presses its OK. */
    static void okOn(String message) throws Exception {
        waitFor(() -> latestMessage().equals(message));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper, so work posted by the OK click has run before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell of a table row; row 0 is the header. */
    static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    /** The request data of the last call of a method, from the API log. */
    private JSONObject lastInput(String method) throws Exception {
        // Walks the whole log and overwrites input on each match, so the last call wins, and
        // returns null if the method was never called. The log keeps input as a JSON string, which
        // is parsed here.
        JSONObject input = null;
        for (JSONObject l : server.log()) {
            if (method.equals(l.optString("apiMethod"))) {
                input = new JSONObject(l.getString("input"));
            }
        }
        return input;
    }

    private InvoicingListActivity shopLedger(Intent start) throws Exception {
        InvoicingListActivity a = Robolectric.buildActivity(InvoicingListActivity.class, start).setup().get();
        // Every list test uses the search button being enabled again as the sign that loading has
        // ended.
        waitFor(() -> a.searchButton.isEnabled());
        return a;
    }

    private void search(InvoicingListActivity a, String from, String to) throws Exception {
        ((EditText) a.findViewById(R.id.editText_start)).setText(from);
        ((EditText) a.findViewById(R.id.editText_end)).setText(to);
        a.searchButton.performClick();
        // The button is disabled right after the click while the request runs, so waiting for it
        // to be enabled means the results are in.
        assertFalse(a.searchButton.isEnabled());
        waitFor(() -> a.searchButton.isEnabled());
    }

    /** A surrounding store's record, once its items are shown (header + items rows). */
    private SsInvoicingDetailActivity storeRecord(String recordId, int items) throws Exception {
        Intent start = new Intent(app, SsInvoicingDetailActivity.class).putExtra("InvoicingRecordID", recordId);
        SsInvoicingDetailActivity d = Robolectric.buildActivity(SsInvoicingDetailActivity.class, start).setup().get();
        // Waits for the header plus the item rows and for the dialog saying the record has no
        // attachment images, which ends the image loading.
        waitFor(() -> d.tableLayout.getChildCount() == 1 + items && latestMessage().equals("暂无台帐随附单图片！"));
        return d;
    }

    // ------------------------------------------------------------------ The shop's ledger

    /** Records in a date range, of one product, an inverted range; a record's items, an item's detail, its photos. */
    @Test
    public void shopLedgerListAndOpenRecord() throws Exception {
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-SHOP-FT");
        InvoicingListActivity a = shopLedger(new Intent(app, InvoicingListActivity.class).putExtra("ShopMainID", "E-SHOP-FT"));
        // E-SHOP-FT has one record, dated 2024-05-10, in the first load.
        assertEquals("共有 1 条记录", a.totalView.getText().toString());
        assertEquals("2024-05-10", cell(a.tableLayout, 1, 1).getText().toString());
        // The range from 2024-05-11 to 2024-05-31 leaves that record out.
        search(a, "2024-05-11", "2024-05-31");
        assertEquals("共有 0 条记录", a.totalView.getText().toString());
        search(a, "2024-05-31", "2024-05-01");                                   // start after end: nothing
        assertEquals("共有 0 条记录", a.totalView.getText().toString());
        // Only the header row remains.
        assertEquals(1, a.tableLayout.getChildCount());
        String backEnd = AppConfig.serverHost;
        AppConfig.serverHost = "127.0.0.1:1";                                    // out of reach: said, and tried again
        search(a, "2024-05-01", "2024-05-31");
        // The failure is shown in a dialog. After the host is restored, the same range loads the
        // record again: header plus one row.
        assertEquals("网络异常，请稍后重试！", latestMessage());
        AppConfig.serverHost = backEnd;
        search(a, "2024-05-01", "2024-05-31");
        assertEquals(2, a.tableLayout.getChildCount());

        // as the trace screen opens it, for one product
        Intent ofProduct = new Intent(app, InvoicingListActivity.class).putExtra("ShopMainID", "E-SHOP-FT")
                .putExtra("ProductID", "P-YOGURT").putExtra("BarCode", "6901234567885");
        // The ProductID and BarCode extras limit the list to that product, and the request sends
        // the ProductID.
        InvoicingListActivity product = shopLedger(ofProduct);
        assertEquals("共有 1 条记录", product.totalView.getText().toString());
        assertEquals("P-YOGURT", lastInput("GetInvoicingList").getString("ProductID"));
        // The same intent, changed to the juice, finds nothing for E-SHOP-FT.
        ofProduct.putExtra("ProductID", "P-JUICE").putExtra("BarCode", "6901234567878");
        assertEquals("共有 0 条记录", shopLedger(ofProduct).totalView.getText().toString());

        // Column 2 of the first list's row opens the record.
        cell(a.tableLayout, 1, 2).performClick();                                   // 查看
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(InvoicingDetailActivity.class.getName(), open.getComponent().getClassName());
        InvoicingDetailActivity d = Robolectric.buildActivity(InvoicingDetailActivity.class, open).setup().get();
        TableLayout items = (TableLayout) d.findViewById(R.id.TableLayout);
        // Waits for the header plus two items and for one image in the flipper.
        waitFor(() -> items.getChildCount() == 3 && d.viewFlipper.getChildCount() == 1);
        assertEquals("进货日期：2024-05-10", d.purchaseDateView.getText().toString());
        assertEquals("鲜源纯牛奶250ml", cell(items, 1, 1).getText().toString());
        assertEquals("120", cell(items, 1, 2).getText().toString());
        // Column 3 of an item opens its full detail in a dialog, which is checked part by part.
        cell(items, 1, 3).performClick();
        String detail = latestMessage();
        assertTrue(detail, detail.contains("商品编码：6901234567892") && detail.contains("供应商名称：深圳市恒通食品供应链有限公司")
                && detail.contains("批次/生产日期：2024-05-01") && detail.contains("备注：整箱到货"));
        // The dot row has one dot for each flipper image.
        assertEquals(1, d.dotLayout.getChildCount());
        // Tapping the flipper opens the viewer with the record's ID and image type 0.
        d.viewFlipper.performClick();
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(CertImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("IR-SHOP-FT-1", viewer.getStringExtra("ObjectID"));
        assertEquals(0, viewer.getIntExtra("ObjectImageType", -1));
    }

    // ------------------------------------------------------------------ Attach photos

    private static Uri picture(String name) {
        // Registers a few fixed bytes for a content URI, so a picked image can be read, and
        // returns the URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        return uri;
    }

    /** 上传 on a record, two photos picked, uploaded one by one and saved; the record then shows them. */
    @Test
    public void attachPhotosToRecord() throws Exception {
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-FOOD");
        AppUtils.putStringPref(app, "UserInfo", "UserID", "U-FOOD");
        InvoicingListActivity list = shopLedger(new Intent(app, InvoicingListActivity.class).putExtra("ShopMainID", "E-FOOD"));
        // E-FOOD's newest record comes first: 2024-05-12, IR-FOOD-1, above the eleven March
        // records.
        assertEquals("2024-05-12", cell(list.tableLayout, 1, 1).getText().toString());
        cell(list.tableLayout, 1, 3).performClick();                               // 上传
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals("IR-FOOD-1", start.getStringExtra("InvoicingRecordID"));
        InvoicingAttachUploadActivity a = Robolectric.buildActivity(InvoicingAttachUploadActivity.class, start).setup().get();

        a.submitButton.performClick();
        // Submitting with no picture is refused.
        assertEquals("请上传附件图片！", latestMessage());
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recycler);
        // Lets the grid lay out, so its add cell has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();          // the add cell
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started with request code 188.
        assertEquals(188, pick.requestCode);
        // The two pictures come back as ClipData items, the way a multi-select picker answers.
        ClipData clip = ClipData.newRawUri("", picture("r1"));
        clip.addItem(new ClipData.Item(picture("r2")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals(3, grid.getAdapter().getItemCount());                          // two photos and the add cell

        a.submitButton.performClick();
        okOn("您的台帐附件添加成功！");
        // The toast reports two uploaded and none failed. Each picture is uploaded separately
        // before SaveCertificate is sent.
        assertEquals("图片上传成功2张，失败0张", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        JSONObject saved = lastInput("SaveCertificate");
        // SaveCertificate ties the images to the record through CertID and lists both of them.
        assertEquals("IR-FOOD-1", saved.getString("CertID"));
        assertEquals(2, new JSONArray(saved.getString("Images")).length());

        Intent open = new Intent(app, InvoicingDetailActivity.class).putExtra("InvoicingRecordID", "IR-FOOD-1");
        InvoicingDetailActivity d = Robolectric.buildActivity(InvoicingDetailActivity.class, open).setup().get();
        // Reopened, the record shows both images with two dots.
        waitFor(() -> d.viewFlipper.getChildCount() == 2);
        assertEquals(2, d.dotLayout.getChildCount());
    }

    // ------------------------------------------------------------------ The surrounding store's ledger

    /** The store's list and search; a line added (barcode typed and scanned, product and supplier picked) shows in it. */
    @Test
    public void storeLedgerAddLine() throws Exception {
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-STORE");
        // The controller is kept so the list can be paused and resumed later.
        ActivityController<SsInvoicingListActivity> c = Robolectric.buildActivity(SsInvoicingListActivity.class,
                new Intent(app, SsInvoicingListActivity.class).putExtra("ShopMainID", "E-STORE")).setup();
        SsInvoicingListActivity list = c.get();
        // E-STORE has one record, dated 2024-05-15: header plus one row.
        waitFor(() -> list.tableLayout.getChildCount() == 2);
        assertEquals("2024-05-15", cell(list.tableLayout, 1, 1).getText().toString());
        ((EditText) list.findViewById(R.id.editText_start)).setText("2024-05-16");
        // A start date of 2024-05-16 leaves that record out.
        list.searchButton.performClick();
        waitFor(() -> list.searchButton.isEnabled());
        assertEquals("共有 0 条记录", list.totalView.getText().toString());

        // The menu item starts the add screen with the store's MainID.
        shadowOf(list).clickMenuItem(R.id.action_add_surround_store_invoicing);
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals("E-STORE", start.getStringExtra("MainID"));
        AddSsInvoicingtInfoActivity a = Robolectric.buildActivity(AddSsInvoicingtInfoActivity.class, start).setup().get();
        // Today's date in the yyyy-MM-dd form that the add screen sends when no PurchaseDate is
        // given.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Opened from the list without a PurchaseDate, the screen shows its date row.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_reportDate).getVisibility());

        ((EditText) a.findViewById(R.id.editText_search_barcode)).setText("6901234567878");   // typed
        a.searchBarcodeButton.performClick();
        // The lookup button is disabled while its request runs, so waiting for it to be enabled
        // means the product fields are filled.
        waitFor(() -> a.searchBarcodeButton.isEnabled());
        assertEquals("恒通橙汁1L", a.productNameInput.getText().toString());
        assertEquals("1L", a.productNetContentInput.getText().toString());
        ((EditText) a.findViewById(R.id.editText_search_barcode)).setText("1234");             // unknown
        // For barcode 1234 the server has no product, so a dialog asks for manual entry and the
        // product name becomes editable.
        a.searchBarcodeButton.performClick();
        okOn("暂无商品信息，请您手动录入相关信息！");
        assertTrue(a.productNameInput.isEnabled());

        // Camera permission is granted so that the scan menu item starts CaptureActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);                             // scanned
        shadowOf(a).clickMenuItem(R.id.action_qrcode);
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A URL as the scan result is refused with a dialog. A second reply to the same scan
        // intent, this time with a barcode, fills the product name.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("BarCode", "http://example.com/x"));
        assertEquals("对不起，条码识别失败！", latestMessage());
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("BarCode", "6901234567892"));
        waitFor(() -> a.productNameInput.getText().toString().equals("鲜源纯牛奶250ml"));

        // The product button opens EntListActivity with EntType 8. Its reply replaces the barcode
        // and name and clears the net content.
        a.findViewById(R.id.btn_search_product).performClick();                               // product from the list
        ShadowActivity.IntentForResult product = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EntListActivity.class.getName(), product.intent.getComponent().getClassName());
        assertEquals(8, product.intent.getIntExtra("EntType", 0));
        shadowOf(a).receiveResult(product.intent, Activity.RESULT_OK,
                new Intent().putExtra("BarCode", "6901234567885").putExtra("ProductName", "鲜源原味酸奶200g"));
        assertEquals("", a.productNetContentInput.getText().toString());
        Button supplier = (Button) a.findViewById(R.id.btn_correlation);                      // supplier from its list
        supplier.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SsEntListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The supplier picker is SsEntListActivity with EntType 7, and only the supplier name
        // comes back.
        assertEquals(7, pick.intent.getIntExtra("EntType", 0));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("EntName", "深圳市东门副食批发部"));
        ((EditText) a.findViewById(R.id.editText_productAmount)).setText("36");

        a.submitButton.performClick();
        okOn("您的台帐录入成功！");
        assertTrue(a.isFinishing());
        // The saved request carries today's date, the picked product and supplier, and the typed
        // amount.
        JSONObject sent = lastInput("SaveInvoicingInfo");
        assertEquals(today, sent.getString("PurchaseDate"));                                   // no trailing space
        assertEquals("6901234567885", sent.getString("BarCode"));
        assertEquals("鲜源原味酸奶200g", sent.getString("ProductName"));
        assertEquals("深圳市东门副食批发部", sent.getString("SupplierName"));
        assertEquals("36", sent.getString("Measure"));

        ((EditText) list.findViewById(R.id.editText_start)).setText("");
        // With the start date cleared, pausing and resuming the list reloads it: header plus the
        // old record and the new one, with today's record first.
        c.pause().resume();
        waitFor(() -> list.tableLayout.getChildCount() == 3);
        assertEquals(today, cell(list.tableLayout, 1, 1).getText().toString());
    }

    /** A record opened from the store's list; an item's detail; an item deleted after the confirmation. */
    @Test
    public void storeRecordDeleteItem() throws Exception {
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-STORE");
        SsInvoicingListActivity list = Robolectric.buildActivity(SsInvoicingListActivity.class,
                new Intent(app, SsInvoicingListActivity.class).putExtra("ShopMainID", "E-STORE")).setup().get();
        waitFor(() -> list.tableLayout.getChildCount() == 2);
        // Column 2 of the record row opens the record.
        cell(list.tableLayout, 1, 2).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SsInvoicingDetailActivity.class.getName(), open.getComponent().getClassName());
        SsInvoicingDetailActivity d = storeRecord(open.getStringExtra("InvoicingRecordID"), 1);
        assertEquals("进货日期：2024-05-15", d.purchaseDateView.getText().toString());
        // Column 3 of the item shows its detail, including the shelf life.
        cell(d.tableLayout, 1, 3).performClick();
        assertTrue(latestMessage().contains("保质期：6个月"));

        // Column 4 deletes the item: the first okOn confirms, the second acknowledges. II-4 is
        // then gone from the server and only the header row remains.
        cell(d.tableLayout, 1, 4).performClick();
        okOn("是否删台账信息？");
        okOn("台帐信息删除成功！");
        assertTrue(server.records("invoicingItems").stream().noneMatch(i -> "II-4".equals(i.optString("InvoicingInfoID"))));
        assertEquals(1, d.tableLayout.getChildCount());
    }

    // ------------------------------------------------------------------ From a record

    /** A record's menu adds attachments to it, or a line on its date, which joins the same record. */
    @Test
    public void fromRecordAddAttachmentsOrLine() throws Exception {
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-STORE");
        // IR-STORE-1 opens with its one item.
        SsInvoicingDetailActivity d = storeRecord("IR-STORE-1", 1);
        shadowOf(d).clickMenuItem(R.id.action_add_attatch);
        Intent attach = shadowOf(d).getNextStartedActivity();
        assertEquals(InvoicingAttachUploadActivity.class.getName(), attach.getComponent().getClassName());
        assertEquals("IR-STORE-1", attach.getStringExtra("InvoicingRecordID"));

        // Adding a line from a record passes the store's MainID and the record's PurchaseDate.
        shadowOf(d).clickMenuItem(R.id.action_add_surround_store_invoicing);
        Intent line = shadowOf(d).getNextStartedActivity();
        assertEquals("E-STORE", line.getStringExtra("MainID"));
        assertEquals("2024-05-15", line.getStringExtra("PurchaseDate"));
        AddSsInvoicingtInfoActivity a = Robolectric.buildActivity(AddSsInvoicingtInfoActivity.class, line).setup().get();
        // When a date is given the date row is hidden, and only the product name is filled before
        // the save is accepted.
        assertEquals(View.GONE, a.findViewById(R.id.layout_reportDate).getVisibility());
        a.productNameInput.setText("散装白砂糖");
        a.submitButton.performClick();
        okOn("您的台帐录入成功！");
        // The record now has two items, so the new line joined IR-STORE-1 instead of making a new
        // record.
        storeRecord("IR-STORE-1", 2);

        // The shop record screen offers the same attach item, which passes its record ID without
        // waiting for loading.
        Intent shop = new Intent(app, InvoicingDetailActivity.class).putExtra("InvoicingRecordID", "IR-SHOP-FT-1");
        InvoicingDetailActivity shopRecord = Robolectric.buildActivity(InvoicingDetailActivity.class, shop).setup().get();
        shadowOf(shopRecord).clickMenuItem(R.id.action_add_attatch);
        assertEquals("IR-SHOP-FT-1", shadowOf(shopRecord).getNextStartedActivity().getStringExtra("InvoicingRecordID"));
    }

    // ------------------------------------------------------------------ rules

    /** Both ledger lists load 10 records a page and chain the pages until all are shown, numbered on. */
    @Test
    public void ledgerListsLoadEveryPage() throws Exception {
        InvoicingListActivity shop = shopLedger(new Intent(app, InvoicingListActivity.class).putExtra("ShopMainID", "E-FOOD"));
        // Header plus 12 records from two pages, 10 then 2. Row 12 shows "12", so the numbering
        // continues across pages.
        assertEquals(13, shop.tableLayout.getChildCount());
        assertEquals("12", cell(shop.tableLayout, 12, 0).getText().toString());
        // The progress bar is hidden once the last page is in.
        assertEquals(View.GONE, shop.progressBar.getVisibility());
        SsInvoicingListActivity store = Robolectric.buildActivity(SsInvoicingListActivity.class,
                new Intent(app, SsInvoicingListActivity.class).putExtra("ShopMainID", "E-FOOD")).setup().get();
        // The store list also reaches 13 rows, and row 12 holds 2024-03-01, the oldest record, so
        // the list is newest first.
        waitFor(() -> store.tableLayout.getChildCount() == 13 && store.searchButton.isEnabled());
        assertEquals("2024-03-01", cell(store.tableLayout, 12, 1).getText().toString());
    }
}
