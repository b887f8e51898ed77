/*
 * Shows the nodes of one trace chain, then fetches purchase and sale relations for each of its
 * links. onCreate reads the chain index and the pipe-separated entity name, registration number
 * and relation strings from the intent, sets up the list, and calls populateChain. populateChain
 * turns the name string into ChainNode rows and starts one ProductScanTask per non-seller relation
 * entry, with request code 2001, reporting to ChainDetailHandler. showSellerChooser is a static
 * helper that takes the activity explicitly and offers a dialog of seller names. Each started task
 * is kept in tasks so onDestroy can cancel it.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.androidapp.R;
import com.sist.ProductQRCode.DataModel.EnterpriseInfo;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductChainDetailActivity  extends BaseActivity {

	private static final String TAG = "ProductChainDetailActivity";
	
	Context context;
	private String objectId;
	int userType;
	int entRole;
	
	/**
	 * One-based chain number used in the title. It stays zero when the intent carries no
	 * ChainIndex.
	 */
	private int chainIndex;
	
	EnterpriseInfo entity;
	private ListView list;
	ChainDetailAdapter adapter;
	ProgressBar progressBar;
	private TextView emptyView;

	private List<ProductScanTask> tasks = null;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new ChainDetailHandler(this);

	/**
	 * A missing or literal "null" entity name means there is nothing to show. The spinner is then
	 * swapped for the empty view, and no rows or requests are created.
	 */
	private void populateChain(EnterpriseInfo entity) {
		if(TextUtils.isEmpty(entity.entName) || "null".equalsIgnoreCase(entity.entName)) {
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		
		// 显示当前链条节点信息
		String entName;
		String[] entNameList;
		String[] entRelationList;
		String sellerRelation;
		String supplierRelation;

		int i;
		String role;

		ChainDetailAdapter adapter = this.adapter;
		
		entName = entity.entName;
		
		// The name string and the relation string are read as parallel pipe-separated lists.
		entNameList = entName.split("\\|");
		if(entNameList != null && entNameList.length > 0) {
			sellerRelation = "";
			supplierRelation = "";
			if (!TextUtils.isEmpty(entity.entRelation) && !"null".equalsIgnoreCase(entity.entRelation)) {
				entRelationList = entity.entRelation.split("\\|");
				if (entRelationList != null && entRelationList.length > 0) {
					// The last entry starting with "$" becomes sellerRelation, with its "$" kept.
					// A non-"$" entry at the second-to-last index becomes supplierRelation. For
					// "r0|r1|$s" that gives seller "$s" and supplier "r1".
					for (i = 0; i < entRelationList.length; i++) {
						if (!TextUtils.isEmpty(entRelationList[i])) {
							if (entRelationList[i].startsWith("$")) {
								sellerRelation = entRelationList[i];
							} else if (i == entRelationList.length - 2) {
								supplierRelation = entRelationList[i];
							}
						}
					}
				}
			}

			// Empty and "null" names are skipped but still use up an index, so the checks for i ==
			// 0 and length - 2 refer to positions in the raw string. Index 0 becomes type 0 and
			// gets the supplier relation unless the name holds the no-chain marker. Names starting
			// with "$" become type 1, with the prefix stripped, and get the seller relation. The
			// rest become type 2, and only the one at the second-to-last position gets the
			// supplier relation.
			for (i = 0; i < entNameList.length; i++) {
				if(TextUtils.isEmpty(entNameList[i]) || "null".equalsIgnoreCase(entNameList[i]))
					continue;
						
				ChainNode node = new ChainNode(adapter.activity);
				if (i == 0) {
					role = adapter.activity.context.getResources().getString(R.string.string_chan);

					node.type = 0;
					node.label = role;
					node.content = entNameList[i];

					node.mainId = "";
					if(!entName.contains("...（无追溯链条）..."))
						node.mainId = supplierRelation;

				} else if (entNameList[i].startsWith("$")) {
					role = adapter.activity.context.getResources().getString(R.string.string_shang);

					node.type = 1;
					node.label = role;
					node.content = entNameList[i].substring(1);
					node.mainId = sellerRelation;

				} else {
					role = adapter.activity.context.getResources().getString(R.string.string_dai);

					node.type = 2;
					node.label = role;
					node.content = entNameList[i];

					if (i == entNameList.length - 2)
						node.mainId = supplierRelation;
				}
				node.expanded = false;
				
				adapter.items.add(node);
			}
		}
		
		// A relation string that begins with "|" has an empty first entry, so it is treated like
		// missing relation data and only the spinner is hidden.
		if (TextUtils.isEmpty(entity.entRelation) || "null".equalsIgnoreCase(entity.entRelation) || entity.entRelation.startsWith("|")) { // 未提供溯源信息
			progressBar.setVisibility(View.GONE);
			return;
		}

		// 遍历溯源环节，查询各环节的购销关系信息
		entRelationList = entity.entRelation.split("\\|");
		if(entRelationList != null && entRelationList.length > 0) {
			for (i = 0; i < entRelationList.length; i++) {
				// Seller entries are skipped here, and one task is started for every other entry.
				// posX is 0 for the first entry and 1 for the rest, and chainIndex is passed along
				// with it. For "r0|r1|$s" that is two tasks: r0 with posX 0 and r1 with posX 1.
				if (entRelationList[i].startsWith("$")) // 商超名称
					continue;
						
				int posX = (i == 0) ? 0 : 1;
				ProductScanTask task = new ProductScanTask(context, handler, 2001,
						chainIndex, posX, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSellRelationInfo", entRelationList[i]);
				// execute() uses AsyncTask's default serial executor, so these requests run one
				// after another.
				task.execute();
				tasks.add(task);
			}
		}
	}

	// 按名称列表弹出选择框，证照信息以"$"分隔，名称以全角逗号分隔
	static void showSellerChooser(ProductChainDetailActivity activity, String certInfo, String sellerNames) {
		// Names are split on the full-width comma and certificates on "$". An empty certInfo shows
		// a toast before any dialog is built, and EntClickListener receives both arrays.
		String[] names = sellerNames.split("，");
		if (TextUtils.isEmpty(certInfo)) {
			AppUtils.showToast(activity.context, "暂无证照信息，请稍后重试！");
			return;
		}
		String[] certs = certInfo.split("\\$");
		if (names != null && names.length > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("请选择商超");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setItems(names, new EntClickListener(activity, certs, names));
			builder.setPositiveButton("关闭", new NoOpClickListener(activity));
			builder.create();
			builder.show();
			return;
		}
		AppUtils.showToast(activity.context, "暂无证照信息，请稍后重试！");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chain_detail_list);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		
		context = this;

		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");
		
		// The entity is filled only from extras, so an absent key leaves that field as the
		// constructor set it.
		entity = new EnterpriseInfo();
		
		// get params from previous activity
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("ChainIndex"))
				chainIndex = bundle.getInt("ChainIndex") + 1;
			
			if(bundle.containsKey("entNameStr"))
				entity.entName = bundle.getString("entNameStr");
			if(bundle.containsKey("entRegNoStr"))
				entity.entRegNo = bundle.getString("entRegNoStr");
			if(bundle.containsKey("entRelationStr"))
				entity.entRelation = bundle.getString("entRelationStr");
		}

		String chainLabel = getString(R.string.string_chain);
		if(chainIndex > 0)	
			setTitle(chainLabel + "(" + String.valueOf(chainIndex) + ")");
		else
			setTitle(chainLabel);
		
		// The task list has to exist before populateChain starts adding tasks to it.
		tasks = new ArrayList<>();
		
		// 显示当前链条上的详细节点信息
		list = (ListView) findViewById(R.id.ListView);
		adapter = new ChainDetailAdapter(this, context);
		list.setAdapter(adapter);
		list.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		emptyView = (TextView) findViewById(R.id.tv_no_info);
		emptyView.setVisibility(View.GONE);

		populateChain(entity);
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);

		// Pending messages are dropped first, then every stored task is cancelled and the list is
		// emptied.
		for (int i = 0; i < tasks.size(); i++) {
			ProductScanTask task = tasks.get(i);
			if(task != null)
				task.cancel(true);
		}
		tasks.clear();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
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
