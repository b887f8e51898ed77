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
        // layout after it, to access$3000.
        ProductRiskActivity.access$3000(activity, view, activity.traceCertFoldingLayout,
                activity.traceCertLayout, activity.supervisionLabelLayout);
    }
}
