/*
 * Lists a shop's suppliers in a paged table and lets one be deleted. loadPage sends
 * GetEntSupplierList for the shop ID with code 1001, and deleteSupplier sends DeleteEntSupplier
 * with code 2001; both use the same handler. onCreate, the search button and onResume each restart
 * from page 1, and onDestroy cancels both tasks.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.SearchJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class SsSupplierListActivity extends Activity implements View.OnClickListener {

	Context context;
	TableLayout tableLayout;
	TableRow headerRow;
	ProgressBar progressBar;
	TextView totalView;
	ImageView searchButton;
	private ProductScanTask listTask = null;
	ProductScanTask deleteTask = null;
	int total = 0;
	/**
	 * page is the highest page requested so far; loadPage compares it and total against each new
	 * request.
	 */
	int page = 1;
	String shopMainId;

	@SuppressLint("HandlerLeak")
	Handler handler = new SupplierListHandler(this);
	private String productId;
	private String barCode;

	/**
	 * Page 1 always loads. A later page loads only when it is higher than the current page and
	 * (pageNo - 1) * 10 < total, so page 2 needs a total above 10.
	 */
	final void loadPage(int pageNo) {
		if (pageNo != 1) {
			if (pageNo <= page) {
				return;
			}
			if ((pageNo - 1) * 10 >= total) {
				return;
			}
		}
		page = pageNo;
		if (listTask != null) {
			listTask.cancel(true);
			listTask = null;
		}
		// Falls back to the stored ObjectID when no ShopMainID extra was given; deleteSupplier
		// reads this same field.
		if (TextUtils.isEmpty(shopMainId)) {
			shopMainId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		}
		int userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		int entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");
		// Only the shop ID and the page number vary between calls; the other query arguments are
		// fixed.
		String ssQuery = SearchJson.buildSearchJson(shopMainId, "", 1, pageNo, 10);
		listTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/",
				"GetEntSupplierList", ssQuery);
		listTask.execute();
	}

	/**
	 * Static helper that takes the activity explicitly and cancels any earlier delete first. It
	 * uses activity.shopMainId, which the first loadPage call in onCreate has already filled.
	 */
	static void deleteSupplier(SsSupplierListActivity activity, String supplierId) {
		if (activity.deleteTask != null) {
			activity.deleteTask.cancel(true);
			activity.deleteTask = null;
		}
		String deleteQuery = ProductApiJson.buildSupplierRequest(activity.shopMainId, supplierId);
		activity.deleteTask = new ProductScanTask(activity.context, activity.handler, 2001, AppUtils.getServerUrl(0),
				"urn:APPAPI/", "DeleteEntSupplier", deleteQuery);
		activity.deleteTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_search: {
			// Disables the button, resets the table to its header and reloads page 1.
			searchButton.setEnabled(false);
			tableLayout.removeAllViews();
			tableLayout.addView(headerRow);
			loadPage(1);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss_supplier_list);
		if (getActionBar() != null) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("ShopMainID")) {
				shopMainId = extras.getString("ShopMainID");
			}
			if (extras.containsKey("ProductID")) {
				productId = extras.getString("ProductID");
			}
			if (extras.containsKey("BarCode")) {
				barCode = extras.getString("BarCode");
			}
		}
		tableLayout = (TableLayout) findViewById(R.id.TableLayout);
		// The table and total start hidden with the progress bar visible.
		tableLayout.setVisibility(View.GONE);

		headerRow = (TableRow) findViewById(R.id.tableRow_header);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		totalView = (TextView) findViewById(R.id.textView_total);
		totalView.setVisibility(View.GONE);
		searchButton = (ImageView) findViewById(R.id.imageView_search);
		searchButton.setOnClickListener(this);
		// onResume follows at once and repeats this load, cancelling this request first.
		loadPage(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_surround_store_supplier, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Drops queued messages and cancels both the list task and the delete task.
		handler.removeCallbacksAndMessages(null);
		if (listTask != null) {
			listTask.cancel(true);
			listTask = null;
		}
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home: {
			finish();
		}
			break;
		case R.id.action_add_surround_store_supplier: {
			Intent intent = new Intent(SsSupplierListActivity.this, AddSsSuppliertInfoActivity.class);
			intent.putExtra("MainID", shopMainId);
			startActivity(intent);
		}
			break;
		default:
			break;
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
		tableLayout.removeAllViews();
		tableLayout.addView(headerRow);
		// Every return to the screen, for example back from adding a supplier, reloads page 1 into
		// a table holding only the header.
		loadPage(1);
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}

	private static final String TAG = "SsSupplierListActivity";
}
