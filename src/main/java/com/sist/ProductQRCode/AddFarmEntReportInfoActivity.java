/*
 * Shows a form for a farm enterprise's supply report and sends it to the server as
 * AddFarmEntReportInfo. onCreate binds the views and reads the submitter's ObjectID from the
 * "UserInfo" preferences. onClick requires only the report date, collects the other nine fields as
 * typed and starts one ProductScanTask with code 1001, whose result goes to FarmEntReportHandler.
 * onDestroy clears that handler's queue and cancels the task if it is still held.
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

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class AddFarmEntReportInfoActivity extends BaseActivity implements View.OnClickListener {
	
    private static final String TAG = "AddFarmEntReportInfoActivity";
    /**
     * Assigned in onCreate and used by onClick for the dialog and the task.
     */
    Context context;
     
	private EditText produceAddressInput;
	private EditText mainBreedInput;
	private EditText vegeAmountInput;
	private EditText porkAmountInput;
	private EditText fowlAmountInput;
	private EditText aquaticAmountInput;
	private EditText otherAmountInput;
	private EditText supplyDirectionInput;
	private EditText supplyNoteInput;
	
	private EditTextWithDate reportDate; //上报日期
	
	Button submitButton;
	
	/**
	 * Read from preferences in onCreate and sent as the first value of the report body.
	 */
	private String objectId;
	
	/**
	 * Holds at most one save. A new submit cancels the held task first, and onDestroy cancels it
	 * too.
	 */
	private ProductScanTask saveTask = null;
	
	private CityPickerView activityHelper = new CityPickerView();
	
	@SuppressLint("HandlerLeak")
    private Handler handler = new FarmEntReportHandler(this);

    //保存提交信息
 	@Override
	public void onClick(View view) {
    	
        int id = view.getId();
        if (id == R.id.btn_submit) {
        	
        	String entReportDate = reportDate.getText().toString();
        	// The report date is the only required field. An empty date shows a dialog and returns
        	// before the button is disabled.
        	if(TextUtils.isEmpty(entReportDate)) {
        		AppUtils.showMessageDialog(context, "请填写上报日期！");
    			return;
        	}
        	
        	//提交
        	submitButton.setText("保存中，请稍等......");
			// Disabled before the request starts so repeated taps cannot queue a second save.
			// Nothing in this class enables it again.
			submitButton.setEnabled(false);
        	
			// None of these nine values is checked, so an empty field is sent as "".
			String produceAddress = produceAddressInput.getText().toString();
			String mainBreed = mainBreedInput.getText().toString();
			String vegeAmount = vegeAmountInput.getText().toString();
			String porkAmount = porkAmountInput.getText().toString();
			String fowlAmount = fowlAmountInput.getText().toString();
			String aquaticAmount = aquaticAmountInput.getText().toString();
			String otherAmount = otherAmountInput.getText().toString();
			String supplyDirection = supplyDirectionInput.getText().toString();
			String supplyNote = supplyNoteInput.getText().toString();
			
			if(this.saveTask != null) {
            	this.saveTask.cancel(true);
    			this.saveTask = null;
            } 
			
			// The argument order differs from the order the fields were read in: mainBreed comes
			// before produceAddress.
			String clientData = ReportJson.buildSupplyReport(objectId, entReportDate, mainBreed, 
					produceAddress, vegeAmount, porkAmount, fowlAmount, aquaticAmount, otherAmount, 
					supplyDirection, supplyNote);
        	
        	// Code 1001 tags this save for FarmEntReportHandler.
        	this.saveTask = new ProductScanTask(context, handler, 
        			1001, 
					AppUtils.getServerUrl(0), 
					"urn:APPAPI/", 
					"AddFarmEntReportInfo", 
					clientData);
        	this.saveTask.execute();
        }  
	}
 	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_farm_ent_report_info);

		ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        
        context = AddFarmEntReportInfoActivity.this;
        
        // Initialised before any view is looked up.
        activityHelper.init(this);
		
        //获取提交者ID，提交时用到
        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		
		//获取界面中显示的控件
        reportDate = (EditTextWithDate) findViewById(R.id.editText_reportDate);
		
        produceAddressInput = (EditText) findViewById(R.id.editText_produceAddress);
		mainBreedInput = (EditText) findViewById(R.id.editText_main_breed);
		vegeAmountInput = (EditText) findViewById(R.id.editText_vegeAmount);
		porkAmountInput = (EditText) findViewById(R.id.editText_porkAmount);
		fowlAmountInput = (EditText) findViewById(R.id.editText_fowlAmount);
		aquaticAmountInput = (EditText) findViewById(R.id.editText_aquaticProductAmount);
		otherAmountInput = (EditText) findViewById(R.id.editText_otherProductamount);
		supplyDirectionInput = (EditText) findViewById(R.id.editText_supplyDirection);
		supplyNoteInput = (EditText) findViewById(R.id.editText_supplyNote);
		
		//获取界面提交按钮，并设置监听器
		submitButton = (Button) findViewById(R.id.btn_submit);
		// The click listener is set last, so onClick can only run once every field above has been
		// bound.
		submitButton.setOnClickListener(this);
	}
 	
 	@Override
	public void onDestroy () {
    	// A null token removes every pending message, so a late save result is not handled after
    	// destruction.
    	handler.removeCallbacksAndMessages(null);
    	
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
		
		// Returns true for every item, so items other than home/up are consumed with no action.
		return true;
	}
    
    @Override
	protected void onPause() {
		// Records this activity on pause, and onResume removes the last tracked entry.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
