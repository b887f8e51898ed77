/*
 * Dialog click handler that writes the chosen option string onto the activity's region-name
 * button.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ChoiceTextListenerI implements DialogInterface.OnClickListener {
    final AuthenticationActivity activity;
    final String[] options;

    ChoiceTextListenerI(AuthenticationActivity activity, String[] options) {
        this.activity=activity;
        this.options=options;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which indexes options directly, so the array must list the dialog's items in the same
        // order.
        activity.regionNameButton.setText(options[which]);
    }
}
