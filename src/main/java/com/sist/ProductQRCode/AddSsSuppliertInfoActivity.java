/*
 * Collects supplier details for the record given by the MainID extra and sends them to the server
 * as an AddEntSupplier call. onCreate reads the optional intent extras and binds the form fields.
 * onClick requires a supplier name, builds the request body with ProductApiJson and starts a
 * ProductScanTask that reports back through the shared handler. The handler re-enables the submit
 * button and, for code 3001, closes the screen. onDestroy drops queued messages and cancels any
 * running task, so no callback reaches a destroyed activity.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class AddSsSuppliertInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AddSsSuppliertInfoActivity";

	Context context;

	private String date = null;
	// 用户号码
	private String userId;
	// 主码
	private String mainId;
	// 采购日期
	private String purchaseDate = null;

	private EditText supplierName;
	private EditText supplierNo;
	private EditText supplierAddr;
	private EditText supplier;
	private EditText supplierPhoneNo;

	// 提交按钮
	Button submitButton;

	// 进度条
	private ProgressBar progressBar;

	// 指定页面所使用到的各种异步处理句柄
	private ProductScanTask fetchTask = null;
	private ProductScanTask loadTask = null;
	private ProductScanTask submitTask = null;

	/**
	 * Initialized with this activity in onCreate, before the form fields are bound.
	 */
	private CityPickerView helper = new CityPickerView();

	/**
	 * 消息通知中心
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			// 根据异步处理的要求做相应的操作
			switch (message.what) {

			// 3001 is the code given to the submit task in onClick; on it the button is re-enabled
			// and the activity finishes, returning to the previous screen.
			case 3001:
				submitButton.setText("填报成功");
				submitButton.setEnabled(true);
				finish();
				break;

			// Any other code keeps the screen open and re-enables the button so the user can
			// submit again.
			default:
				submitButton.setText("己填报");
				submitButton.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:

			// The supplier name is the only required field; if it is empty, a dialog is shown and
			// the method returns before the button is disabled, so no request starts.
			String sName = supplierName.getText().toString();
			// 判断是否填写供应商名称
			if (TextUtils.isEmpty(sName)) {
				AppUtils.showMessageDialog(context, "\u8bf7\u586b\u5199\u4f9b\u5e94\u5546\u540d\u79f0\uff01");
				return;
			}
			String sNo = supplierNo.getText().toString();
			String sAddr = supplierAddr.getText().toString();
			String sSupplier = supplier.getText().toString();
			String sPhoneNo = supplierPhoneNo.getText().toString();

			// 提交中......
			submitButton.setText("\u4fdd\u5b58\u4e2d\uff0c\u8bf7\u7a0d\u7b49......");
			// Stays disabled until the handler gets a message, which blocks a second submission
			// while a request is running.
			submitButton.setEnabled(false);

			// 执行产品提交任务
			if (submitTask != null) {
				submitTask.cancel(true);
				submitTask = null;
			}
			// 生成提交数据
			String selPostData = ProductApiJson.buildSupplierUpdateRequest(mainId, sName,
					sNo, sAddr, sSupplier, sPhoneNo);
			// Endpoint index 0, namespace urn:APPAPI/ and method AddEntSupplier select the server
			// call; the task keeps the handler and code 3001 for its reply.
			submitTask = new ProductScanTask(context, handler,
					3001,
					AppUtils.getServerUrl(0), "urn:APPAPI/", "AddEntSupplier",
					selPostData);
			submitTask.execute();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ss_suppliert_info);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		helper.init(this);

		Bundle extras = getIntent().getExtras();

		// Every extra is optional; a missing key leaves that field null, so mainId can reach the
		// request builder as null.
		if (extras != null) {
			// 获取用户号码
			if (extras.containsKey("UserID")) {
				userId = extras.getString("UserID");
			}
			// 获取主码
			if (extras.containsKey("MainID")) {
				mainId = extras.getString("MainID");
			}
			// 获取采购日期
			if (extras.containsKey("PurchaseDate")) {
				purchaseDate = extras.getString("PurchaseDate");
			}
		}
		// 生成UUID号
		if (TextUtils.isEmpty(date)) {
			date = AppUtils.generateUuid();
		}

		supplierName =(EditText) findViewById(R.id.editText_supplierName);
		supplierNo = (EditText) findViewById(R.id.editText_supplierNo);
		supplierAddr = (EditText) findViewById(R.id.editText_supplierAddr);
		supplier = (EditText) findViewById(R.id.editText_supplier);
		supplierPhoneNo = (EditText) findViewById(R.id.editText_supplierPhoneNo);
		progressBar = (ProgressBar) findViewById(R.id.consumer_progressBar);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so only the action bar's up arrow acts as navigation.
		return true;
	}

	@Override
	public void onDestroy() {
		// 抹消处理
		handler.removeCallbacksAndMessages(null);

		if (fetchTask != null) {
			fetchTask.cancel(true);
			fetchTask = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes the screen without submitting.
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
