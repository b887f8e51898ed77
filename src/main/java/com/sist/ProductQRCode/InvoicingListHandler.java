/*
 * Renders paged purchase records into a table and drives the paging. Each successful page of ten
 * rows is appended, then the activity's loadPage is called for the next page until currentPage
 * times 10 reaches totalCount, so the whole result set loads as a chain. The search button is
 * re-enabled on a network error, on the last page or on an empty page.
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

final class InvoicingListHandler extends Handler {
    final InvoicingListActivity activity;

    InvoicingListHandler(InvoicingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1001) {
            String responseJson = (String) message.obj;
            if (TextUtils.isEmpty(responseJson)) {
                // 显示网络异常
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                activity.searchButton.setEnabled(true);
            } else {
                List<SupermarketPurchase> purchaseList = PurchaseJson.parseSupermarketPurchases(responseJson);
                // The total is parsed only from the first page's response; later pages reuse the
                // stored value.
                if (activity.currentPage == 1) {
                    // 获取总记录数
                    activity.totalCount = PurchaseJson.parseCount(responseJson);
                }

                // The total label is shown even when this page brings no rows.
                activity.totalView.setText(String.format(activity.getResources().getString(R.string.string_record_total), activity.totalCount));
                activity.totalView.setVisibility(View.VISIBLE);

                if (purchaseList != null && purchaseList.size() > 0) {
                    activity.tableLayout.setVisibility(View.VISIBLE);

                    // With totalCount 25, page 3 gives 30 ≥ 25 and hides the progress bar, while
                    // page 2 gives 20 and leaves it visible.
                    if (activity.currentPage * 10 >= activity.totalCount) {
                        activity.progressBar.setVisibility(View.GONE);
                    }

                    int i;

                    // 向表格中添加记录行
                    for (i = 0; i < purchaseList.size(); i++) {
                        // Numbering continues across pages: on page 2 the first row gets index 10
                        // and is displayed as 11.
                        int index = (activity.currentPage - 1) * 10 + i;
                        SupermarketPurchase item = purchaseList.get(i);

                        // 创建行
                        TableRow row = new TableRow(activity.context);

                        // Each row has four cells: sequence number, purchase date, a view link and
                        // an upload link.
                        for (int j = 0; j < 4; j++) {
                            // 创建单元格
                            TextView textView = new TextView(activity.context);
                            textView.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                            textView.setTextColor(activity.getResources().getColor(android.R.color.black));
                            textView.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
                            textView.setPadding(16, 16, 16, 16);

                            // With width 0 the row splits its width by weight: 0.75, 2, 1 and 1
                            // for the four cells.
                            float weight = 1.0f;

                            if (j == 0) {
                                // 序号
                                textView.setText(String.valueOf(index + 1));
                                weight = 0.75f;
                            } else if (j == 1) {
                                String purchaseDate = item.purchaseDate;
                                // 进货日期
                                if (!TextUtils.isEmpty(purchaseDate) && purchaseDate.indexOf("T") != -1) {
                                    purchaseDate = purchaseDate.substring(0, purchaseDate.indexOf("T"));
                                }
                                textView.setText(purchaseDate);
                                weight = 2.0f;
                            } else if (j == 2) {
                                // 查看 按钮
                                textView.setText(activity.getResources().getString(R.string.string_view));
                                textView.setTextColor(activity.getResources().getColor(android.R.color.holo_blue_light));
                                // The tag carries the record id, which
                                // InvoicingRecordViewClickListener and
                                // InvoicingUploadClickListener read back as a String.
                                textView.setTag(item.invoicingRecordId);
                                textView.setOnClickListener(new InvoicingRecordViewClickListener(activity));
                            } else if (j == 3) {
                                // 上传 按钮
                                textView.setText(activity.getResources().getString(R.string.string_upload));
                                textView.setTextColor(activity.getResources().getColor(android.R.color.holo_blue_light));
                                textView.setTag(item.invoicingRecordId);
                                textView.setOnClickListener(new InvoicingUploadClickListener(activity));
                            }

                            // 创建LayoutParams
                            TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                            // The 1-pixel margins leave visible gaps between the white cells.
                            params.setMargins(1, 1, 1, 1);
                            textView.setLayoutParams(params);

                            row.addView(textView);
                        }

                        // 添加行
                        activity.tableLayout.addView(row);
                    }

                    // The next page is requested as soon as this page's rows are added; the search
                    // button stays disabled until the chain ends.
                    if (activity.currentPage * 10 < activity.totalCount) {
                        activity.loadPage(activity.currentPage + 1);
                    } else {
                        activity.searchButton.setEnabled(true);
                    }
                } else {
                    // An empty page ends the chain and re-enables searching.
                    if (activity.currentPage * 10 >= activity.totalCount) {
                        activity.progressBar.setVisibility(View.GONE);
                    }
                    activity.searchButton.setEnabled(true);
                }
            }
        }
    }
}
