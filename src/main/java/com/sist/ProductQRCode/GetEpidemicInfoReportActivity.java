/*
 * Shows an enterprise's epidemic report in a form of text fields and opens the worker list for the
 * same enterprise. onCreate reads MainID from the launching intent and binds every field. It then
 * starts one remote call, GetFoodEntReportInfoForGov, with that ID as its parameter and the
 * handler as its receiver under code 2001. The list button forwards the same MainID to
 * GetEpidemicWorkerActivity, which reads it under the same key.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class GetEpidemicInfoReportActivity extends BaseActivity implements android.view.View.OnClickListener{
		
	private static final String TAG = "GetEpidemicInfoReportActivity";
	Context context;

	/**
	 * These fields are package-private, so other classes in this package, such as the handler
	 * built with this activity, can reach them.
	 */
	EditText workerAmount; //从业人员
	EditText returnWorkerAmount; //返岗人数
	EditText reportedWorkerAmount; //上报从业人员
	EditTextWithDate returnWorkDate; //就业复工日期
	EditTextWithDate reportDate; //上报日期
	EditText entName;
	EditText entAddress;
	EditText certNo;
	EditText legalRepName;
	EditText legalRepTel;
	EditText contactName;
	EditText contactTel;
	private LinearLayout reportedWorkerLayout;
	private Button listButton;
	
	private String mainId;
	
	private ProductScanTask loadTask = null;
	private ProductScanTask reportTask = null;
	
	/**
	 * Initialised with this activity in onCreate before the form views are bound.
	 */
	private CityPickerView helper = new CityPickerView();
	    	
	@SuppressLint("HandlerLeak")
	private Handler handler = new EpidemicReportHandler(this);	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
		// Passes mainId unchanged; if the launching intent had no MainID it is null here too.
		case R.id.btn_list:
			
			Intent intent = new Intent(this, GetEpidemicWorkerActivity.class); //在哪个页面进行跳转
			intent.putExtra("MainID", mainId);
			startActivity(intent);
			
			break;
		
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_epidemic_info);
				
		ActionBar actionBar = getActionBar();
		//左边返回按钮
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;		
		helper.init(this);
		//获取页面传递过来的参数
		Bundle bundle = getIntent().getExtras();
		// Without extras or the MainID key, mainId stays null and is sent as the request parameter
		// as it is.
		if(bundle != null) {

			if(bundle.containsKey("MainID")) {
				mainId = bundle.getString("MainID");
			}

		}
		
		reportedWorkerLayout = (LinearLayout) findViewById(R.id.layout_reported_worker_amount);
		
		returnWorkDate = (EditTextWithDate) findViewById(R.id.editText_returnWorkDate);
		reportDate = (EditTextWithDate) findViewById(R.id.editText_ent_reportDate);
		workerAmount = (EditText) findViewById(R.id.editText_ent_worker_amount);
		returnWorkerAmount = (EditText) findViewById(R.id.editText_ent_return_worker_amount);
		reportedWorkerAmount = (EditText) findViewById(R.id.editText_ent_reported_worker_amount);
		entName = (EditText) findViewById(R.id.editText_ent_name);
		entAddress = (EditText) findViewById(R.id.editText_ent_addr);
		certNo = (EditText) findViewById(R.id.editText_ent_cert_No);
		legalRepName = (EditText) findViewById(R.id.editText_ent_LeRep_name);
		legalRepTel = (EditText) findViewById(R.id.editText_ent_LeRep_tel);
		contactName = (EditText) findViewById(R.id.editText_ent_contact_name);
		contactTel = (EditText) findViewById(R.id.string_ent_contact_tel);
		listButton = (Button) findViewById(R.id.btn_list);
		
		listButton.setOnClickListener(this);

		if(reportTask != null) {
			reportTask.cancel(true);
			reportTask = null;
		}
		
		// Started after every findViewById call, so all views exist before any reply can reach the
		// handler.
		reportTask = new ProductScanTask(context, handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetFoodEntReportInfoForGov", mainId);
		reportTask.execute();
		
	}
	
	@Override 
    public void onDestroy() {
		
		// Pending messages are removed before the tasks are cancelled, so no queued reply is
		// delivered to a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		
		if(reportTask != null) {
			reportTask.cancel(true);
			reportTask = null;
		}
		
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		super.onDestroy();
		
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();//退出当前页面
			break;			
		
		default:
			break;		
		
		}
		
		// Returns true for every item, not only home.
		return true;
		
	}	
	
	@Override
	protected void onPause() {

		// Paired with onResume: the activity is tracked on pause and the last task is removed on
		// resume.
		ActivityTracker.getInstance().trackActivity(this);
		
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		
		ActivityTracker.getInstance().removeLastTask();
		
		super.onResume();
		
	}
	
}
