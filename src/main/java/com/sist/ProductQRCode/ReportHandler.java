/*
 * Handles two replies for AddEpidemicInfoReportActivity by message code. Code 1001 follows a
 * submit: it restores the submit button, treats a JSON object whose data field equals 1 as
 * success, and shows an alert whose close listener is built with this handler; empty or unparsable
 * replies show a network error dialog. Code 2001 carries saved enterprise data: ReportJson parses
 * it into EnterpriseInfo3, whose fields prefill the form, with the literal string "null", and "0"
 * for two of the worker counts, shown as empty inputs.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo3;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportHandler extends Handler {
    final AddEpidemicInfoReportActivity activity;

    ReportHandler(AddEpidemicInfoReportActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001: {
                // Restored before the reply is inspected, so every code 1001 outcome, failures
                // included, lets the user submit again.
                activity.submitButton.setText("提交");
                activity.submitButton.setEnabled(true);
                // A null reply and an empty string take the same path and show the network error
                // dialog.
                if (null == msg.obj || TextUtils.isEmpty((String) msg.obj)) {
                    AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                } else {
                    String resultJson = (String) msg.obj;
                    if (TextUtils.isEmpty(resultJson)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                    } else {
                        try {
                            // Only a data value equal to "1", in any case, shows the success
                            // alert. Other values show nothing. A missing data key throws
                            // JSONException, which is logged and reported to the user.
                            JSONObject j = new JSONObject(resultJson);
                            String result = j.getString("data");
                            // 如果返回结果为1则成功
                            if ("1".equalsIgnoreCase(result)) {
                                AppUtils.showAlertWithOk(activity.context, "您的数据上传成功！", new DialogCloseListener(this));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                        }
                    }
                }
                break;
            }
            // A null or empty code 2001 reply is ignored without any message, leaving the form as
            // it was, unlike code 1001, which always reports a failure.
            case 2001:
                if (null == msg.obj || TextUtils.isEmpty((String) msg.obj)) {

                } else {
                    String resultJson = (String) msg.obj;
                    if (TextUtils.isEmpty(resultJson)) {
                        AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                    } else {
                        EnterpriseInfo3 info =
                                ReportJson.parseEnterpriseInfo(resultJson);
                        // A reply that ReportJson does not turn into an object stops here, leaving
                        // every field untouched.
                        if (info == null) {
                            return;
                        }
                        // "null" is compared case-insensitively, so "NULL" also clears the field;
                        // any other value, an empty string included, is shown as is.
                        if ("null".equalsIgnoreCase(info.returnWorkDate)) {
                            activity.returnWorkDate.setText("");
                        } else {
                            activity.returnWorkDate.setText(info.returnWorkDate);
                        }
                        // For worker counts the value "0" leaves the input empty; for example
                        // workerAmount "0" shows nothing while "12" shows 12.
                        if ("0".equalsIgnoreCase(info.workerAmount)) {
                            activity.workerCountInput.setText("");
                        } else {
                            activity.workerCountInput.setText(info.workerAmount);
                        }
                        if ("0".equalsIgnoreCase(info.returnWorkerAmount)) {
                            activity.postWorkerCountInput.setText("");
                        } else {
                            activity.postWorkerCountInput.setText(info.returnWorkerAmount);
                        }
                        // Copied without any "0" or "null" check, unlike the two worker counts
                        // above, so the raw value always appears.
                        activity.reportedWorkerCountInput.setText(info.reportedWorkerAmount);

                        // 获取上报日期
                        if ("null".equalsIgnoreCase(info.reportDate)) {
                            // This branch is reached only when reportDate is "null", so
                            // reportDate always takes priority over reportDateFallback.
                            if ("null".equalsIgnoreCase(info.reportDateFallback)) {
                                activity.reportDate.setText("");
                            } else {
                                activity.reportDate.setText(info.reportDateFallback);
                            }
                        } else {
                            activity.reportDate.setText(info.reportDate);
                        }

                        // The remaining text fields share one rule: "null" clears the input, and
                        // any other string is copied into it.
                        if ("null".equalsIgnoreCase(info.entName)) {
                            activity.entNameInput.setText("");
                        } else {
                            activity.entNameInput.setText(info.entName);
                        }

                        if ("null".equalsIgnoreCase(info.entAddress)) {
                            activity.entAddressInput.setText("");
                        } else {
                            activity.entAddressInput.setText(info.entAddress);
                        }

                        if ("null".equalsIgnoreCase(info.entCertNo)) {
                            activity.entCertNoInput.setText("");
                        } else {
                            activity.entCertNoInput.setText(info.entCertNo);
                        }

                        if ("null".equalsIgnoreCase(info.legalRepName)) {
                            activity.legalRepNameInput.setText("");
                        } else {
                            activity.legalRepNameInput.setText(info.legalRepName);
                        }

                        if ("null".equalsIgnoreCase(info.legalRepTel)) {
                            activity.legalRepTelInput.setText("");
                        } else {
                            activity.legalRepTelInput.setText(info.legalRepTel);
                        }

                        if ("null".equalsIgnoreCase(info.contactName)) {
                            activity.contactNameInput.setText("");
                        } else {
                            activity.contactNameInput.setText(info.contactName);
                        }

                        if ("null".equalsIgnoreCase(info.contactTel)) {
                            activity.contactTelInput.setText("");
                        } else {
                            activity.contactTelInput.setText(info.contactTel);
                        }
                    }
                }
                break;
        }
    }
}
