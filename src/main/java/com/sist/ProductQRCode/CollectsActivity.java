/*
 * Runs the product collection screen. It loads and searches a seller list, and it turns a scanned
 * barcode into a server request that carries the stored location and user details. Each server
 * call is a ProductScanTask built with the shared handler and its own request code: 1000 for
 * refresh, 1001 for keyword search, 1003 for record query and 1005 for scan. An earlier task of
 * the same kind is cancelled before a new one starts. Two counters in the "Collection" preferences
 * feed the collect-rate menu title, which invalidateOptionsMenu redraws. onDestroy empties the
 * handler queue and cancels all five task fields.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ScanJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class CollectsActivity extends BaseActivity implements
		View.OnClickListener {
	static final String TAG = "CollectsActivity";

	/** 上下文对象 */
	Context context;

	Button searchButton;
	EditText searchInput;
	ProgressBar progressBar;

	ExpandableListView expandableListView;
	EntExpandableAdapter expandableAdapter;

	ListView listView;
	EntListAdapter listAdapter;

	// 定义Handler对象  
	@SuppressLint("HandlerLeak")
	Handler handler=new CollectsHandler(this);
	
	/** 异步任务对象 */
	ProductScanTask searchTask = null;
	/**
	 * Never assigned in this class; onDestroy cancels it when it has been set.
	 */
	SaveEntListTask pendingTask;
	
	ProductScanTask recordTask = null;
	private ProductScanTask scanTask = null;
	private SellerListTask sellerListTask = null;
	
	
	int userType;
	int entRole;
	private String account;
	private String userId;

	ProgressDialog progressDialog;

	/**
	 * Starts as null and is not assigned in this class, yet queryProductRecord and
	 * onActivityResult read its mainId, so it must be set before either runs.
	 */
	EnterpriseInfo2 sessionInfo = null;
	String scanResult = "";
	DialogInterface.OnClickListener scanRetryListener;
	DialogInterface.OnClickListener scanCancelListener;

	/**
	 * A value of -1 means nothing is selected; onClick resets both positions before each search.
	 */
	View clickedView = null;
	int groupPosition = -1;
	int childPosition = -1;

	/**
	 * 查询产品采集记录
	 */
	static void queryProductRecord(CollectsActivity activity, String qrCode) {
		// Builds the request from the stored longitude and latitude plus the session, user type
		// and role, then runs WheterProductRecord under request code 1003.
		activity.progressDialog.show();
		// 当前位置
		double longitude = AppUtils.getFloatPref(activity.context, "Location",
				"Longitude");
		double latitude = AppUtils.getFloatPref(activity.context, "Location",
				"Latitude");
		String recordJson = ScanJson.buildScanJson(
				activity.sessionInfo.mainId, qrCode, activity.userType,
				activity.entRole, longitude, latitude);
		// Keeps one record query at a time, since the older task is cancelled and dropped before
		// the new one is made.
		if (activity.recordTask != null) {
			activity.recordTask.cancel(true);
			activity.recordTask = null;
		}
		activity.recordTask = new ProductScanTask(activity.context,
				activity.handler,
				1003,
				AppUtils.getServerUrl(0), "urn:APPAPI/",
				"WheterProductRecord", recordJson);
		activity.recordTask.execute();
	}

	/**
	 * 累加采集次数，recorded 为 true 时同时累加已记录次数
	 */
	static void increaseCollectCount(CollectsActivity activity, boolean recorded) {
		int totalCount = AppUtils.getIntPref(activity.context,
				"Collection", "Collection_Total_Count");
		// Treats a missing or negative stored total as 0. For example, -1 becomes 0 and then 1 is
		// saved.
		if (totalCount <= 0) {
			totalCount = 0;
		}
		totalCount++;
		AppUtils.putIntPref(activity.context,
				"Collection", "Collection_Total_Count", totalCount);
		if (recorded) {
			int recordCount = AppUtils.getIntPref(activity.context,
					"Collection", "Collection_Record_Count");
			if (recordCount <= 0) {
				recordCount = 0;
			}
			recordCount++;
			AppUtils.putIntPref(activity.context,
					"Collection", "Collection_Record_Count", recordCount);
		}
		// Makes onPrepareOptionsMenu rebuild the rate title from the new counts.
		activity.invalidateOptionsMenu();
	}

	/**
	 * Hides both result lists and locks the search box and button while a load runs; enableSearch
	 * unlocks only the box and button.
	 */
	private void hideResults() {
		listView.setVisibility(View.GONE);
		expandableListView.setVisibility(View.GONE);
		searchInput.setEnabled(false);
		searchButton.setEnabled(false);
	}

	/**
	 * 恢复搜索输入框和按钮
	 */
	static void enableSearch(CollectsActivity activity) {
		activity.searchInput.setEnabled(true);
		activity.searchButton.setEnabled(true);
	}

	/**
	 * 加载供应商列表
	 */
	private void loadSellerList() {
		progressBar.setVisibility(View.VISIBLE);
		hideResults();
		// Cancels any running seller-list load first, so that only the latest one can finish.
		if (sellerListTask != null) {
			sellerListTask.cancel(true);
			sellerListTask = null;
		}
		sellerListTask = new SellerListTask(this,
				context);
		sellerListTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return for request code 1002 is handled, and it is expected to carry
		// the scanned code in the BarCode extra.
		if (resultCode == RESULT_OK
				&& requestCode == 1002) {
			scanResult = data.getStringExtra("BarCode");
			// A code that fails the EAN checksum is never sent. The user is asked to rescan
			// instead, and scanRetryListener handles the confirm button.
			if (AppUtils.isValidEanChecksum(scanResult)) {
				String qrCode = scanResult;
				progressDialog.show();
				// 当前位置
				double longitude = AppUtils.getFloatPref(context, "Location",
						"Longitude");
				double latitude = AppUtils.getFloatPref(context, "Location",
						"Latitude");
				String sessionJson = ScanJson.buildScanUserJson(
						sessionInfo.mainId, qrCode, userId, account, userType,
						entRole, longitude, latitude);
				// Keeps a single scan request in flight by dropping the previous one before the
				// WheterProductScan task with code 1005 starts.
				if (scanTask != null) {
					scanTask.cancel(true);
					scanTask = null;
				}
				scanTask = new ProductScanTask(context,
						handler,
						1005,
						AppUtils.getServerUrl(0), "urn:APPAPI/",
						"WheterProductScan", sessionJson);
				scanTask.execute();
			} else {
				AppUtils.showAlertWithOkCancel(context, "扫码结果为：" + scanResult
								+ "\n非有效条码，重新扫码？", scanRetryListener, null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.search_btn_search) {
			progressBar.setVisibility(View.VISIBLE);
			groupPosition = -1;
			childPosition = -1;
			// An empty box reloads the whole seller list. Any other text becomes the GetSellerList
			// parameter under request code 1001.
			if (TextUtils.isEmpty(searchInput.getText().toString())
					|| searchInput.getText() == null
					|| searchInput.getText().toString() == "") {
				loadSellerList();
				return;
			}
			String keyword = searchInput.getText().toString();
			hideResults();

			if (searchTask != null) {
				searchTask.cancel(true);
				searchTask = null;
			}

			searchTask = new ProductScanTask(context,
					handler,
					1001,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetSellerList", keyword);
			searchTask.execute();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collects);
		// 表头ActionBar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		// context must be set before the preference reads and adapters below use it.
		context = this;
		
		// User and enterprise details are read once here and reused in every scan and record
		// request.
		userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");
		account = AppUtils.getStringPref(context, "UserInfo", "Account");
		userId = AppUtils.getStringPref(context, "UserInfo", "UserID");

		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		expandableListView.setVisibility(View.GONE);
		expandableListView
				.setOnGroupClickListener(new CollectsGroupClickListener(this));

		expandableListView
				.setOnChildClickListener(new CollectsChildClickListener(this));

		listView = (ListView) findViewById(R.id.ListView);
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new CollectsItemClickListener(this));

		
		// Both adapters are created here, but this class does not attach them to the lists.
		expandableAdapter = new EntExpandableAdapter(this, context);
		listAdapter = new EntListAdapter(this, context);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		searchButton = (Button) findViewById(R.id.search_btn_search);
		searchInput = (EditText) findViewById(R.id.search_et_input);

		searchButton.setOnClickListener(this);

		
		
		scanRetryListener = new CollectsRescanDialogListener(this);
		scanCancelListener = new CollectsConfirmDialogListener(this);

		// 加载供应商列表
		loadSellerList();
		
		// 创建进度对话框
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);		 		
		progressDialog.setCanceledOnTouchOutside(true);	
		progressDialog.setTitle("正在验证,请稍等......");

		// The dialog starts hidden; the record query and scan paths call show on it.
		progressDialog.hide();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.collects, menu);
		MenuItem collectRateItem = menu.findItem(R.id.menu_collect_rate);
		
		int totalCount = AppUtils.getIntPref(this.context,
				"Collection", "Collection_Total_Count");
		int recordCount = AppUtils.getIntPref(this.context,
				"Collection", "Collection_Record_Count");
		
		// The rate appears only once the total is above 1. For example, 3 recorded out of 4 shows
		// "3 / 4 = 75.0%".
		if(totalCount > 1){		
			double collectRate = (double)recordCount * 100.00 / (double) totalCount;
			collectRateItem.setTitle(String.format("采集率：%d / %d = %.1f", recordCount, totalCount, collectRate) + "%");
		}
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem collectRateItem = menu.findItem(R.id.menu_collect_rate);
        
		int totalCount = AppUtils.getIntPref(this.context,
				"Collection", "Collection_Total_Count");
		int recordCount = AppUtils.getIntPref(this.context,
				"Collection", "Collection_Record_Count");
		
		if(totalCount > 1){		
			double collectRate = (double)recordCount * 100.00 / (double) totalCount;
			collectRateItem.setTitle(String.format("采集率：%d / %d = %.1f", recordCount, totalCount, collectRate) + "%");				
		}else{
			collectRateItem.setTitle(R.string.collect_rate);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// The tracker gets this activity on pause and drops its last entry on resume.
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}

	@Override
	protected void onPause() {
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
	    // Clears queued handler messages first, so no task reply is handled after destruction.
	    handler.removeCallbacksAndMessages(null);		
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}	
	    if(recordTask != null){
	    	recordTask.cancel(true);
	    	recordTask = null;
	    }
		
		if(scanTask != null){
			scanTask.cancel(true);
			scanTask = null;
		}
		
		if(pendingTask != null){
			pendingTask.cancel(true);
			pendingTask = null;
		}
		
		if(sellerListTask != null){
			sellerListTask.cancel(true);
			sellerListTask = null;
		}
		

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home: {
			finish();
			break;
		}

		case R.id.action_refresh: {
			progressBar.setVisibility(View.VISIBLE);
			hideResults();

			if (searchTask != null) {
				searchTask.cancel(true);
				searchTask = null;
			}

			// Refresh asks GetSellerList with an empty keyword under request code 1000, unlike the
			// keyword search that uses 1001.
			searchTask = new ProductScanTask(context,
					handler,
					1000,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetSellerList", "");
			searchTask.execute();

			break;
		}
		
		case R.id.menu_collect_record: {

			Intent scanIntent = new Intent(this,
					CollectsRecordActivity.class);
			startActivity(scanIntent);

			break;
		}
		
		case R.id.menu_collect_record_clear: {

			// Removes both counters, then invalidateOptionsMenu redraws the rate title from the
			// cleared values.
			AppUtils.removePref(context,
					"Collection", "Collection_Total_Count");
			AppUtils.removePref(context,
					"Collection", "Collection_Record_Count");

			AppUtils.showMessageDialog(context,
					"采集记录已清空！");
			invalidateOptionsMenu();
			break;
		}

		default:
			break;
		}
		return true;
	}
}
