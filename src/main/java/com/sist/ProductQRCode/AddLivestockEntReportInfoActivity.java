/*
 * Lets a livestock enterprise report one day's slaughter figures for a chosen animal type (pig,
 * cow, sheep or fowl, with a fowl sub-type) and submits them. onCreate binds the views and
 * preselects radio buttons from animalType and fowlType. Two check listeners receive this activity
 * when they are created. onClick reads six text fields, builds the request with
 * ReportJson.buildSlaughterReport and starts a ProductScanTask for AddLivestockEntReportInfo with
 * code 1001. Results reach LivestockEntReportHandler through the handler field, which onDestroy
 * empties while cancelling the running task.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class AddLivestockEntReportInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set to this activity in onCreate; used for dialogs and passed to the submit task.
	 */
	Context context;

	private RadioGroup animalTypeGroup;
	private RadioGroup fowlTypeGroup;
	private EditTextWithDate reportDate;
	
	/**
	 * Loaded in onCreate from the UserInfo preferences and sent first in each report.
	 */
	private String objectId;

	private static final String TAG = "AddLivestockEntReportInfoActivity";
	Button submitButton;
	/**
	 * The single submit task in flight; replaced on each submit and cancelled in onDestroy.
	 */
	private ProductScanTask currentTask = null;
	
	private CityPickerView activityHelper = new CityPickerView();

	LinearLayout fowlTypeLayout;

	/**
	 * Declared as TextView but bound to EditText views in onCreate; only getText is called, so the
	 * wider type is enough.
	 */
	private TextView animalButcherAmount;
	private TextView animalGDProvinceAmount;
	private TextView animalOtherProvinceAmount;
	private TextView animalMainPlace;
	private TextView animalAvgBuyPrice;
	private TextView animalAvgSellPrice;

	/**
	 * Start at 1 and 0, and both are sent with every report. In onCreate's switches, 1 falls to
	 * the default case and checks pig, and 0 falls to the default case and checks chicken.
	 */
	int animalType = 1;
	int fowlType = 0;
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
			case R.id.btn_submit:
				String reportDateText = reportDate.getText().toString();
				// Only the report date is required; when it is empty the dialog shows and break
				// leaves the button enabled for another try.
				if (TextUtils.isEmpty(reportDateText)) {
					AppUtils.showMessageDialog(context, "请填写上报日期！");
					break;
				}
				// Disabled and relabelled before the request starts, so repeated taps cannot start
				// more submissions; nothing in this class re-enables it.
				submitButton.setText("保存中，请稍等......");
				submitButton.setEnabled(false);
				String animalButcherAmount_text = animalButcherAmount.getText().toString();
				String animalGDProvinceAmount_text = animalGDProvinceAmount.getText().toString();
				String animalOtherProvinceAmount_text = animalOtherProvinceAmount.getText().toString();
				String animalMainPlace_text = animalMainPlace.getText().toString();
				String animalAvgBuyPrice_Text = animalAvgBuyPrice.getText().toString();
				String animalAvgSellPrice_Text = animalAvgSellPrice.getText().toString();
				
				// A previous task is cancelled before the new one replaces it.
				if (null != currentTask) {
					currentTask.cancel(true);
					currentTask = null;
				}
				
				// Argument order matters: object ID, date, the two type codes, then butcher
				// amount, in-province amount, other-province amount, main place, and average buy
				// and sell prices.
				String requestJsonString = ReportJson.buildSlaughterReport(
						objectId, reportDateText, animalType, fowlType,
						animalButcherAmount_text, animalGDProvinceAmount_text, animalOtherProvinceAmount_text,
						animalMainPlace_text, animalAvgBuyPrice_Text,
						animalAvgSellPrice_Text);
				// Code 1001, server URL slot 0, namespace urn:APPAPI/ and method
				// AddLivestockEntReportInfo select the remote call; the handler receives the
				// outcome.
				currentTask = new ProductScanTask(context, handler, 1001,
						AppUtils.getServerUrl(0), "urn:APPAPI/",
						"AddLivestockEntReportInfo",
						requestJsonString);
				currentTask.execute();
				break;
			default:
				break;		
		}
	}

	/**
	 * Created when the activity is constructed, so it exists before onCreate and any click.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new LivestockEntReportHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_livestock_ent_report_info);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;
		activityHelper.init(this);
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");

		reportDate = (EditTextWithDate) findViewById(R.id.editText_reportDate);

		fowlTypeLayout = (LinearLayout) findViewById(R.id.layout_fowlType);
		animalTypeGroup = (RadioGroup) findViewById(R.id.radioGroup_animalType);
		fowlTypeGroup = (RadioGroup) findViewById(R.id.radioGroup_fowlType);

		// The listener is attached before check() is called, so the initial selection is also
		// delivered to it.
		animalTypeGroup.setOnCheckedChangeListener(new LivestockAnimalCheckListener(this));
		// Although default is listed first, it only catches values that no case matches. The
		// initial value 1 therefore falls to default and checks pig, while 2, 3 and 4 check cow,
		// sheep and fowl.
		switch (animalType) {
		default:
			animalTypeGroup.check(R.id.radio_animalPig);
			break;
		case 2:
			animalTypeGroup.check(R.id.radio_animalCow);
			break;
		case 3:
			animalTypeGroup.check(R.id.radio_animalSheep);
			break;
		case 4:
			animalTypeGroup.check(R.id.radio_animalFowl);
			break;
		}

		fowlTypeGroup.setOnCheckedChangeListener(new LivestockFowlCheckListener(this));
		// fowlType starts at 0 and falls to default, which checks chicken; 2 and 3 would check
		// duck and goose.
		switch (fowlType) {
		default:
			fowlTypeGroup.check(R.id.radio_fowlChicken);
			break;
		case 2:
			fowlTypeGroup.check(R.id.radio_fowlDuck);
			break;
		case 3:
			fowlTypeGroup.check(R.id.radio_fowlGoose);
			break;
		}

		animalButcherAmount = (EditText) findViewById(R.id.editText_animalButcherAmount);
		animalGDProvinceAmount = (EditText) findViewById(R.id.editText_animalGDProvinceAmount);
		animalOtherProvinceAmount = (EditText) findViewById(R.id.editText_animalOtherProvinceAmount);
		animalMainPlace = (EditText) findViewById(R.id.editText_animalMainPlace);
		animalAvgBuyPrice = (EditText) findViewById(R.id.editText_animalAvgBuyPrice);
		animalAvgSellPrice = (EditText) findViewById(R.id.editText_animalAvgSellPrice);

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	 @Override
     public void onDestroy() {
     	// A null token drops every pending message so late results are not handled after
     	// destruction; the running task is then cancelled.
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
		// Returns true for every item, consuming all menu selections.
		return true;
	}

	@Override
	protected void onPause() {
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
