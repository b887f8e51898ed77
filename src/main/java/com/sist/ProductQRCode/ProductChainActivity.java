/*
 * Loads and lists the trace chain for one product, identified by the barcode, name, product id and
 * shop id extras in the launching intent. onCreate reads those extras together with the stored
 * user id, user type and enterprise role. It then shows a progress bar and starts a
 * ProductScanTask that calls the GetProductTraceChain service with request code 1001. Replies are
 * posted to ProductChainHandler and row taps go to ProductChainItemClickListener, both constructed
 * with this activity. onDestroy drops pending messages and cancels the task.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.androidapp.R;
import com.sist.ProductQRCode.DataModel.SampleApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;

public class ProductChainActivity extends BaseActivity {

	private static final String TAG = "ProductChainActivity";

	/**
	 * The context, adapter, progress bar and total text fields are package-private, so the helper
	 * classes in this package that receive the activity can reach them.
	 */
	Context context;
	private String barCode;
	private String productName;
	private String productId;
	private String shopMainId;

	private String objectId;
	private int userType;
	private int entRole;

	private ListView chainList;
	ProductChainAdapter chainAdapter;
	ProgressBar progressBar;
	private TextView emptyView;
	TextView totalText;

	private ProductScanTask traceTask = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new ProductChainHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new ProductChainItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		// get params from previous activity
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("BarCode"))
				barCode = bundle.getString("BarCode");
			if (bundle.containsKey("ProductName"))
				productName = bundle.getString("ProductName");
			if (bundle.containsKey("ProductID"))
				productId = bundle.getString("ProductID");
			if (bundle.containsKey("ShopMainID"))
				shopMainId = bundle.getString("ShopMainID");
		}

		// The product name is preferred for the title and the barcode is the fallback. With
		// neither, the layout's default title stays.
		String chain = getString(R.string.string_trace);
		if(!TextUtils.isEmpty(productName))
			setTitle(productName + "的" + chain);
		else if(!TextUtils.isEmpty(barCode))
			setTitle(barCode + "的" + chain);

		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");

		chainList = (ListView) findViewById(R.id.ListView);
		chainAdapter = new ProductChainAdapter(this, context);
		chainList.setAdapter(chainAdapter);
		chainList.setOnItemClickListener(itemClickListener);
		chainList.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The screen starts in a loading state: the progress bar is showing, and the empty and
		// total views are hidden.
		progressBar.setVisibility(View.VISIBLE);
		emptyView = (TextView) findViewById(R.id.tv_no_info);
		emptyView.setVisibility(View.GONE);
		totalText = (TextView) findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);

		// The request is sent unless a product id is given without a barcode. Barcode "123" with
		// no id sends it, and no barcode with no id also sends it. Id "7" with no barcode skips
		// the call, and the progress bar keeps showing.
		if(!TextUtils.isEmpty(barCode) || TextUtils.isEmpty(productId)){
			if(traceTask != null) {
				traceTask.cancel(true);
				traceTask = null;
			}

			// Any extra that was absent reaches buildShopProductRequest as null, because those
			// fields start unset.
			String request = SampleApiJson.buildShopProductRequest(shopMainId, objectId, productId, barCode, userType, entRole, "1", "10");
			traceTask = new ProductScanTask(context, handler, 1001,
					AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductTraceChain", request);
			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// queueing on the default serial executor.
			traceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onDestroy() {
		// All queued handler messages are dropped first. cancel(true) then asks the running
		// request to stop, and the field is cleared.
		handler.removeCallbacksAndMessages(null);

		if(traceTask != null){
			traceTask.cancel(true);
			traceTask = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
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
