/*
 * Shows a searchable list of enterprises and picks its data source from the UserRight value in the
 * hosting activity's intent. Users with right 1 always query the server's supply list. Other users
 * first read a locally cached list and fall back to the server's enterprise list, and their
 * searches try the cache before the server. Every server request runs as the single requestTask,
 * built with code 1000 and this fragment's handler, which treats message 1000 as the reply and
 * fills the adapter.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

public class EntListFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = "lj";
	/**
	 * The host activity, captured in onCreateView and used as the context for tasks, dialogs and
	 * preferences.
	 */
	Context context;
	ExpandableListView expandableList;
	ListView ListView;
	EntListAdapter3 adapter;
	ProgressBar progressBar;
	EditText searchInput;
	private Button searchButton;
	private ProgressDialog progressDialog;
	TextView totalText;
	String userId;
	/**
	 * Background write of a fresh server list into the local cache; the handler starts it and
	 * onDestroy cancels it.
	 */
	EntSearchCacheTask searchCacheTask;
	/**
	 * The current server request. Every place that creates one cancels and clears the previous one
	 * first.
	 */
	com.sist.ProductQRCode.task.ProductScanTask requestTask = null;
	/**
	 * Stays 0 unless the intent supplies UserRight. The value 1 selects the supply-list path
	 * everywhere; any other value takes the same paths as 0, but the handler caches results only
	 * when it is exactly 0.
	 */
	int userRight = 0;
	private EntListLoadTask localLoadTask = null;

	@SuppressLint("HandlerLeak")
	Handler handler = new EntListHandler2(this);

	/**
	 * Also disables searching, so no second query can start until a result path calls
	 * enableSearchInput.
	 */
	private void hideResultViews() {
		this.ListView.setVisibility(View.GONE);
		this.expandableList.setVisibility(View.GONE);
		this.searchInput.setEnabled(false);
		this.searchButton.setEnabled(false);
	}

	/**
	 * Called by the handler and by the load task once a result or an error has arrived.
	 */
	final void enableSearchInput() {
		this.searchInput.setEnabled(true);
		this.searchButton.setEnabled(true);
	}

	/**
	 * First load. Right-1 users go straight to the server supply list; others start
	 * EntListLoadTask, which shows the cache or requests the server only when the cache is empty.
	 */
	private void startLoad() {
		this.progressBar.setVisibility(View.VISIBLE);
		hideResultViews();
		if (this.requestTask != null) {
			this.requestTask.cancel(true);
			this.requestTask = null;
		}
		String jsonInfo;
		if (this.userRight == 1) {
			jsonInfo = com.sist.ProductQRCode.DataModel.SearchJson
					.buildSearchJson(this.userId, "", 3, 1, 2147483647);

			this.requestTask = new com.sist.ProductQRCode.task.ProductScanTask(
					context, this.handler, 1000,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetEntSupplyList", jsonInfo);

			this.requestTask.execute();
			return;
		}

		// Other users load the locally cached list first
		if (this.localLoadTask != null) {
			this.localLoadTask.cancel(true);
			this.localLoadTask = null;
		}
		this.localLoadTask = new EntListLoadTask(this, context);
		this.localLoadTask.execute();
	}

	/**
	 * Unlike startLoad, this skips the local cache and always asks the server. Clearing the search
	 * text first means the handler's empty-input check passes, so a right-0 user's full list is
	 * cached again. It returns false on both paths.
	 */
	@Override
	protected final boolean reload() {
		this.searchInput.setText("");
		this.totalText.setVisibility(View.GONE);
		hideResultViews();
		this.progressBar.setVisibility(View.VISIBLE);
		if (this.requestTask != null) {
			this.requestTask.cancel(true);
			this.requestTask = null;
		}
		String jsonInfo;
		if (this.userRight == 1) {
			jsonInfo = com.sist.ProductQRCode.DataModel.SearchJson
					.buildSearchJson(this.userId, "", 3, 1, 2147483647);

			this.requestTask = new com.sist.ProductQRCode.task.ProductScanTask(
					context, this.handler, 1000,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetEntSupplyList", jsonInfo);

			this.requestTask.execute();
			return false;
		} else {
			jsonInfo = com.sist.ProductQRCode.DataModel.EnterpriseJson
					.buildEnterpriseSearchJson(this.userId, "");
		}
		this.requestTask = new com.sist.ProductQRCode.task.ProductScanTask(
				context, this.handler, 1000,
				AppUtils.getServerUrl(0), "urn:APPAPI/",
				"GetEntList", jsonInfo);

		this.requestTask.execute();
		return false;
	}

	/**
	 * UserRight and the stored user id are read before startLoad because the request builders use
	 * both, and every view is looked up before startLoad because it toggles them.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				com.sun.androidapp.R.layout.activity_collects, container, false);
		this.context = getActivity();

		this.userRight = 0;
		Bundle extras = getActivity().getIntent().getExtras();
		if ((extras != null) && (extras.containsKey("UserRight"))) {
			this.userRight = extras.getInt("UserRight");
		}
		this.userId = AppUtils.getStringPref(this.context,
				"UserInfo", "ObjectID");

		this.expandableList = ((ExpandableListView) view
				.findViewById(com.sun.androidapp.R.id.expandableListView));

		this.expandableList.setVisibility(View.GONE);

		this.ListView = ((ListView) view
				.findViewById(com.sun.androidapp.R.id.ListView));
		this.ListView.setVisibility(View.GONE);
		this.ListView.setOnItemClickListener(new EntItemClickListener5(this));
		this.adapter = new EntListAdapter3(this, this.context);
		this.progressBar = ((ProgressBar) view
				.findViewById(com.sun.androidapp.R.id.progressBar));
		this.progressBar.setVisibility(View.GONE);

		this.searchButton = ((Button) view
				.findViewById(com.sun.androidapp.R.id.search_btn_search));
		this.searchInput = ((EditText) view
				.findViewById(com.sun.androidapp.R.id.search_et_input));

		this.searchButton.setOnClickListener(this);

		this.totalText = ((TextView) view
				.findViewById(com.sun.androidapp.R.id.textView_total));
		this.totalText.setVisibility(View.GONE);
		this.startLoad();

		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setProgressStyle(0);
		this.progressDialog.setCancelable(true);
		this.progressDialog.setCanceledOnTouchOutside(true);
		this.progressDialog.setTitle("正在查询,请稍等......");
		this.progressDialog.hide();

		return view;
	}

	@Override
	public final void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		AppUtils.hideKeyboardForView(this.context, this.searchInput);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		// Pending handler messages are dropped first, so a late reply cannot update the views of a
		// destroyed fragment; then all three tasks are cancelled.
		this.handler.removeCallbacksAndMessages(null);
		if (this.requestTask != null) {
			this.requestTask.cancel(true);
			this.requestTask = null;
		}
		if (this.searchCacheTask != null) {
			this.searchCacheTask.cancel(true);
			this.searchCacheTask = null;
		}
		if (this.localLoadTask != null) {
			this.localLoadTask.cancel(true);
			this.localLoadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == com.sun.androidapp.R.id.search_btn_search) {
			this.searchInput.getText();
			this.progressBar.setVisibility(View.VISIBLE);

			// An empty input reruns the first load instead of searching.
			if ((TextUtils.isEmpty(this.searchInput.getText().toString()))
					|| (this.searchInput.getText() == null)
					|| (this.searchInput.getText().toString() == "")) {
				startLoad();
				return;
			}

			String key = this.searchInput.getText().toString();
			this.totalText.setVisibility(View.GONE);
			hideResultViews();
			if (this.requestTask != null) {
				this.requestTask.cancel(true);
				this.requestTask = null;
			}
			String jsonInfo;
			if (this.userRight == 1) {
				jsonInfo = com.sist.ProductQRCode.DataModel.SearchJson
						.buildSearchJson(this.userId, key, 3, 1, 2147483647);

				this.requestTask = new com.sist.ProductQRCode.task.ProductScanTask(
						context, this.handler, 1000,
						AppUtils.getServerUrl(0), "urn:APPAPI/",
						"GetEntSupplyList", jsonInfo);

				this.requestTask.execute();
				return;
			}

			// Search the local cache before asking the server
			List<EnterpriseInfo2> list = com.sist.ProductQRCode.DataModel.ShopDataStore
					.querySmallShops(this.context, key);
			// A cache hit is shown directly. A null or empty result falls through to the server
			// enterprise search with the same key.
			if ((list != null) && (list.size() > 0)) {
				enableSearchInput();
				progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
				this.totalText.setText(String.format(getResources().getString(
						com.sun.androidapp.R.string.string_record_total), list
						.size()));

				this.totalText.setVisibility(View.VISIBLE);
				this.expandableList.setVisibility(View.GONE);
				this.ListView.setVisibility(View.VISIBLE);
				this.adapter.setItems(list);
				this.ListView.setAdapter(this.adapter);
				return;
			}

			// Server results for a non-empty key are not cached, because the handler caches only
			// when the search input is empty.
			jsonInfo = com.sist.ProductQRCode.DataModel.EnterpriseJson
					.buildEnterpriseSearchJson(this.userId, key);

			this.requestTask = new com.sist.ProductQRCode.task.ProductScanTask(
					context, this.handler, 1000,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetEntList", jsonInfo);

			this.requestTask.execute();
		}
	}
}
