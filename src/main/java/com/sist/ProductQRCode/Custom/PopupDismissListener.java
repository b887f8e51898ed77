/*
 * Runs when the city picker's popup closes and, only if the picker's config has showBackground
 * set, returns the window background alpha to 1, fully opaque.
 */
package com.sist.ProductQRCode.Custom;

import android.widget.PopupWindow;

import com.sist.ProductQRCode.util.AppUtils;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    final CityPickerView picker;

    public PopupDismissListener(CityPickerView dialog) {
        picker = dialog;
    }

    @Override
    public void onDismiss() {
        if (picker.config.showBackground) {
            // Sets the background opacity back.
            AppUtils.setBackgroundAlpha(picker.context, 1f);
        }
    }
}
