/*
 * Builds the detection report table from the detectionItemInfo string delivered as message 1001.
 * It parses the string into DetectionItem entries and appends one four-column TableRow per item to
 * the activity's table layout. The columns hold the item name, the standard name and value, the
 * measured value and the judgement, and column widths come from layout weights on zero-width
 * cells. An empty string shows a network error dialog, and an empty parse result shows a no-report
 * message.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.DetectionItem;
import com.sist.ProductQRCode.DataModel.DetectionItemParser;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

final class SupervisionReportHandler extends Handler {
    final SupervisionReportActivity activity;

    SupervisionReportHandler(SupervisionReportActivity supervisionReportActivity) {
        activity = supervisionReportActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1001) {
            {
                String resultString = (String) msg.obj;
                if (TextUtils.isEmpty(resultString)) {
                    AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                    return;
                }
                List<DetectionItem> items = DetectionItemParser.parseDetectionItems(resultString);
                // Rows are appended to whatever the table already holds; nothing here removes
                // earlier rows.
                if (items != null && items.size() > 0) {
                    activity.tableLayout.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                    for (int i = 0; i < items.size(); i++) {
                        SupervisionReportActivity supervisionReportActivity = activity;
                        DetectionItem item = (DetectionItem) items.get(i);
                        /**
                         *主检每一个信息
                         */
                        TableRow tableRow = new TableRow(supervisionReportActivity.context);
                        // Each cell gets the same white background, black text and 16-pixel
                        // padding; the 1-pixel margins set below leave 1-pixel gaps between cells.
                        for (int colIndex = 0; colIndex < 4; colIndex++) {
                            TextView tv = new TextView(supervisionReportActivity.context);
                            tv.setTextSize(11.0f);
                            tv.setBackgroundColor(supervisionReportActivity.getResources().getColor(android.R.color.white));
                            tv.setTextColor(supervisionReportActivity.getResources().getColor(android.R.color.black));
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            tv.setPadding(16, 16, 16, 16);
                            // Weights split the row width as name 2, standard 1, measured 1,
                            // judgement 1.1; for example, 510 pixels of space give roughly 200,
                            // 100, 100 and 110 pixels.
                            float weight = 1.0f;
                            String str = null;
                            switch (colIndex) {
                                case 0:
                                    tv.setText(item.itemName);
                                    weight = 2.0f;
                                    break;
                                case 1:
                                    // A null standardName or standardValue is concatenated as the
                                    // text "null", giving for example "null:5".
                                    str = item.standardName + ":" + item.standardValue;
                                    tv.setText(str);
                                    break;
                                case 2:
                                    str = item.measuredValue;
                                    tv.setText(str);
                                    break;
                                default:
                                    // The judgement is matched with case ignored: the qualified
                                    // text turns blue, the unqualified text turns red with noIcon
                                    // on its left, and any other judgement keeps black text.
                                    tv.setText(item.judgement);
                                    if ("合格项".equalsIgnoreCase(item.judgement)) {
                                        tv.setTextColor(supervisionReportActivity.getResources().getColor(android.R.color.holo_blue_dark));
                                    } else if ("不合格项".equalsIgnoreCase(item.judgement)) {
                                        // setCompoundDrawables uses the drawable's own bounds, so
                                        // noIcon must already have bounds set for it to appear.
                                        tv.setCompoundDrawables(supervisionReportActivity.noIcon, null, null, null);
                                        tv.setCompoundDrawablePadding(8);
                                        tv.setTextColor(supervisionReportActivity.getResources().getColor(android.R.color.holo_red_light));
                                    }
                                    weight = 1.1f;
                                    break;
                            }
                            // A width of 0 with a weight makes the TableRow share its width by
                            // weight instead of by content.
                            TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
                            params.setMargins(1, 1, 1, 1);
                            tv.setLayoutParams(params);
                            tableRow.addView(tv);
                        }
                        // The row is added only after all four cells, so every row has exactly
                        // four columns.
                        supervisionReportActivity.tableLayout.addView(tableRow);
                    }
                } else {
                    AppUtils.showMessageDialog(activity.context, "暂无监督抽查报告信息！");
                    activity.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
