package com.sist.ProductQRCode;

import android.view.View;

final class RiskSectionFourClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    RiskSectionFourClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hands the trace cert section's folding and content layouts, plus the supervision label
        // layout after it, to toggleSection.
        ProductRiskActivity.toggleSection(activity, view, activity.traceCertFoldingLayout,
                activity.traceCertLayout, activity.supervisionLabelLayout);
    }
}
