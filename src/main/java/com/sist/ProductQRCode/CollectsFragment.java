/*
 * Fragment that lists enterprises and lets the user search them, picking the data source from the
 * UserRight intent extra. With UserRight 1 every request is a ProductScanTask for
 * GetEntSupplyList; otherwise the first load runs a CanteenLoadTask, while reload and keyword
 * searches use GetCanteenList, a search first trying canteens found by ShopDataStore. Each
 * ProductScanTask is built with the handler and code 1000, which EntListHandler handles by hiding
 * the spinner, unlocking search and filling the list. Each new request cancels the pending
 * listTask first, and onDestroy clears the handler's queue before cancelling all three tasks.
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
import com.sun.androidapp.R;

import java.util.List;

public class CollectsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "bk";

    /**
     * 对象ID
     */
    private String objectId;
    /**
     * Set to the hosting activity in onCreateView; EntListHandler and the click handlers read it
     * through this field, so it stays null until the view is created.
     */
    Context context;
    /**
     * 加载进度条
     */
    ProgressBar progressBar;
    /**
     * 搜索按钮
     */
    private Button searchButton;
    /**
     * 搜索词输入框
     */
    EditText searchInput;
    /**
     * 分组列表
     */
    ExpandableListView expandableList;
    /**
     * 企业信息列表
     */
    ListView listView;
    /**
     * 企业列表适配器
     */
    CanteenAdapter adapter;
    /**
     * 用于显示记录总数总数
     */
    TextView totalText;
    /**
     * Configured in onCreateView as a cancellable spinner and hidden straight away.
     */
    private ProgressDialog progressDialog;

    /**
     * 查询任务
     */
    com.sist.ProductQRCode.task.ProductScanTask listTask = null;
    /**
     * 用户类型
     */
    int userRight = 0;
    /**
     * 企业缓存任务
     */
    EntityWriteTask localTask;


    /**
     * The handler holds this fragment, so queued messages are cleared in onDestroy() before the tasks are
     * cancelled.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new EntListHandler(this);

    /**
     * 锁定搜索组件
     */
    private void disableSearch() {
        // Hiding both lists and disabling the input stops a second search from starting
        // mid-request; unlockSearch re-enables only the input and button, and the reply decides
        // which list becomes visible again.
        listView.setVisibility(View.GONE);
        expandableList.setVisibility(View.GONE);
        searchInput.setEnabled(false);
        searchButton.setEnabled(false);
    }

    /**
     * 解锁搜索组件
     */
    final void unlockSearch() {
        searchInput.setEnabled(true);
        searchButton.setEnabled(true);
    }

    /**
     * Loader started by loadData for users whose right is not 1; held apart from listTask so both
     * can be cancelled independently.
     */
    private CanteenLoadTask canteenTask = null;

    /**
     * Initial load: shows the spinner, locks search and cancels any pending listTask before
     * starting the request userRight selects. Unlike reload, it leaves the keyword and total text
     * as they are.
     */
    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // 锁定搜索组件
        disableSearch();

        // 取消数据查询任务
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }

        if (userRight == 1) {
            // An empty keyword with the arguments 3, 1 and Integer.MAX_VALUE, the same call reload
            // makes; onClick differs only by passing the typed keyword.
            String jsonStr = SearchJson.buildSearchJson(objectId, "", 3, 1, Integer.MAX_VALUE);
            listTask = new com.sist.ProductQRCode.task.ProductScanTask(context, handler, 1000,
                    com.sist.ProductQRCode.util.AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", jsonStr);
            listTask.execute();
        } else {
            // Only this branch cancels an earlier canteenTask before replacing it.
            if (canteenTask != null) {
                canteenTask.cancel(true);
                canteenTask = null;
            }
            canteenTask = new CanteenLoadTask(this, context);
            canteenTask.execute();
        }
    }

    /**
     * Clears the keyword, hides the total, locks search and re-queries the server. Unlike
     * loadData, users other than 1 get a GetCanteenList ProductScanTask with an empty keyword
     * instead of a CanteenLoadTask. Always returns false.
     */
    @Override
    protected final boolean reload() {
        // 重置搜索词
        searchInput.setText("");
        // 隐藏总数文本
        totalText.setVisibility(View.GONE);
        // 锁定搜索组件
        disableSearch();

        progressBar.setVisibility(View.VISIBLE);
        // 取消数据查询任务
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        if (userRight == 1) {
            String jsonStr = SearchJson.buildSearchJson(objectId, "", 3, 1, Integer.MAX_VALUE);
            listTask = new com.sist.ProductQRCode.task.ProductScanTask(context, handler, 1000,
                    com.sist.ProductQRCode.util.AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", jsonStr);
        } else {
            listTask = new com.sist.ProductQRCode.task.ProductScanTask(context, handler, 1000,
                    com.sist.ProductQRCode.util.AppUtils.getServerUrl(0), "urn:APPAPI/", "GetCanteenList", "");
        }
        // Both branches assign listTask, so it is non-null here.
        listTask.execute();
        return false;
    }


    /**
     * Reads UserRight from the activity's intent extras, defaulting to 0 when the bundle or key is
     * absent, and the ObjectID preference, then wires the views before the first load.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_collects, container, false);

        context = getActivity();
        userRight = 0;
        Bundle bundle = getActivity().getIntent().getExtras();
        if (null != bundle && bundle.containsKey("UserRight")) {
            userRight = bundle.getInt("UserRight");
        }
        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");

        expandableList = (ExpandableListView) view.findViewById(R.id.expandableListView);
        expandableList.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.ListView);
        listView.setVisibility(View.GONE);
        // The listener reads rows back from adapter by position, so a tap maps to the item the
        // adapter currently holds.
        listView.setOnItemClickListener(new EntItemClickListener(this));
        adapter = new CanteenAdapter(this, context);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search_btn_search);
        searchInput = (EditText) view.findViewById(R.id.search_et_input);
        searchButton.setOnClickListener(this);
        totalText = (TextView) view.findViewById(R.id.textView_total);
        totalText.setVisibility(View.GONE);

        // Must come after every view field above is assigned, since loadData touches the progress
        // bar, both lists and the search controls.
        loadData();

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle("正在查询,请稍等......");
        progressDialog.hide();
        return view;
    }

    /**
     * Hides the keyboard whenever the visibility hint changes, in either direction; context and
     * searchInput are assigned only in onCreateView.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 隐藏输入法
        AppUtils.hideKeyboardForView(context, searchInput);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // 取消数据查询任务
        if (listTask != null) {
            listTask.cancel(true);
            listTask = null;
        }
        // 取消本地数据缓存服务
        if (localTask != null) {
            localTask.cancel(true);
            localTask = null;
        }
        // 取消企业加载任务
        if (canteenTask != null) {
            canteenTask.cancel(true);
            canteenTask = null;
        }
        super.onDestroy();
    }

    /**
     * Search button: an empty keyword falls back to loadData. Otherwise userRight 1 searches
     * online with the keyword, and other users query the local canteen store first, going online
     * with GetCanteenList only when it finds nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.search_btn_search) {

            searchInput.getText();
            progressBar.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(searchInput.getText().toString()) || searchInput.getText() == null
                    || searchInput.getText().toString() == "") {
                loadData();
            } else {
                String searchKey = searchInput.getText().toString();
                totalText.setVisibility(View.GONE);
                // 锁定搜索组件
                disableSearch();

                // 取消数据查询任务
                if (listTask != null) {
                    listTask.cancel(true);
                    listTask = null;
                }

                if (userRight == 1) {
                    String jsonStr = SearchJson.buildSearchJson(objectId, searchKey, 3, 1, Integer.MAX_VALUE);
                    listTask = new com.sist.ProductQRCode.task.ProductScanTask(context, handler, 1000,
                            com.sist.ProductQRCode.util.AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", jsonStr);
                } else {
                    // The local lookup runs synchronously inside the click handler, before any
                    // network request is made.
                    List<EnterpriseInfo2> sellers = ShopDataStore.queryCanteens(context, searchKey);
                    // 如果本地有搜索到数据，则直接显示，不需要在线搜索。
                    if (null != sellers && sellers.size() > 0) {
                        unlockSearch();
                        progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
                        // Mirrors how EntListHandler shows a server reply, but starts no
                        // EntityWriteTask, so locally found rows are not written back to the
                        // store.
                        totalText.setText(String.format(getResources().getString(R.string.string_record_total),
                                sellers.size()));
                        totalText.setVisibility(View.VISIBLE);
                        expandableList.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setItems(sellers);
                        listView.setAdapter(adapter);
                        // listTask was already cancelled and nulled above, so after this early
                        // return no list request is pending.
                        return;
                    }
                    listTask = new com.sist.ProductQRCode.task.ProductScanTask(context, handler, 1000,
                            com.sist.ProductQRCode.util.AppUtils.getServerUrl(0), "urn:APPAPI/",
                            "GetCanteenList",
                            searchKey);
                }
                // Reached only after one of the two branches above assigned listTask.
                listTask.execute();
            }
        }
    }
}
