/*
 * Lists the health certificate records of the logged-in user's enterprise in a table, fetched page
 * by page from a remote call, and offers a menu item to add a record. Each onResume clears the
 * table back to its header row and requests page 1, so returning from the add screen shows fresh
 * data. loadPage and deleteWorkerInfo each cancel the request held in their own field before
 * starting a new one. Both requests report to the same handler under different codes.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sun.androidapp.R;

public class EpidemicWorkerListActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = "EpidemicWorkerListActivity";
	Context context;
	TableLayout tableLayout;
	TableRow headerRow;
	ProgressBar progressBar;
	TextView totalText;
	
	private String objectId;
	
	/**
	 * loadTask and deleteTask hold the request in flight so it can be cancelled before a new one
	 * starts or on destroy.
	 */
	private ProductScanTask loadTask = null;
	ProductScanTask deleteTask = null;
		
	/**
	 * total starts at 0, so until it is raised only page 1 passes the check in loadPage.
	 */
	int total = 0;
	int page = 1;
		
	// Loads the first page, or the next page while more records remain (15 per page)
	final void loadPage(int index) {
		
		// Example: with page 2 and total 40, index 3 loads because 30 < 40; with total 30 it is
		// skipped because 30 is not below 30. Index 1 always passes, even when moving backwards.
		if(index == 1 || (index > page && ((index-1)*15) < total )) {
			
			page = index;	            		
    		
    		if(loadTask != null) {
    			loadTask.cancel(true);
    			loadTask = null;
    		}
    		
    		// Reread on every load, so each request uses the user ID stored at that moment.
    		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
    		
    		String params = ReportJson.buildPageParams(objectId, index);
    		
    		// Code 1001 tags this request; the delete request uses 2001 on the same handler.
    		loadTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetFoodEntHealthyCertInfoList", params);
    		loadTask.execute();
    		
		}
		
	}
	
    @SuppressLint("HandlerLeak")
	Handler handler = new EpidemicWorkerListHandler(this);
    
	/**
	 * Static and given the activity explicitly, so a caller needs only a reference to it; any
	 * delete still running is cancelled before the DeleteFoodEntHealthyCertInfo call starts.
	 */
	static void deleteWorkerInfo(EpidemicWorkerListActivity activity, String params) {
		
		if(activity.deleteTask != null) {
			activity.deleteTask.cancel(true);
			activity.deleteTask = null;
		}
		
		activity.deleteTask = new ProductScanTask(activity.context, activity.handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/", "DeleteFoodEntHealthyCertInfo", params);
		activity.deleteTask.execute();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epidemic_worker_list);
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		context = this;	
				
		tableLayout = (TableLayout) findViewById(R.id.TableLayout);
		tableLayout.setVisibility(View.GONE);
		
		headerRow = (TableRow) findViewById(R.id.tableRow_header);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		totalText = (TextView) findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.add_worker_info, menu);
		
		return true;
		
	}
	
	@Override 
    public void onDestroy() {
		
		// Drops pending handler messages first so none reach the views of a destroyed activity,
		// then cancels both requests.
		handler.removeCallbacksAndMessages(null);
		
		if(loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		
		if(deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		
		super.onDestroy();
		
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();//退出当前页面
			break;		
		case R.id.action_add_worker_info:
			Intent intent = new Intent(this, AddEpidemicWorkerInfoActivity.class);
			startActivity(intent);						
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
		
		// removeAllViews also removes the header row, so it is added back before page 1 is
		// requested.
		tableLayout.removeAllViews();
		tableLayout.addView(headerRow);
		
		loadPage(1);
		
		ActivityTracker.getInstance().removeLastTask();
		
		super.onResume();
		
	}		

}
