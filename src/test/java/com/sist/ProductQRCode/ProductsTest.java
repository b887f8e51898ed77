/*
 * Robolectric tests for searching goods, an enterprise's goods lists, the form's product picker,
 * product import and the product form, run against a StubServer started per test from LedgerTest's
 * sample data plus 25 extra products. Each test sets AppConfig.serverHost before building its
 * activity, stores the logged-in ids in preferences through login, and then drives taps, editor
 * actions, camera results and dialogs. Background replies are awaited with AppThreads.waitFor, and
 * some tests then query the server, such as counting logged scans or fetching a filed label, to
 * confirm that a request reached it.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.RemoteApi;
import com.sist.ProductQRCode.util.AppUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Searching all goods (ProductsActivity), an enterprise's goods (ProductsFragment), the
 * product picker of the forms (ProductListFragment), the product import and the product form,
 * against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    static final String MILK = "6901234567892";

    /**
     * Gives each test its own empty products.json for the server to keep its records in.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;

    /** The sample data plus 25 biscuits (barcodes 69100000001xx), so that lists have pages to load. */
    @Before
    public void startServer() throws Exception {
        // The loop runs for i from 10 to 34, adding 25 products. Each barcode is 11 fixed digits
        // plus i, so i = 10 gives 6910000000110. Every name contains 饼干, so a search on that word
        // matches all 25.
        JSONObject data = LedgerTest.sampleData();
        for (int i = 10; i < 35; i++) {
            data.getJSONArray("products").put(new JSONObject().put("ProductID", "P-BISCUIT-" + i)
                    .put("BarCode", "69100000001" + i).put("ProductName", "测试饼干" + i).put("FirLevelSort", "03"));
        }
        // Activities build their server URL from AppConfig.serverHost, so it has to be set before
        // any activity in the test is built.
        AppConfig.serverHost = LedgerTest.startServer(data, tmp.newFile("products.json"));
        server = StubServer.at(AppConfig.serverHost);
    }

    @After
    public void stopServer() {
        // Stops the server after each test, so the next test's server starts from fresh data.
        server.stop();
    }


    /**
     * Writes the user's ObjectID to UserInfo and the enterprise role to EntInfo. Call it before
     * building the activity, since the screens read these values when they start.
     */
    static void login(String objectId, int entRole) {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", objectId);
        AppUtils.putIntPref(app, "EntInfo", "EntRole", entRole);
    }

    /** The texts of the rows' barcode tags, in list order. */
    static List<String> barcodes(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The barcode is read from the view's tag rather than its text, which may show it
            // formatted.
            out.add((String) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_barcode).getTag());
        }
        return out;
    }

    /** Taps row i of a list as the user would. */
    static void tapRow(ListView list, int i) {
        // The position doubles as the row id, as the list listeners here only index the adapter.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Taps the scan icon (camera granted), hands back a code, and returns what opened next. */
    static Intent scan(Activity host, View scanIcon, String code) {
        // Granting the camera first makes the tap start CaptureActivity directly instead of asking
        // for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scanIcon.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        // receiveResult hands the code back through onActivityResult, and the screen reacts by
        // starting the trace screen, which is returned.
        shadowOf(host).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("BarCode", code));
        return shadowOf(host).getNextStartedActivity();
    }

    /** Presses a dialog's OK button; the dialog calls its listener through the main looper. */
    static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted listener, so its effects can be asserted right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a short byte stream under a media content URI, so a picture picked with this URI
     * can be opened and read.
     */
    static Uri picture(String name) {
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        return uri;
    }

    // ------------------------------------------------------------------ ProductsActivity

    /** The categories show, a category lists its goods, a row opens the product, a scan opens the code. */
    @Test
    public void productsScreenListsCategoriesOpensAndScans() throws Exception {
        ProductsActivity a = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // The categories arrive in a background reply; the four tags appear once it lands.
        waitFor(() -> a.categoryFlowLayout.getChildCount() == 4);
        TextView dairy = null;
        // The tags' order is not assumed, so the dairy tag is found by its text.
        for (int i = 0; i < 4; i++) {
            TextView tag = (TextView) a.categoryFlowLayout.getChildAt(i);
            if ("乳制品".equals(tag.getText().toString())) {
                dairy = tag;
            }
        }
        assertNotNull(dairy);

        dairy.performClick();
        waitFor(() -> a.productListView.getVisibility() == View.VISIBLE);
        assertEquals(List.of(MILK, "6901234567885"), barcodes(a.productListView));
        // The total line shows the record count the server reported for the category.
        assertEquals("共有 2 条记录", a.totalText.getText().toString());

        tapRow(a.productListView, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductTraceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("P-MILK", open.getStringExtra("ProductID"));
        assertEquals(MILK, open.getStringExtra("BarCode"));
        assertEquals("鲜源纯牛奶250ml", open.getStringExtra("ProductName"));

        Intent scanned = scan(a, a.findViewById(R.id.imageView_qrcode), MILK);
        assertEquals(ProductTraceActivity.class.getName(), scanned.getComponent().getClassName());
        assertEquals(MILK, scanned.getStringExtra("BarCode"));
        // The scan is also logged on the server in the background, so the test waits until exactly
        // one logged scan of this barcode is seen.
        waitFor(() -> ScanTest.scansLogged(server, MILK) == 1);
    }

    /**
     * A digits-only key is searched as a barcode, any other as a name; the
     * results page in 10 at a time while the list scrolls, up to the total.
     */
    @Test
    public void keywordAndBarcodeSearchPageWhileScrolling() throws Exception {
        ProductsActivity a = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        search(a, "饼干");
        // The first page brings 10 of the 25 biscuits.
        assertEquals(10, a.productAdapter.getCount());
        scrollToEnd(a.productListView, 25);
        assertEquals("共有 25 条记录", a.totalText.getText().toString());
        // All 25 barcodes are distinct, so no page was loaded twice while scrolling.
        assertEquals(25, barcodes(a.productListView).stream().distinct().count());

        // A digits-only prefix is searched as a barcode and matches all 25 biscuit barcodes, again
        // paged 10 at a time.
        search(a, "691000000");
        assertEquals(10, a.productAdapter.getCount());
        scrollToEnd(a.productListView, 25);

        search(a, MILK);
        assertEquals(List.of(MILK), barcodes(a.productListView));
        search(a, "鲜源");
        assertEquals(2, a.productAdapter.getCount());
    }

    /** Types a key and presses the keyboard's search action; waits for the first reply. */
    static void search(ProductsActivity a, String key) throws Exception {
        a.searchField.setText(key);
        // Clearing the total first means the wait below only ends on the new reply, not on the
        // previous search's count.
        a.totalText.setText("");
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> a.totalText.getText().length() > 0);
    }

    /** Scrolls to the last row until no further page comes; the list must end with the given count. */
    static void scrollToEnd(ListView list, int expected) throws Exception {
        // Each round selects the last row to trigger the next page and waits for the count to
        // grow, for at most 10 rounds. For 25 results it goes 10, then 20, then 25, in two rounds.
        for (int round = 0; round < 10 && list.getAdapter().getCount() < expected; round++) {
            int before = list.getAdapter().getCount();
            list.setSelection(before - 1);
            waitFor(() -> list.getAdapter().getCount() > before);
        }
        // One more scroll at the end, a short sleep and an idle check that no page is requested
        // past the total.
        list.setSelection(list.getAdapter().getCount() - 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, list.getAdapter().getCount());
    }

    /** Rule: searched keys are kept, shown newest first when the box is emptied, searched on a tap, and cleared. */
    @Test
    public void searchHistoryShowsNewestFirstAndClears() throws Exception {
        ProductsActivity a = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        View history = a.findViewById(R.id.layout_history);
        assertEquals(View.GONE, history.getVisibility());
        for (String key : new String[] {"鲜源", "橙汁"}) {
            a.searchField.setText(key);
            // Each key is searched with the button, which also records it in the history.
            a.findViewById(R.id.btn_search).performClick();
        }
        // Emptying the box is what brings the history into view.
        a.searchField.setText("");
        assertEquals(View.VISIBLE, history.getVisibility());
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.flowlayout_history);
        assertEquals("橙汁", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("鲜源", ((TextView) tags.getChildAt(1)).getText().toString());

        // Tapping a history tag puts its key back in the box and searches it, which for 鲜源 returns
        // two products.
        tags.getChildAt(1).performClick();
        assertEquals("鲜源", a.searchField.getText().toString());
        waitFor(() -> a.productAdapter.getCount() == 2);

        a.findViewById(R.id.imageView_delete_history).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认删除搜索记录？", shadowOf(confirm).getMessage().toString());
        pressOk(confirm);
        assertEquals(View.GONE, history.getVisibility());
        // Clearing the history sets its stored count to -1.
        assertEquals(-1, AppUtils.getIntPref(a, "ProductsHistory", "ProductsHistory_Count"));
    }

    // ------------------------------------------------------------------ ProductsFragment

    /**
     * My product list (EntListActivity EntType 100 from the drawer) lists the enterprise's
     * goods, searches them (a key with a valid EAN check digit as a barcode, else as a name), and
     * opens or scans one with the enterprise's ids.
     */
    @Test
    public void enterpriseProductsListSearchOpenAndScan() throws Exception {
        login("E-SHOP-FT", 2);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EntListActivity.class)
                .putExtra("EntType", 100).putExtra("MainID", "E-SHOP-FT");
        EntListActivity host = Robolectric.buildActivity(EntListActivity.class, start).setup().get();
        // For EntType 100 the list host holds the products fragment first.
        ProductsFragment f = (ProductsFragment) host.fragments.get(0);
        // The fragment's views exist only after its own creation, so the null check must come
        // before the count is read.
        waitFor(() -> f.productListView != null && f.productAdapter.getCount() == 3);
        assertEquals(List.of(MILK, "6901234567885", "6901234567861"), barcodes(f.productListView));

        f.searchEditText.setText("6901234567890"); // wrong check digit: a name, so nothing is found
        // The search button lives in the host activity's layout, not in the fragment.
        host.findViewById(R.id.btn_search).performClick();
        waitFor(() -> f.noProductText.getVisibility() == View.VISIBLE);
        // After a search that finds nothing, the total line is hidden rather than left showing the
        // earlier list's count.
        assertEquals(View.GONE, f.totalText.getVisibility()); // no count left from the list before
        f.searchEditText.setText(MILK);
        host.findViewById(R.id.btn_search).performClick();
        waitFor(() -> f.productAdapter.getCount() == 1);
        f.searchEditText.setText("酸奶");
        // The keyboard's search action searches just as the button does.
        f.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> f.productAdapter.getCount() == 1 && barcodes(f.productListView).equals(List.of("6901234567885")));

        tapRow(f.productListView, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductTraceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("P-YOGURT", open.getStringExtra("ProductID"));
        assertEquals("6901234567885", open.getStringExtra("BarCode"));
        // The enterprise's MainID is passed both as SupplierMainID and as ShopMainID.
        assertEquals("E-SHOP-FT", open.getStringExtra("SupplierMainID"));
        assertEquals("E-SHOP-FT", open.getStringExtra("ShopMainID")); // entered as an enterprise (EntType 100)

        // A scan from the enterprise list also passes the enterprise as ShopMainID.
        Intent scanned = scan(host, host.findViewById(R.id.imageView_qrcode), MILK);
        assertEquals(ProductTraceActivity.class.getName(), scanned.getComponent().getClassName());
        assertEquals(MILK, scanned.getStringExtra("BarCode"));
        assertEquals("E-SHOP-FT", scanned.getStringExtra("ShopMainID"));
        waitFor(() -> ScanTest.scansLogged(server, MILK) == 1);
    }

    /** Rule: an enterprise of role 5 (EntActivity's goods tab) lists its shop codes, without search, and opens their web page. */
    @Test
    public void gsEnterpriseTabListsShopCodes() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EntActivity.class)
                .putExtra("EntName", "深圳市供深农产品基地有限公司").putExtra("MainID", "E-GS").putExtra("EntRole", 5);
        EntActivity host = Robolectric.buildActivity(EntActivity.class, start).setup().get();
        // For role 5, EntActivity's goods tab is its second fragment.
        ProductsFragment f = (ProductsFragment) host.fragments.get(1);
        waitFor(() -> f.productListView != null && f.productAdapter.getCount() == 1);
        assertEquals(List.of("GS-290001"), barcodes(f.productListView));
        assertEquals(View.GONE, f.searchEditText.getVisibility());

        // A shop-code row opens a VIEW intent for a web page named from the code, rather than the
        // trace screen.
        tapRow(f.productListView, 0);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://barcode.example/gtin/0GS-290001.html"), page.getData());
    }

    // ------------------------------------------------------------------ ProductListFragment

    /** The invoicing form's product picker (EntType 8) lists the enterprise's goods and hands the chosen one back. */
    @Test
    public void pickAProductForAForm() throws Exception {
        login("E-SHOP-FT", 2);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EntListActivity.class)
                .putExtra("EntType", 8).putExtra("MainID", "E-SHOP-FT");
        EntListActivity host = Robolectric.buildActivity(EntListActivity.class, start).setup().get();
        ProductListFragment f = (ProductListFragment) host.fragments.get(0);
        // The picker fills with the enterprise's three products; the search below narrows it to
        // the rice.
        waitFor(() -> f.productList != null && f.productAdapter.getCount() == 3);
        f.searchEdit.setText("丝苗米");
        host.findViewById(R.id.btn_search).performClick();
        waitFor(() -> f.productAdapter.getCount() == 1);

        // A tap ends the picker with RESULT_OK and hands the product's barcode and name back to
        // the form.
        tapRow(f.productList, 0);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        Intent result = shadowOf(host).getResultIntent();
        assertEquals("6901234567861", result.getStringExtra("BarCode"));
        assertEquals("供深丝苗米5kg", result.getStringExtra("ProductName"));
    }

    // ------------------------------------------------------------------ ProductInfoImportActivity

    /**
     * A scanned known barcode prefills the label and its pictures; an unknown one is typed in, the
     * supermarket is chosen through its picker, a photo is added, and the submitted product is
     * then found by its barcode.
     */
    @Test
    public void importAProduct() throws Exception {
        login("E-SUPPLIER", 1);
        // The enterprise's name and registration number are kept in EntInfo for the import screen
        // to read.
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "EntInfo", "EntName", "深圳市恒通食品供应链有限公司");
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "EntInfo", "EntRegNo", "91440300MA5D000002");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductInfoImportActivity.class).putExtra("MainID", "E-SUPPLIER");
        ProductInfoImportActivity a = Robolectric.buildActivity(ProductInfoImportActivity.class, start).setup().get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scan on the import screen is a menu action, not a view click.
        shadowOf(a).clickMenuItem(R.id.action_qrcode);
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("BarCode", MILK));
        assertEquals(MILK, a.barcodeInput.getText().toString());
        // A known barcode prefills the label and its pictures in the background; the wait holds
        // until the photo wall has pictures.
        waitFor(() -> a.photoWall.getAdapter() != null && a.photoWall.getAdapter().getCount() > 0);
        assertEquals("鲜源纯牛奶250ml", a.productNameInput.getText().toString());
        assertEquals("鲜源", a.productBrandInput.getText().toString());
        assertEquals("250ml", a.netContentInput.getText().toString());

        // A barcode the server has no record for, so the lookup below finds nothing.
        String code = "6909876543210";
        a.barcodeInput.setText(code);
        a.searchBarcodeButton.performClick();
        // The lookup button is disabled while the request runs, so its return to enabled marks the
        // reply.
        waitFor(() -> a.searchBarcodeButton.isEnabled());
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("暂无商品信息，请您手动录入相关信息！", shadowOf(none).getMessage().toString());
        pressOk(none);
        // Once the no-data dialog is confirmed, the label fields accept typed input.
        assertTrue(a.productNameInput.isEnabled());
        a.productNameInput.setText("恒通苹果汁1L");
        a.productBrandInput.setText("恒通");
        a.netContentInput.setText("1L");

        a.findViewById(R.id.imageView_choose_product_img).performClick();
        assertEquals(com.sist.ProductQRCode.Custom.PictureSelector.CustomPictureSelectorActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first action-sheet item picks a supermarket, which opens the enterprise list with
        // EntType 5 for a result.
        a.findViewById(R.id.btn_correlation).performClick();
        ((ViewGroup) a.dialog.findViewById(R.id.custom_action_sheet_items)).getChildAt(0).performClick(); // 商超
        ShadowActivity.IntentForResult pickShop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EntListActivity.class.getName(), pickShop.intent.getComponent().getClassName());
        assertEquals(5, pickShop.intent.getIntExtra("EntType", 0));
        shadowOf(a).receiveResult(pickShop.intent, Activity.RESULT_OK,
                new Intent().putExtra("EntName", "深圳市万佳超市有限公司福田店").putExtra("MainID", "E-SHOP-FT"));
        assertEquals("深圳市万佳超市有限公司福田店", ((TextView) a.findViewById(R.id.btn_correlation)).getText().toString());

        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recycler);
        // Idling lets the RecyclerView lay out, so a view holder exists at position 0.
        shadowOf(Looper.getMainLooper()).idle();
        // With no photo yet, the first grid cell asks for a picture through ACTION_GET_CONTENT.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("41")));
        assertEquals(1, a.selectedMedia.size());

        a.submitButton.performClick();
        // The wait skips the earlier no-data dialog and holds until a new dialog is showing after
        // submit.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != none && ShadowAlertDialog.getLatestDialog().isShowing());
        // The toast reports one picture uploaded and none failed.
        assertEquals("图片上传成功1张，失败0张", ShadowToast.getTextOfLatestToast());
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您的产品录入提交成功！", shadowOf(done).getMessage().toString());
        pressOk(done);
        assertTrue(a.isFinishing());

        // The new barcode is looked up on the server, to show that the submitted label was filed
        // there.
        String label = RemoteApi.callSoapService(AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductLabelInfo",
                ProductApiJson.buildProductBarcodeRequest(null, code), null);
        assertEquals("恒通苹果汁1L", ProductApiJson.parseProductInfo(label).productName);
    }

    /** A picture that cannot be read counts as a failed upload; the others go up and the product is still filed. */
    @Test
    public void importGoesOnPastAnUnreadablePicture() throws Exception {
        login("E-SUPPLIER", 1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductInfoImportActivity.class).putExtra("MainID", "E-SUPPLIER");
        ProductInfoImportActivity a = Robolectric.buildActivity(ProductInfoImportActivity.class, start).setup().get();
        a.barcodeInput.setText(MILK);
        a.searchBarcodeButton.performClick();
        waitFor(() -> a.searchBarcodeButton.isEnabled() && a.productNameInput.length() > 0);
        a.findViewById(R.id.btn_correlation).performClick();
        ((ViewGroup) a.dialog.findViewById(R.id.custom_action_sheet_items)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pickShop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pickShop.intent, Activity.RESULT_OK,
                new Intent().putExtra("EntName", "深圳市万佳超市有限公司福田店").putExtra("MainID", "E-SHOP-FT"));

        // Picks two pictures through the grid.
        CertificatesTest.pick(a, (RecyclerView) a.findViewById(R.id.recycler), "42", "43");
        assertEquals(2, a.selectedMedia.size());
        // The first picked file is deleted, so reading it at upload fails.
        assertTrue(new File(a.selectedMedia.get(0).getPath()).delete());                // gone since it was picked

        a.submitButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && "您的产品录入提交成功！".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
        // The deleted file counts as one failure, while the other picture uploads and the product
        // is still filed.
        assertEquals("图片上传成功1张，失败1张", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ ProductEditActivity

    /** The product form, started with a product's extras, is prefilled and picks and previews photos. */
    @Test
    public void productFormPrefillsAndPicksPhotos() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ProductEditActivity.class)
                .putExtra("BarCode", MILK).putExtra("ProductName", "鲜源纯牛奶250ml").putExtra("ProductID", "P-MILK");
        ProductEditActivity a = Robolectric.buildActivity(ProductEditActivity.class, start).setup().get();
        assertEquals(MILK, ((EditText) a.findViewById(R.id.editText_barcode)).getText().toString());
        assertEquals("鲜源纯牛奶250ml", ((EditText) a.findViewById(R.id.editText_productname)).getText().toString());

        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The photo picker is started with request code 188.
        assertEquals(188, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture("51")));
        assertEquals(1, a.mediaList.size());
        // One picked photo gives two grid items.
        assertEquals(2, grid.getAdapter().getItemCount());

        shadowOf(Looper.getMainLooper()).idle();
        // With a photo in place, the first cell opens a preview instead of the picker, and the
        // form stays open.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertNotNull(preview);
        assertFalse(a.isFinishing());
    }
}
