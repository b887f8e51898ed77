/*
 * Lets a supermarket user enter a dated report of purchase, stock and sales amounts for four
 * product groups and sends it as an AddSuperMarketReportInfo call. onCreate reads the logged-in
 * user's ObjectID from the UserInfo preferences and binds the date field and twelve amount fields.
 * onClick checks only that a report date is present, packs every field with
 * ReportJson.buildInventoryReport and starts a ProductScanTask. The task replies through the
 * shared handler, which re-enables the button and closes the screen on code 1001. onDestroy clears
 * pending messages and cancels the task.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 填报超市上报信息
 */
public class AddSupermarketReportInfoActivity extends BaseActivity implements
		View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "AddSupermarketReportInfoActivity";

	/**
	 * Set to this activity in onCreate and used for dialogs, preference reads and the submit task.
	 */
	Context context;

	// 用户信息
	private String objectId;

	// 上报日期
	private EditTextWithDate reportDate;

	// 蔬果入库量
	private EditText vegetablesBuyAmount;
	// 蔬果库存量
	private EditText vegetablesStockAmount;
	// 蔬果销售量
	private EditText vegetablesSellAmount;

	// 猪肉与制品入库量
	private EditText porkBuyAmount;
	// 猪肉与制品库存量
	private EditText porkStockAmount;
	// 猪肉与制品销售量
	private EditText porkSellAmount;

	// 禽蛋入库量
	private EditText fowlBuyAmount;
	// 禽蛋库存量
	private EditText fowlStockAmount;
	// 禽蛋销售量
	private EditText fowlSellAmount;

	// 水产入库量
	private EditText aquaticProductBuyAmount;
	// 水产库存量
	private EditText aquaticProductStockAmount;
	// 水产销售量
	private EditText aquaticProductSellAmount;

	// 提交按钮
	Button submitButton;

	// 指定页面所使用到的各种异步处理句柄
	// 提交HTTP请求
	private ProductScanTask submitTask = null;

	/**
	 * Initialized with this activity in onCreate, before the preference read and field binding.
	 */
	private CityPickerView helper = new CityPickerView();

	/**
	 * 消息通知中心
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Built on the main thread, so it may update submitButton; message.what is the code the
		// task was created with.
		public void handleMessage(Message message) {
			// 根据异步处理的要求做相应的操作
			switch (message.what) {
			// 超市信息上报处理结束的场合
			case 1001:
				submitButton.setText("标注");
				submitButton.setEnabled(true);
				finish();
				break;
			// For any other code the screen stays open with the button re-enabled, so the user can
			// correct the fields and retry.
			default:
				submitButton.setText("标注");
				submitButton.setEnabled(true);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// 上报日期
			String strReportDate = reportDate.getText().toString();
			// 判断是否填写上报日期
			if (TextUtils.isEmpty(strReportDate)) {
				AppUtils.showMessageDialog(context, "\u8bf7\u586b\u5199\u4e0a\u62a5\u65e5\u671f\uff01");
				return;
			}
			// 提交中......
			submitButton.setText("\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u7b49......");
			// The button is disabled before the amounts are read and stays disabled until the
			// handler gets a reply, which prevents duplicate reports.
			submitButton.setEnabled(false);
			// 蔬果入库量
			String strVegetablesBuyAmount = vegetablesBuyAmount.getText()
					.toString();
			// 蔬果库存量
			String strVegetablesStockAmount = vegetablesStockAmount.getText()
					.toString();
			// 蔬果销售量
			String strVegetablesSellAmount = vegetablesSellAmount.getText()
					.toString();

			// 猪肉与制品入库量
			String strPorkBuyAmount = porkBuyAmount.getText().toString();
			// 猪肉与制品库存量
			String strPorkStockAmount = porkStockAmount.getText().toString();
			// 猪肉与制品销售量
			String strPorkSellAmount = porkSellAmount.getText().toString();

			// 禽蛋入库量
			String strFowlBuyAmount = fowlBuyAmount.getText().toString();
			// 禽蛋库存量
			String strFowlStockAmount = fowlStockAmount.getText().toString();
			// 禽蛋销售量
			String strFowlSellAmount = fowlSellAmount.getText().toString();

			// 水产入库量
			String strAquaticProductBuyAmount = aquaticProductBuyAmount.getText()
					.toString();
			// 水产库存量
			String strAquaticProductStockAmount = aquaticProductStockAmount.getText()
					.toString();
			// 水产销售量
			String strAquaticProductSellAmount = aquaticProductSellAmount.getText()
					.toString();

			// Cancels an earlier submit task so only the newest request can call back.
			if (submitTask != null) {
				submitTask.cancel(true);
				submitTask = null;
			}
			// 向服务器提交请求
			String selPostData = ReportJson.buildInventoryReport(objectId,
					strReportDate, strVegetablesBuyAmount,
					strVegetablesStockAmount, strVegetablesSellAmount,
					strPorkBuyAmount, strPorkStockAmount, strPorkSellAmount,
					strFowlBuyAmount, strFowlStockAmount, strFowlSellAmount,
					strAquaticProductBuyAmount, strAquaticProductStockAmount,
					strAquaticProductSellAmount);

			// Endpoint index 0, namespace urn:APPAPI/ and method AddSuperMarketReportInfo select
			// the server call; the handler and code 1001 carry the reply back.
			submitTask = new ProductScanTask(context, handler,
					1001,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"AddSuperMarketReportInfo", selPostData);
			submitTask.execute();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_supermarket_report_info);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		helper.init(this);

		// 当前登录用户的企业信息
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");

		// 上报日期
		reportDate = (EditTextWithDate) findViewById(R.id.editText_reportDate);
		// 蔬果入库量
		vegetablesBuyAmount = (EditText) findViewById(R.id.editText_vegetablesBuyAmount);
		// 蔬果库存量
		vegetablesStockAmount = (EditText) findViewById(R.id.editText_vegetablesStockAmount);
		// 蔬果销售量
		vegetablesSellAmount = (EditText) findViewById(R.id.editText_vegetablesSellAmount);

		// 猪肉与制品入库量
		porkBuyAmount = (EditText) findViewById(R.id.editText_porkBuyAmount);
		// 猪肉与制品库存量
		porkStockAmount = (EditText) findViewById(R.id.editText_porkStockAmount);
		// 猪肉与制品销售量
		porkSellAmount = (EditText) findViewById(R.id.editText_porkSellAmount);

		// 禽蛋入库量
		fowlBuyAmount = (EditText) findViewById(R.id.editText_fowlBuyAmount);
		// 禽蛋库存量
		fowlStockAmount = (EditText) findViewById(R.id.editText_fowlStockAmount);
		// 禽蛋销售量
		fowlSellAmount = (EditText) findViewById(R.id.editText_fowlSellSmount);

		// 水产入库量
		aquaticProductBuyAmount = (EditText) findViewById(R.id.editText_aquaticProductBuyAmount);
		// 水产库存量
		aquaticProductStockAmount = (EditText) findViewById(R.id.editText_aquaticProductStockAmount);
		// 水产销售量
		aquaticProductSellAmount = (EditText) findViewById(R.id.editText_aquaticProductSellAmount);

		// Click events come back to onClick, which dispatches on the view id.
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// 抹消处理
		handler.removeCallbacksAndMessages(null);

		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
		super.onDestroy();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the screen without submitting; unfinished input is discarded.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		// Registers this activity with ActivityTracker when it leaves the foreground; onResume
		// removes the last entry again, so the two calls work as a pair.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
