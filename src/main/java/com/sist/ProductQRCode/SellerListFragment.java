/*
 * Lets the user browse and search enterprises in a grouped list or a flat result list. The
 * UserRight extra picks the source. With 1, every load and search sends GetEntSupplyList with the
 * user's ObjectID. Otherwise SellerLoadTask loads the full list from the local store and falls
 * back to GetSellerList, and a search tries the local store before the server. Replies return
 * through handler as message 1000 (full list) or 1001 (search results), and SellerHandler shows
 * them. soapTask, saveTask and groupLoadTask each hold one task, which is cancelled before it is
 * replaced and again in onDestroy.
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
import com.sist.ProductQRCode.DataModel.SearchJson;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * 
 * 经营企业查询
 * */
public class SellerListFragment extends BaseFragment implements
		View.OnClickListener {
	static final String TAG = "jx";
	/**
	 * The grouped list and listView are shown one at a time; each result path hides the other one.
	 */
	ExpandableListView groupListView;
	ListView listView;
	SellerListAdapter listAdapter;
	SellerExpandAdapter groupAdapter;
	ProgressBar progressBar;
	private Button searchButton;
	private EditText searchInput;
	Context context;
	/**
	 * Each path that starts a server request first cancels and replaces the task held here.
	 */
	ProductScanTask soapTask = null;
	/**
	 * A value of 1 selects the supply-list requests keyed by objectId; any other value uses the
	 * seller-list paths.
	 */
	private int userRight = 0;
	TextView totalText;
	private ProgressDialog progressDialog;
	SaveSellerTask saveTask;
	private String objectId;
	private SellerLoadTask groupLoadTask = null;

	/**
	 * SellerHandler holds a reference to this fragment, and onDestroy removes its queued messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new SellerHandler(this);

	@Override
	protected final boolean reload() {
		searchInput.setText("");
		totalText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		hideResults();
		if (soapTask != null) {
			soapTask.cancel(true);
			soapTask = null;
		}

		if (userRight == 1) {
			String postString = SearchJson.buildSearchJson(objectId, "", 2, 1,
					Integer.MAX_VALUE);
			soapTask = new ProductScanTask(context, handler, 1001,
					AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList",
					postString);
		} else {
			// Unlike loadSellers, reload skips the local store, so a user whose right is not 1
			// always requests GetSellerList from the server.
			soapTask = new ProductScanTask(context, handler, 1000,
					AppUtils.getServerUrl(0), "urn:APPAPI/", "GetSellerList", "");
		}
		soapTask.execute();
		return false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_collects, container,
				false);
		context = getActivity();
		userRight = 0;
		// The extras come from the hosting activity's intent; when the key is absent, userRight
		// stays 0.
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null && extras.containsKey("UserRight")) {
			userRight = extras.getInt("UserRight");
		}
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");

		groupListView = (ExpandableListView) view
				.findViewById(R.id.expandableListView);
		groupListView.setVisibility(View.GONE);
		groupListView.setOnGroupClickListener(new GroupClickListener(this));
		groupListView.setOnChildClickListener(new ChildClickListener(this));
		listView = (ListView) view.findViewById(R.id.ListView);
		listView.setVisibility(View.GONE);

		// SearchList
		listView.setOnItemClickListener(new ItemClickListener(this));
		this.groupAdapter = new SellerExpandAdapter(this, this.context);
		this.listAdapter = new SellerListAdapter(this, this.context);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		this.searchButton = (Button) view.findViewById(R.id.search_btn_search);
		this.searchInput = (EditText) view.findViewById(R.id.search_et_input);
		this.searchButton.setOnClickListener(this);
		totalText = (TextView) view.findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);

		// loadSellers runs before progressDialog is created and uses only the views looked up
		// above.
		loadSellers();

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setTitle("正在查询,请稍等......");
		progressDialog.hide();

		return view;
	}

	@Override
	public final void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		AppUtils.hideKeyboardForView(context, searchInput);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		// Queued messages are removed before the three tasks are cancelled, so replies already
		// posted are not delivered.
		handler.removeCallbacksAndMessages(null);

		if (soapTask != null) {
			soapTask.cancel(true);
			soapTask = null;
		}
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		if (groupLoadTask != null) {
			groupLoadTask.cancel(true);
			groupLoadTask = null;
		}

		super.onDestroy();
	}

	/**
	 * Each result path calls this to undo what hideResults disabled.
	 */
	final void enableSearch() {
		searchInput.setEnabled(true);
		searchButton.setEnabled(true);
	}

	private void hideResults() {
		listView.setVisibility(View.GONE);
		groupListView.setVisibility(View.GONE);
		// Input and button stay disabled until a result path calls enableSearch.
		searchInput.setEnabled(false);
		searchButton.setEnabled(false);
	}

	private void loadSellers() {
		progressBar.setVisibility(View.VISIBLE);
		totalText.setVisibility(View.GONE);
		hideResults();
		if (soapTask != null) {
			soapTask.cancel(true);
			soapTask = null;
		}
		// Only the right-1 path goes to the server directly. Otherwise SellerLoadTask reads the
		// local store off the UI thread and starts GetSellerList itself when nothing is stored.
		if (userRight == 1) {
			String postString = SearchJson.buildSearchJson(objectId, "", 2, 1,
					Integer.MAX_VALUE);
			soapTask = new ProductScanTask(context, handler, 1001,
					AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList",
					postString);
			soapTask.execute();
		} else {
			if (groupLoadTask != null) {
				groupLoadTask.cancel(true);
				groupLoadTask = null;
			}
			groupLoadTask = new SellerLoadTask(this, context);
			groupLoadTask.execute();
		}

	}
	@Override
	public void onClick(View v) { // 触发click()事件或点击事件
		if (v.getId() == R.id.search_btn_search) {
			progressBar.setVisibility(View.VISIBLE);
			// An empty search box reloads the full list instead of searching.
			if (TextUtils.isEmpty(((EditText) searchInput).getText()
					.toString())
					|| searchInput.getText() == null
					|| searchInput.getText().toString() == "") {
				loadSellers();
				return;
			} else {
				String key = ((EditText) searchInput).getText()
						.toString();

				totalText.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);

				hideResults();

				if (soapTask != null) {
					soapTask.cancel(true);
					soapTask = null;
				}
				if (userRight == 1) {
					String postString = SearchJson.buildSearchJson(objectId,
							key, 2, 1, Integer.MAX_VALUE);
					soapTask = new ProductScanTask(context, handler, 1001,
							AppUtils.getServerUrl(0), "urn:APPAPI/",
							"GetEntSupplyList", postString);
				} else {
					// The local search runs on the UI thread. A hit is shown at once in the flat
					// list, and only a miss goes on to GetSellerList with the typed key as the
					// request body.
					List<EnterpriseInfo2> infoList = ShopDataStore
							.querySellers(context, key);
					if (infoList != null && infoList.size() > 0) {
						enableSearch();
						progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
						String str = "共有 " + infoList.size() + " 条记录";
						totalText.setText(str);
						totalText.setVisibility(View.VISIBLE);
						groupListView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						listAdapter.setItems(infoList);
						listView.setAdapter(listAdapter);
						return;
					}
					soapTask = new ProductScanTask(context, handler, 1001,
							AppUtils.getServerUrl(0), "urn:APPAPI/",
							"GetSellerList", key);
				}
				// Both request branches meet here, and the reply arrives as message 1001, which
				// SellerHandler shows in the flat list.
				soapTask.execute();
			}
		}
	}
}
