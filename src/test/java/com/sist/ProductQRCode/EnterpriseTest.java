/*
 * Robolectric end-to-end tests of the enterprise list screens, the pickers that return a chosen
 * enterprise, the enterprise detail screen and the local seller cache, run against a stub HTTP
 * server started once for the class from LedgerTest's sample data. Before each test,
 * AppConfig.serverHost is pointed at that server and the user type and ObjectID are written to the
 * UserInfo preferences. Replies arrive off the main thread, so waitFor alternates between running
 * main-looper tasks and sleeping until a condition holds. The remaining helpers open activities,
 * read totals and row names, type searches and tap rows, and the tests combine them.
 */
package com.sist.ProductQRCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Enterprise lists (EntListActivity / SsEntListActivity by EntType), the pickers, the enterprise
 * detail (EntActivity) and the lists' local cache, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {
    /**
     * As a ClassRule, the folder lasts for the whole class, so the enterprises.json file handed to
     * the server stays in place across all tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Host and port of the stub server, set once in startBackEnd and copied into AppConfig before
     * each test.
     */
    static String backEnd;

    /** The sample data, plus enough certificates and invoicing records of the canteen E-FOOD to need several pages. */
    @BeforeClass
    public static void startBackEnd() throws Exception {
        JSONObject data = LedgerTest.sampleData();
        // Twenty-three extra certificates for E-FOOD; the detail test waits until all 23 have
        // reached the certificate list.
        for (int i = 1; i <= 23; i++) {
            data.getJSONArray("certificates").put(new JSONObject().put("CertID", "C-FOOD-" + i).put("MainID", "E-FOOD")
                    .put("ID", "ID-FOOD").put("CertName", "食品经营许可证" + i).put("CertNo", "JY" + i)
                    .put("ExpireDate", "2030-01-01T00:00:00").put("CertType", 1));
        }
        // Fourteen records dated 2024-04-01 to 2024-04-14 via %02d; with the sample's own E-FOOD
        // record, the detail screen is expected to total 15.
        for (int i = 1; i <= 14; i++) {
            data.getJSONArray("invoicingRecords").put(new JSONObject().put("InvoicingRecordID", "IR-FOOD-A" + i)
                    .put("SupermarketMainID", "E-FOOD").put("PurchaseDate", String.format("2024-04-%02dT00:00:00", i)));
        }
        // startServer serves the edited data and returns the host string that is later put into
        // AppConfig.serverHost.
        backEnd = LedgerTest.startServer(data, tmp.newFile("enterprises.json"));
    }

    Context context;

    @Before
    public void signIn() {
        // Reset for every test because the cache test points the host at an address where nothing
        // answers.
        AppConfig.serverHost = backEnd;
        context = RuntimeEnvironment.getApplication();
        // The default user is type 3 with an empty ObjectID; the supplier cases switch to type 2
        // with an enterprise's MainID.
        user(3, "");
    }

    void user(int userType, String objectId) {
        // Both values go into the UserInfo preference file under UserType and ObjectID.
        AppUtils.putIntPref(context, "UserInfo", "UserType", userType);
        AppUtils.putStringPref(context, "UserInfo", "ObjectID", objectId);
    }

    /**
     * Polls for up to 10 seconds: each round runs main-looper tasks due within 20 ms of shadow
     * time, then sleeps 10 ms of real time so background threads can deliver, and fails with
     * "timed out" once the deadline passes.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * The Intent targets the activity class and carries the given extras; setup() runs the
     * activity to the resumed state.
     */
    static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static EntListActivity openList(int entType) {
        return open(EntListActivity.class, new Intent().putExtra("EntType", entType));
    }

    /** The list has arrived (or come from the cache) and nothing is loading any more. */
    static void waitForList(Activity a) throws Exception {
        // Both conditions must hold: the total row is shown and the progress bar is no longer
        // visible.
        waitFor(() -> a.findViewById(R.id.textView_total).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.textView_total)).getText().toString();
    }

    static void search(Activity a, String key) {
        ((EditText) a.findViewById(R.id.search_et_input)).setText(key);
        a.findViewById(R.id.search_btn_search).performClick();
    }

    /** The names the flat list shows. */
    static List<String> names(Activity a) {
        // Returns an empty list when the flat list is hidden or has no adapter, so a grouped
        // result compares as empty.
        ListView list = a.findViewById(R.id.ListView);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (list.getVisibility() == View.VISIBLE && adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each position is bound to a fresh row view through adapter.getView, and its
                // label_name text is read.
                names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.label_name)).getText().toString());
            }
        }
        return names;
    }

    static void tapRow(Activity a, int position) {
        ListView list = a.findViewById(R.id.ListView);
        // The position doubles as the row id in the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void sellersAreGroupedByHeadOfficeSearchedRefreshedAndOpened() throws Exception {
        // EntType 0 opens the seller list, which the assertions below show grouped by head office.
        EntListActivity a = openList(0);
        waitForList(a);
        ExpandableListView groups = a.findViewById(R.id.expandableListView);
        ExpandableListAdapter grouped = groups.getExpandableListAdapter();
        // Grouped lists word the total as head offices and stores, here 1 and 2.
        assertEquals("共有 1 家总店，2家门店", total(a));
        assertEquals(1, grouped.getGroupCount());
        assertEquals("深圳市万佳超市有限公司", ((EnterpriseInfo2) grouped.getGroup(0)).entName);
        assertEquals(3, grouped.getChildrenCount(0)); // the head office itself, then its two stores

        // the list just saved is searched at once, without waiting for the back end
        search(a, "南山");
        // The search hits the cached rows, so this assertion needs no waitFor.
        assertEquals(List.of("深圳市万佳超市有限公司南山店"), names(a));
        // a name the cache lacks goes to the back end
        ShopDataStore.clearSellers(context);
        search(a, "福田");
        waitForList(a);
        assertEquals(List.of("深圳市万佳超市有限公司福田店"), names(a));
        // A flat search result words its total as a record count.
        assertEquals("共有 1 条记录", total(a));

        // refresh from the menu: the box is cleared and the grouped list comes back from the back end
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        assertEquals("", ((EditText) a.findViewById(R.id.search_et_input)).getText().toString());
        waitForList(a);
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals("共有 1 家总店，2家门店", total(a));

        // open a store
        groups.expandGroup(0);
        // After expanding group 0, flat position 0 is the group row, 1 the head office and 2 and 3
        // its two stores; position 3 is the 南山 store.
        groups.performItemClick(new View(a), 3, 3);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EntActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("E-SHOP-NS", detail.getStringExtra("MainID"));
        assertEquals("深圳市万佳超市有限公司南山店", detail.getStringExtra("EntName"));
        // A store's detail intent also carries EntRole 2 and its head office's MainID as
        // ParentMainID.
        assertEquals(2, detail.getIntExtra("EntRole", -1));
        assertEquals("E-SHOP", detail.getStringExtra("ParentMainID"));
    }

    /** Lists one screen, searches it, and opens the first row's detail. */
    void listSearchOpen(int entType, List<String> all, String key, List<String> found, String mainId, int entRole)
            throws Exception {
        // Shared check for one flat list: full names and record count, then a search, then the
        // detail intent of the first hit.
        EntListActivity a = openList(entType);
        waitForList(a);
        // The message names the EntType, so a failure shows which screen broke.
        assertEquals("EntType " + entType, all, names(a));
        assertEquals("共有 " + all.size() + " 条记录", total(a));
        search(a, key);
        waitForList(a);
        assertEquals("EntType " + entType, found, names(a));
        tapRow(a, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EntActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(found.get(0), detail.getStringExtra("EntName"));
        assertEquals(mainId, detail.getStringExtra("MainID"));
        // -1 is the default for an absent EntRole extra; the supplier case expects exactly that.
        assertEquals(entRole, detail.getIntExtra("EntRole", -1));
    }

    @Test
    public void gsEnterprisesSurroundingStoresSuppliersAndCanteensAreListedSearchedAndOpened() throws Exception {
        // Each call gives the EntType, the full list, a search key, the expected hits and the
        // MainID and EntRole the first hit's detail intent must carry.
        listSearchOpen(3, List.of("深圳市供深农产品基地有限公司"), "农产品", List.of("深圳市供深农产品基地有限公司"), "E-GS", 5);
        listSearchOpen(9, List.of("深圳市福田区小林便利店"), "小林", List.of("深圳市福田区小林便利店"), "E-STORE", 11);
        listSearchOpen(1, List.of("深圳市粤味餐饮管理有限公司", "深圳市南山实验学校食堂"), "学校",
                List.of("深圳市南山实验学校食堂"), "E-CANTEEN", 3);
        // my suppliers: a supermarket's own
        user(2, "E-SHOP");
        listSearchOpen(2, List.of("深圳市恒通食品供应链有限公司"), "恒通", List.of("深圳市恒通食品供应链有限公司"), "E-SUPPLIER", -1);
    }

    /** Picks the first row of a picker and returns what it hands back to the form. */
    static Intent pick(Activity a) throws Exception {
        // A flat list picks row 0; a grouped one is expanded and flat position 2 is clicked, the
        // first store after the group row and the head office.
        waitForList(a);
        if (a.findViewById(R.id.ListView).getVisibility() == View.VISIBLE) {
            tapRow(a, 0);
        } else {
            ExpandableListView groups = a.findViewById(R.id.expandableListView);
            groups.expandGroup(0);
            groups.performItemClick(new View(a), 2, 2);
        }
        // A picker finishes itself with RESULT_OK, and the returned intent carries the chosen
        // enterprise.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void pickersReturnTheChosenEnterpriseToTheirForm() throws Exception {
        // EntType 4 picks a canteen, 5 a store, which also returns its role and parent, and 6 a
        // supplier, which needs the supermarket user set just before.
        Intent canteen = pick(openList(4));
        assertEquals("深圳市粤味餐饮管理有限公司", canteen.getStringExtra("EntName"));
        assertEquals("E-FOOD", canteen.getStringExtra("MainID"));

        Intent shop = pick(openList(5));
        assertEquals("深圳市万佳超市有限公司福田店", shop.getStringExtra("EntName"));
        assertEquals("E-SHOP-FT", shop.getStringExtra("MainID"));
        assertEquals(2, shop.getIntExtra("EntRole", -1));
        assertEquals("E-SHOP", shop.getStringExtra("ParentMainID"));

        user(2, "E-SHOP");
        Intent supplier = pick(openList(6));
        assertEquals("深圳市恒通食品供应链有限公司", supplier.getStringExtra("EntName"));
        assertEquals("E-SUPPLIER", supplier.getStringExtra("MainID"));

        // a surrounding store's own suppliers, from its invoicing form
        user(2, "E-STORE");
        // SsEntListActivity with EntType 7 lists the suppliers of the store signed in as ObjectID
        // E-STORE.
        Intent storeSupplier = pick(open(SsEntListActivity.class, new Intent().putExtra("EntType", 7)));
        assertEquals("深圳市恒通食品供应链有限公司", storeSupplier.getStringExtra("EntName"));
        assertEquals("E-SUPPLIER", storeSupplier.getStringExtra("MainID"));
    }

    @Test
    public void enterpriseDetailShowsInfoAllCertificatesAndInvoicingRecords() throws Exception {
        EntActivity a = open(EntActivity.class, new Intent().putExtra("EntName", "深圳市粤味餐饮管理有限公司")
                .putExtra("MainID", "E-FOOD").putExtra("EntRole", 3));
        ListView info = a.findViewById(R.id.ListView_basicInfo);
        ListView certs = a.findViewById(R.id.ListView_cert);
        TableLayout records = a.findViewById(R.id.TableLayout);
        a.findViewById(R.id.imageview_cert).performClick(); // unfold the certificates; scrolling them asks for more
        // Waits for 6 basic-info rows, all 23 certificates and 16 table rows, a header plus 15
        // records.
        waitFor(() -> info.getAdapter().getCount() == 6 && certs.getAdapter().getCount() == 23
                && records.getChildCount() == 16);

        // basic info: an 18-character number is a unified social credit code, dates are cut at T
        assertEquals("深圳市粤味餐饮管理有限公司", text(info, 0, R.id.tv_content));
        assertEquals("统一社会信用代码：", text(info, 1, R.id.tv_title));
        // Row 4 holds a date reduced to yyyy-MM-dd.
        assertTrue(text(info, 4, R.id.tv_content).matches("\\d{4}-\\d{2}-\\d{2}"));

        // every certificate page came in; a certificate opens its images
        certs.performItemClick(certs.getAdapter().getView(0, null, certs), 0, 0);
        // The image screen starts only after an asynchronous step, so the test waits until an
        // activity has been started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(CertImageViewActivity.class.getName(), images.getComponent().getClassName());
        // The certificate id shown in the row's tv_certid travels as ObjectID.
        assertEquals(text(certs, 0, R.id.tv_certid), images.getStringExtra("ObjectID"));

        // invoicing records: both pages, numbered on; then only May's
        assertEquals("共有 15 条记录", ((TextView) a.findViewById(R.id.textView_total)).getText().toString());
        // Row 0 is the header, so child 15 is the last record, and its number continues across
        // pages up to 15.
        assertEquals("15", ((TextView) ((TableRow) records.getChildAt(15)).getChildAt(0)).getText().toString());
        ((EditText) a.findViewById(R.id.editText_start)).setText("2024-05-01");
        ((EditText) a.findViewById(R.id.editText_end)).setText("2024-05-31");
        a.findViewById(R.id.imageView_search).performClick();
        // The May filter leaves the header plus one record.
        waitFor(() -> records.getChildCount() == 2);
        TableRow may = (TableRow) records.getChildAt(1);
        // Column 1 holds the record's date; tapping column 2 opens its detail.
        assertEquals("2024-05-12", ((TextView) may.getChildAt(1)).getText().toString());
        may.getChildAt(2).performClick();
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals(InvoicingDetailActivity.class.getName(), record.getComponent().getClassName());
        // IR-FOOD-1 is the record from the sample data, not one of the IR-FOOD-A records added
        // above.
        assertEquals("IR-FOOD-1", record.getStringExtra("InvoicingRecordID"));

        // the workers' epidemic report
        a.findViewById(R.id.Worker_info_header).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(GetEpidemicInfoReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("E-FOOD", report.getStringExtra("MainID"));
    }

    /**
     * Binds a fresh row view for the position and reads the TextView with the given id.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsLoadedOnceComeBackFromTheCacheWithoutTheBackEnd() throws Exception {
        // The first pass loads EntTypes 0, 1, 3 and 9 from the server, which fills the cache, and
        // records each total.
        int[] types = {0, 1, 3, 9};
        String[] totals = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            EntListActivity a = openList(types[i]);
            waitForList(a);
            totals[i] = total(a);
        }
        AppConfig.serverHost = "127.0.0.1:1"; // nothing answers there
        for (int i = 0; i < types.length; i++) {
            EntListActivity a = openList(types[i]);
            waitForList(a);
            // With the server unreachable, the totals can only match if the cache supplied them.
            assertEquals("EntType " + types[i], totals[i], total(a));
        }
    }

    @Test
    public void cacheHoldsTheLastFullListAndSearchesItByName() {
        // The reply is parsed into sellers before anything is stored; ParentMainID is kept on the
        // third entry.
        List<EnterpriseInfo2> sellers = ShopDataStore.parseSellers("{\"data\":["
                + "{\"MainID\":\"S1\",\"EntName\":\"O'Neil超市\"},"
                + "{\"MainID\":\"S2\",\"EntName\":\"测试超市\"},"
                + "{\"MainID\":\"S3\",\"EntName\":\"万家超市\",\"ParentMainID\":\"S1\"}]}");
        assertEquals(2, sellers.size()); // test entries are dropped
        ShopDataStore.clearSellers(context);
        ShopDataStore.saveSellers(context, sellers);
        assertEquals(2, ShopDataStore.querySellers(context, null).size());
        // The key holds an apostrophe and matches part of the stored name O'Neil超市.
        assertEquals("S1", ShopDataStore.querySellers(context, "'Nei").get(0).mainId);
        assertEquals("S1", ShopDataStore.querySellers(context, "万家").get(0).parentMainId);
        // a table that no longer holds what was saved counts as no cache, so the list is fetched again
        ShopDataStore.clearSellers(context);
        assertNull(ShopDataStore.querySellers(context, null));
    }
}
