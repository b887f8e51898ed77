package com.sist.ProductQRCode;

import android.view.View;

final class RiskSectionTwoClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    RiskSectionTwoClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hands the check report section's folding and content layouts, plus the trace chain
        // layout after it, to access$3000.
        ProductRiskActivity.access$3000(activity, view, activity.checkReportFoldingLayout,
                activity.checkReportLayout, activity.traceChainLayout);
    }
}
