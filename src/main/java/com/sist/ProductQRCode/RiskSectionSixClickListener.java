package com.sist.ProductQRCode;

import android.view.View;

final class RiskSectionSixClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    RiskSectionSixClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hands the supervision quality section's layouts, plus the bottom view after it, to
        // toggleSection as the last section.
        ProductRiskActivity.toggleSection(activity, view, activity.supervisionQualyFoldingLayout,
                activity.supervisionQualyLayout, activity.bottomView);
    }
}
