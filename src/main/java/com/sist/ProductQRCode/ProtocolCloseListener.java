/*
 * Closes the protocol page when its close control is tapped.
 */
package com.sist.ProductQRCode;

import android.view.View;

// 关闭协议页面的回调
final class ProtocolCloseListener implements View.OnClickListener {
    /**
     * 协议页面
     */
        final ProtocolActivity activity;

        ProtocolCloseListener (ProtocolActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View v) {
            activity.finish();
        }
    }
