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
        // access$3000 as the last section.
        ProductRiskActivity.access$3000(activity, view, activity.supervisionQualyFoldingLayout,
                activity.supervisionQualyLayout, activity.bottomView);
    }
}
