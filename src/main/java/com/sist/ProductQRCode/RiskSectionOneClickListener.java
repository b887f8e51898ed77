package com.sist.ProductQRCode;

import android.view.View;

final class RiskSectionOneClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    RiskSectionOneClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hands the product section's folding and content layouts, plus the check report layout
        // after it, to toggleSection.
        ProductRiskActivity.toggleSection(activity, view, activity.productFoldingLayout,
                activity.productLayout, activity.checkReportLayout);
    }
}
