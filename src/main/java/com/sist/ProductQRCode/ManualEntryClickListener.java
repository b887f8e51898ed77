/*
 * Dialog listener used when the enterprise lookup yields no data: it shows the enterprise form and
 * re-enables the six inputs a successful lookup locks, so the user can type the details in.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.view.View;

final class ManualEntryClickListener implements DialogInterface.OnClickListener {
    final AuthHandler handler;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.activity.entInfoLayout.setVisibility(View.VISIBLE);
        handler.activity.entNameEdit.setEnabled(true);
        handler.activity.legalRepEdit.setEnabled(true);
        handler.activity.entAddressEdit.setEnabled(true);
        handler.activity.estDateEdit.setDatePickerEnabled(true);
        handler.activity.optoDateEdit.setDatePickerEnabled(true);
        handler.activity.noLimitCheckBox.setEnabled(true);
    }

    ManualEntryClickListener(AuthHandler handler) {
        this.handler = handler;
    }
}
