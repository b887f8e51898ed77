/*
 * Rebuilds the worker table from page 1 when the delete-success alert is confirmed, which also
 * refreshes the total.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class WorkerDeleteDialogListener implements DialogInterface.OnClickListener {

	final EpidemicWorkerHandler handler;

	WorkerDeleteDialogListener(EpidemicWorkerHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// 刷新表格
		this.handler.activity.tableLayout.removeAllViews();
		// Clearing the table also removes the header row, so it is put back before the rows of
		// page 1 arrive.
		this.handler.activity.tableLayout.addView(this.handler.activity.headerRow);
		this.handler.activity.loadPage(1);
		
	}


}
