/*
 * Opens the health certificate detail screen for the worker whose view link was tapped. The record
 * is read from the view's tag, set by the worker table handler, and its fields are passed as
 * extras.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

import com.sist.ProductQRCode.DataModel.WorkerHealthRecord;

final class WorkerDetailClickListener2 implements View.OnClickListener {

	final GetEpidemicWorkerActivity activity;

	WorkerDetailClickListener2(GetEpidemicWorkerActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold a worker health record; any other view would fail this cast.
		WorkerHealthRecord item = (WorkerHealthRecord) v.getTag();
		Intent intent = new Intent(this.activity, HeathyCertInfoDetailActivity.class);
		// The extra keys must match what the detail activity reads; the health flag, unusual
		// status and the four travel flags are passed alongside the certificate fields.
		intent.putExtra("FoodEntHealthyCertInfoID", item.certInfoId);
		intent.putExtra("WorkerName", item.workerName);
		intent.putExtra("WorkerCertNo", item.workerCertNo);
		intent.putExtra("HealthyCertNo", item.healthyCertNo);
		intent.putExtra("HealthyExpireDate", item.healthyExpireDate);
		intent.putExtra("IsHealth", item.isHealthy);
		intent.putExtra("HealthUnusualStatus", item.unusualStatus);
		intent.putExtra("ToOrPassHuBei", item.passedHuBei);
		intent.putExtra("ToOrPassWenZhou", item.passedWenZhou);
		intent.putExtra("ToOrPassHeiLongJiang", item.passedHeiLongJiang);
		intent.putExtra("ToOrPassForeign", item.passedForeign);
		this.activity.startActivity(intent);
	}

}
