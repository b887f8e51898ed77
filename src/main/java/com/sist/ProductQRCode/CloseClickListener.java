/*
 * Closes the privacy policy screen when its back button is clicked, by finishing the activity it
 * was given.
 */
package com.sist.ProductQRCode;

import android.view.View;

/**
 * 功能：隐私政策界面的返回按钮监听
 *
 */
final class CloseClickListener implements View.OnClickListener
{
    final PrivacyPolicyActivity activity;
    CloseClickListener(PrivacyPolicyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
