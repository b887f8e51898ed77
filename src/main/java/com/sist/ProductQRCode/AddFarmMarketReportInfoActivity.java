/*
 * Collects a farm market's buy, stock and sell amounts for vegetables, pork, fowl and aquatic
 * products, plus a report date, and submits them when the submit button is tapped. onCreate binds
 * the twelve amount fields, the date field and the button, and loads the user's ObjectID from the
 * UserInfo preferences. onClick checks the date, builds the request with
 * ReportJson.buildInventoryReport and starts a ProductScanTask for AddFarmMarketReportInfo with
 * code 1001. The task is given the handler field, so results come back through
 * FarmMarketReportHandler. onDestroy empties that handler's queue and cancels any running task.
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

/**
 * 农贸市场上报信息填写界面
 */
public class AddFarmMarketReportInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate; used for dialogs and passed to the submit task.
	 */
	Context context;
	private EditText vegetablesBuyAmount;
	private EditText vegetablesStockAmount;
	private EditText vegetablesSellAmount;
	private EditText porkBuyAmount;
	private EditText porkStockAmount;
	private EditText porkSellAmount;
	private EditText fowlBuyAmount;
	private EditText fowlStockAmount;
	private EditText fowlSellAmount;
	private EditText aquaticProductBuyAmount;
	private EditText aquaticProductStockAmount;
	private EditText aquaticProductSellAmount;
	private EditTextWithDate reportDate;
	
	/**
	 * Loaded in onCreate from the UserInfo preferences and sent as the first field of each report.
	 */
	private String objectId;
	
	private static final String TAG = "AddFarmMarketReportInfoActivity";
	Button submitButton;
	/**
	 * Tracks at most one outstanding submit task; it is replaced on each submit and cancelled in
	 * onDestroy.
	 */
	private ProductScanTask currentTask = null;
	
	/**
	 * Initialised with this activity in onCreate, before any view is looked up.
	 */
	private CityPickerView activityHelper = new CityPickerView();

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_submit:
				String reportDateText = reportDate.getText().toString();
				// Only the date is required; when it is empty the dialog is shown and break exits
				// before the button is touched, so the user can fix it and tap again.
				if (TextUtils.isEmpty(reportDateText)) {
					AppUtils.showMessageDialog(context, "请填写上报日期！");
					break;
				}
				// The button is relabelled and disabled before the request starts, so repeated
				// taps cannot queue more submissions; this class never re-enables it.
				submitButton.setText("保存中，请稍等......");
				submitButton.setEnabled(false);
				// Amounts are read as raw text with no numeric check, so an empty field is sent as
				// an empty string.
				String vegetablesBuyAmount_text = vegetablesBuyAmount.getText().toString();
				String vegetablesStockAmount_text = vegetablesStockAmount.getText().toString();
				String vegetablesSellAmount_text = vegetablesSellAmount.getText().toString();
				String porkBuyAmount_text = porkBuyAmount.getText().toString();
				String porkStockAmount_text = porkStockAmount.getText().toString();
				String porkSellAmount_text = porkSellAmount.getText().toString();
				String fowlBuyAmount_text = fowlBuyAmount.getText().toString();
				String fowlStockAmount_text = fowlStockAmount.getText().toString();
				String fowlSellAmount_text = fowlSellAmount.getText().toString();
				String aquaticProductBuyAmount_text = aquaticProductBuyAmount.getText().toString();
				String aquaticProductStockAmount_text = aquaticProductStockAmount.getText().toString();
				String aquaticProductSellAmount_text = aquaticProductSellAmount.getText().toString();
				
				// Any earlier task is cancelled before being replaced, so only one report request
				// is tracked at a time.
				if (null != currentTask) {
					currentTask.cancel(true);
					currentTask = null;
				}
				// Argument order matters: object ID and date come first, then buy, stock and sell
				// for vegetables, pork, fowl and aquatic products, in that order.
				String requestXmlString = ReportJson.buildInventoryReport(
						objectId, reportDateText, vegetablesBuyAmount_text,
						vegetablesStockAmount_text, vegetablesSellAmount_text, porkBuyAmount_text, 
						porkStockAmount_text, porkSellAmount_text, fowlBuyAmount_text, fowlStockAmount_text, 
						fowlSellAmount_text, aquaticProductBuyAmount_text, aquaticProductStockAmount_text, aquaticProductSellAmount_text);

				// Request code 1001, server URL slot 0, namespace urn:APPAPI/ and method
				// AddFarmMarketReportInfo select the remote call; the outcome is delivered to
				// handler.
				currentTask = new ProductScanTask(context, handler, 1001,
						AppUtils.getServerUrl(0), "urn:APPAPI/",
						"AddFarmMarketReportInfo",
						requestXmlString);
				
				currentTask.execute();
				break;
			default:
				break;
		}
	}

	/**
	 * Created by a field initialiser when the activity is constructed, so it exists before
	 * onCreate and before any click can use it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new FarmMarketReportHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_farm_market_report_info);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		activityHelper.init(this);
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");

		reportDate = (EditTextWithDate) findViewById(R.id.editText_reportDate);
		
		vegetablesBuyAmount = (EditText) findViewById(R.id.editText_vegetablesBuyAmount);
		vegetablesStockAmount = (EditText) findViewById(R.id.editText_vegetablesStockAmount);
		vegetablesSellAmount = (EditText) findViewById(R.id.editText_vegetablesSellAmount);
		
		porkBuyAmount = (EditText) findViewById(R.id.editText_porkBuyAmount);
		porkStockAmount = (EditText) findViewById(R.id.editText_porkStockAmount);
		porkSellAmount = (EditText) findViewById(R.id.editText_porkSellAmount);

		fowlBuyAmount = (EditText) findViewById(R.id.editText_fowlBuyAmount);
		fowlStockAmount = (EditText) findViewById(R.id.editText_fowlStockAmount);
		fowlSellAmount = (EditText) findViewById(R.id.editText_fowlSellSmount);

		aquaticProductBuyAmount = (EditText) findViewById(R.id.editText_aquaticProductBuyAmount);
		aquaticProductStockAmount = (EditText) findViewById(R.id.editText_aquaticProductStockAmount);
		aquaticProductSellAmount = (EditText) findViewById(R.id.editText_aquaticProductSellAmount);

		submitButton = (Button) findViewById(R.id.btn_submit); // 拿到按钮对象
		submitButton.setOnClickListener(this);
	}

	 @Override
     public void onDestroy() {
     	// A null token removes every pending callback and message, so late results are not handled
     	// after destruction; cancelling the task then stops the request itself.
     	handler.removeCallbacksAndMessages(null);
             if (null != currentTask) {
                     currentTask.cancel(true);
                     currentTask = null;
             }             

             super.onDestroy();
     }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		// Returns true for every item, so all selections are consumed here, not only the home
		// button.
		return true;
	}

	@Override
	protected void onPause() {
		// The activity is registered with the ActivityTracker singleton each time it pauses.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The tracker's last entry is removed on each resume, pairing with the registration in
		// onPause.
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
