/*
 * Handler for the supplier list screen that handles two reply codes in message.what, with the
 * reply text in message.obj. Code 1001 appends one page of suppliers as four-cell table rows and
 * keeps requesting the next page, at ten per page, until the total parsed from page 1 is covered.
 * Code 2001 handles a delete reply and, on success, shows an alert whose
 * SupplierRefreshDialogListener reloads the list from page 1. The view and delete cells carry the
 * supplier's mainId as a tag, which SupplierEditClickListener and DeleteSupplierClickListener read
 * later.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.CanteenInfo;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SupplierListHandler extends Handler {
    /**
     * Activity whose table, page counters and controls this handler updates; listeners created
     * here reach it through this field.
     */
    final SsSupplierListActivity activity;

    SupplierListHandler(SsSupplierListActivity ssSupplierListActivity) {
        this.activity = ssSupplierListActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // Column weight, set in every branch of the column switch before it is used.
        float weight;
        switch (message.what) {
            // 1001: one page of supplier records.
            case 1001:
                {
                    String response = (String) message.obj;
                    // On an empty reply, search is re-enabled for a retry and no further page is
                    // requested.
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        this.activity.searchButton.setEnabled(true);
                        return;
                    }
                    List<CanteenInfo> parseCanteens = ShopDataStore.parseCanteens(response);
                    // The total is read only from the first page's reply; later pages reuse it.
                    if (this.activity.page == 1) {
                        this.activity.total = ShopDataStore.parseCount(response);
                    }
                    this.activity.totalView.setText(String.format(this.activity.getResources().getString(R.string.string_record_total), Integer.valueOf(this.activity.total)));
                    this.activity.totalView.setVisibility(View.VISIBLE);
                    if (parseCanteens != null && parseCanteens.size() > 0) {
                        this.activity.tableLayout.setVisibility(View.VISIBLE);
                        // The progress bar hides once the loaded pages reach the total; for
                        // example, a total of 10 hides it on page 1.
                        if (this.activity.page * 10 >= this.activity.total) {
                            this.activity.progressBar.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < parseCanteens.size(); i++) {
                            // Global zero-based row index: on page 3, i = 0 gives 20, which is
                            // shown as row 21.
                            int rowIndex = (this.activity.page - 1) * 10 + i;
                            CanteenInfo canteenInfo = parseCanteens.get(i);
                            TableRow tableRow = new TableRow(this.activity.context);
                            // The fields are copied to locals so the listeners built below hold
                            // this supplier's values.
                            String mainId = canteenInfo.mainId;
                            String entName = canteenInfo.entName;
                            String regNo = canteenInfo.regNo;
                            String addr = canteenInfo.addr;
                            String contacter = canteenInfo.contacter;
                            String contactPhone = canteenInfo.contactPhone;
                            String fatherId = canteenInfo.fatherId;
                            // columns: row number, name, view link, delete link
                            for (int column = 0; column < 4; column++) {
                                TextView textView = new TextView(this.activity.context);
                                textView.setBackgroundColor(this.activity.getResources().getColor(android.R.color.white));
                                textView.setTextColor(this.activity.getResources().getColor(android.R.color.black));
                                textView.setGravity(Gravity.CENTER);
                                textView.setPadding(16, 16, 16, 16);
                                switch (column) {
                                    case 0:
                                        textView.setText(String.valueOf(rowIndex + 1));
                                        weight = 0.75F;
                                        break;
                                    case 1:
                                        textView.setText(entName);
                                        weight = 2.0F;
                                        break;
                                    case 2:
                                        textView.setText(this.activity.getResources().getString(R.string.string_view));
                                        textView.setTextColor(this.activity.getResources().getColor(android.R.color.holo_blue_light));
                                        textView.setTag(mainId);
                                        // The edit listener receives the descriptive fields now;
                                        // the ID travels in the tag set just above.
                                        textView.setOnClickListener(new SupplierEditClickListener(this.activity, regNo, addr, contacter, contactPhone, entName, fatherId));
                                        weight = 1.0F;
                                        break;
                                    // Column 3, the switch default, is the delete link, shown in
                                    // dark red.
                                    default:
                                        textView.setText(this.activity.getResources().getString(R.string.string_worker_info_delete));
                                        textView.setTag(mainId);
                                        textView.setTextColor(this.activity.getResources().getColor(android.R.color.holo_red_dark));
                                        textView.setOnClickListener(new DeleteSupplierClickListener(this.activity));
                                        weight = 0.8F;
                                        break;
                                }
                                // Width 0 with a weight splits the row width 0.75:2:1:0.8 across
                                // the four cells; a height of -1 is MATCH_PARENT.
                                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, -1, weight);
                                layoutParams.setMargins(1, 1, 1, 1);
                                textView.setLayoutParams(layoutParams);
                                tableRow.addView(textView);
                            }
                            this.activity.tableLayout.addView(tableRow);
                        }
                        // The next page is requested while records remain; search is re-enabled
                        // only after the last page.
                        if (this.activity.page * 10 < this.activity.total) {
                            SsSupplierListActivity ssSupplierListActivity = this.activity;
                            ssSupplierListActivity.loadPage(ssSupplierListActivity.page + 1);
                        } else {
                            this.activity.searchButton.setEnabled(true);
                        }
                        return;
                    }
                    // An empty page hides the progress bar only when the total is covered; search
                    // is re-enabled either way.
                    if (this.activity.page * 10 >= this.activity.total) {
                        this.activity.progressBar.setVisibility(View.GONE);
                    }
                    this.activity.searchButton.setEnabled(true);
                }
                return;
            // 2001: the reply to a supplier delete request.
            case 2001:
                {
                    String response = (String) message.obj;
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        // Unlike code 1001, an empty delete reply leaves searchButton unchanged.
                        return;
                    }
                    try {
                        // Only a data value of "1" counts as deleted. Other values show nothing,
                        // and a parse error is logged and shows the network error message.
                        if ("1".equalsIgnoreCase(new JSONObject(response).getString("data"))) {
                            AppUtils.showAlertWithOk(this.activity.context, "供应商信息删除成功！", new SupplierRefreshDialogListener(this));
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                }
            // Other codes are ignored.
            default:
                return;
        }
    }
}
