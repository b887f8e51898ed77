/*
 * Turns the supervision list response, message code 1001, into screen state on the activity. An
 * empty string shows a network error dialog and an empty parse result shows a no-records message.
 * Otherwise the record total is shown, and the parsed SampleInfo list replaces the adapter's items
 * before notifyDataSetChanged redraws the list.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.SampleApiJson;
import com.sist.ProductQRCode.DataModel.SampleInfo;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class SupervisionListHandler extends Handler {
    final SupervisionActivity activity;

    SupervisionListHandler(SupervisionActivity supervisionActivity) {
        activity = supervisionActivity;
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
                List<SampleInfo> samples = SampleApiJson.parseSampleList(resultString);
                // Both views are hidden first, so text from an earlier response does not stay on
                // screen when this one shows nothing.
                activity.emptyView.setVisibility(View.GONE);
                activity.totalView.setVisibility(View.GONE);

                int size1 = resultString.length();
                String str3 = resultString.replace("detectionItemInfo", "");
                int size2 = str3.length();

                // Covers both a null parse result and an empty list; the progress bar is hidden on
                // this path as well.
                if (samples == null || samples.size() <= 0) {
                    activity.progressBar.setVisibility(View.GONE);
                    activity.emptyView.setText("暂无监督抽查信息！");
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {

                    if (samples.size() > 0) {
                        activity.totalView.setText(String.format(activity.getResources().getString(R.string.string_record_total), samples.size()));
                        activity.totalView.setVisibility(View.VISIBLE);
                    }

                    activity.listView.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);

                    SupervisionListAdapter supervisionListAdapter = activity.adapter;
                    // Clearing first means a second response replaces the rows rather than
                    // appending to them.
                    if (supervisionListAdapter.items != null && supervisionListAdapter.items.size() > 0) {
                        supervisionListAdapter.items.clear();
                    }
                    supervisionListAdapter.items.addAll(samples);
                    // The list view already holds this adapter, so only a change notice is needed
                    // to redraw it.
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
