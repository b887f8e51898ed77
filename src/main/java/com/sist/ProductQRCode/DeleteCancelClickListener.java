/*
 * Listener for the cancel button of the worker-delete confirmation dialog. Its click does nothing,
 * so no delete request is made.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class DeleteCancelClickListener implements DialogInterface.OnClickListener {
    final WorkerDeleteClickListener parent;

    DeleteCancelClickListener(WorkerDeleteClickListener workerDeleteClickListener) {
        parent = workerDeleteClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
