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
        // layout after it, to toggleSection.
        ProductRiskActivity.toggleSection(activity, view, activity.checkReportFoldingLayout,
                activity.checkReportLayout, activity.traceChainLayout);
    }
}
