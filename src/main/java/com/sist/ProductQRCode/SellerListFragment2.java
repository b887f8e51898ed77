/*
 * Lets the user pick a seller or supplier and returns it to the calling activity. The UserRight
 * extra chooses the source: 1 loads the user's supply list from the server as a flat list, while
 * any other value shows the locally saved sellers grouped by head store, fetching them from the
 * server when none are stored. Network calls run in ProductScanTask and report through handler,
 * with 1000 for the full list and 1001 for flat results. The helper classes read this fragment's
 * package-private views and adapters directly, and each new request cancels the one kept in
 * requestTask.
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
import com.sist.ProductQRCode.util.AppUtils;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sun.androidapp.R;

import java.util.List;

/*
* 供应商列表界面
* */
public final class SellerListFragment2 extends BaseFragment implements
		View.OnClickListener {

	static final String TAG = SellerListFragment.class.getSimpleName();

	
	private EditText searchInput;
	
	private Button searchButton;

	//生产商查询消息响应
	ProductScanTask requestTask = null;

	//用户注册信息
	private String userObjectId;

	//查询服务，如果可选择进行交易的供应商列表
	private int userRight = 0;

	// 本地数据查询
	private LoadSellersTask sellerTask = null;

	//保存生产企业到app数据库，便于下次查询
	SaveSellersTask collectTask;

	Context context;

	//显示个数，载入提示
	TextView totalText;

	//查询界面的procressbar
	ProgressBar progressBar;

	//显示子企业
	ExpandableListView groupListView;

	//显示其他企业
	ListView listView;

	SellerListAdapter2 listAdapter;

	ExpandableSellerAdapter groupAdapter;

	/**
	 * ResponseHandler changes views, so it relies on being bound to the main looper of the thread
	 * that creates the fragment; onDestroy clears its queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new ResponseHandler(this);

	private ProgressDialog progressDialog;

	// 隐藏结果列表，禁用查询输入
	private void hideResults() {

		// Disables the search box and button until a reply or local result arrives; enableInput
		// undoes this.
		listView.setVisibility(View.GONE);
		groupListView.setVisibility(View.GONE);

		searchInput.setEnabled(false);
		searchButton.setEnabled(false);

	}

	// 重置查询界面
	final void enableInput() {
		searchInput.setEnabled(true);
		searchButton.setEnabled(true);

	}

	// 加载本地保存的企业列表或调用webservice，获取最新的企业列表
	private void loadData() {
		progressBar.setVisibility(View.VISIBLE);
		totalText.setVisibility(View.GONE);

		hideResults();

		// 查询生产企业
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}

		// With UserRight 1, the supply list comes from the server with an empty keyword in the
		// search JSON.
		if (this.userRight == 1) {
			String serachJson = SearchJson.buildSearchJson(userObjectId,
					"", 2, 1, Integer.MAX_VALUE);
			requestTask = new ProductScanTask(
					this.context,
					this.handler,
					1001,
					AppUtils.getServerUrl(0),
					"urn:APPAPI/",
					"GetEntSupplyList", serachJson);
			requestTask.execute();
		} else {
			// Otherwise the local store is tried first, and LoadSellersTask falls back to the
			// network when it finds nothing.
			if (sellerTask != null) {
				sellerTask.cancel(true);
				sellerTask = null;
			}
			sellerTask = new LoadSellersTask(this, this.context);
			sellerTask.execute();
		}
	}

	/**
	 * A refresh that always goes to the server, unlike loadData, and clears the search text first;
	 * for non-supply users, ResponseHandler saves the reply over the local list. It always returns
	 * false.
	 */
	@Override
	protected final boolean reload() {

		// 查询进度条
		searchInput.setText("");
		totalText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		hideResults();

		// 查询生产企业
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}

		if (this.userRight == 1) {
			// 发送网络查询请求
			String strMethod = "GetEntSupplyList";

			// 将json数据变成字符串
			String serachJson = SearchJson.buildSearchJson(userObjectId,
					"", 2, 1, Integer.MAX_VALUE);

			requestTask = new ProductScanTask(
					this.context,
					this.handler,
					1001,
					AppUtils.getServerUrl(0),
					"urn:APPAPI/", strMethod, serachJson);

			requestTask.execute();

		} else {
			requestTask = new ProductScanTask(
					this.context,
					this.handler,
					1000,
					AppUtils.getServerUrl(0),
					"urn:APPAPI/",
					"GetSellerList",
					"");
			requestTask.execute();
		}

		return false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_collects, container, false);

		context = getActivity();

		userRight = 0;
		Bundle bud = getActivity().getIntent().getExtras();
		// Without a UserRight extra, the seller path is used.
		if (bud != null && bud.containsKey("UserRight")) {
			userRight = bud.getInt("UserRight");
		}

		userObjectId = AppUtils.getStringPref(context,
				"UserInfo", "ObjectID");

		groupListView = view.findViewById(R.id.expandableListView);
		groupListView.setVisibility(View.GONE);
		groupListView
				.setOnGroupClickListener(new GroupClickListener2(this));

		groupListView
				.setOnChildClickListener(new ChildClickListener2(this));

		listView = view.findViewById(R.id.ListView);
		listView.setVisibility(View.GONE);

		listView.setOnItemClickListener(new ItemClickListener2(this));

		// Views and both adapters are set up before loadData runs, because loadData touches them
		// and LoadSellersTask fills groupAdapter.
		groupAdapter = new ExpandableSellerAdapter(this, context);
		listAdapter = new SellerListAdapter2(this, context);

		progressBar =  view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);

		this.searchButton =  view.findViewById(R.id.search_btn_search);
		this.searchInput =  view.findViewById(R.id.search_et_input);

		searchButton.setOnClickListener(this);

		totalText = view.findViewById(R.id.textView_total);

		totalText.setVisibility(View.GONE);

		// 加载数据
		loadData();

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

		// The keyboard is hidden whenever the visibility hint changes, whether the page is shown
		// or left.
		AppUtils.hideKeyboardForView(context, searchInput);

		return;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDestroy() {
		

		// Pending replies are dropped first so that none reaches the views after destruction, and
		// then each task is cancelled.
		handler.removeCallbacksAndMessages(null);
		
		// 取消网络查询请求
		if (requestTask != null) {
			requestTask.cancel(true);
			requestTask = null;
		}

		if (collectTask != null) {
			collectTask.cancel(true);
			collectTask = null;
		}

		if (sellerTask != null) {
			sellerTask.cancel(true);
			sellerTask = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onClick(View v) {

		// 搜寻按钮
		if (v.getId() == R.id.search_btn_search) {

			// 查询进度条
			progressBar.setVisibility(View.VISIBLE);

			// A blank search falls back to the full initial load.
			if (TextUtils.isEmpty(searchInput.getText().toString())
					|| this.searchInput.getText() == null
					|| this.searchInput.getText().toString() == "") {
				loadData();
				return;
			}

			String sp = this.searchInput.getText().toString();

			// 数据显示
			totalText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			hideResults();

			// 查询生产企业
			if (requestTask != null) {
				requestTask.cancel(true);
				requestTask = null;
			}

			// Supply users search on the server with the typed keyword.
			if (this.userRight == 1) {
				// 发送网络查询请求
				String strMethod = "GetEntSupplyList";

				// 将json数据变成字符串
				String serachJson = SearchJson.buildSearchJson(userObjectId,
						sp, 2, 1, Integer.MAX_VALUE);
				requestTask = new ProductScanTask(
						this.context,
						this.handler,
						1001,
						AppUtils.getServerUrl(0),
						"urn:APPAPI/",
						strMethod, serachJson);
				requestTask.execute();
			} else {
				// 从本地查询
				List<EnterpriseInfo2> list = ShopDataStore.querySellers(
						this.context, sp);
				if (list != null && list.size() > 0) {
					enableInput();
					progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
					String str = "共有 " + list.size() + " 条记录";
					totalText.setText(str);
					totalText.setVisibility(View.VISIBLE);
					groupListView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);

					listAdapter.setData(list);
					listView.setAdapter(listAdapter);
				} else {
					// 发送网络查询请求
					requestTask = new ProductScanTask(
							this.context,
							this.handler,
							1001,
							AppUtils.getServerUrl(0),
							"urn:APPAPI/",
							"GetSellerList",
							sp);
					// On a local miss, this GetSellerList request carries the keyword under
					// message 1001, so the reply is shown as a flat search result and is not
					// saved.
					requestTask.execute();
				}
			}
		}
	}
}
