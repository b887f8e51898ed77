/*
 * Shows one worker's health certificate record that was passed in through the launching intent's
 * extras: name, ID card number, certificate number, expiry date, health status and four travel
 * flags. Each value is written into its label in onCreate, and values that need attention are
 * shown in red through HTML font tags. When a record ID is present, onCreate also starts a
 * background ProductScanTask that reports back through the activity's handler. The flipper's focus
 * changes go to a page listener, and addDotViews rebuilds one dot per image. onDestroy clears the
 * handler's queue and cancels both task fields so no work outlives the screen.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CustomViewFlipper;
import com.sist.ProductQRCode.Custom.IndexListener;
import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeathyCertInfoDetailActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "HeathyCertInfoDetailActivity";
    Context context;
    DisplayMetrics displayMetrics;
    CustomViewFlipper viewFlipper;
    List<UrlImageView> flipItems;

    String foodEntHealthyCertInfoId;        //健康证信息ID
    List<NameValuePair> dataItems;

    /**
     * 图片指示器
     */
    List<ImageView> dotImageViews;
    LinearLayout dotLayout;

    private String workerName;//姓名
    private String workerCertNo;//身份证号
    private String healthyCertNo;//健康证号
    private String healthyExpireDate;//健康证过期日期
    private Boolean isHealth;//健康状况 true为异常，false为正常
    private String healthUnusualStatus;//健康异常说明
    private Boolean toOrPassHuBei;//14天内到达或途经湖北
    private Boolean toOrPassWenZhou;//14天内到达或途经温州
    private Boolean toOrPassHeiLongJiang;//14天内到达或途经黑龙江
    private Boolean toOrPassForeign;//14天内到过境外

    private TableLayout tableLayout;
    private RelativeLayout dotRelativeLayout;


    private TextView workerNameView;
    private TextView workerIdCardView;
    private TextView healthNoView;
    private TextView healthCardDateView;

    private TextView healthStateView;
    private TextView healthCaseView;

    private TextView hubeiView;
    private TextView wenzhouView;
    private TextView heilongjiangView;
    private TextView overseasView;

    int currentIndex = 0;

    private ProductScanTask previousDetailTask = null;

    private ProductScanTask imageListTask = null;

    /**
     * The handler and listener both receive this activity; onDestroy removes every pending
     * callback and message from this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new CertImageHandler2(this);
    private IndexListener flipChangeListener = new CertPageChangeListener(this);

    /**
     * 重建图片指示器，每张图片一个圆点
     */
    static void addDotViews(HeathyCertInfoDetailActivity activity, int count) {
        // Both the list and the layout are emptied first, so repeated calls replace the dots
        // instead of adding to them. For example, a count of 3 gives three dots tagged 0, 1 and 2,
        // and a count of 0 leaves the indicator empty.
        activity.dotImageViews.clear();
        activity.dotLayout.removeAllViews();
        for (int index = 0; index < count; index++) {
            ImageView dotView = new ImageView(activity);
            dotView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // setPadding takes raw pixels, so the dot spacing does not scale with screen density.
            dotView.setPadding(6, 6, 6, 6);
            dotView.setTag(Integer.valueOf(index));
            dotView.setImageResource(R.drawable.ic_btn_dot);
            activity.dotImageViews.add(dotView);
            activity.dotLayout.addView(dotView);
        }
    }

    @Override
    public void onClick(View v) {

        v.getId();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_cert_info_detail);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        // Kept as the Context handed to the image task below.
        context = HeathyCertInfoDetailActivity.this;

        // Each field is set only when its key is present, so any missing key leaves that field
        // null. IsHealth and the four ToOrPass keys must be supplied, because the checks further
        // down unbox those Boolean fields.
        Bundle extras = getIntent().getExtras();
        if ( extras != null) {
            if (extras.containsKey("FoodEntHealthyCertInfoID")) {
                foodEntHealthyCertInfoId = extras.getString("FoodEntHealthyCertInfoID");
            }
            if (extras.containsKey("WorkerName")) {
                workerName = extras.getString("WorkerName");
            }
            if (extras.containsKey("WorkerCertNo")) {
                workerCertNo = extras.getString("WorkerCertNo");
            }
            if (extras.containsKey("HealthyCertNo")) {
                healthyCertNo = extras.getString("HealthyCertNo");
            }
            if (extras.containsKey("HealthyExpireDate")) {
                healthyExpireDate = extras.getString("HealthyExpireDate");
            }
            if (extras.containsKey("IsHealth")) {
                isHealth = extras.getBoolean("IsHealth");
            }
            if (extras.containsKey("HealthUnusualStatus")) {
                healthUnusualStatus = extras.getString("HealthUnusualStatus");
            }
            if (extras.containsKey("ToOrPassHuBei")) {
                toOrPassHuBei = extras.getBoolean("ToOrPassHuBei");
            }
            if (extras.containsKey("ToOrPassWenZhou")) {
                toOrPassWenZhou = extras.getBoolean("ToOrPassWenZhou");
            }
            if (extras.containsKey("ToOrPassHeiLongJiang")) {
                toOrPassHeiLongJiang = extras.getBoolean("ToOrPassHeiLongJiang");
            }
            if (extras.containsKey("ToOrPassForeign")) {
                toOrPassForeign = extras.getBoolean("ToOrPassForeign");
            }
        }

        //屏幕长宽
        WindowManager manager = this.getWindowManager();
        displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);

        flipItems = new ArrayList<>();
        dataItems = new ArrayList<>();
        dotImageViews = new ArrayList<>();

        viewFlipper = (CustomViewFlipper) findViewById(R.id.ViewFlipper);
        viewFlipper.setOnFacousChangedListener(flipChangeListener);
        ViewGroup.LayoutParams flipperLP = viewFlipper.getLayoutParams();
        // The flipper takes half the screen height, for example 960 pixels on a screen 1920 pixels
        // tall.
        flipperLP.height = displayMetrics.heightPixels / 2;
        viewFlipper.setLayoutParams(flipperLP);


        // The image query runs only for a non-empty record ID; otherwise no task is started.
        if (!TextUtils.isEmpty(foodEntHealthyCertInfoId)) {
            if (null != imageListTask) {
                imageListTask.cancel(true);
                imageListTask = null;
            }

            String queryStr = MediaJson.buildObjectQuery(foodEntHealthyCertInfoId, 1);
            imageListTask = new ProductScanTask(
                    context,
                    handler,
                    1002,
                    AppUtils.getServerUrl(0),
                    "urn:APPAPI/",
                    "GetObjectImgList",
                    queryStr);

            // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
            // waiting on the default serial executor.
            imageListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }




        tableLayout = (TableLayout) findViewById(R.id.TableLayout);
        dotLayout = (LinearLayout) findViewById(R.id.layout_dot);
        dotRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_dot);


        workerNameView = (TextView) findViewById(R.id.ent_worker_name);
        workerNameView.setText(getResources().getString(R.string.string_ent_worker_name) + workerName);
        workerIdCardView = (TextView) findViewById(R.id.ent_worker_ID_card_NO);//身份证号
        workerIdCardView.setText(getResources().getString(R.string.string_ent_worker_ID_card_NO) + workerCertNo);
        healthNoView = (TextView) findViewById(R.id.ent_worker_health_NO);//健康证号
        healthNoView.setText(getResources().getString(R.string.string_ent_worker_health_NO) + healthyCertNo);
        healthCardDateView = (TextView) findViewById(R.id.ent_worker_health_card_date); //健康证过期日期
        // Today is formatted as year-month-day text and passed to AppUtils.isNotExpired together
        // with the expiry string; only a true result shows the plain label with the date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date(System.currentTimeMillis());
        if (healthyExpireDate != null && !TextUtils.isEmpty(healthyExpireDate) ) {
            if (AppUtils.isNotExpired(formatter.format(nowDate), healthyExpireDate))
                healthCardDateView.setText(getResources().getString(R.string.string_ent_worker_health_card_date) + healthyExpireDate);
            else {
                // Any result other than true from isNotExpired shows the date in red with the 已过期
                // suffix. When HealthyExpireDate is absent or empty, neither branch runs and the
                // label keeps its layout text.
                String dateStr = "健康证过期日期：<font color='#FF0000' >" + healthyExpireDate + "</font>（已过期）";
                healthCardDateView.setText(Html.fromHtml(dateStr));
            }
        }



        healthStateView = (TextView) findViewById(R.id.ent_worker_health_state);  //健康状况
        // A true IsHealth means abnormal: the status word and the explanation from
        // HealthUnusualStatus are rendered in red through Html.fromHtml.
        if (isHealth) {
            String stateStr = "<font color='#000000' >健康状况：</font>" + "<font color='#FF0000' >异常</font>";
            healthStateView.setText(Html.fromHtml(stateStr));
            healthCaseView = (TextView) findViewById(R.id.ent_worker_health_case);
            String caseStr = "健康异常状况说明：" + "<font color='#FF0000' >" + healthUnusualStatus + "</font>";
            healthCaseView.setText(Html.fromHtml(caseStr));
        } else {
            healthStateView.setText(getResources().getString(R.string.string_ent_worker_health_state) + "正常");
            // Any status text that came in the extras is replaced, so a healthy worker always
            // shows 无异常.
            healthUnusualStatus = "无异常";
            healthCaseView = (TextView) findViewById(R.id.ent_worker_health_case);
            healthCaseView.setText(getResources().getString(R.string.string_ent_worker_health_case) + healthUnusualStatus);
        }


        hubeiView = (TextView) findViewById(R.id.ent_worker_to_or_pass_hubei); //14天内到达湖北
        // This block and the three after it share one pattern. A true flag shows 有过 in red through
        // HTML, and false shows the resource label followed by 没有.
        if (toOrPassHuBei) {
            String hubeiStr = "<font color='#000000' >14天内到达或途经湖北：</font>" + "<font color='#FF0000' >有过</font>";
            hubeiView.setText(Html.fromHtml(hubeiStr));
        }
        else
            hubeiView.setText(getResources().getString(R.string.string_ent_worker_to_or_pass_hubei) + "没有");

        wenzhouView = (TextView) findViewById(R.id.ent_worker_to_or_pass_wenzhou); //14天内到达温州
        if (toOrPassWenZhou) {
            String wenzhouStr = "<font color='#000000' >14天内到达或途经温州：</font>" + "<font color='#FF0000' >有过</font>";
            wenzhouView.setText(Html.fromHtml(wenzhouStr));
        }
        else
            wenzhouView.setText(getResources().getString(R.string.string_ent_worker_to_or_pass_wenzhou) + "没有");

        heilongjiangView = (TextView) findViewById(R.id.ent_worker_to_or_pass_heilongjiang); //14天内到达黑龙江
        if (toOrPassHeiLongJiang) {
            String heilongjiangStr = "<font color='#000000' >14天内到达或途经黑龙江：</font>" + "<font color='#FF0000' >有过</font>";
            heilongjiangView.setText(Html.fromHtml(heilongjiangStr));
        }
        else
            heilongjiangView.setText(getResources().getString(R.string.string_ent_worker_to_or_pass_heilongjiang) + "没有");

        overseasView = (TextView) findViewById(R.id.ent_worker_to_or_pass_overseas); //14天内到过境外
        if (toOrPassForeign) {
            String foreignStr = "<font color='#000000' >14天内到过境外：</font>" + "<font color='#FF0000' >有过</font>";
            overseasView.setText(Html.fromHtml(foreignStr));
        }
        else
            overseasView.setText(getResources().getString(R.string.string_ent_worker_to_or_pass_overseas) + "没有");





    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true lets the options menu be shown, but no items are added to it.
        return true;
    }

    @Override
    public void onDestroy() {

        // Passing null removes every queued callback and message, so nothing posted for this
        // activity is handled after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (null != previousDetailTask) {
            // cancel(true) also interrupts the task's thread if it is running; the field is then
            // nulled so the task is no longer referenced.
            previousDetailTask.cancel(true);
            previousDetailTask = null;
        }
        if (null != imageListTask) {
            imageListTask.cancel(true);
            imageListTask = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        // True is returned for every item, marking each selection as handled, including ones that
        // are not the home button.
        return true;
    }

    @Override
    protected void onPause() {
        // The tracker call runs before super.onPause, while the activity is still in its resumed
        // state.
        ActivityTracker.getInstance().trackActivity(this);
        super.onPause();

    }


    @Override
    protected void onResume() {
        // The tracker is updated before super.onResume, the reverse of the order in onPause.
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
    }


}
