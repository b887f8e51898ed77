/*
 * Keeps a fold section's header and arrow in step with a FoldingLayout animation: the arrow points
 * up when the fold starts and down when it ends, and the header is made clickable again at both
 * points. Every callback also passes the current progress to ProductRiskActivity.applyFoldOffset,
 * so the content view below moves with the fold.
 */
package com.sist.ProductQRCode;

import android.view.View;
import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.FoldListener;
import com.sist.ProductQRCode.Custom.FoldingLayout;
import com.sun.androidapp.R;

final class FoldingStateListener implements FoldListener {
    final ProductRiskActivity activity;
    final View clickableView;
    final ImageView arrowView;
    final FoldingLayout foldingLayout;
    final View contentView;

    FoldingStateListener(ProductRiskActivity activity, View clickableView,
                         ImageView arrowView, FoldingLayout foldingLayout, View contentView) {
        this.activity = activity;
        this.clickableView = clickableView;
        this.arrowView = arrowView;
        this.foldingLayout = foldingLayout;
        this.contentView = contentView;
    }

    @Override
    public final void onFoldStart(float progress) {
        clickableView.setClickable(true);
        arrowView.setBackgroundResource(R.drawable.service_arrow_up);
        ProductRiskActivity.applyFoldOffset(activity, foldingLayout, progress, contentView);
    }

    @Override
    public final void onFoldProgress(float progress) {
        // Intermediate frames only move the content; the header and arrow stay as the start
        // callback left them.
        ProductRiskActivity.applyFoldOffset(activity, foldingLayout, progress, contentView);
    }

    @Override
    public final void onFoldEnd(float progress) {
        clickableView.setClickable(true);
        arrowView.setBackgroundResource(R.drawable.service_arrow_down);
        ProductRiskActivity.applyFoldOffset(activity, foldingLayout, progress, contentView);
    }
}
