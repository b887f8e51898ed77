/*
 * Shows an enterprise's epidemic report in the report activity once a reply with message code 2001
 * arrives. The reply is parsed into one model, and each field is copied to its text view. The
 * literal text "null" becomes an empty string or a not-yet-filled note. A count of "0" shows as
 * empty. The report date falls back to a second date field. An empty reply shows a network-error
 * dialog, and an unparseable one leaves the views untouched.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo3;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.util.AppUtils;

final class EpidemicReportHandler extends Handler {
	EpidemicReportHandler(GetEpidemicInfoReportActivity context){
		this.activity = context;
	}
	@Override
	public void handleMessage(Message msg) {
				
		if (msg.what == 2001) {
			{
				String value = (String) msg.obj;
				if (TextUtils.isEmpty(value)) {
					AppUtils.showMessageDialog(EpidemicReportHandler.this.activity.context, "网络异常，请稍后重试！");
				} else {
					// A null model means the reply could not be read, so no view is changed.
					EnterpriseInfo3 model = ReportJson.parseEnterpriseInfo(value);
					if (model != null) {
						// The server's text "null", in any case, means no return-to-work date. The
						// label then shows that it has not been filled in yet, rather than the
						// word null.
						if ("null".equalsIgnoreCase(model.returnWorkDate)) {
							EpidemicReportHandler.this.activity.returnWorkDate.setText("暂未填报");
						} else {
							EpidemicReportHandler.this.activity.returnWorkDate.setText(model.returnWorkDate);
						}
						// A count of "0" is left blank rather than shown as zero; the same rule
						// applies to the return count below.
						if ("0".equalsIgnoreCase(model.workerAmount)) {
							EpidemicReportHandler.this.activity.workerAmount.setText("");
						} else {
							EpidemicReportHandler.this.activity.workerAmount.setText(model.workerAmount);
						}
						if ("0".equalsIgnoreCase(model.returnWorkerAmount)) {
							EpidemicReportHandler.this.activity.returnWorkerAmount.setText("");
						} else {
							EpidemicReportHandler.this.activity.returnWorkerAmount.setText(model.returnWorkerAmount);
						}
						
						// The reported-worker count is set without any check, so a "null" or "0"
						// value appears as is.
						EpidemicReportHandler.this.activity.reportedWorkerAmount.setText(model.reportedWorkerAmount);
						// When the report date is "null", the fallback date is used. If both are
						// "null", the label is empty; for example, null plus a fallback date shows
						// the fallback date.
						if ("null".equalsIgnoreCase(model.reportDate)) {
							if ("null".equalsIgnoreCase(model.reportDateFallback)) {
								EpidemicReportHandler.this.activity.reportDate.setText("");
							} else {
								EpidemicReportHandler.this.activity.reportDate.setText(model.reportDateFallback);
							}
						} else {
							EpidemicReportHandler.this.activity.reportDate.setText(model.reportDate);
						}
						// Each text field from here on follows one rule: the text "null", in any
						// case, blanks the view, and any other value is shown unchanged.
						if ("null".equalsIgnoreCase(model.entName)) {
							EpidemicReportHandler.this.activity.entName.setText("");
						} else {
							EpidemicReportHandler.this.activity.entName.setText(model.entName);
						}
						
						if ("null".equalsIgnoreCase(model.entAddress)) {
							EpidemicReportHandler.this.activity.entAddress.setText("");
						} else {
							EpidemicReportHandler.this.activity.entAddress.setText(model.entAddress);
						}
						
						if ("null".equalsIgnoreCase(model.entCertNo)) {
							EpidemicReportHandler.this.activity.certNo.setText("");
						} else {
							EpidemicReportHandler.this.activity.certNo.setText(model.entCertNo);
						}
						
						if ("null".equalsIgnoreCase(model.legalRepName)) {
							EpidemicReportHandler.this.activity.legalRepName.setText("");
						} else {
							EpidemicReportHandler.this.activity.legalRepName.setText(model.legalRepName);
						}
						
						if ("null".equalsIgnoreCase(model.legalRepTel)) {
							EpidemicReportHandler.this.activity.legalRepTel.setText("");
						} else {
							EpidemicReportHandler.this.activity.legalRepTel.setText(model.legalRepTel);
						}
						
						if ("null".equalsIgnoreCase(model.contactName)) {
							EpidemicReportHandler.this.activity.contactName.setText("");
						} else {
							EpidemicReportHandler.this.activity.contactName.setText(model.contactName);
						}
						
						if ("null".equalsIgnoreCase(model.contactTel)) {
							EpidemicReportHandler.this.activity.contactTel.setText("");
						} else {
							EpidemicReportHandler.this.activity.contactTel.setText(model.contactTel);
						}
					}					
				}
			}
		}
	}
	final GetEpidemicInfoReportActivity activity;
}
