/*
 * Shows one invoicing record, with an image flipper and page dots on top and a table of line items
 * below. onCreate reads the InvoicingRecordID extra and sizes the flipper. It then starts two
 * ProductScanTasks that report to InvoicingDetailHandler: GetObjectImgList with code 1002, only
 * when the id is non-empty, and GetInvoicingInfoByInvoicingRecordID with code 1001. initDots
 * rebuilds the dot row for a given count, addRow appends one table row per item, and page changes
 * in the flipper go to InvoicingDetailPageListener. Two arrow images show or hide the flipper
 * section and the table, and the menu opens InvoicingAttachUploadActivity for the same record.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CustomViewFlipper;
import com.sist.ProductQRCode.Custom.IndexListener;
import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.InvoicingItem;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class InvoicingDetailActivity extends BaseActivity
        implements View.OnClickListener {
    private static final String TAG = "InvoicingDetailActivity";

    Context context;

    String recordId;
    String extraId;

    CustomViewFlipper viewFlipper;
    List<UrlImageView> flipperItems;
    DisplayMetrics displayMetrics;

    List<NameValuePair> detailItems;
    private TableLayout tableLayout;

    TextView purchaseDateView;

    private RelativeLayout dotContainer;
    LinearLayout dotLayout;
    List<ImageView> dotViews;
    int currentIndex = 0;

    private ImageView detailArrow;
    private ImageView extraArrow;

    private ProductScanTask loadInfoTask = null;
    private ProductScanTask imageListTask = null;

    @SuppressLint("HandlerLeak")
    private Handler handler = new InvoicingDetailHandler(this);

    private IndexListener flipListener = new InvoicingDetailPageListener(this);

    // Rebuilds the page indicator dots below the image flipper
    static void initDots(InvoicingDetailActivity activity, int count) {
        // Both the list and the layout are cleared first, so calling again with a new count
        // replaces the dots instead of adding to them, and a count of 0 leaves none.
        activity.dotViews.clear();
        activity.dotLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            dot.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dot.setPadding(6, 6, 6, 6);
            // Each dot's tag holds its zero-based position.
            dot.setTag(i);
            dot.setImageResource(R.drawable.ic_btn_dot);
            activity.dotViews.add(dot);
            activity.dotLayout.addView(dot);
        }
    }

    /**
     * Appends one row of four cells for an item at zero-based position pos: number, product name,
     * measure and a view link. Cells have width 0 and weights 1, 2, 2 and 1, so they split the row
     * six ways. In a 600 px row the cells get 100, 200, 200 and 100 px before margins.
     */
    public final void addRow(int pos, InvoicingItem invoicingItem){
        TableRow newRow = new TableRow(context);
        for (int i = 0; i < 4; i++) {
            TextView text = new TextView(context);
            text.setBackgroundColor(getResources().getColor(android.R.color.white));
            text.setTextColor(getResources().getColor(android.R.color.black));
            text.setGravity(Gravity.CENTER);
            text.setPadding(16, 16, 16, 16);
            float weight = 1;
            if (i == 0) {
                weight = 1;
                // Shown one-based, so pos 0 displays as 1.
                text.setText(String.valueOf(pos + 1));
            } else if (i == 1) {
                weight = 2;
                text.setText(invoicingItem.productName);
            } else if (i == 2) {
                weight = 2;
                text.setText(invoicingItem.measure);
            } else if (i == 3) {
                weight = 1;
                // The last cell is a light blue link whose tag holds the item's invoicingInfoId,
                // and tapping it hands the whole item to InvoicingItemShareListener.
                text.setText(getResources().getString(R.string.string_view));
                text.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
                text.setTag(invoicingItem.invoicingInfoId);
                text.setOnClickListener(new InvoicingItemShareListener(this, invoicingItem));
            }
            TableRow.LayoutParams layoutParam =
                    new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
            layoutParam.setMargins(1, 1, 1, 1);
            text.setLayoutParams(layoutParam);
            newRow.addView(text);
        }
        // The row goes at the bottom of the table.
        tableLayout.addView(newRow);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.imageview_detailInfo:
                // The flipper and its dot row are shown or hidden together, based on the flipper's
                // current visibility.
                if(viewFlipper.getVisibility() == View.GONE){
                    viewFlipper.setVisibility(View.VISIBLE);
                    dotContainer.setVisibility(View.VISIBLE);
                    extraArrow.setImageResource(R.drawable.service_arrow_up);
                }else{
                    viewFlipper.setVisibility(View.GONE);
                    dotContainer.setVisibility(View.GONE);
                    extraArrow.setImageResource(R.drawable.service_arrow_down);
                }
                break;
            case R.id.imageview_extraInfo:
                // The table section toggles on its own visibility in the same way.
                if(tableLayout.getVisibility() == View.GONE){
                    tableLayout.setVisibility(View.VISIBLE);
                    detailArrow.setImageResource(R.drawable.service_arrow_up);
                }else{
                    tableLayout.setVisibility(View.GONE);
                    detailArrow.setImageResource(R.drawable.service_arrow_down);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoicing_detail);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        context = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            if(extras.containsKey("InvoicingRecordID")) {
                recordId = extras.getString("InvoicingRecordID");
            }
        }

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = this.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(metric);
        // The screen metrics are kept in displayMetrics and also used just below.
        displayMetrics = metric;

        flipperItems = new ArrayList<UrlImageView>();
        detailItems = new ArrayList<NameValuePair>();
        dotViews = new ArrayList<ImageView>();
        viewFlipper = (CustomViewFlipper) this.findViewById(R.id.ViewFlipper);
        // Page changes in the flipper are reported to flipListener.
        viewFlipper.setOnFacousChangedListener(flipListener);
        // The image flipper takes half of the screen height
        ViewGroup.LayoutParams layoutParams = viewFlipper.getLayoutParams();
        // Half the screen height, for example 960 px on a screen 1920 px tall.
        layoutParams.height = metric.heightPixels / 2;
        viewFlipper.setLayoutParams(layoutParams);
        // The image list is only requested when the record id is non-empty.
        if(!TextUtils.isEmpty(recordId)) {
            if (imageListTask != null) {
                imageListTask.cancel(true);
                imageListTask = null;
            }
            String request = MediaJson.buildObjectQuery(recordId, 0);
            imageListTask = new ProductScanTask(context, handler, 1002,
                    AppUtils.getServerUrl(0), "urn:APPAPI/", "GetObjectImgList", request);
            // Runs on AsyncTask's thread-pool executor, so it does not wait behind tasks started
            // with execute(), such as the info request below.
            imageListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        tableLayout = (TableLayout) this.findViewById(R.id.TableLayout);
        dotLayout = (LinearLayout) this.findViewById(R.id.layout_dot);
        detailArrow = (ImageView) this.findViewById(R.id.imageview_detailInfo);
        detailArrow.setOnClickListener(this);
        extraArrow = (ImageView) this.findViewById(R.id.imageview_extraInfo);
        extraArrow.setOnClickListener(this);
        dotContainer = (RelativeLayout) this.findViewById(R.id.RelativeLayout_dot);
        purchaseDateView = (TextView) this.findViewById(R.id.purchase_date);

        if (loadInfoTask != null) {
            loadInfoTask.cancel(true);
            loadInfoTask = null;
        }

        // Unlike the image list, this request is sent even when recordId is null or empty, and the
        // id itself is passed as the request.
        loadInfoTask = new ProductScanTask(context, handler, 1001,
                AppUtils.getServerUrl(0), "urn:APPAPI/", "GetInvoicingInfoByInvoicingRecordID",
                recordId);
        loadInfoTask.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu item that opens the attachment upload screen.
        getMenuInflater().inflate(R.menu.add_attatch, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Queued replies are dropped before both tasks are cancelled.
        handler.removeCallbacksAndMessages(null);

        if (loadInfoTask != null) {
            loadInfoTask.cancel(true);
            loadInfoTask = null;
        }

        if (imageListTask != null) {
            imageListTask.cancel(true);
            imageListTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                this.finish();
                break;
            // Passes the record id under the same InvoicingRecordID key that
            // InvoicingAttachUploadActivity reads.
            case R.id.action_add_attatch:
                Intent intent = new Intent(this, InvoicingAttachUploadActivity.class);
                intent.putExtra("InvoicingRecordID", recordId);
                startActivity(intent);
                break;
            default:
                break;
        }

        // Every menu selection is reported as handled.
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
