/*
 * Drives MainActivity under Robolectric to check the side drawer, the tab bar, logging out,
 * exiting with the back key, the notice shown when the app goes to the background, and the version
 * check. Login state is written straight into the UserInfo and EntInfo preferences by logIn, and
 * open then builds the screen, so each test sets the preferences first and opens afterwards. The
 * drawer helper reads the titles from the menu list's adapter, and choose clicks an entry by its
 * item id and reports which screen it started. The BackEnd rule supplies the server whose update
 * record the version check reads.
 */
package com.sist.ProductQRCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** The main screen: drawer, tabs, log out, exit, going to the background and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Created fresh for each test; the version check test writes the update record into its
     * server.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();

    private static MainActivity open() {
        // Runs the full create, start and resume cycle so the drawer and tabs exist; tests that
        // change the stored login call it again to get a screen built from the new values.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Lists the drawer titles in adapter order; each item is cast to MainListItem, so an adapter
     * holding any other type fails with ClassCastException.
     */
    private static List<String> drawer(MainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.listView_menu)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((MainListItem) adapter.getItem(i)).title);
        }
        return titles;
    }

    /**
     * Finds the drawer row whose adapter item id equals itemId, clicks it, and returns the started
     * activity's class name with the 22-character package name com.sist.ProductQRCode cut off, so
     * AboutActivity comes back as ".AboutActivity"; null means the click started no activity, as
     * with the version check.
     */
    private static String choose(MainActivity main, int itemId) {
        ListView list = (ListView) main.findViewById(R.id.listView_menu);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == itemId) {
                list.performItemClick(null, i, itemId);
                Intent started = shadowOf(main).getNextStartedActivity();
                return started == null ? null : started.getComponent().getClassName().substring(22);
            }
        }
        // An id that the current drawer does not show fails the test here instead of passing
        // silently.
        throw new AssertionError("no drawer entry " + itemId);
    }

    /**
     * Writes the account, enterprise id, user type and enterprise role that the main screen reads
     * when it is built, so this must run before open.
     */
    private static void logIn(int userType, int entRole) {
        AppUtils.putStringPref(AccountsTest.app(), "UserInfo", "Account", "shop01");
        AppUtils.putStringPref(AccountsTest.app(), "UserInfo", "ObjectID", "E-SHOP");
        AppUtils.putIntPref(AccountsTest.app(), "UserInfo", "UserType", userType);
        AppUtils.putIntPref(AccountsTest.app(), "EntInfo", "EntRole", entRole);
    }

    @Test
    public void loggedOutDrawerAndAboutEntry() {
        // With no stored login the drawer offers only registration, history, about and version
        // check, and tapping the user image does not change that list.
        MainActivity main = open();
        main.findViewById(R.id.imageView_user).performClick();
        assertEquals("[注册, 我的浏览记录, 关于, 检查新版本]", drawer(main).toString());
        assertEquals("点击登录", ((android.widget.TextView) main.findViewById(R.id.textView_account)).getText().toString());
        assertEquals(".AboutActivity", choose(main, R.id.about));
        assertEquals(".RegisterActivity", choose(main, R.id.register));

        // The about screen shows version 1.0, the same version name the version check test sets as
        // current.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本：1.0", ((android.widget.TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void storedLoginDrawerFollowsUserTypeAndRole() {
        // User type 2 with role 3 gets the enterprise entries; the entries and screens arrays
        // below are paired index by index.
        logIn(2, 3);
        MainActivity main = open();
        assertEquals("[我的证照列表, 我的商品列表, 我的供应商列表, 我的进货台账, 商品信息导入, 企业防疫信息上报, 员工健康信息列表, 我的浏览记录, 关于, 检查新版本]",
                drawer(main).toString());
        int[] entries = { R.id.my_cert_list, R.id.my_product_list, R.id.my_supplier_list, R.id.my_invoicing_list,
                R.id.product_info_import, R.id.my_ent_info_report, R.id.my_ent_worker_list, R.id.my_history_list };
        String[] screens = { ".CertListActivity", ".EntListActivity", ".EntListActivity", ".InvoicingListActivity",
                ".ProductInfoImportActivity", ".AddEpidemicInfoReportActivity", ".EpidemicWorkerListActivity",
                ".MyHistoryListActivity" };
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], choose(main, entries[i]));
        }

        // Role 11 adds the supplier and surrounding-store invoicing entries; a new screen is
        // opened because the drawer was built from the earlier preferences.
        logIn(2, 11);
        main = open();
        assertEquals(".SsSupplierListActivity", choose(main, R.id.my_ss_supplier_list));
        assertEquals(".SsInvoicingListActivity", choose(main, R.id.my_surround_store_invoicing));

        logIn(3, 3);
        main = open();
        assertEquals(".CollectsActivity", choose(main, R.id.my_collect_list));
        assertEquals(".EntListActivity", choose(main, R.id.my_surround_store_list));
    }

    @Test
    public void tabsOpenTheirScreens() {
        logIn(3, 3);
        MainActivity main = open();
        int[] tabs = { R.id.id_foods, R.id.id_shops, R.id.id_sz_food };
        int[] types = { 1, 0, 3 };
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // start.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(".EntListActivity", started.getComponent().getClassName().substring(22));
            assertEquals(types[i], started.getIntExtra("EntType", -1));
        }
        main.findViewById(R.id.id_tab_goods_img).performClick();
        assertEquals(".ProductsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName().substring(22));
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.id_tab_collect_img).getVisibility());
        main.findViewById(R.id.id_collects).performClick();
        assertEquals(".CollectsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName().substring(22));
    }

    @Test
    @SuppressWarnings("removal")
    public void logOutThenBackTwiceExitsAndClearsTheLogin() {
        logIn(2, 3);
        MainActivity main = open();
        main.findViewById(R.id.btn_exit_login).performClick();
        // Logging out empties the stored account and switches the same screen's drawer to the
        // logged-out list.
        assertEquals("", AppUtils.getStringPref(main, "UserInfo", "Account"));
        assertEquals("[注册, 我的浏览记录, 关于, 检查新版本]", drawer(main).toString());

        // The login is stored again so the test can show that exiting clears it; the first back
        // press only warns and leaves UserType at 2.
        logIn(2, 3);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AppUtils.getIntPref(main, "UserInfo", "UserType"));

        // System.exit would stop the test JVM, so this manager allows every other permission check
        // and turns exit into an exception carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second back press returned without calling System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in finally so later tests run without the exit trap even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        // UserType reads -1 after the exit, so exiting cleared the stored login.
        assertEquals(-1, AppUtils.getIntPref(main, "UserInfo", "UserType"));
    }

    @Test
    public void leavingTheAppShowsTheBackgroundNotice() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The notice is not there right after stop, so the test polls up to 100 rounds of 30 ms,
        // about three seconds, idling the main looper each round to run posted work.
        controller.pause().stop();
        assertNull(ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("应用切换至后台运行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckFromTheDrawer() throws Exception {
        MainActivity main = open();
        // A VersionName equal to the app's 1.0 makes the check report that no upgrade is needed;
        // the message arrives asynchronously, so the test waits for it.
        backEnd.server.update().put("VersionName", "1.0");
        choose(main, R.id.new_version);
        AppThreads.waitFor(() -> "已是最新版本，无需升级".equals(AccountsTest.lastMessage()));

        // A higher version opens a dialog titled with the new version, with ModifyContent as its
        // message and the upgrade action on the positive button.
        backEnd.server.update().put("VersionName", "2.0").put("ModifyContent", "修复扫码问题");
        choose(main, R.id.new_version);
        AppThreads.waitFor(() -> "修复扫码问题".equals(AccountsTest.lastMessage()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本:2.0", shadowOf(dialog).getTitle().toString());
        assertEquals("升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
