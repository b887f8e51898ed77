/*
 * Shows a form for an enterprise's return-to-work report, loads the existing report when the
 * screen is created, and saves it when submit is tapped. onCreate binds the views, reads the
 * ObjectID from the "UserInfo" preferences and starts a ProductScanTask with code 2001 that calls
 * GetFoodEntReportInfoForGov. onClick checks the fields in a fixed order and then starts a second
 * task with code 1001 that calls SaveFoodEntReportInfoForGov. Both tasks report to the same
 * ReportHandler. onDestroy clears that handler's queue and cancels whichever tasks are still held.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class AddEpidemicInfoReportActivity extends BaseActivity implements View.OnClickListener {
	
    private static final String TAG = "AddEpidemicInfoReportActivity";
    /**
     * Assigned to this activity in onCreate. onClick shadows it with a local that has the same
     * value.
     */
    Context context;
    
    private LinearLayout workerAmountLayout;
    
    EditTextWithDate returnWorkDate; 	//复工日期
	EditTextWithDate reportDate; 		//上报日期
	
	EditText workerCountInput; 			//从业人员总数
	EditText postWorkerCountInput; 		//到岗人员数
	EditText reportedWorkerCountInput; 	//已上报信息数
	EditText entNameInput; 				//企业名称
	EditText entAddressInput; 			//企业地址
	EditText entCertNoInput; 			//企业证照编号
	EditText legalRepNameInput; 		//负责人姓名
	EditText legalRepTelInput; 			//负责人电话
	EditText contactNameInput; 			//联系人姓名
	EditText contactTelInput; 			//联系人电话
	
	Button submitButton;
	
	/**
	 * Read from preferences in onCreate. It is the body of the load request and the first value in
	 * the save body.
	 */
	private String objectId;
	/**
	 * Each task field holds at most one request: starting a new save or load first cancels the one
	 * held here, and onDestroy cancels both.
	 */
	private ProductScanTask saveTask = null;
	private ProductScanTask loadTask = null;
	
	/**
	 * Initialised with init(this) in onCreate before any view is looked up.
	 */
	private CityPickerView activityHelper = new CityPickerView();
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new ReportHandler(this);

    //保存提交信息
 	@Override
	public void onClick(View view) {
 		
 		Context context = AddEpidemicInfoReportActivity.this;;
		int id = view.getId();
        if (id == R.id.btn_submit) {
        	
        	String returnDate = returnWorkDate.getText().toString();
        	// A literal "null" in any letter case counts as empty and is cleared from the field.
        	// For example, "NULL" becomes "" and then fails the check below, so the dialog is
        	// shown and nothing is sent.
        	if("null".equalsIgnoreCase(returnDate)) {
        		returnWorkDate.setText("");
        		returnDate = "";
        	}
        	if(TextUtils.isEmpty(returnDate)) {
        		AppUtils.showMessageDialog(context, "请填写复工日期！");
    			return;
        	}
        	
        	// The two counts are only checked for presence. Their text goes into the body
        	// unchanged.
        	String workerCount = workerCountInput.getText().toString();
			if(TextUtils.isEmpty(workerCount)) {
				AppUtils.showMessageDialog(context, "请填写从业人员总数！");
				return;
			}
			
			String postWorkerCount = postWorkerCountInput.getText().toString();
			if(TextUtils.isEmpty(postWorkerCount)) {
				AppUtils.showMessageDialog(context, "请填写到岗人员数目！");
				return;
			}
			
			// The report date is optional, unlike the return-to-work date.
			String entReportDate = reportDate.getText().toString();
			if("null".equalsIgnoreCase(entReportDate)) {
				reportDate.setText("");
				entReportDate = "";
        	}
			
			String entAddress = entAddressInput.getText().toString();
			if(TextUtils.isEmpty(entAddress)) {
				AppUtils.showMessageDialog(context, "请填写企业地址！");
				return;
			}
			
			String entCertNo = entCertNoInput.getText().toString();
			if(TextUtils.isEmpty(entCertNo)) {
				AppUtils.showMessageDialog(context, "请填写企业证照编号！");
				return;
			}
			
			String legalRepName = legalRepNameInput.getText().toString();
			if(TextUtils.isEmpty(legalRepName)) {
				AppUtils.showMessageDialog(context, "请填写负责人姓名！");
				return;
			}
			
			String legalRepTel = legalRepTelInput.getText().toString();
			// The phone gets the same "null" normalisation as the return date, but unlike the
			// report date it stays required afterwards.
			if("null".equalsIgnoreCase(legalRepTel)) {
				legalRepTelInput.setText("");
				legalRepTel = "";
        	}
			if(TextUtils.isEmpty(legalRepTel)) {
				AppUtils.showMessageDialog(context, "请填写负责人联系电话！");
				return;
			}
			
			String contactName = contactNameInput.getText().toString();
			if(TextUtils.isEmpty(contactName)) {
				AppUtils.showMessageDialog(context, "请填写联系人姓名！");
				return;
			}
			
			String contactTel = contactTelInput.getText().toString();
			if(TextUtils.isEmpty(contactTel)) {
				AppUtils.showMessageDialog(context, "请填写联系人电话！");
				return;
			}
			
			//提交
			submitButton.setText("保存中，请稍等......");
			// The button is disabled only after every check has passed. While a save is running,
			// further taps cannot start another one. Nothing in this class enables it again.
			submitButton.setEnabled(false);
			
			if(saveTask != null) {
            	saveTask.cancel(true);
    			saveTask = null;
            }
			
			// The body holds objectId and the ten collected values. entReportDate may be "" here,
			// because it is the only optional one.
			String clientData = ReportJson.buildEnterpriseInfoBody(objectId, returnDate,
					workerCount, postWorkerCount, entReportDate, entAddress, entCertNo, 
					legalRepName, legalRepTel, contactName, contactTel);
			
			// Code 1001 tags the save. The load in onCreate uses 2001 with the same server URL and
			// namespace.
			this.saveTask = new ProductScanTask(context, handler, 
					1001, 
					AppUtils.getServerUrl(0), 
					"urn:APPAPI/", 
					"SaveFoodEntReportInfoForGov", 
					clientData);
			this.saveTask.execute();
        }  
	}
 	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_epidemic_information_report);
		
		ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        
        context = AddEpidemicInfoReportActivity.this;
        
        activityHelper.init(this);
		
        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
        
        workerAmountLayout = (LinearLayout) findViewById(R.id.layout_reported_worker_amount);
		
		returnWorkDate = (EditTextWithDate) findViewById(R.id.editText_returnWorkDate);
		reportDate = (EditTextWithDate) findViewById(R.id.editText_ent_reportDate);
		
		workerCountInput = (EditText) findViewById(R.id.editText_ent_worker_amount);
		postWorkerCountInput = (EditText) findViewById(R.id.editText_ent_return_worker_amount);
		reportedWorkerCountInput = (EditText) findViewById(R.id.editText_ent_reported_worker_amount);
		entNameInput = (EditText) findViewById(R.id.editText_ent_name);
		entAddressInput = (EditText) findViewById(R.id.editText_ent_addr);
		entCertNoInput = (EditText) findViewById(R.id.editText_ent_cert_No);
		legalRepNameInput = (EditText) findViewById(R.id.editText_ent_LeRep_name);
		legalRepTelInput = (EditText) findViewById(R.id.editText_ent_LeRep_tel);
		contactNameInput = (EditText) findViewById(R.id.editText_ent_contact_name);
		contactTelInput = (EditText) findViewById(R.id.string_ent_contact_tel);
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		submitButton.setOnClickListener(this);
		
		// On a fresh create loadTask is still null, so this branch only matters if a task is
		// already held.
		if(this.loadTask != null) {
    		this.loadTask.cancel(true);
			this.loadTask = null;
    	}
		
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		
		// Unlike the save, the request body is the bare objectId string and is not built by
		// ReportJson. The task starts only after all views and the click listener are set up.
		this.loadTask = new ProductScanTask(context, handler, 
				2001, 
				AppUtils.getServerUrl(0), 
				"urn:APPAPI/", 
				"GetFoodEntReportInfoForGov", 
				objectId);
		this.loadTask.execute();
	}
   
    @Override
	public void onDestroy () {
    	// A null token removes every pending callback and message, so results already queued from
    	// either task are not handled after destruction.
    	handler.removeCallbacksAndMessages(null);
    	
    	if(this.loadTask != null) {
    		this.loadTask.cancel(true);
			this.loadTask = null;
    	}
    	
    	if(this.saveTask != null) {
    		this.saveTask.cancel(true);
			this.saveTask = null;
    	}
    	
		super.onDestroy();
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		if (itemId ==  android.R.id.home) {
			finish();
		} 
		
		// Returns true for every item: home/up finishes the activity, and any other item is
		// consumed with no action.
		return true;
	}
    
    @Override
	protected void onPause() {
		// onPause records this activity with the tracker, and onResume removes the last tracked
		// entry.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
