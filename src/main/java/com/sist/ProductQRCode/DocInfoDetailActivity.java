/*
 * Shows the details of one document. onCreate reads ProductID and DocNo from the intent extras,
 * builds the request with ProductApiJson and starts a single GetDocDetailInfo task. The task is
 * given the DocInfoHandler and request code 1002. The progress bar is made visible while that
 * request runs. The text views are only looked up here and are left for the handler to fill.
 * onDestroy drops queued handler messages and cancels the task.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class DocInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "DocInfoDetailActivity";

	/** 上下文对象 */
	Context context;

	// 单证信息项
	TextView docNoText;
	TextView goodsOwnerText;
	TextView docDateText;
	TextView customsNoText;
	TextView containerNoText;
	TextView productionBatchNoText;
	TextView totalNumberText;
	TextView totalWeightText;
	TextView goodsCodeText;
	TextView productNameText;
	private TextView manufactureAreaText;
	TextView productStateText;
	TextView innerPackagingText;
	TextView innerContentsText;
	TextView outerPackagingText;
	ProgressBar progressBar;
	

	/**
	 * Stays null when the matching extra is absent, and is then passed as null to the request
	 * builder.
	 */
	private String productId;
	private String docNo;


	/** 异步任务对象 */
	private ProductScanTask detailTask = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new DocInfoHandler(this);

	@Override
	public void onClick(View view) {
		int id = view.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doc_info_detail);

		// 表头ActionBar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;
		// getExtras returns null when the screen starts without extras, and then both ids stay
		// null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("ProductID")) {
				productId = bundle.getString("ProductID");
			}
			if (bundle.containsKey("DocNo")) {
				docNo = bundle.getString("DocNo");
			}
		}

		docNoText = (TextView) findViewById(R.id.doc_no);
		goodsOwnerText = (TextView) findViewById(R.id.goods_owner);
		docDateText = (TextView) findViewById(R.id.doc_date);
		customsNoText = (TextView) findViewById(R.id.customs_no);
		containerNoText = (TextView) findViewById(R.id.container_no);
		productionBatchNoText = (TextView) findViewById(R.id.production_batch_no);
		totalNumberText = (TextView) findViewById(R.id.total_number);
		totalWeightText = (TextView) findViewById(R.id.total_weight);
		goodsCodeText = (TextView) findViewById(R.id.goods_code);
		productNameText = (TextView) findViewById(R.id.product_name);
		manufactureAreaText = (TextView) findViewById(R.id.manufacture_area);
		productStateText = (TextView) findViewById(R.id.product_state);
		innerPackagingText = (TextView) findViewById(R.id.inner_packaging);
		innerContentsText = (TextView) findViewById(R.id.inner_contents);
		outerPackagingText = (TextView) findViewById(R.id.outer_packaging);

		progressBar = (ProgressBar) findViewById(R.id.consumer_progressBar);
		// Shown at once, because the detail request starts at the end of this method.
		progressBar.setVisibility(View.VISIBLE);

		String requestJson = ProductApiJson.buildProductDocRequest(productId, docNo);
		// Cancels any earlier detail task first, so that only one request is ever pending.
		if (detailTask != null) {
			detailTask.cancel(true);
			detailTask = null;
		}
		detailTask = new ProductScanTask(context,
				handler,
				1002,
				AppUtils.getServerUrl(0), "urn:APPAPI/",
				"GetDocDetailInfo", requestJson);
		detailTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so only the up arrow set above appears in the
		// bar.
		return true;
	}

	@Override
	protected void onResume() {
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
	    // Drops pending handler messages before cancelling the task, so no reply is handled after
	    // the screen is gone.
	    handler.removeCallbacksAndMessages(null);
		
		if (detailTask != null) {
			detailTask.cancel(true);
			detailTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes this screen and returns to the previous one.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
