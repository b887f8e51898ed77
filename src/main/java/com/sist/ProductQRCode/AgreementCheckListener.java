/*
 * Copies the agreement check box state into the register page's agreed flag each time it toggles,
 * so the page can read consent without querying the view.
 */
package com.sist.ProductQRCode;

import android.widget.CompoundButton;

// 协议同意复选框的选中回调
final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 注册页面
     */
        final RegisterActivity activity;

        AgreementCheckListener(RegisterActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.agreed = isChecked;
        }
    }
