/*
 * Uploads a consumer score whenever the rating control reports a new value. It shows the value,
 * sets the rating bar's enabled flag to false, shows progress, cancels any upload still pending,
 * and starts a new ProductScanTask that is given the page's handler and the code 10002.
 */
package com.sist.ProductQRCode;

import android.view.View;

import com.sist.ProductQRCode.Custom.AlphaListener;
import com.sist.ProductQRCode.DataModel.ScoreJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;

// 评分变化响应回调
final class ProductTraceValueListener implements AlphaListener {
    /**
     * 产品追溯
     */
        final ProductTraceActivity activity;

        ProductTraceValueListener(ProductTraceActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAlpha(float f) {
            activity.curScoreText.setText(String.valueOf(f));
            // 星级评分控件不可操作
            activity.curRatingBar.enabled = false;
            activity.progressBar.setVisibility(View.VISIBLE);
            // An older task is cancelled and dropped, so at most one upload is referenced through
            // pendingTask.
            if (activity.pendingTask != null) {
                activity.pendingTask.cancel(true);
                activity.pendingTask = null;
            }
            String str = ScoreJson.buildScoreJson(activity.barCode, f);
            activity.pendingTask = new ProductScanTask(
                    activity.context, activity.handler, 10002
                    , AppUtils.getServerUrl(2)
                    , "urn:FsClient/", "UploadConsumerCommentInfo", str);
            activity.pendingTask.execute();
        }
    }
