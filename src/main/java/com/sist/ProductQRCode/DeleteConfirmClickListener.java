/*
 * Listener for the confirm button of the worker-delete dialog. On click it asks the list activity
 * to delete the record whose id was captured when the dialog was built.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final WorkerDeleteClickListener parent;
    final String workerId;

    DeleteConfirmClickListener(WorkerDeleteClickListener workerDeleteClickListener, String workerId) {
        parent = workerDeleteClickListener;
        this.workerId = workerId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The id is the tapped delete cell's tag, which was set to the record's certInfoId when
        // the table row was built.
        EpidemicWorkerListActivity.deleteWorkerInfo(this.parent.activity, this.workerId);
    }
}
