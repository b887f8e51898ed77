/*
 * Opens the health certificate detail screen for a tapped row, copying each field of the record
 * tagged on the cell into an intent extra.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

import com.sist.ProductQRCode.DataModel.WorkerHealthRecord;

final class WorkerDetailClickListener implements View.OnClickListener {
    final EpidemicWorkerListActivity activity;

    WorkerDetailClickListener(EpidemicWorkerListActivity epidemicWorkerListActivity) {
        activity = epidemicWorkerListActivity;
    }

    @Override
    public final void onClick(View v) {
        // The cell's tag holds the full WorkerHealthRecord, set when the table row was built. Each
        // record field is copied into its own extra, keyed by the names below.
        WorkerHealthRecord record = (WorkerHealthRecord) v.getTag();
        Intent intent = new Intent(activity, HeathyCertInfoDetailActivity.class);
        intent.putExtra("FoodEntHealthyCertInfoID", record.certInfoId);
        intent.putExtra("WorkerName", record.workerName);
        intent.putExtra("WorkerCertNo", record.workerCertNo);
        intent.putExtra("HealthyCertNo", record.healthyCertNo);
        intent.putExtra("HealthyExpireDate", record.healthyExpireDate);
        intent.putExtra("IsHealth", record.isHealthy);
        intent.putExtra("HealthUnusualStatus", record.unusualStatus);
        intent.putExtra("ToOrPassHuBei", record.passedHuBei);
        intent.putExtra("ToOrPassWenZhou", record.passedWenZhou);
        intent.putExtra("ToOrPassHeiLongJiang", record.passedHeiLongJiang);
        intent.putExtra("ToOrPassForeign", record.passedForeign);
        activity.startActivity(intent);
    }
}
