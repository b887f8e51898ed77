/*
 * Lists invoicing records in a paged table, filtered by an optional shop ID, product ID, bar code
 * and date range. loadPage builds the query and picks the server method:
 * GetInvoicingInfoListByMainIDOrDate when neither product ID nor bar code is given,
 * GetInvoicingList otherwise, both tagged with code 1001 for the handler. onCreate reads the
 * filters from the intent and loads page 1. The search button and onResume both reset the table to
 * its header and load page 1 again. Later pages load only past loadPage's guards.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SsInvoicingListActivity extends Activity implements View.OnClickListener {

	Context context;
	TableLayout tableLayout;
	private TableRow headerRow;
	ProgressBar progressBar;
	TextView totalView;
	private EditText startDateInput;
	private EditText endDateInput;
	ImageView searchButton;
	private ProductScanTask listTask = null;
	/**
	 * total feeds loadPage's end-of-list guard, and page holds the highest page requested so far.
	 */
	int total = 0;
	int page = 1;
	private String productId;
	private String barCode;
	private String shopMainId;

	@SuppressLint("HandlerLeak")
	private Handler handler = new InvoicingListHandler2(this);

	/**
	 * Page 1 always loads. Any other page loads only if it is beyond the current one and its first
	 * record, at 10 per page, exists. With total 25, page 3 loads because 20 < 25, while page 4 is
	 * refused because 30 >= 25.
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
		// page is advanced before the request, so a repeated call for the same page is refused
		// while it is still loading.
		page = pageNo;
		if (listTask != null) {
			listTask.cancel(true);
			listTask = null;
		}
		// Without a ShopMainID extra, the stored ObjectID is used and kept for later pages and for
		// the add menu.
		if (TextUtils.isEmpty(shopMainId)) {
			shopMainId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		}
		int userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		String startDate = startDateInput.getText().toString();
		String endDate = endDateInput.getText().toString();
		// An empty end date becomes the day after the current one, formatted as yyyy-MM-dd.
		if (TextUtils.isEmpty(endDate)) {
			Date nowDate = new Date(System.currentTimeMillis());
			Calendar ca = new GregorianCalendar();
			ca.setTime(nowDate);
			ca.add(Calendar.DATE, 1);
			DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");

			endDate = d2.format(ca.getTime());
		}
		String purchaseQuery = PurchaseJson.buildPurchaseQuery(shopMainId, productId, barCode, startDate, endDate,
				userType, 6, pageNo);
		// A product ID or bar code switches to the product-specific method. Both branches carry
		// code 1001.
		if (TextUtils.isEmpty(productId) && TextUtils.isEmpty(barCode)) {
			listTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetInvoicingInfoListByMainIDOrDate", purchaseQuery);
		} else {
			listTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetInvoicingList", purchaseQuery);
		}
		listTask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_search: {
			// The button is disabled while a new search starts, and the table is cut back to its
			// header before page 1 reloads.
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
		setContentView(R.layout.activity_ss_invoicing_list);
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
		// The table and total start hidden with the progress bar showing, and the search button
		// starts disabled.
		tableLayout.setVisibility(View.GONE);

		headerRow = (TableRow) findViewById(R.id.tableRow_header);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		totalView = (TextView) findViewById(R.id.textView_total);
		totalView.setVisibility(View.GONE);

		startDateInput = (EditText) findViewById(R.id.editText_start);
		endDateInput = (EditText) findViewById(R.id.editText_end);
		searchButton = (ImageView) findViewById(R.id.imageView_search);
		searchButton.setEnabled(false);
		searchButton.setOnClickListener(this);

		// onResume follows straight after and calls loadPage(1) again, which cancels this request
		// and sends a fresh one.
		loadPage(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_surround_store_invoicing, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Queued handler messages are dropped and the list request is cancelled before the
		// activity goes away.
		handler.removeCallbacksAndMessages(null);
		if (listTask != null) {
			listTask.cancel(true);
			listTask = null;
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
		case R.id.action_add_surround_store_invoicing: {
			Intent intent = new Intent(SsInvoicingListActivity.this, AddSsInvoicingtInfoActivity.class);
			// shopMainId holds either the extra or the stored ObjectID that loadPage filled in,
			// and loadPage has already run from onCreate.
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
		// Every return to the screen resets the table and reloads page 1.
		tableLayout.removeAllViews();
		tableLayout.addView(headerRow);
		loadPage(1);
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}

	private static final String TAG = "SsInvoicingListActivity";
}
