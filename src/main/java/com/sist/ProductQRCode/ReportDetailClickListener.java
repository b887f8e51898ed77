/*
 * Opens SupervisionReportActivity for the report number that a clicked view carries as its String
 * tag, passed in the ReportNo extra.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class ReportDetailClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    ReportDetailClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String reportNo = (String) view.getTag();
        Intent intent = new Intent(activity, SupervisionReportActivity.class);
        intent.putExtra("ReportNo", reportNo);
        activity.startActivity(intent);
    }
}
