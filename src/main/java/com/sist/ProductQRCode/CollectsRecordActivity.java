/*
 * Lists the collection counters kept in the "Collection" preferences through a SimpleAdapter, as
 * three rows: total collected, linked, and the rate between them. When the total is not positive,
 * the list is hidden and the empty text shown instead. Like the other screens, it calls
 * ActivityTracker.trackActivity when paused and removeLastTask when resumed.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采集记录：shows the counters CollectsActivity keeps in the "Collection" preferences, one row
 * each (collected, linked, and the rate between them). With no collection yet it says so.
 */
public class CollectsRecordActivity extends BaseActivity {
	static final String TAG = "CollectsRecordActivity";

	/** 上下文对象 */
	Context context;

	ListView recordList;
	TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collects_record);
		// 表头ActionBar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		recordList = (ListView) findViewById(R.id.listView_record);
		emptyText = (TextView) findViewById(R.id.tv_no_info);

		// A missing counter reads -1, as after 清空采集记录; it counts as 0.
		int totalCount = AppUtils.getIntPref(context, "Collection", "Collection_Total_Count");
		int recordCount = AppUtils.getIntPref(context, "Collection", "Collection_Record_Count");
		// A total of zero or -1 means there is nothing to show. Returning here also keeps the rate
		// below from dividing by zero.
		if (totalCount <= 0) {
			recordList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			return;
		}
		// A missing linked counter reads -1 and is shown as 0, which makes the rate 0.0%.
		if (recordCount <= 0) {
			recordCount = 0;
		}

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(recordRow(getString(R.string.string_collect_total_count), String.valueOf(totalCount)));
		rows.add(recordRow(getString(R.string.string_collect_record_count), String.valueOf(recordCount)));
		// Same figure as the rate in CollectsActivity's menu.
		double collectRate = (double) recordCount * 100.00 / (double) totalCount;
		rows.add(recordRow(getString(R.string.collect_rate), String.format("%.1f", collectRate) + "%"));

		// The "name" and "count" keys of each row map, in this order, to the two text views of
		// collects_record_item.
		recordList.setAdapter(new SimpleAdapter(context, rows, R.layout.collects_record_item,
				new String[] { "name", "count" },
				new int[] { R.id.tv_record_name, R.id.tv_record_count }));
		recordList.setVisibility(View.VISIBLE);
		emptyText.setVisibility(View.GONE);
	}

	/**
	 * Each row is a map keyed the way the SimpleAdapter above expects.
	 */
	private static Map<String, String> recordRow(String name, String count) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("count", count);
		return row;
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
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}
}
