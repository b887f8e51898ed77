/*
 * Negative-button handler for the upgrade dialog; it does nothing, and the dialog dismisses itself
 * after the click.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener
{
    final MainActivity mainActivity;

    UpdateCancelListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 取消升级，对话框自动关闭
    }
}
