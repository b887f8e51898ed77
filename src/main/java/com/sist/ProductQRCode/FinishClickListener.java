/*
 * Dialog button listener that finishes the activity held by the given DialogHost when pressed.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final DialogHost host;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.host.activity.finish();
    }

    FinishClickListener(DialogHost host) {
        this.host = host;
    }
}
