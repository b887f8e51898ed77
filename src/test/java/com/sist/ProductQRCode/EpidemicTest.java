/*
 * Drives the epidemic screens of the app under Robolectric against the server held by the BackEnd
 * rule, and checks both what the screens show and what that server recorded. Each test stores the
 * user's ObjectID preference, builds an activity, and holds through waitFor until the screen has
 * loaded before it types, clicks or asserts. Dialogs are read and answered through latestMessage
 * and okOn, which look at the most recent AlertDialog. Tables are read through cell and rowOf,
 * which treat child 0 of a TableLayout as the header. calls and worker read the server's call log
 * and stored worker records to confirm what a screen sent.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AppThreads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;


/**
 * The enterprise's epidemic report, its workers' health certificates, and a supervising
 * user's view of another enterprise's report and workers, against the back end's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EpidemicTest {
    /**
     * JUnit builds a new test object for each test method, so each test gets its own BackEnd
     * instance.
     */
    @Rule
    public final BackEnd backEnd = new BackEnd();
    private final Application app = RuntimeEnvironment.getApplication();



    /**
     * Returns the empty string when no AlertDialog has been shown yet, so waitFor conditions can
     * compare without a null check. A dialog with no message gives the text null through
     * String.valueOf.
     */
    static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for a dialog with this message, then presses its OK. */
    static void okOn(String message) throws Exception {
        waitFor(() -> latestMessage().equals(message));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the OK click posted to the main looper, so the screen's follow-up,
        // such as finishing, has happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The cast to TextView also covers EditText fields, because EditText extends TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Casts the row to TableRow, so row must be an index below the table's child count and column
     * an index within that row.
     */
    static TextView cell(TableLayout table, int row, int column) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(column);
    }

    /** The row (1-based, row 0 is the header) whose name column shows name, or -1. */
    static int rowOf(TableLayout table, String name) {
        // Starts at 1 to skip the header and compares column 1, where the worker lists show the
        // name. Returning -1 lets callers assert that a name is gone.
        for (int r = 1; r < table.getChildCount(); r++) {
            if (name.equals(cell(table, r, 1).getText().toString())) {
                return r;
            }
        }
        return -1;
    }

    /**
     * Counts the log entries whose apiMethod equals method. optString gives "" for entries without
     * the key, so those never match. A count of 0 proves that a refused submit sent no request.
     */
    private int calls(String method) {
        int n = 0;
        for (JSONObject l : backEnd.server.log()) {
            n += method.equals(l.optString("apiMethod")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the first stored worker with that WorkerName, or null. The delete test uses null to
     * prove the record was removed.
     */
    private JSONObject worker(String name) {
        for (JSONObject w : backEnd.server.records("workers")) {
            if (name.equals(w.optString("WorkerName"))) {
                return w;
            }
        }
        return null;
    }

    private AddEpidemicInfoReportActivity openReport() throws Exception {
        AddEpidemicInfoReportActivity a = Robolectric.buildActivity(AddEpidemicInfoReportActivity.class).setup().get();
        // The enterprise name is filled only once loading has ended, so a non-empty name means the
        // prefilled fields can be asserted.
        waitFor(() -> text(a, R.id.editText_ent_name).length() > 0);
        return a;
    }

    /** The report is prefilled from the last save, a missing answer is refused, saving twice keeps the second. */
    @Test
    public void fileTheEnterpriseReport() throws Exception {
        // The report belongs to the enterprise whose ID is in the UserInfo preferences, so the ID
        // is stored before the activity is built.
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-FOOD");
        AddEpidemicInfoReportActivity a = openReport();
        assertEquals("深圳市粤味餐饮管理有限公司", text(a, R.id.editText_ent_name));
        assertEquals("2020-02-20", text(a, R.id.editText_returnWorkDate));
        assertEquals("30", text(a, R.id.editText_ent_worker_amount));
        assertEquals("2", text(a, R.id.editText_ent_reported_worker_amount));

        // a report saved without a return-to-work date loads it as the text null
        type(a, R.id.editText_returnWorkDate, "null");
        a.findViewById(R.id.btn_submit).performClick();
        // The return date is checked before the contact name, and the dialog text names the field
        // that was refused.
        assertEquals("请填写复工日期！", latestMessage());
        type(a, R.id.editText_returnWorkDate, "2020-02-20");
        // With the date valid again and the contact name emptied, the second refusal can only come
        // from the contact check.
        type(a, R.id.editText_ent_contact_name, "");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写联系人姓名！", latestMessage());
        // Neither refusal reached the server's save method.
        assertEquals(0, calls("SaveFoodEntReportInfoForGov"));

        type(a, R.id.editText_ent_contact_name, "王五");
        type(a, R.id.editText_ent_return_worker_amount, "28");
        a.findViewById(R.id.btn_submit).performClick();
        // Pressing OK on the success dialog is what makes the activity finish, as the next line
        // asserts.
        okOn("您的数据上传成功！");
        assertTrue(a.isFinishing());

        // A fresh screen shows the values just saved, so the first save was stored and is used to
        // prefill.
        AddEpidemicInfoReportActivity second = openReport();
        assertEquals("王五", text(second, R.id.editText_ent_contact_name));
        assertEquals("28", text(second, R.id.editText_ent_return_worker_amount));
        type(second, R.id.editText_ent_return_worker_amount, "29");
        second.findViewById(R.id.btn_submit).performClick();
        okOn("您的数据上传成功！");

        // A third opening shows 29, so the second save replaced 28 rather than keeping the first
        // report.
        assertEquals("29", text(openReport(), R.id.editText_ent_return_worker_amount));
    }

    /**
     * Add a worker with answers and a photo; the list shows it with its status and region
     * (names with a capital T whole, status 异常 for an unhealthy or expired certificate); open its
     * detail; delete it after the confirmation.
     */
    @Test
    public void addListOpenAndDeleteAWorker() throws Exception {
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-FOOD");
        AddEpidemicWorkerInfoActivity add = Robolectric.buildActivity(AddEpidemicWorkerInfoActivity.class).setup().get();
        type(add, R.id.editText_ent_worker_name, "Tina王");
        type(add, R.id.editText_ent_return_worker_IDCardNO_front4, "4403");
        type(add, R.id.editText_ent_return_worker_IDCardNO_back4, "0021");
        type(add, R.id.editText_ent_return_worker_healthNO, "JK2024-0099");
        type(add, R.id.editText_ent_worker_healthCardDate, "2030-6-30");
        // Answering "no" to the health question shows the case field, which must be visible before
        // its text is taken.
        add.findViewById(R.id.radio_health_no).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_healthCase).getVisibility());
        type(add, R.id.editText_ent_worker_health_case, "发热");
        add.findViewById(R.id.radio_to_hubei_yes).performClick();
        // Every answer is given but no photo, so the submit is refused.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传健康证图片！", latestMessage());

        // a photo from the picker that the grid's add cell opens
        RecyclerView grid = add.findViewById(R.id.recycler);
        // Lets the RecyclerView lay out, so that position 0, the add cell, has a view holder to
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker was started for a result, and its intent is needed to deliver the picked
        // photo back.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Uri photo = Uri.parse("content://media/external/images/media/cert-1");
        // Registers a few fixed bytes as the content of the URI, so the screen can read the photo
        // through the ContentResolver.
        shadowOf(app.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // selectedMedia now holds exactly the one picked photo.
        assertEquals(1, add.selectedMedia.size());

        add.findViewById(R.id.btn_submit).performClick();
        okOn("您的健康信息添加成功！");
        assertTrue(add.isFinishing());
        JSONObject saved = worker("Tina王");
        // The stored ID number joins the typed first and last four digits around ten asterisks:
        // 4403 + ********** + 0021, 18 characters in all.
        assertEquals("4403**********0021", saved.getString("WorkerCertNo"));
        assertEquals("发热", saved.getString("HealthUnusualStatus"));
        assertTrue(saved.getBoolean("IsHealth"));
        assertTrue(saved.getBoolean("ToOrPassHuBei"));
        // Counts the stored files whose ObjectID is the new worker's FoodEntHealthyCertInfoID.
        // Exactly one means the single photo was uploaded and tied to this worker.
        int photos = 0;
        for (JSONObject f : backEnd.server.records("files")) {
            photos += saved.getString("FoodEntHealthyCertInfoID").equals(f.optString("ObjectID")) ? 1 : 0;
        }
        assertEquals(1, photos);

        EpidemicWorkerListActivity list = Robolectric.buildActivity(EpidemicWorkerListActivity.class).setup().get();
        // The progress bar is hidden once the list has finished loading.
        waitFor(() -> list.progressBar.getVisibility() == View.GONE);
        // Four children are the header plus three workers: Tina王, 陈厨师 and Tom李.
        assertEquals(4, list.tableLayout.getChildCount());
        int row = rowOf(list.tableLayout, "Tina王");
        // Column 2 holds the status and column 3 the region.
        assertEquals("异常", cell(list.tableLayout, row, 2).getText().toString());
        assertEquals("广东省", cell(list.tableLayout, row, 3).getText().toString());
        assertEquals("正常", cell(list.tableLayout, rowOf(list.tableLayout, "陈厨师"), 2).getText().toString());
        assertEquals("异常", cell(list.tableLayout, rowOf(list.tableLayout, "Tom李"), 2).getText().toString()); // expired
        assertEquals("湖北省", cell(list.tableLayout, rowOf(list.tableLayout, "Tom李"), 3).getText().toString());

        // Column 4 opens the detail screen, and the started intent is replayed into a real detail
        // activity.
        cell(list.tableLayout, row, 4).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        HeathyCertInfoDetailActivity d = Robolectric.buildActivity(HeathyCertInfoDetailActivity.class, detail).setup().get();
        // endsWith is used because the field shows a label before the value.
        assertTrue(text(d, R.id.ent_worker_name).endsWith("Tina王"));
        assertTrue(text(d, R.id.ent_worker_health_NO).endsWith("JK2024-0099"));

        // Column 5 deletes, but only after the confirmation dialog's positive button is pressed.
        cell(list.tableLayout, row, 5).performClick();
        assertEquals("是否删员工健康信息？", latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        okOn("健康信息删除成功！");
        assertNull(worker("Tina王"));
        // The list reloads after the delete to the header plus two rows, and loading has finished.
        waitFor(() -> list.tableLayout.getChildCount() == 3 && list.progressBar.getVisibility() == View.GONE);
        assertEquals(-1, rowOf(list.tableLayout, "Tina王"));
    }

    /** Another enterprise's report (as its page opens it), then its workers, then one worker. */
    @Test
    public void viewAnotherEnterprisesReportAndWorkers() throws Exception {
        // The viewer is E-SHOP. The enterprise shown comes from the MainID extra, E-FOOD, not from
        // the preference.
        AppUtils.putStringPref(app, "UserInfo", "ObjectID", "E-SHOP");
        Intent open = new Intent(app, GetEpidemicInfoReportActivity.class).putExtra("MainID", "E-FOOD");
        GetEpidemicInfoReportActivity report = Robolectric.buildActivity(GetEpidemicInfoReportActivity.class, open).setup().get();
        waitFor(() -> text(report, R.id.editText_ent_name).length() > 0);
        assertEquals("深圳市粤味餐饮管理有限公司", text(report, R.id.editText_ent_name));
        assertEquals("2020-02-20", text(report, R.id.editText_returnWorkDate));
        // 26 is E-FOOD's stored return count, which shows the screen reads the other enterprise's
        // report.
        assertEquals("26", text(report, R.id.editText_ent_return_worker_amount));
        assertEquals("91440300MA5D000004", text(report, R.id.editText_ent_cert_No));

        // btn_list starts the worker list, and its intent is replayed so the list gets the same
        // extras.
        report.findViewById(R.id.btn_list).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        GetEpidemicWorkerActivity workers = Robolectric.buildActivity(GetEpidemicWorkerActivity.class, next).setup().get();
        waitFor(() -> workers.progressBar.getVisibility() == View.GONE);
        // Three children are the header plus E-FOOD's two stored workers.
        assertEquals(3, workers.tableLayout.getChildCount());
        int tom = rowOf(workers.tableLayout, "Tom李");
        assertTrue(tom > 0);

        // Column 4 starts the detail screen. The test checks the intent's extras instead of
        // building the screen.
        cell(workers.tableLayout, tom, 4).performClick();
        Intent detail = shadowOf(workers).getNextStartedActivity();
        assertEquals(HeathyCertInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("W-FOOD-2", detail.getStringExtra("FoodEntHealthyCertInfoID"));
        assertEquals("Tom李", detail.getStringExtra("WorkerName"));
        assertTrue(detail.getExtras().getBoolean("ToOrPassHuBei"));
    }
}
