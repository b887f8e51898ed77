/*
 * Updates ProductRiskActivity on the handler's thread from the supervision sample reply: message
 * 2001 hides the progress view, shows the risk layout and builds the label and quality sections,
 * with a score line for each, from the parsed items.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.RiskItem;
import com.sist.ProductQRCode.DataModel.SampleQuery;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * 2001 fills the label and quality item lists, then schedules 1001, which calls foldAllSections.
 */
final class RiskHandler extends Handler {
    final ProductRiskActivity activity;

    RiskHandler(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        int i;
        switch (msg.what) {
            case 1001:
                ProductRiskActivity.foldAllSections(activity);
                break;
            case 2001:
                {
                    // The layouts switch before the payload is checked, so the progress view is
                    // hidden even when the reply is empty.
                    activity.layoutRisk.setVisibility(View.VISIBLE);
                    activity.layoutProgress.setVisibility(View.GONE);
                    String data = (String) msg.obj;
                    if (TextUtils.isEmpty(data)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                        // An empty reply shows the network error dialog and then closes the
                        // screen.
                        activity.finish();
                    } else {
                        List<RiskItem> items = SampleQuery.parseSamples(data);
                        if (items != null && items.size() > 0) {
                            for (i = 0; i < items.size(); i++) {
                                RiskItem item = items.get(i);
                                // Items whose type equals the label type string, ignoring case, go
                                // to labelItems; every other item, including one with a null type,
                                // goes to qualyItems.
                                if ("标签".equalsIgnoreCase(item.itemType)) {
                                    activity.labelItems.add(items.get(i));
                                } else {
                                    activity.qualyItems.add(items.get(i));
                                }
                            }
                        }
                        // Both score lines share this prefix and differ only in the number that
                        // each calculate method returns.
                        String countTxt = activity.getString(R.string.string_risk_item);
                        activity.supervisionLabelScore.setText(countTxt + String.valueOf(ProductRiskActivity.calculateLabelScore(activity)));
                        activity.supervisionQualyScore.setText(countTxt + String.valueOf(ProductRiskActivity.calculateQualyScore(activity)));
                        activity.fillSupervisionLabel();
                        activity.fillSupervisionQualy();
                        // Folding runs 100 ms later on this same handler, after both fill calls
                        // have returned.
                        activity.handler.sendEmptyMessageDelayed(1001, 100);
                    }
                }
                break;
        }
    }
}
