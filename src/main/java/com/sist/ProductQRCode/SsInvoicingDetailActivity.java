/*
 * Shows one invoicing record as an image flipper with indicator dots above a five-column table of
 * its items, with menu actions to attach files or add a record. onCreate reads the record ID and
 * the stored ObjectID, then initViews binds the views and starts the image-list request (code
 * 1002) and the record-info request (code 1001). The delete request (code 1003) uses the same
 * shared handler. onResume cuts the table back to its header and calls initViews again, so every
 * return to the screen reloads the data.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CustomViewFlipper;
import com.sist.ProductQRCode.Custom.IndexListener;
import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.InvoicingItem;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class SsInvoicingDetailActivity extends BaseActivity implements View.OnClickListener {

	List<UrlImageView> flipperPages;
	List<ImageView> dotViews;
	CustomViewFlipper flipper;
	Context context;
	LinearLayout dotLayout;
	int currentPage = 0;
	DisplayMetrics displayMetrics;
	TableLayout tableLayout;
	TableRow headerRow;
	private ImageView detailArrow;
	private ImageView extraArrow;
	private RelativeLayout dotContainer;
	TextView purchaseDateView;
	/**
	 * Each of the three tasks is kept in a field so it can be cancelled before a replacement
	 * starts, and again in onDestroy.
	 */
	private ProductScanTask infoTask = null;
	private ProductScanTask imageListTask = null;
	ProductScanTask deleteTask = null;
	private String mainId;
	private String purchaseDate;

	/**
	 * Runs from both onCreate and onResume, so on first launch it runs twice. Each restart cancels
	 * the request still pending from the previous call.
	 */
	private void initViews() {
		initFlipper();
		tableLayout = (TableLayout) findViewById(R.id.TableLayout);
		dotLayout = (LinearLayout) findViewById(R.id.layout_dot);
		headerRow = (TableRow) findViewById(R.id.tableRow_header);
		detailArrow = (ImageView) findViewById(R.id.imageview_detailInfo);
		detailArrow.setOnClickListener(this);
		extraArrow = (ImageView) findViewById(R.id.imageview_extraInfo);
		extraArrow.setOnClickListener(this);
		dotContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_dot);
		purchaseDateView = (TextView) findViewById(R.id.purchase_date);
		loadInvoicingInfo();
	}

	// Rebuilds the page indicator dots, one per image page
	static void initDots(SsInvoicingDetailActivity activity, int count) {
		// The list and the layout are both cleared first so repeated calls don't stack dots. A
		// count of 0 leaves no dots.
		activity.dotViews.clear();
		activity.dotLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(activity);
			dot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dot.setPadding(6, 6, 6, 6);
			// The tag records the dot's zero-based position, so the first dot holds 0.
			dot.setTag(Integer.valueOf(i));
			dot.setImageResource(R.drawable.ic_btn_dot);
			activity.dotViews.add(dot);
			activity.dotLayout.addView(dot);
		}
	}

	@SuppressWarnings("deprecation")
	private void initFlipper() {
		flipper = (CustomViewFlipper) findViewById(R.id.ViewFlipper);
		flipper.setOnFacousChangedListener(flipperListener);
		ViewGroup.LayoutParams params = flipper.getLayoutParams();
		// The flipper takes half the screen height, for example 960 px on a 1920 px-tall display.
		// displayMetrics must already be filled by onCreate when this runs.
		params.height = displayMetrics.heightPixels / 2;
		flipper.setLayoutParams(params);

		// 加载流转单图片
		if (!TextUtils.isEmpty(invoicingRecordId)) {
			if (imageListTask != null) {
				imageListTask.cancel(true);
				imageListTask = null;
			}
			String objectQuery = MediaJson.buildObjectQuery(invoicingRecordId, 0);
			imageListTask = new ProductScanTask(context, handler, 1002, AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetObjectImgList", objectQuery);
			// Runs on the thread pool rather than the serial executor that execute() uses, so the
			// image list loads alongside the info request instead of queuing behind it.
			imageListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Static helper that takes the activity explicitly. It cancels any earlier delete still
	 * running, then sends DeleteInvoicingInfoByID for the given record, tagged with code 1003 for
	 * the shared handler.
	 */
	static void deleteInvoicing(SsInvoicingDetailActivity activity, String recordId) {
		if (activity.deleteTask != null) {
			activity.deleteTask.cancel(true);
			activity.deleteTask = null;
		}
		String deleteQuery = ProductApiJson.buildInvoicingInfoRequest(recordId);
		activity.deleteTask = new ProductScanTask(activity.context, activity.handler, 1003, AppUtils.getServerUrl(0),
				"urn:APPAPI/", "DeleteInvoicingInfoByID", deleteQuery);
		activity.deleteTask.execute();
	}

	@SuppressWarnings("deprecation")
	final void loadInvoicingInfo() {
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		infoTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/",
				"GetInvoicingInfoByInvoicingRecordID", invoicingRecordId);
		infoTask.execute();
	}

	String invoicingRecordId;
	List<NameValuePair> invoicingItems;
	String pendingId;

	/**
	 * Appends one item as five cells: 1-based position (index 0 shows 1), product name, measure, a
	 * view link and a delete link. Each cell has width 0 and a weight of 1, 2, 1, 1 or 1, so the
	 * row splits into sixths and the name gets 2/6.
	 */
	public final void addRow(int index, final InvoicingItem item) {
		TableRow row = new TableRow(context);

		for (int i = 0; i < 5; i++) {
			TextView text = new TextView(context);
			text.setBackgroundColor(getResources().getColor(android.R.color.white));
			text.setTextColor(getResources().getColor(android.R.color.black));
			text.setGravity(Gravity.CENTER);
			text.setPadding(16, 16, 16, 16);
			
			int weight = 1; 

			switch (i) {
			case 0: {
				text.setText(String.valueOf(index + 1));
			}
				break;
			case 1: {
				text.setText(item.productName);
				weight = 2;
			}
				break;
			case 2: {

				text.setText(item.measure);
			}
				break;
			case 3: {

				text.setText(getResources().getString(R.string.string_view));
				text.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
				text.setTag(item.invoicingInfoId);
				// Each row overwrites this, so once the table is filled it holds the purchase date
				// of the last item added.
				purchaseDate = item.purchaseDate;
				text.setOnClickListener(new InvoicingItemDetailClickListener(this, item));
			}
				break;
			case 4: {
				text.setText(getResources().getString(R.string.string_worker_info_delete));
				text.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
				// Both link cells carry the item ID as their tag. The delete listener is given
				// only the activity, not the item.
				text.setTag(item.invoicingInfoId);
				text.setOnClickListener(new DeleteInvoicingClickListener(this));
			}
				break;
			}
			TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
			// A 1-pixel margin on every side leaves a gap between neighbouring white cells.
			params.setMargins(1, 1, 1, 1);
			text.setLayoutParams(params);
			row.addView(text);
		}

		tableLayout.addView(row);
	}

	@Override
	public void onClick(View v) {
		// Each arrow toggles its section between GONE and VISIBLE, deciding from the view's
		// current visibility rather than from stored state.
		switch (v.getId()) {
		case R.id.imageview_detailInfo: {

			// The image flipper and its dot container are shown and hidden together.
			if (flipper.getVisibility() == View.GONE) {
				flipper.setVisibility(View.VISIBLE);

				dotContainer.setVisibility(View.VISIBLE);

				extraArrow.setImageResource(R.drawable.service_arrow_up);
			} else {
				flipper.setVisibility(View.GONE);

				dotContainer.setVisibility(View.GONE);

				extraArrow.setImageResource(R.drawable.service_arrow_down);
			}
		}
			break;
		case R.id.imageview_extraInfo: {
			if (tableLayout.getVisibility() == View.GONE) {
				tableLayout.setVisibility(View.VISIBLE);

				detailArrow.setImageResource(R.drawable.service_arrow_up);
			} else {
				tableLayout.setVisibility(View.GONE);

				detailArrow.setImageResource(R.drawable.service_arrow_down);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss_invoicing_detail);
		if (getActionBar() != null) {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;
		// The record ID is optional; without it initFlipper skips the image request.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("InvoicingRecordID")) {
				invoicingRecordId = extras.getString("InvoicingRecordID");
			}
		}
		// Stored ObjectID from the UserInfo preferences, forwarded as MainID when adding a record.
		mainId =  AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		WindowManager windowsManager = getWindowManager();
		// Screen metrics are read before initViews because initFlipper sizes the flipper from
		// them.
		displayMetrics = new DisplayMetrics();
		windowsManager.getDefaultDisplay().getMetrics(displayMetrics);
		flipperPages = new ArrayList<>();
		invoicingItems = new ArrayList<>();
		dotViews = new ArrayList<>();
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.invoicing, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Dropping queued handler messages and cancelling all three tasks stops late results from
		// updating this destroyed screen.
		handler.removeCallbacksAndMessages(null);
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		if (imageListTask != null) {
			imageListTask.cancel(true);
			imageListTask = null;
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
		case R.id.action_add_attatch: {
			Intent intent = new Intent(SsInvoicingDetailActivity.this, InvoicingAttachUploadActivity.class);
			intent.putExtra("InvoicingRecordID", invoicingRecordId);
			startActivity(intent);
		}
			break;
		case R.id.action_add_surround_store_invoicing: {
			Intent intent = new Intent(SsInvoicingDetailActivity.this, AddSsInvoicingtInfoActivity.class);
			intent.putExtra("MainID", mainId);
			// This is null when no item row has been built yet.
			intent.putExtra("PurchaseDate", purchaseDate);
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
		// The tracker is given this activity on pause, and its last entry is removed on resume.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resetting the table to just its header before initViews keeps reloaded rows from being
		// appended after the old ones.
		tableLayout.removeAllViews();
		tableLayout.addView(headerRow);

		initViews();
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}

	/**
	 * Field initializers run at construction, so this listener and the handler exist before
	 * onCreate starts any task that uses them.
	 */
	private IndexListener flipperListener = new ImagePageChangeListener2(this);

	@SuppressLint("HandlerLeak")
	Handler handler = new InvoicingDetailHandler2(this);
	private static final String TAG = "SsInvoicingDetailActivity";
}
