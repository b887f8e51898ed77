/*
 * Exercises the browsing history and supermarket collecting screens under Robolectric against the
 * BackEnd rule's server. History entries are made by opening ProductTraceActivity through
 * openTrace and read back from MyHistoryListActivity rows with rowText. The collecting test picks
 * a store in CollectsActivity, feeds barcodes back through the scanner's result path with nextScan
 * and scanned, answers each dialog with press, and reads the collection rate from the menu with
 * rateTitle. Order matters: a scan result is delivered to the intent the activity last started for
 * a result, and each dialog must be answered before the next scanner launch can be fetched.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;



/**
 * The browsing history (MyHistoryListActivity) and collecting in a supermarket
 * (CollectsActivity, CollectsRecordActivity), against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryCollectsTest {
    /**
     * The four codes give the four scan outcomes checked below: linked at once, linked after 关联验证,
     * not collected, and rejected with an offer to scan again.
     */
    static final String MILK = "6901234567892";    // sold by the 福田 store
    static final String JUICE = "6901234567878";   // known product, not sold there
    static final String UNKNOWN = "6901234567854"; // valid EAN-13, no product
    static final String INVALID = "1234567890123"; // bad check digit

    @Rule
    public final BackEnd backEnd = new BackEnd();
    private final Context app = RuntimeEnvironment.getApplication();



    /**
     * Returns "" when there is no dialog or it has no message, so waitFor conditions can compare
     * text directly.
     */
    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? "" : message.toString();
    }

    static String rowText(ListView list, int position, int id) {
        // Asks the adapter for a new row view with a null convertView, so any row can be read
        // without the ListView laying out or scrolling to it.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Building ProductTraceActivity with a barcode and a name is what adds a history entry. The
     * activity itself is not kept.
     */
    private void openTrace(String code, String name) {
        Intent intent = new Intent(app, ProductTraceActivity.class);
        intent.putExtra("BarCode", code);
        intent.putExtra("ProductName", name);
        Robolectric.buildActivity(ProductTraceActivity.class, intent).setup();
    }

    /** Opened products show newest first, open again, clear from the menu; empty says so. */
    @Test
    public void historyListsOpensAndClears() throws Exception {
        // No product has been opened yet, so the history shows its placeholder.
        MyHistoryListActivity empty = Robolectric.buildActivity(MyHistoryListActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_no_info).getVisibility());
        assertEquals("暂无浏览记录", ((TextView) empty.findViewById(R.id.tv_no_info)).getText().toString());

        openTrace(MILK, "鲜源纯牛奶250ml");
        openTrace(JUICE, "恒通橙汁1L");
        MyHistoryListActivity history = Robolectric.buildActivity(MyHistoryListActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.ListView);
        // Two openings give two entries. Row 0 is the later one, JUICE, so the list is newest
        // first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("共有 2 条记录", ((TextView) history.findViewById(R.id.textView_total)).getText().toString());
        assertEquals("商品名称:恒通橙汁1L", rowText(list, 0, R.id.tv_cert_name));
        assertEquals("商品条码:" + JUICE, rowText(list, 0, R.id.tv_cert_no));
        // The viewing time is the moment of opening, so only its format is checked.
        assertTrue(rowText(list, 0, R.id.tv_cert_expire).matches("浏览时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("商品条码:" + MILK, rowText(list, 1, R.id.tv_cert_no));

        View row = list.getAdapter().getView(1, null, list);
        // Clicking row 1 reopens MILK with the same barcode and name extras that created the
        // entry.
        list.performItemClick(row, 1, 1);
        Intent trace = shadowOf(history).getNextStartedActivity();
        assertEquals(ProductTraceActivity.class.getName(), trace.getComponent().getClassName());
        assertEquals(MILK, trace.getStringExtra("BarCode"));
        assertEquals("鲜源纯牛奶250ml", trace.getStringExtra("ProductName"));

        // Clearing from the menu empties the adapter, hides the list, shows the placeholder again
        // and stores -1 as History_Count.
        shadowOf(history).clickMenuItem(R.id.action_delete);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_no_info).getVisibility());
        assertEquals("暂无浏览记录", ((TextView) history.findViewById(R.id.tv_no_info)).getText().toString());
        assertEquals(-1, AppUtils.getIntPref(app, "History", "History_Count"));
    }

    private CollectsActivity openCollects() throws Exception {
        CollectsActivity a = Robolectric.buildActivity(CollectsActivity.class).setup().get();
        // The grouped list becoming visible with search enabled marks the end of loading.
        waitFor(() -> a.expandableListView.getVisibility() == View.VISIBLE && a.searchButton.isEnabled());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        return a;
    }

    private long sellerListCalls() {
        // Counts GetSellerList calls in the server log, to tell a load from the server apart from
        // a load from the cache.
        return backEnd.server.log().stream().filter(l -> "GetSellerList".equals(l.optString("apiMethod"))).count();
    }

    /** The list: supermarkets load grouped by chain, come from the local cache next time, and are searched. */
    @Test
    public void supermarketsLoadGroupedCachedAndSearched() throws Exception {
        CollectsActivity first = openCollects();
        EntExpandableAdapter groups = first.expandableAdapter;
        // One chain group with three children: the chain itself at index 0, then its two stores,
        // so child 2 is the 南山 store, E-SHOP-NS.
        assertEquals(1, groups.getGroupCount());
        assertEquals("深圳市万佳超市有限公司", ((EnterpriseInfo2) groups.getGroup(0)).entName);
        assertEquals(3, groups.getChildrenCount(0)); // the chain itself, then its two stores
        assertEquals("E-SHOP-NS", ((EnterpriseInfo2) groups.getChild(0, 2)).mainId);
        // Waits for the loading task to end, so the count and the second opening see its work
        // finished.
        waitFor(() -> first.pendingTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(1, sellerListCalls());

        CollectsActivity second = openCollects(); // from the cache: no new request, search unlocked
        assertEquals(1, second.expandableAdapter.getGroupCount());
        // The count is still one, so the second screen filled its list without asking the server.
        assertEquals(1, sellerListCalls());

        second.searchInput.setText("南山");
        second.searchButton.performClick();
        // A search shows its matches in listView and hides the grouped list. 南山 matches only the
        // 南山 store.
        waitFor(() -> second.listView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, second.expandableListView.getVisibility());
        ListAdapter found = second.listView.getAdapter();
        assertEquals(1, found.getCount());
        assertEquals("深圳市万佳超市有限公司南山店", ((EnterpriseInfo2) found.getItem(0)).entName);
    }

    private ShadowActivity.IntentForResult nextScan(CollectsActivity a) {
        // The scanner must be started for result code 1002. The returned record's intent is what a
        // scanned code is delivered to.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("scanner not opened", scan);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(1002, scan.requestCode);
        return scan;
    }

    private void scanned(CollectsActivity a, ShadowActivity.IntentForResult scan, String code, String expected) throws Exception {
        // Delivers the code as the BarCode extra of a RESULT_OK reply, then waits for the dialog
        // that answers that code.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("BarCode", code));
        waitFor(() -> dialogMessage().equals(expected));
    }

    /** The menu's rate item as the window builds it: onCreateOptionsMenu, then onPrepareOptionsMenu. */
    private static String rateTitle(CollectsActivity a) {
        // A PopupMenu supplies an empty Menu to run the activity's two menu callbacks on, in the
        // order the window uses.
        Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_collect_rate).getTitle().toString();
    }

    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collecting: pick a store, scan; an invalid code offers a rescan, a valid one is checked
     * and linked as the back end answers and counted; the rate, the records screen, the clearing.
     */
    @Test
    public void scannedCodesAreCheckedLinkedAndCounted() throws Exception {
        // The user type, account and enterprise role are stored before setup. The account is later
        // checked on the stored scan record.
        AppUtils.putIntPref(app, "UserInfo", "UserType", 3);
        AppUtils.putStringPref(app, "UserInfo", "Account", "zhangsan");
        AppUtils.putIntPref(app, "EntInfo", "EntRole", 3);
        ActivityController<CollectsActivity> controller = Robolectric.buildActivity(CollectsActivity.class).setup();
        CollectsActivity a = controller.get();
        waitFor(() -> a.expandableListView.getVisibility() == View.VISIBLE);

        // Flat positions count the group row as 0 and its children from 1, so the second child,
        // 福田店 (child index 1), is position 2.
        a.expandableListView.expandGroup(0);
        View store = a.expandableAdapter.getChildView(0, 1, false, null, a.expandableListView);
        a.expandableListView.performItemClick(store, 2, 1); // group row 0, children 1..3: 福田店
        // Choosing a store stores its MainID under the Collection preferences.
        assertEquals("E-SHOP-FT", AppUtils.getStringPref(app, "Collection", "Supermarket_MainID"));

        // A bad check digit gives the rescan offer, and OK opens the scanner again.
        scanned(a, nextScan(a), INVALID, "扫码结果为：" + INVALID + "\n非有效条码，重新扫码？");
        press(DialogInterface.BUTTON_POSITIVE);
        scanned(a, nextScan(a), MILK, "条码" + MILK + "已采集并关联，继续扫描？");
        // After a single collected code the menu title carries no rate.
        assertEquals("采集率", rateTitle(a)); // no rate for a single code
        press(DialogInterface.BUTTON_POSITIVE);
        // JUICE is known but not sold in the store, so the first dialog only shows the code. Its
        // OK runs 关联验证, which links it.
        scanned(a, nextScan(a), JUICE, "扫码结果为：" + JUICE);
        press(DialogInterface.BUTTON_POSITIVE); // 关联验证
        waitFor(() -> dialogMessage().equals("条码" + JUICE + "已采集并关联，继续扫码？"));
        press(DialogInterface.BUTTON_POSITIVE);
        // UNKNOWN gets the same first dialog, but after OK the server has no product for it, so it
        // counts as collected but not linked.
        scanned(a, nextScan(a), UNKNOWN, "扫码结果为：" + UNKNOWN);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogMessage().equals("条码" + UNKNOWN + "商品信息未采集，继续扫码？"));
        // The newest stored scan carries the chosen store and the account from the preferences.
        JSONObject lastScan = backEnd.server.records("scans").get(backEnd.server.records("scans").size() - 1);
        assertEquals("E-SHOP-FT zhangsan", lastScan.optString("MainID") + " " + lastScan.optString("Account"));

        // the rate shows once more than one code was collected
        assertEquals("采集率：2 / 3 = 66.7%", rateTitle(a));

        // MILK, JUICE and UNKNOWN were collected and two of them linked, so the rate is 2 / 3 =
        // 66.7% to one decimal. INVALID is not counted. The records screen shows the same 3, 2 and
        // 66.7%.
        shadowOf(a).clickMenuItem(R.id.menu_collect_record);
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectsRecordActivity.class.getName(), records.getComponent().getClassName());
        CollectsRecordActivity r = Robolectric.buildActivity(CollectsRecordActivity.class, records).setup().get();
        ListView recordList = (ListView) r.findViewById(R.id.listView_record);
        assertEquals("已采集商品数 3", rowText(recordList, 0, R.id.tv_record_name) + " " + rowText(recordList, 0, R.id.tv_record_count));
        assertEquals("已关联商品数 2", rowText(recordList, 1, R.id.tv_record_name) + " " + rowText(recordList, 1, R.id.tv_record_count));
        assertEquals("采集率 66.7%", rowText(recordList, 2, R.id.tv_record_name) + " " + rowText(recordList, 2, R.id.tv_record_count));

        // Clearing resets the counts: the title loses its rate, and a newly built records screen
        // shows only its placeholder.
        shadowOf(a).clickMenuItem(R.id.menu_collect_record_clear);
        assertEquals("采集记录已清空！", dialogMessage());
        assertEquals("采集率", rateTitle(a));
        CollectsRecordActivity cleared = Robolectric.buildActivity(CollectsRecordActivity.class).setup().get();
        assertEquals(View.VISIBLE, cleared.findViewById(R.id.tv_no_info).getVisibility());
    }
}
