/*
 * Handler that adds one page of invoicing records to the list screen's table and then requests the
 * next page until the total is reached. The reply text arrives in message.obj. The total is parsed
 * from the first page and, at ten records per page, drives both the progress bar and the paging.
 * Each row's third cell gets an InvoicingRecordClickListener tagged with the record ID, which
 * opens the detail screen. The search button is re-enabled only when paging stops or a reply is
 * empty.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.DataModel.SupermarketPurchase;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class InvoicingListHandler2 extends Handler {
    /**
     * Activity whose table, counters and controls this handler updates; page and total are shared
     * with its loadPage.
     */
    final SsInvoicingListActivity activity;

    InvoicingListHandler2(SsInvoicingListActivity ssInvoicingListActivity) {
        this.activity = ssInvoicingListActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // Only code 1001 is handled; everything else is ignored.
        if (message.what == 1001) {
            String response = (String) message.obj;
            // An empty reply re-enables search for a retry and requests no further page.
            if (TextUtils.isEmpty(response)) {
                AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                this.activity.searchButton.setEnabled(true);
                return;
            }
            List<SupermarketPurchase> parseSupermarketPurchases = PurchaseJson.parseSupermarketPurchases(response);
            // The count is parsed only from page 1 and kept for later pages, so total stays fixed
            // during one chain of loads.
            if (this.activity.page == 1) {
                this.activity.total = PurchaseJson.parseCount(response);
            }
            // The total label is refreshed for every reply, even when the page adds no rows.
            this.activity.totalView.setText(String.format(this.activity.getResources().getString(R.string.string_record_total), Integer.valueOf(this.activity.total)));
            this.activity.totalView.setVisibility(View.VISIBLE);
            if (parseSupermarketPurchases != null && parseSupermarketPurchases.size() > 0) {
                this.activity.tableLayout.setVisibility(View.VISIBLE);
                // The progress bar hides once the loaded pages cover the total; for example, a
                // total of 25 hides it on page 3 because 30 ≥ 25.
                if (this.activity.page * 10 >= this.activity.total) {
                    this.activity.progressBar.setVisibility(View.GONE);
                }
                for (int i = 0; i < parseSupermarketPurchases.size(); i++) {
                    SsInvoicingListActivity listActivity = this.activity;
                    // Running row index across pages: on page 2, i = 3 gives index 13, which is
                    // shown as row 14.
                    int rowIndex = (listActivity.page - 1) * 10 + i;
                    SupermarketPurchase purchase = parseSupermarketPurchases.get(i);
                    TableRow tableRow = new TableRow(listActivity.context);
                    // Each column branch below sets its own weight; this value is only the
                    // starting default.
                    float weight = 1.0F;
                    // columns: row number, date, view link
                    for (int column = 0; column < 3; column++) {
                        TextView textView = new TextView(listActivity.context);
                        textView.setBackgroundColor(listActivity.getResources().getColor(android.R.color.white));
                        textView.setTextColor(listActivity.getResources().getColor(android.R.color.black));
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(16, 16, 16, 16);
                        if (column == 0) {
                            textView.setText(String.valueOf(rowIndex + 1));
                            weight = 0.75F;
                        } else if (column == 1) {
                            String date = purchase.purchaseDate;
                            // keep only the date part of an ISO date-time
                            if (!TextUtils.isEmpty(date) && date.indexOf("T") != -1) {
                                date = date.substring(0, date.indexOf("T"));
                            }
                            textView.setText(date);
                            weight = 2.0F;
                        } else if (column == 2) {
                            textView.setText(listActivity.getResources().getString(R.string.string_view));
                            textView.setTextColor(listActivity.getResources().getColor(android.R.color.holo_blue_light));
                            // The record ID is stored as the tag, and InvoicingRecordClickListener
                            // reads it back as a String.
                            textView.setTag(purchase.invoicingRecordId);
                            textView.setOnClickListener(new InvoicingRecordClickListener(listActivity));
                            weight = 1.0F;
                        }
                        // Width 0 with a weight splits the row width 0.75:2:1 across the three
                        // cells; a height of -1 is MATCH_PARENT.
                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, -1, weight);
                        layoutParams.setMargins(1, 1, 1, 1);
                        textView.setLayoutParams(layoutParams);
                        tableRow.addView(textView);
                    }
                    listActivity.tableLayout.addView(tableRow);
                }
                // While records remain, the next page is requested at once and the search button
                // stays disabled until the chain ends.
                if (this.activity.page * 10 < this.activity.total) {
                    SsInvoicingListActivity ssInvoicingListActivity = this.activity;
                    ssInvoicingListActivity.loadPage(ssInvoicingListActivity.page + 1);
                    return;
                }
                this.activity.searchButton.setEnabled(true);
                return;
            } else if (this.activity.page * 10 >= this.activity.total) {
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.searchButton.setEnabled(true);
                return;
            } else {
                this.activity.searchButton.setEnabled(true);
                return;
            }
        } else {
            return;
        }
    }
}
