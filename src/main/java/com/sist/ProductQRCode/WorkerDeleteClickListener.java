/*
 * Listener for the delete cell in the worker table. It asks for confirmation, and only the confirm
 * button deletes the record whose id is the tapped cell's tag.
 */
package com.sist.ProductQRCode;

import android.view.View;

import com.sist.ProductQRCode.util.AppUtils;

final class WorkerDeleteClickListener implements View.OnClickListener {
    final EpidemicWorkerListActivity activity;

    WorkerDeleteClickListener(EpidemicWorkerListActivity epidemicWorkerListActivity) {
        activity = epidemicWorkerListActivity;
    }

    @Override
    public final void onClick(View v) {
        // The tag is read when the cell is tapped and captured in the confirm listener, so the
        // dialog always targets the row that was tapped.
        AppUtils.showCustomConfirmDialog(activity.context, "是否删员工健康信息？", new DeleteConfirmClickListener(this, (String) v.getTag()), new DeleteCancelClickListener(this));
    }
}
