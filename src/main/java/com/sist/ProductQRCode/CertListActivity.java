/*
 * Lists either a company's qualification certificates (ActivityType 101) or a product's test
 * reports (ActivityType 201), ten per page, in a ListView fed by CertListAdapter. onCreate reads
 * ids and titles from the extras, takes the user type and company role from stored preferences,
 * and loads page 1 through a ProductScanTask. That task is given this activity's handler and the
 * code 1001 for certificates or 2001 for reports. The handler, scroll listener and item-click
 * listener all receive this activity and can use its page, total, pendingTask and pendingValue
 * fields. onDestroy cancels all three tasks and drops queued handler messages.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.QualificationJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class CertListActivity extends BaseActivity {
    private static final String TAG = "CertListActivity";
    
    Context context;
    String mainId;
    String id;
    String entName;
    String title;
    // 商品
    String productId;
    String barCode;
    private String productName;
    
    /**
     * 【业务字段】用户类型
     */
    private int userType;
    /**
     * 【业务字段】商户角色
     */
    private int entRole;

    CertListAdapter adapter;
    ListView listView;
    ProgressBar progressBar;
    TextView noInfoView;
    TextView totalView;
    
    private ProductScanTask loadEntCertTask = null;
    private ProductScanTask loadReportTask = null;

    /**
     * total and page drive the paging guards below; while total is still 0, only page 1 can be
     * requested.
     */
    int total = 0;
    private int page = 1;
    //101:企业经营资质入口 201:商品编码入口
    int activityType = 101;
    //0:商品图片 1:资质图片
    int objectImageType = 0;
    
    /**
     * Cancelled in onDestroy along with the two load tasks.
     */
    ProductScanTask pendingTask = null;
    // id of the tapped certificate/report, read by CertListHandler 3001
    String pendingValue;

    @SuppressLint("HandlerLeak")
    Handler handler = new CertListHandler(this);
    
    private AbsListView.OnScrollListener scrollListener = new CertListScrollListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new CertListItemClickListener(this);
    
    final void loadReportPage(int pageIndex) {
        //第一页
        if ((pageIndex != 1) && ((pageIndex <= this.page) || ((pageIndex - 1) * 10 >= this.total))) {
            return;
        }
        // page is updated before the request is sent, so a second request for the same page is
        // refused even while the first is still running.
        page = pageIndex;
        // The page size "10" must match the 10 used in the guard; userType and entRole come from
        // the preferences read in onCreate.
        String json = ProductApiJson.buildProductListRequest(mainId, productId, barCode,
                userType, entRole, String.valueOf(page), "10");
        // Only one report request runs at a time, so the older one is cancelled first.
        if (loadReportTask != null){
            loadReportTask.cancel(true);
            loadReportTask = null;
        }
        loadReportTask = new ProductScanTask(context, handler, 2001,  
                AppUtils.getServerUrl(0), "urn:APPAPI/", 
                "GetProductTestReport", json);
        // execute() runs the task on AsyncTask's default serial executor.
        loadReportTask.execute();
    }
    
    /**
     * Uses the same paging guard and cancel-and-replace steps as loadReportPage, but with its own
     * task and code 1001, and the page number goes into the body as an int.
     */
    final void loadEntCertPage(String mainId, String id, int pageIndex) {
        //第一页
        if ((pageIndex != 1) && ((pageIndex <= this.page) || ((pageIndex - 1) * 10 >= this.total))) {
            return;
        }
        page = pageIndex;
        String postData = QualificationJson.buildQualificationPageJson(mainId, id, pageIndex);
        if (loadEntCertTask != null){
            loadEntCertTask.cancel(true);
            loadEntCertTask = null;
        }
        loadEntCertTask = new ProductScanTask(context, handler, 1001,  
                AppUtils.getServerUrl(0), "urn:APPAPI/", 
                "GetEntCertList", postData);
        loadEntCertTask.execute();
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        
        context = this;
        // Missing extras leave the string fields null, while ObjectImageType and ActivityType fall
        // back to 0 and 101.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("MainID"))
                mainId = bundle.getString("MainID");
            if (bundle.containsKey("ID"))
                id = bundle.getString("ID");
            if (bundle.containsKey("EntName")){
                entName = bundle.getString("EntName");
                if (!TextUtils.isEmpty(entName)){
                    setTitle(entName + "的资质证照");
                }
            }
            if (bundle.containsKey("ObjectImageType"))
                objectImageType = bundle.getInt("ObjectImageType");
            else
                objectImageType = 0;
            if (bundle.containsKey("ActivityType"))
                activityType = bundle.getInt("ActivityType");
            else
                activityType = 101;
            
            if (bundle.containsKey("BarCode"))
                barCode = bundle.getString("BarCode");
            if (bundle.containsKey("ProductID"))
                productId = bundle.getString("ProductID");
            if (bundle.containsKey("ProductName")){
                productName = bundle.getString("ProductName");
            }
            // A product title overrides the company title set above, and the product name wins
            // over the bar code.
            if (!TextUtils.isEmpty(productName)){
                setTitle(productName + "的检验报告");
            } else if (!TextUtils.isEmpty(barCode)){
                setTitle(barCode + "的检验报告");
            }
        }

        // For the product-code entry, the main id always comes from the stored user info,
        // replacing any "MainID" extra.
        if (activityType == 201){
            mainId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
        }
        userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
        entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");

        // The screen starts in the loading state: the list, the empty message and the total are
        // hidden and only the progress bar shows.
        listView = (ListView) findViewById(R.id.ListView);
        adapter = new CertListAdapter(this, context, activityType);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // 默认显示正在加载
        progressBar.setVisibility(View.VISIBLE);
        noInfoView = (TextView) findViewById(R.id.tv_no_info);
        noInfoView.setVisibility(View.GONE);

        totalView = (TextView) findViewById(R.id.textView_total);
        totalView.setVisibility(View.GONE);
        
        // Null, empty and the text "null" all count as missing. Type 101 needs a main id or an id,
        // and type 201 needs a bar code or a product id; otherwise a message is shown and the
        // screen closes.
        if ((activityType == 101)
                && ((!TextUtils.isEmpty(mainId) && !"null".equalsIgnoreCase(mainId))
                || (!TextUtils.isEmpty(id) && !"null".equalsIgnoreCase(id)))){
            // Page 1 passes the guard regardless, so setting page to 0 only resets the
            // last-requested page.
            page = 0;
            loadEntCertPage(mainId, id, 1);
        }else if ((activityType == 201)
                && ((!TextUtils.isEmpty(barCode) && !"null".equalsIgnoreCase(barCode))
                || (!TextUtils.isEmpty(productId) && !"null".equalsIgnoreCase(productId)))){
            loadReportPage(1);
        }else{
            AppUtils.showMessageDialog(context, "暂无证照信息！");
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }
    
    @Override
    public void onDestroy() {
        // Queued handler messages are dropped first, and then every task this screen may hold is
        // cancelled.
        handler.removeCallbacksAndMessages(null);
        if (loadEntCertTask != null){
            loadEntCertTask.cancel(true);
            loadEntCertTask = null;
        }
        if (loadReportTask != null){
            loadReportTask.cancel(true);
            loadReportTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }else if (id == R.id.action_add){
            // Opens CertAddActivity for the current main id, which for type 201 is the stored one.
            Intent intent = new Intent(this, CertAddActivity.class);
            intent.putExtra("MainID", mainId);
            startActivity(intent);
        }
        return true;
    }
    
    @Override
    protected void onPause() {
        ActivityTracker.getInstance().trackActivity(this);;
        super.onPause();
    }
    
    @Override
    protected void onResume() {
      ActivityTracker.getInstance().removeLastTask();
      super.onResume();
    }
}
