/*
 * Builds the worker health table for the worker activity from paged replies, and handles the reply
 * to a delete. For code 1001 it adds one row of five cells per record: serial number, name, health
 * state, the region from the certificate number's first two digits, and a view link. It then asks
 * for the next page until page×15 reaches the total. The total is parsed only from page 1. For
 * code 2001 a data value of "1" shows a success alert, whose button rebuilds the table from page
 * 1.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.DataModel.WorkerHealthRecord;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class EpidemicWorkerHandler extends Handler {

	EpidemicWorkerHandler(GetEpidemicWorkerActivity context) {
		this.activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			{
				String value = (String) msg.obj;
				if (TextUtils.isEmpty(value)) {
					AppUtils.showMessageDialog(EpidemicWorkerHandler.this.activity.context, "网络异常，请稍后重试！");
				} else {
					List<WorkerHealthRecord> models = ReportJson.parseWorkerHealthRecords(value);
					// The total comes only from the first page's reply and is reused for later
					// pages; a reload from page 1 refreshes it.
					if (EpidemicWorkerHandler.this.activity.page == 1) {					
						EpidemicWorkerHandler.this.activity.total = ReportJson.parseCount(value);
					}
					EpidemicWorkerHandler.this.activity.totalText.setText(String.format(EpidemicWorkerHandler.this.activity.getResources().getString(R.string.string_record_total), EpidemicWorkerHandler.this.activity.total));
					EpidemicWorkerHandler.this.activity.totalText.setVisibility(View.VISIBLE);
					if (models != null && models.size() > 0) {
						
						EpidemicWorkerHandler.this.activity.tableLayout.setVisibility(View.VISIBLE);
						
						// Pages hold 15 rows, so once page×15 reaches the total, no further page
						// will come and the progress bar is hidden. For example, with a total of
						// 32, this happens on page 3 (45 ≥ 32).
						if (EpidemicWorkerHandler.this.activity.page * 15 >= EpidemicWorkerHandler.this.activity.total) {
							EpidemicWorkerHandler.this.activity.progressBar.setVisibility(View.GONE);
						}
						
						int rowIndex = 0; // 如果ID显示为连续状态
						
						for (int i = 0; i < models.size(); i++) {
							// The serial number continues across pages; for example, on page 2 the
							// first row (i=0) gets index 15 and shows 16.
							rowIndex = (EpidemicWorkerHandler.this.activity.page-1)*15 + i;
							TableRow row = new TableRow(EpidemicWorkerHandler.this.activity.context);
							for (int j = 0; j < 5; j++) {
								TextView textView = new TextView(EpidemicWorkerHandler.this.activity.context);
								textView.setBackgroundColor(EpidemicWorkerHandler.this.activity.getResources().getColor(android.R.color.white));
								textView.setTextColor(EpidemicWorkerHandler.this.activity.getResources().getColor(android.R.color.black));
								textView.setGravity(Gravity.CENTER);
								textView.setPadding(16, 16, 16, 16);

								// Each cell has zero width plus a weight, so the row splits its
								// width in the ratio 0.5 : 0.8 : 0.8 : 0.8 : 0.8 among the five
								// columns.
								float weight = 1;
								switch (j) {
								case 0:
									// 序号 = (页码 - 1) X 15 + i + 1
									textView.setText(String.valueOf(rowIndex+1));
									weight = 0.5f;
									break;
								case 1:
									String workerName = models.get(i).workerName;
									textView.setText(workerName);
									weight = 0.8f;
									break;
								case 2:
									Boolean isHealthy = models.get(i).isHealthy;
									String healthyExpireDate = models.get(i).healthyExpireDate;
									
									DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
									Date now = new Date(System.currentTimeMillis());

									// A missing expiry date is reported as an empty date, and no
									// health check is made.
									if (healthyExpireDate == null || TextUtils.isEmpty(healthyExpireDate)) {
										textView.setText("日期为空");
									} else {
										// Shown as abnormal when isNotExpired(today, expiry)
										// is false or isHealthy is true; otherwise shown as
										// normal.
										if (!AppUtils.isNotExpired(df.format(now), healthyExpireDate) || isHealthy) {
											// 异常显示为红色
											textView.setText("异常");
											textView.setTextColor(EpidemicWorkerHandler.this.activity.getResources().getColor(android.R.color.holo_red_light));
										} else {
											textView.setText("正常");
										}
									}
									weight = 0.8f;
									break;
								case 3:
									// 区域编号 前面2位
									String workerCertNo = models.get(i).workerCertNo.substring(0, 2);
									try {
										// The prefix is read as a number and mapped to a region
										// name. An unlisted number shows as the number itself, so
										// a prefix of "09" shows "9".
										int no = Integer.parseInt(workerCertNo);
										
										String areaName = "";
										switch (no) {
										case 11:
											areaName = "北京市";
											break;
										case 12:
											areaName = "天津市";
											break;
										case 13:
											areaName = "河北省";
											break;
										case 14:
											areaName = "山西省";
											break;
										case 15:
											areaName = "内蒙古";
											break;
										case 21:
											areaName = "辽宁省";
											break;
										case 22:
											areaName = "吉林省";
											break;
										case 23:
											areaName = "黑龙江省";
											break;
										case 31:
											areaName = "上海市";
											break;
										case 32:
											areaName = "江苏省";
											break;
										case 33:
											areaName = "浙江省";
											break;
										case 34:
											areaName = "安徽省";
											break;
										case 35:
											areaName = "福建省";
											break;
										case 36:
											areaName = "江西省";
											break;
										case 37:
											areaName = "山东省";
											break;
										case 41:
											areaName = "河南省";
											break;
										case 42:
											areaName = "湖北省";
											break;
										case 43:
											areaName = "湖南省";
											break;
										case 44:
											areaName = "广东省";
											break;
										case 45:
											areaName = "广西";
											break;
										case 46:
											areaName = "海南省";
											break;
										case 50:
											areaName = "重庆市";
											break;
										case 51:
											areaName = "四川省";
											break;
										case 52:
											areaName = "贵州省";
											break;
										case 53:
											areaName = "云南省";
											break;
										case 54:
											areaName = "西藏";
											break;
										case 61:
											areaName = "陕西省";
											break;
										case 62:
											areaName = "甘肃省";
											break;
										case 63:
											areaName = "青海省";
											break;
										case 64:
											areaName = "宁夏";
											break;
										case 71:
											areaName = "台湾省";
											break;
										case 81:
											areaName = "香港";
											break;
										case 82:
											areaName = "澳门";
											break;
										default:
											areaName = String.valueOf(no);
											break;
										}
										textView.setText(areaName);
										weight = 0.8f;
										
									} catch (NumberFormatException e) {
										textView.setText(workerCertNo);
										weight = 0.8f;
									}
									
									
									break;
								case 4:
									textView.setText(EpidemicWorkerHandler.this.activity.getResources().getString(R.string.string_view));
									textView.setTextColor(EpidemicWorkerHandler.this.activity.getResources().getColor(android.R.color.holo_blue_light));
									// The row's record is kept on the link's tag, and the detail
									// click listener reads it back from there.
									textView.setTag(models.get(i));
									textView.setOnClickListener(new WorkerDetailClickListener2(EpidemicWorkerHandler.this.activity));
									weight = 0.8f;
									break;
								default:
									break;
								}

								TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
								params.setMargins(1, 1, 1, 1);
								textView.setLayoutParams(params);
								row.addView(textView);
							}
							EpidemicWorkerHandler.this.activity.tableLayout.addView(row);
						}
						
						// Each page's reply asks for the next page, so pages load one after
						// another until page×15 reaches the total. For example, a total of 32
						// loads pages 1, 2 and 3.
						if (EpidemicWorkerHandler.this.activity.page * 15 < EpidemicWorkerHandler.this.activity.total) {
							// 获取下一页
							EpidemicWorkerHandler.this.activity.loadPage(EpidemicWorkerHandler.this.activity.page + 1);
						}
					}  else {
						// A page with no records still hides the progress bar if it was the last
						// expected page.
						if (EpidemicWorkerHandler.this.activity.page * 15 >= EpidemicWorkerHandler.this.activity.total) {
							EpidemicWorkerHandler.this.activity.progressBar.setVisibility(View.GONE);
						}
					}					
				}
			}					
		} else if (msg.what == 2001) {
			// The reply to a delete is read as JSON, and only a data value of "1" counts as
			// success. Other values are ignored, and bad JSON only prints a stack trace.
			if (msg.obj != null && !TextUtils.isEmpty((String)msg.obj)) {
				String value = (String) msg.obj;
				if (!TextUtils.isEmpty(value)) {							
					try {
						JSONObject jo = new JSONObject(value);
						if ("1".equalsIgnoreCase(jo.getString("data"))) {
							// 刷新表格
							AppUtils.showAlertWithOk(EpidemicWorkerHandler.this.activity.context, "健康信息删除成功！", new WorkerDeleteDialogListener(EpidemicWorkerHandler.this));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AppUtils.showMessageDialog(EpidemicWorkerHandler.this.activity.context, "网络异常，请稍后重试！");
				}
			}
		}
	}

	final GetEpidemicWorkerActivity activity;
}
