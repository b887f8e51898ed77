/*
 * Lists invoicing records ten per page for a shop, a product or a bar code within a date range.
 * onCreate reads the ShopMainID, ProductID and BarCode extras, hides the table, shows the progress
 * bar, disables search and loads page 1. loadPage builds the query and starts one ProductScanTask
 * whose reply reaches InvoicingListHandler with code 1001. Its paging check depends on totalCount
 * and currentPage, and only currentPage is changed in this class. The search icon clears the table
 * back to its header row and loads page 1 again.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class InvoicingListActivity extends Activity
        implements View.OnClickListener {
    private static final String TAG = "InvoicingListActivity";

    Context context;

    private String shopMainId;
    private String productId;
    private String barCode;

    private TableRow headerRow;
    ProgressBar progressBar;
    TextView totalView;
    TableLayout tableLayout;

    private EditText startDateView;
    private EditText endDateView;
    ImageView searchButton;

    private ProductScanTask loadTask = null;

    int totalCount = 0;
    int currentPage = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new InvoicingListHandler(this);

    /**
     * Page 1 always loads, but any other page must be above currentPage and must start below
     * totalCount. With 25 records and currentPage 2, page 3 starts at 20 and loads, while page 4
     * would start at 30 and is skipped, as is a second request for page 2.
     */
    final void loadPage(final int targetPage) {
        // Pages hold 10 rows; only the first page or a further existing page is loaded
        if(targetPage != 1) {
            if(targetPage <= currentPage) return;

            int nextCount = (targetPage - 1) * 10;
            if(nextCount >= totalCount) return;
        }

        // currentPage moves before the request is sent, so a failed request still counts as loaded
        // for the check above.
        currentPage = targetPage;

        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        // Falls back to the ObjectID preference when no ShopMainID extra was given, and the value
        // then stays in the field for later pages.
        if(TextUtils.isEmpty(shopMainId)) {
            shopMainId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
        }

        int userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
        int entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");

        // The start date is sent exactly as typed, even if it is empty.
        String startDate = startDateView.getText().toString();
        String endDate = endDateView.getText().toString();
        if(TextUtils.isEmpty(endDate)) {
            // Default end date is tomorrow
            Date now = new Date(System.currentTimeMillis());
            Calendar cal = new GregorianCalendar();
            cal.setTime(now);
            cal.add(Calendar.DATE, 1);
            // The default end date is written as yyyy-MM-dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDate = sdf.format(cal.getTime());
        }

        String request = PurchaseJson.buildPurchaseQuery(shopMainId, productId, barCode, startDate, endDate,
                userType, entRole, targetPage);
        // With neither a product id nor a bar code, records are queried by shop and dates, and
        // otherwise by product or bar code, with both replies using code 1001.
        if(TextUtils.isEmpty(productId) && TextUtils.isEmpty(barCode)) {
            loadTask = new ProductScanTask(context, handler, 1001,
                    AppUtils.getServerUrl(0), "urn:APPAPI/", "GetInvoicingInfoListByMainIDOrDate", request);
            loadTask.execute();
        } else {
            loadTask = new ProductScanTask(context, handler, 1001,
                    AppUtils.getServerUrl(0), "urn:APPAPI/", "GetInvoicingList", request);
            loadTask.execute();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.imageView_search:
                searchButton.setEnabled(false);
                // Rows from earlier searches are removed and the header row is put back first, so
                // new results follow it.
                tableLayout.removeAllViews();
                tableLayout.addView(headerRow);
                loadPage(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoicing_list);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        context = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            if(extras.containsKey("ShopMainID")) {
                shopMainId = extras.getString("ShopMainID");
            }
            if(extras.containsKey("ProductID")) {
                productId = extras.getString("ProductID");
            }
            if(extras.containsKey("BarCode")) {
                barCode = extras.getString("BarCode");
            }
        }

        tableLayout = (TableLayout)findViewById(R.id.TableLayout);
        // The table and total start hidden, with the progress bar showing, while the first page
        // loads.
        tableLayout.setVisibility(View.GONE);

        headerRow = (TableRow)findViewById(R.id.tableRow_header);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        totalView = (TextView)findViewById(R.id.textView_total);
        totalView.setVisibility(View.GONE);

        startDateView = (EditText)findViewById(R.id.editText_start);
        endDateView = (EditText)findViewById(R.id.editText_end);

        searchButton = (ImageView)findViewById(R.id.imageView_search);
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);

        // The first page is requested at once, with whatever the date fields hold at creation.
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        // Queued replies are dropped before the task is cancelled.
        handler.removeCallbacksAndMessages(null);

        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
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
