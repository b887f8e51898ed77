package com.sist.ProductQRCode;

import android.view.View;

final class RiskSectionFiveClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    RiskSectionFiveClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hands the supervision label section's layouts, plus the supervision quality layout after
        // it, to toggleSection.
        ProductRiskActivity.toggleSection(activity, view, activity.supervisionLabelFoldingLayout,
                activity.supervisionLabelLayout, activity.supervisionQualyLayout);
    }
}
