/*
 * Shows the worker table again after a deletion succeeds: the OK button of the success alert
 * rebuilds the table starting from page one.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final EpidemicWorkerListHandler handler;

    DeleteConfirmListener(EpidemicWorkerListHandler epidemicWorkerListHandler) {
        handler = epidemicWorkerListHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clearing every row and then re-adding only the header row drops the stale rows but keeps
        // the header. loadPage(1) refills the table, and the handler then chains any further
        // pages.
        handler.activity.tableLayout.removeAllViews();
        handler.activity.tableLayout.addView(handler.activity.headerRow);
        handler.activity.loadPage(1);
    }
}
