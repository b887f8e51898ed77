package com.sist.ProductQRCode;

import android.view.View;

final class RiskSectionThreeClickListener implements View.OnClickListener {
    final ProductRiskActivity activity;

    RiskSectionThreeClickListener(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hands the trace chain section's folding and content layouts, plus the trace cert layout
        // after it, to toggleSection.
        ProductRiskActivity.toggleSection(activity, view, activity.traceChainFoldingLayout,
                activity.traceChainLayout, activity.traceCertLayout);
    }
}
