/*
 * Single-choice handler that copies the tapped entry of items onto the activity's certificate-name
 * button and leaves the dialog open.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class ChoiceSetTextListener implements DialogInterface.OnClickListener {
	final SsCertAddActivity activity;
	final String[] items;

	ChoiceSetTextListener(SsCertAddActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		// which is the tapped row's index and must fall inside items.
		this.activity.certNameButton.setText(this.items[which]);
	}
}
