/*
 * Shows a product's supervision list in a ListView, titled by its bar code or, failing that, its
 * product name. onCreate hides the list, empty text and total, shows the progress bar, and starts
 * the fetch on a new Thread through SupervisionFetchRunnable. The query for that fetch is built
 * from barCode and mainId. The adapter, item click listener and handler are all built around this
 * activity.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.SampleApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sun.androidapp.R;

public class SupervisionActivity extends BaseActivity {

	Context context;
	ListView listView;
	SupervisionListAdapter adapter;
	private ProductScanTask loadTask = null;
	ProgressBar progressBar;
	TextView emptyView;
	TextView totalView;
	private String barCode;
	private String productName;
	private String productId;
	private String mainId;

	/**
	 * Field initializers run at construction, so this listener and the handler exist before
	 * onCreate uses them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SupervisionItemClickListener(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new SupervisionListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		if (getActionBar() != null) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("BarCode")) {
				barCode = extras.getString("BarCode");
			}
			if (extras.containsKey("ProductName")) {
				productName = extras.getString("ProductName");
			}
			if (extras.containsKey("ProductID")) {
				productId = extras.getString("ProductID");
			}
		}
		// The bar code wins over the product name when both are given; with neither, the default
		// title stays.
		if (!TextUtils.isEmpty(barCode)) {
			setTitle(barCode + "的监督抽查列表");
		} else if (!TextUtils.isEmpty(productName)) {
			setTitle(productName + "的监督抽查列表");
		}
		listView = (ListView) findViewById(R.id.ListView);
		adapter = new SupervisionListAdapter(this, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The list, empty text and total start hidden, with the progress bar showing while the
		// fetch runs.
		listView.setVisibility(View.GONE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		emptyView = (TextView) findViewById(R.id.tv_no_info);
		emptyView.setVisibility(View.GONE);

		totalView = (TextView) findViewById(R.id.textView_total);
		totalView.setVisibility(View.GONE);

		String queryStr = SampleApiJson.buildProducerBarcodeRequest(barCode, mainId);
		// The fetch runs on a new Thread rather than as a ProductScanTask.
		new Thread(new SupervisionFetchRunnable(this, queryStr)).start();
	}

	@Override
	public void onDestroy() {
		// Queued handler messages are dropped, and loadTask is cancelled if it is set.
		handler.removeCallbacksAndMessages(null);
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();

		}
		// Returns true for every item, handled or not.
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

	private static final String TAG = "SupervisionActivity";
}
