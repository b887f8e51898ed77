/*
 * Lists browsing history kept in the History preference file. History_Count holds the number of
 * records, and each record's fields are stored under keys like History_BarCode@n. onCreate reads
 * the count once, and a count of zero replaces the list with an empty message. HistoryListAdapter
 * supplies the rows, separate listener classes that hold this activity handle scrolling and taps,
 * and goToPage keeps the page in currentPage. The delete option wipes the whole file and resets
 * the count.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class MyHistoryListActivity extends BaseActivity {
	private static final String tag = "MyHistoryListActivity";
	private Context context;
	private ListView historyList;
	private HistoryListAdapter historyAdapter;
	private ProgressBar progressBar;
	private TextView emptyText;
	private TextView totalText;

	/**
	 * Set from History_Count in onCreate and reset to 0 by delete; goToPage and readHistoryRecord
	 * both depend on it.
	 */
	int recordCount = 0;
	/**
	 * Pages hold 10 records. It starts at 1, and goToPage moves it to a later page or back to 1.
	 */
	int currentPage = 1;

	/** Moves to the given page if it is the first one or a later page that still has records (10 per page). */
	static void goToPage(MyHistoryListActivity activity, int page) {
		// Example with 25 records and currentPage 1: page 2 passes (10 < 25), and from page 2,
		// page 3 passes (20 < 25). Page 4 is refused because 30 >= 25, and any page at or below
		// the current one is refused unless it is 1.
		if (page != 1 && (page <= activity.currentPage || (page - 1) * 10 >= activity.recordCount)) {
			return;
		}
		activity.currentPage = page;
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

	@Override
	public  boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;

		case R.id.action_delete:
			// Removes the whole History file, count included; the views then take the same empty
			// state as onCreate's zero-count branch.
			AppUtils.clearPrefs(context, "History");
			recordCount = 0;
			historyAdapter.notifyDataSetChanged();
			historyList.setVisibility(View.GONE);
			emptyText.setText("暂无浏览记录");
			emptyText.setVisibility(View.VISIBLE);
			totalText.setVisibility(View.GONE);
			break;
		}

		return true;
	}

	/** 读取浏览记录 */
	public final HistoryItem readHistoryRecord(int index) {
		HistoryItem historyEntry = new HistoryItem(this);

		final String historyName = "History";
		// Indexes count from the end: with recordCount 5, index 0 reads the @5 keys and index 4
		// reads the @1 keys, so the highest-numbered record comes first.
		index = recordCount - index;
		historyEntry.barcode = AppUtils.getStringPref(context, historyName, String.format("History_BarCode@%s", String.valueOf(index)));
		historyEntry.productName = AppUtils.getStringPref(context, historyName, String.format("History_ProductName@%s", String.valueOf(index)));
		historyEntry.shopMainId = AppUtils.getStringPref(context, historyName, String.format("History_ShopMainID@%s", String.valueOf(index)));
		historyEntry.date = AppUtils.getStringPref(context, historyName, String.format("History_Date@%s", String.valueOf(index)));
		historyEntry.supplierMainId = AppUtils.getStringPref(context, historyName, String.format("History_SupplierMainID@%s", String.valueOf(index)));
		return historyEntry;
	}

	/**
	 * Field initializers run during construction, before onCreate, so both listeners hold this
	 * activity before any view exists.
	 */
	private AbsListView.OnScrollListener scrollListener = new HistoryScrollListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);

	/**Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		this.context = this;

		this.historyList = (ListView)this.findViewById(R.id.ListView);
		this.historyAdapter = new HistoryListAdapter(this, context);
		this.historyList.setAdapter(historyAdapter);
		this.historyList.setOnScrollListener(scrollListener);
		this.historyList.setOnItemClickListener(itemClickListener);
		this.historyList.setVisibility(View.VISIBLE);

		this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		this.progressBar.setVisibility(View.GONE);

		this.emptyText = (TextView)this.findViewById(R.id.tv_no_info);
		this.emptyText.setVisibility(View.GONE);

		this.totalText = (TextView)this.findViewById(R.id.textView_total);
		this.totalText.setVisibility(View.VISIBLE);

		// Read only here. A count above zero fills the total text through string_record_total; any
		// other value shows the empty message and hides the list and the total.
		recordCount = AppUtils.getIntPref(context, "History", "History_Count");
		if (recordCount > 0) {
			this.totalText.setText(String.format(getResources().getString(R.string.string_record_total), recordCount));
		}
		else {
			this.emptyText.setText("暂无浏览记录");
			this.historyList.setVisibility(View.GONE);
			this.emptyText.setVisibility(View.VISIBLE);
			this.totalText.setVisibility(View.GONE);
		}
	}
}
