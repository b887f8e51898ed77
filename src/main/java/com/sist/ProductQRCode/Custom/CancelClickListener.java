/*
 * Click handler that closes the picker's popup through dismissPopup, which does nothing when it is
 * not showing.
 */
package com.sist.ProductQRCode.Custom;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    final CityPickerView picker;

    public CancelClickListener(CityPickerView dialog) {
        picker = dialog;
    }

    @Override
    public void onClick(View v) {
        picker.dismissPopup();
    }
}
