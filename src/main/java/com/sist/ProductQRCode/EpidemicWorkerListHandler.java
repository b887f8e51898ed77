/*
 * Handles the worker health list screen's server replies by message code. Code 1001 carries one
 * page of records: page 1 also sets the total count, each record becomes a six-cell table row, and
 * while rows remain the handler asks the activity for the next page, so pages chain until the
 * total is covered. Code 2001 carries a delete result, and a data value of "1" shows a success
 * alert whose OK button rebuilds the table from page one. Null or empty replies, other codes, and
 * delete results other than "1" change nothing on screen.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.DataModel.WorkerHealthRecord;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class EpidemicWorkerListHandler extends Handler {
    /**
     * The screen whose table, counters, page number and progress bar this handler reads and
     * updates.
     */
    final EpidemicWorkerListActivity activity;

    EpidemicWorkerListHandler(EpidemicWorkerListActivity epidemicWorkerListActivity) {
        super();
        activity = epidemicWorkerListActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // A null reply ends handling silently and leaves the progress bar as it was.
                if (msg.obj == null) {
                    return;
                } else if (!TextUtils.isEmpty((String) msg.obj)) {
                    // Records for the current page. Null and an empty list are treated alike
                    // below.
                    List<WorkerHealthRecord> queryGsEnts = ReportJson.parseWorkerHealthRecords((String) msg.obj);
                    // Only page 1's reply sets the total, and later pages reuse it, so the page
                    // arithmetic below relies on page 1 being handled first.
                    if (activity.page == 1) {
                        activity.total = ReportJson.parseCount((String) msg.obj);
                    }
                    // The total text is refreshed on every page but keeps the value taken from
                    // page 1.
                    activity.totalText.setText(String.format(activity.getResources().getString(R.string.string_record_total), new Object[]{Integer.valueOf(activity.total)}));
                    activity.totalText.setVisibility(View.VISIBLE);
                    // An empty page stops the chain, because no further page is requested. The bar
                    // is hidden only if the pages already cover the total, and both branches
                    // return.
                    if (queryGsEnts == null || queryGsEnts.size() <= 0) {
                        if (activity.page * 15 >= activity.total) {
                            activity.progressBar.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }
                    // The table is made visible only once a page has at least one row.
                    activity.tableLayout.setVisibility(View.VISIBLE);
                    // Pages hold 15 rows. For example, with a total of 40, page 3 gives 45 >= 40,
                    // so the bar is hidden.
                    if (activity.page * 15 >= activity.total) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < queryGsEnts.size(); i++) {
                        // Running number across pages. For example, the third record on page 2
                        // gets index 15 + 2 = 17 and shows 18.
                        int index = (activity.page - 1) * 15 + i;
                        WorkerHealthRecord record = queryGsEnts.get(i);
                        TableRow row = new TableRow(activity.context);
                        // Each column sets its own weight before its layout params are built.
                        // Columns 0 to 5 get 0.5, 1, 1, 0.8, 1 and 0.8.
                        float weight = 1.0F;
                        for (int column = 0; column < 6; column++) {
                            TextView cell = new TextView(activity.context);
                            cell.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                            cell.setTextColor(activity.getResources().getColor(android.R.color.black));
                            cell.setGravity(Gravity.CENTER);
                            cell.setPadding(16, 16, 16, 16);
                            switch (column) {
                                case 0:
                                    cell.setText(String.valueOf(index + 1));
                                    weight = 0.5F;
                                    break;
                                case 1: {
                                    String name = record.workerName;
                                    cell.setText(name);
                                    weight = 1.0F;
                                    break;
                                }
                                case 2: {
                                    // Shows "异常" in red when AppUtils.isNotExpired returns false
                                    // for today against the expiry date or when isHealthy is true,
                                    // and shows "正常" otherwise. A null or empty date shows "日期为空".
                                    Boolean healthy = record.isHealthy;
                                    String expireDate = record.healthyExpireDate;
                                    // Today is passed to isNotExpired as a yyyy-MM-dd string.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    Date today = new Date(System.currentTimeMillis());
                                    if (expireDate != null && !TextUtils.isEmpty(expireDate)) {
                                        if (!AppUtils.isNotExpired(format.format(today), expireDate) || healthy) {
                                            cell.setText("异常");
                                            cell.setTextColor(activity.getResources().getColor(android.R.color.holo_red_light));
                                        } else {
                                            cell.setText("正常");
                                        }
                                    } else {
                                        cell.setText("日期为空");
                                    }
                                    weight = 1.0F;
                                    break;
                                }
                                case 3: {
                                    // the first two digits of the certificate number give the region
                                    String prefix = record.workerCertNo.substring(0, 2);
                                    // The prefix is parsed as an integer. A prefix that is not a
                                    // number shows as typed, and a number without a name in the
                                    // switch shows as that number, so "99" shows 99 and "07" shows
                                    // 7.
                                    try {
                                        int code = Integer.parseInt(prefix);
                                        String province;
                                        switch (code) {
                                            case 11:
                                                province = "北京市";
                                                break;
                                            case 12:
                                                province = "天津市";
                                                break;
                                            case 13:
                                                province = "河北省";
                                                break;
                                            case 14:
                                                province = "山西省";
                                                break;
                                            case 15:
                                                province = "内蒙古";
                                                break;
                                            case 21:
                                                province = "辽宁省";
                                                break;
                                            case 22:
                                                province = "吉林省";
                                                break;
                                            case 23:
                                                province = "黑龙江省";
                                                break;
                                            case 31:
                                                province = "上海市";
                                                break;
                                            case 32:
                                                province = "江苏省";
                                                break;
                                            case 33:
                                                province = "浙江省";
                                                break;
                                            case 34:
                                                province = "安徽省";
                                                break;
                                            case 35:
                                                province = "福建省";
                                                break;
                                            case 36:
                                                province = "江西省";
                                                break;
                                            case 37:
                                                province = "山东省";
                                                break;
                                            case 41:
                                                province = "河南省";
                                                break;
                                            case 42:
                                                province = "湖北省";
                                                break;
                                            case 43:
                                                province = "湖南省";
                                                break;
                                            case 44:
                                                province = "广东省";
                                                break;
                                            case 45:
                                                province = "广西";
                                                break;
                                            case 46:
                                                province = "海南省";
                                                break;
                                            case 50:
                                                province = "重庆市";
                                                break;
                                            case 51:
                                                province = "四川省";
                                                break;
                                            case 52:
                                                province = "贵州省";
                                                break;
                                            case 53:
                                                province = "云南省";
                                                break;
                                            case 54:
                                                province = "西藏";
                                                break;
                                            case 61:
                                                province = "陕西省";
                                                break;
                                            case 62:
                                                province = "甘肃省";
                                                break;
                                            case 63:
                                                province = "青海省";
                                                break;
                                            case 64:
                                                province = "宁夏";
                                                break;
                                            case 71:
                                                province = "台湾省";
                                                break;
                                            case 81:
                                                province = "香港";
                                                break;
                                            case 82:
                                                province = "澳门";
                                                break;
                                            default:
                                                province = String.valueOf(code);
                                                break;
                                        }
                                        cell.setText(province);
                                    } catch (NumberFormatException e) {
                                        cell.setText(prefix);
                                    }
                                    weight = 0.8F;
                                    break;
                                }
                                case 4:
                                    cell.setText(activity.getResources().getString(R.string.string_view));
                                    cell.setTextColor(activity.getResources().getColor(android.R.color.holo_blue_light));
                                    // The whole record is stored on the cell tag, so
                                    // WorkerDetailClickListener can read every field without a
                                    // lookup.
                                    cell.setTag(record);
                                    cell.setOnClickListener(new WorkerDetailClickListener(activity));
                                    weight = 1.0F;
                                    break;
                                case 5:
                                    cell.setText(activity.getResources().getString(R.string.string_worker_info_delete));
                                    cell.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                                    // Only the certInfoId string is tagged here.
                                    // WorkerDeleteClickListener casts the tag to String and passes
                                    // it to the confirm dialog.
                                    cell.setTag(record.certInfoId);
                                    cell.setOnClickListener(new WorkerDeleteClickListener(activity));
                                    weight = 0.8F;
                                    break;
                                default:
                                    break;
                            }
                            // Width 0 with a weight makes cells share the row width in proportion
                            // to their weights, and -1 is a MATCH_PARENT height. The 1-pixel
                            // margins leave gaps between the white cells.
                            TableRow.LayoutParams params = new TableRow.LayoutParams(0, -1, weight);
                            params.setMargins(1, 1, 1, 1);
                            cell.setLayoutParams(params);
                            row.addView(cell);
                        }
                        activity.tableLayout.addView(row);
                    }
                    // Chains the next request while rows remain. With a total of 20, page 1 covers
                    // 15, which is less than 20, so page 2 is requested; page 2 covers 30 and the
                    // chain stops.
                    if (activity.page * 15 < activity.total) {
                        this.activity.loadPage(this.activity.page + 1);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
            case 2001:
                if (msg.obj == null) {
                    return;
                }
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    String jsonData = (String) msg.obj;
                    if (!TextUtils.isEmpty(jsonData)) {
                        try {
                            // The delete reply is a JSON object whose data field is compared with
                            // "1" without regard to case. Any other value returns silently, and
                            // invalid JSON or a missing field goes to the catch, which only prints
                            // the stack trace.
                            if ("1".equalsIgnoreCase(new JSONObject(jsonData).getString("data"))) {
                                AppUtils.showAlertWithOk(this.activity.context, "健康信息删除成功！", new DeleteConfirmListener(this));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        break;
                    }
                } else {
                    return;
                }
        }
        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
    }
}
