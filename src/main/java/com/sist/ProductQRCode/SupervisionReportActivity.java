/*
 * Shows a supervision inspection report for the report number passed in the intent extras.
 * onCreate checks that number and sets the title, hides the table behind a progress bar, starts a
 * background thread running SupervisionReportFetchRunnable and prepares two small icons. A
 * SupervisionReportHandler bound to this activity is created with it, and onDestroy drops its
 * pending messages. onPause and onResume add and cancel a delayed background-switch check through
 * the ActivityTracker singleton.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;

import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class SupervisionReportActivity extends BaseActivity {

    private static final String TAG = "SupervisionReportActivity";
	private ProductScanTask loadTask = null;
    TableLayout tableLayout;
    ProgressBar progressBar;
    /**
     * Set to this activity in onCreate.
     */
    Context context;
    String detectionItemInfo;
    
    /**
     * Sized to 30 by 30 pixels in onCreate.
     */
    Drawable noIcon;
    private Drawable infoIcon;
    
    /**
     * 上个页面传过来的报告编号
     */
    private String reportNo;

    @SuppressLint("HandlerLeak") Handler handler = new SupervisionReportHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_table);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        context = this;
        
        Bundle bundle = getIntent().getExtras();
 		if (null != bundle) {
            if (bundle.containsKey("ReportNo")) {
                reportNo = bundle.getString("ReportNo");
            }
            if (bundle.containsKey("detectionItemInfo")) {
            	detectionItemInfo = bundle.getString("detectionItemInfo");
            }
        }

        // An empty or missing extra and the literal text "null" are all rejected the same way.
        if (TextUtils.isEmpty(reportNo) || "null".equalsIgnoreCase(reportNo)) {
        	AppUtils.showMessageDialog(context, "暂无监督抽查报告信息！");
        	finish();
		}
		else {
            setTitle("监督抽查报告"+"-"+reportNo);
        }

		tableLayout = findViewById(R.id.TableLayout);
		// The table starts hidden, with the progress bar shown in its place.
		tableLayout.setVisibility(View.GONE);
		progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		// The fetch runs on its own thread, off the UI thread.
		Thread loadThread = new Thread(new SupervisionReportFetchRunnable(this));
		loadThread.start();
		
		noIcon = getDrawable(R.drawable.ic_no);
        // A Drawable's bounds start empty, so without these fixed 30 by 30 pixel bounds it would
        // draw nothing.
        noIcon.setBounds(0, 0, 30, 30);
        infoIcon = getDrawable(R.drawable.ic_info);
        infoIcon.setBounds(0, 0, 30, 30);
    }
	
	@Override
	public void onDestroy() {
        // Passing null drops every pending message and callback, so none reaches the handler after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections are treated as handled here.
        return true;
    }
	
	@Override
	protected void onPause() {
		// Each pause schedules a check one second later; a quick resume deactivates it, so moving
		// between screens quickly shows no toast.
		ActivityTracker.getInstance().trackActivity(SupervisionReportActivity.this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Deactivates the newest pending check in the tracker's list; on the first resume there is
		// none and nothing happens.
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
