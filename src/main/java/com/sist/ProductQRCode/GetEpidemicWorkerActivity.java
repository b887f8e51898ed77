/*
 * Shows the health certificate records of one enterprise, named by the MainID extra, in a paged
 * table. It calls the same remote method as EpidemicWorkerListActivity, but keys the request by
 * the passed ID rather than the stored user ID. Page 1 is loaded once, in onCreate. Replies reach
 * the handler under code 1001, and onDestroy clears the handler's pending messages and cancels
 * outstanding requests.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class GetEpidemicWorkerActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GetEpidemicWorkerActivity";
	Context context;
	TableLayout tableLayout;
	TableRow headerRow;
	ProgressBar progressBar;
	TextView totalText;

	private String mainId;

	/**
	 * loadTask holds the request in flight so loadPage and onDestroy can cancel it.
	 */
	private ProductScanTask loadTask = null;
	private ProductScanTask deleteTask = null;

	/**
	 * total starts at 0, so until it is raised only page 1 passes the check in loadPage.
	 */
	int total = 0;
	int page = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new EpidemicWorkerHandler(this);

	// Loads the first page, or the next page while more records remain (15 per page)
	final void loadPage(int index) {

		// With page 1 and total 20, index 2 loads since 15 < 20; with page 2 and total 30, index 3
		// does not, since 30 is not below 30.
		if (index == 1 || (index > page && ((index - 1) * 15) < total)) {

			page = index;

			if (loadTask != null) {
				loadTask.cancel(true);
				loadTask = null;
			}

			// mainId is null if the intent lacked MainID, and it is passed on as it is.
			String params = ReportJson.buildPageParams(mainId, index);

			loadTask = new ProductScanTask(context, handler, 1001,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetFoodEntHealthyCertInfoList", params);
			loadTask.execute();

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_epidemic_worker_list);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			if (bundle.containsKey("MainID")) {
				mainId = bundle.getString("MainID");
			}

		}

		tableLayout = (TableLayout) findViewById(R.id.TableLayout);
		tableLayout.setVisibility(View.GONE);

		headerRow = (TableRow) findViewById(R.id.tableRow_header);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		totalText = (TextView) findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);

		// Loaded only here and not in onResume, so returning to this screen does not reload the
		// table.
		loadPage(1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {

		handler.removeCallbacksAndMessages(null);

		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}

		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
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

		ActivityTracker.getInstance().trackActivity(this);

		super.onPause();

	}

	@Override
	protected void onResume() {

		ActivityTracker.getInstance().removeLastTask();

		super.onResume();

	}

}
