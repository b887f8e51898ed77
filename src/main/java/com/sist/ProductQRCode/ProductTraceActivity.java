/*
 * Shows the trace summary for one scanned product. onCreate reads the barcode, product and shop
 * ids from the intent extras and records the scan in a numbered history in preferences. It then
 * wires the views with clicks disabled and starts the label request. Every server call is a
 * ProductScanTask given the shared TraceHandler and its own numeric code, and each is held in a
 * field so a repeat request of the same kind, and onDestroy, can cancel it. requestProductDetails
 * starts the remaining requests and ends with loadCommentScore, and tab clicks open detail
 * activities with the product ids.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CircleView;
import com.sist.ProductQRCode.Custom.CustomStarBar;
import com.sist.ProductQRCode.Custom.MyAlarmView;
import com.sist.ProductQRCode.Custom.RiskScoreView;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.DataModel.SampleApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProductTraceActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ProductTraceActivity";	
	@SuppressLint("HandlerLeak")
	Handler handler = new TraceHandler(this); 
	
	/**
	 * Cancels any comment score request still in flight before starting a new one, so at most one
	 * is held in commentScoreTask. It uses server index 2 and the "urn:FsClient/" namespace, as
	 * the category average request does, not the index 0 "urn:APPAPI/" pair.
	 */
	public final void loadCommentScore() {
		if(commentScoreTask != null) {
			commentScoreTask.cancel(true);
			commentScoreTask = null;
		}
		String scorerequest = ProductApiJson.buildProductBarcodeRequest(productId, barCode);
		commentScoreTask = new ProductScanTask(context, handler, 10001, 
				AppUtils.getServerUrl(2), "urn:FsClient/", "GetConsumerCommentScoreInfo",
				scorerequest);
		commentScoreTask.execute();
	}
	
	// Requests the trace, risk, report and invoicing data of the product, then the comment score.
	static void requestProductDetails(ProductTraceActivity activity) {
		// The same product/barcode request body is reused for the trace count and the category
		// average calls.
		String barcoderequest = ProductApiJson.buildProductBarcodeRequest(activity.productId, activity.barCode);
		if(activity.traceCountTask != null) {
			activity.traceCountTask.cancel(true);
			activity.traceCountTask = null;
		}
		activity.traceCountTask = new ProductScanTask(activity.context, activity.handler, 2001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductTraceCount", barcoderequest);
		activity.traceCountTask.execute();
		
		// Page "1" with size "10" is sent to the risk score, risk detail and test report calls.
		String pagerequest = ProductApiJson.buildProductListRequest(activity.supplierMainId, activity.productId, activity.barCode,
				activity.userType, activity.entRole, "1", "10");
		if(activity.riskScoreTask != null) {
			activity.riskScoreTask.cancel(true);
			activity.riskScoreTask = null;
		}
		activity.riskScoreTask = new ProductScanTask(activity.context, activity.handler, 3001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntProductRiskScore", pagerequest);
		activity.riskScoreTask.execute();
		
		if(activity.categoryAvgTask != null) {
			activity.categoryAvgTask.cancel(true);
			activity.categoryAvgTask = null;
		}
		activity.categoryAvgTask = new ProductScanTask(activity.context, activity.handler, 9001,
				AppUtils.getServerUrl(2), "urn:FsClient/", "GetProductCategoryAvgRiskScore", barcoderequest);
		activity.categoryAvgTask.execute();
		
		if(activity.riskDetailTask != null) {
			activity.riskDetailTask.cancel(true);
			activity.riskDetailTask = null;
		}
		activity.riskDetailTask = new ProductScanTask(activity.context, activity.handler, 7001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntProductRiskDetailInfo", pagerequest);
		activity.riskDetailTask.execute();
		
		if(activity.traceChainTask != null) {
			activity.traceChainTask.cancel(true);
			activity.traceChainTask = null;
		}
		String chainrequest = SampleApiJson.buildShopProductRequest(activity.shopMainId, activity.supplierMainId, activity.productId,
				activity.barCode, activity.userType, activity.entRole, "1", "10");
		activity.traceChainTask = new ProductScanTask(activity.context, activity.handler, 4001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductTraceChain", chainrequest);
		// Unlike its siblings, the trace chain runs on the thread pool executor, so it does not
		// queue behind the serial executor that plain execute() uses.
		activity.traceChainTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		if(activity.testReportTask != null) {
			activity.testReportTask.cancel(true);
			activity.testReportTask = null;
		}
		activity.testReportTask = new ProductScanTask(activity.context, activity.handler, 5001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductTestReport", pagerequest);
		activity.testReportTask.execute();
		
		String tracekeyrequest = SampleApiJson.buildProducerBarcodeRequest(activity.barCode, activity.traceKey);
		// The trace key request runs on a bare thread that is kept in no field, so neither this
		// method nor onDestroy can cancel it.
		new Thread(new DecodeRunnable(activity, tracekeyrequest)).start();
		
		if(activity.invoicingTask != null) {
			activity.invoicingTask.cancel(true);
			activity.invoicingTask = null;
		}
		// Compared case-insensitively with shopMainId below to decide whether the viewer owns the
		// shop.
		String userId = AppUtils.getStringPref(activity.context, "UserInfo", "ObjectID");
		// Only the shop owner (or user type 3) may see the invoicing list
		if(activity.userType != 3) {
			// Same gate as the invoicing tab visibility in onCreate. User type 3 always continues;
			// type 2 continues only with entRole 2, 3 or 4 and an empty shopMainId or one equal to
			// the user's ObjectID. Every other case skips invoicing but still loads the comment
			// score.
			if(activity.userType != 2) {
				activity.loadCommentScore();
				return;
			}
			if((activity.entRole != 2 && activity.entRole != 4 && activity.entRole != 3)
					|| (!TextUtils.isEmpty(activity.shopMainId) && !activity.shopMainId.equalsIgnoreCase(userId))) {
				activity.loadCommentScore();
				return;
			}
		}
		String enddate = "";
		if(TextUtils.isEmpty("")) {
			// The end date is the day after the current date in yyyy-MM-dd form, so records dated
			// today fall inside the queried range.
			Date curDate = new Date(System.currentTimeMillis());
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(curDate);
			calendar.add(Calendar.DATE, 1);
			enddate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		}
		// The user's own id replaces the shop id only for user type 2 with entRole 3 and no
		// shopMainId. For example, type 2, role 3, empty shopMainId sends userId, while type 3
		// sends shopMainId even when it is null.
		String shopId = (activity.userType != 2 || activity.entRole != 3 || !TextUtils.isEmpty(activity.shopMainId))
				? activity.shopMainId : userId;
		String invoicingrequest = PurchaseJson.buildPurchaseQuery(shopId, activity.productId, activity.barCode, null,
				enddate, activity.userType, activity.entRole, 1);
		activity.invoicingTask = new ProductScanTask(activity.context, activity.handler, 8001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetInvoicingList", invoicingrequest);
		activity.invoicingTask.execute();
		// Reached on the invoicing path too, so the comment score is requested in every branch.
		activity.loadCommentScore();
	}
	
	// Shows the warning layout when the risk score is 60 or higher.
	static void updateWarnVisibility(ProductTraceActivity activity) {
		try {
			// The score is read from the tag of scoreText, not its text, and is expected as a
			// decimal string.
			String scoretag = (String)activity.scoreText.getTag();
			// An empty tag leaves the warning layout as it was. A tag that is not a number throws
			// inside the try and also leaves it unchanged.
			if(!TextUtils.isEmpty(scoretag)) {
				if(Float.parseFloat(scoretag) >= 60.0f) {
					activity.warnLayout.setVisibility(View.VISIBLE);
					return;
				}
				// Any parsed score below 60 hides the layout, e.g. "59.5" gives GONE and "60"
				// gives VISIBLE.
				activity.warnLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * One field per request kind lets each new request cancel its predecessor and lets onDestroy
	 * cancel all of them.
	 */
	private ProductScanTask labelTask = null;
	ProductScanTask traceCountTask = null;
	ProductScanTask riskScoreTask = null;
	ProductScanTask riskDetailTask = null;
	ProductScanTask traceChainTask = null;
	ProductScanTask testReportTask = null;	
	private ProductScanTask spareTask = null;
	ProductScanTask invoicingTask = null;
	ProductScanTask categoryAvgTask = null;
	private ProductScanTask commentScoreTask = null;	
	ProductScanTask pendingTask = null;
	
	Context context;
	String barCode;
	String productId;
	String traceKey;	
	String productName;
	String shopMainId;
	String supplierMainId;
	private String proEntName;
	private String proAddress;
	String firLevelSort;
	String secLevelSort;
	String shopCode;
	private MyAlarmView alarmView;
	/**
	 * Read from preferences in onCreate; together with entRole it decides invoicing access in
	 * onCreate and requestProductDetails.
	 */
	int userType;
	int entRole;
	/**
	 * Position of this scan in the preference-backed history, used as the suffix of its history
	 * keys.
	 */
	int historyCount;
	
	TextView productNameText;
	TextView scoreText;
	TextView traceCountText;
	TextView traceInfoText;
	TextView checkText; 
	TextView supervisionTotalText;
	TextView supervisionQualiText;
	TextView supervisionUnqualiText;
	
	ImageView nextImage;	
	FrameLayout warnLayout; 
	
	CircleView circleView;
	RiskScoreView riskScoreView;
	ImageButton productTabImage; 
	ImageButton traceTabImage; 
	ImageButton checkTabImage; 
	ImageButton invoicingTabImage;
	ImageButton supervisionTabImage;
	LinearLayout productLayout;
	LinearLayout traceLayout;
	LinearLayout checkLayout;
	LinearLayout invoicingLayout;
	LinearLayout supervisionLayout;
	LinearLayout topLayout;
	RelativeLayout riskLayout;
	Drawable hasIcon;
	Drawable noneIcon;
	
	TextView percentText; 
	ProgressBar progressBar; 
	CustomStarBar zhRatingBar; 
	TextView zhScoreText; 
	CustomStarBar curRatingBar; 
	TextView curScoreText; 
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_risk:
			// The risk detail text is carried in the layout's tag. With an empty tag the click
			// does nothing.
			String riskdetail = (String)view.getTag();			
			if(!TextUtils.isEmpty(riskdetail)) {
				Intent intent = new Intent(ProductTraceActivity.this, ProductRiskActivity.class);	
				intent.putExtra("RiskDetailInfo", riskdetail);
				startActivity(intent);
			}
			break;
		case R.id.layout_warn:
			String scoretag = (String)scoreText.getTag();
			float retscore = 0.0f;		
			try {
				// A missing or non-numeric score tag ends the click without a dialog.
				retscore = Float.parseFloat(scoretag);			
			} catch (Exception e) {
				e.printStackTrace();
				break; 
			}			
			// Scores under 45 show nothing, so the dialog threshold is lower than the 60 that
			// updateWarnVisibility uses to reveal the layout.
			if(retscore < 45.0f) {
				return;
			}
			
			String message = "";
			String totalstr = supervisionTotalText.getText().toString();
			// The supervision count sentence is added only when the total text is non-empty; the
			// caution line after it is always shown.
			if(!TextUtils.isEmpty(totalstr)) {
				String unquali = supervisionUnqualiText.getText().toString();
				message = "食品监督抽查了" + totalstr + "次，其中合格" + supervisionQualiText.getText().toString() + "次，不合格" + unquali + "次。\n";
			}
			
			message += "*当前食品的风险有点高喔，请谨慎购买。";
			AppUtils.showMessageDialog(context, message);  			
			break;
		case R.id.id_product :
		// Each destination has two click sources, the tab layout and its image button, and both
		// share one case.
		case R.id.id_tab_product_img :
			Intent intent = new Intent(ProductTraceActivity.this, ProductDetailInfoActivity.class);	
			intent.putExtra("ProductID", productId);
			intent.putExtra("BarCode", barCode);
			intent.putExtra("ProductName", productName);
			intent.putExtra("ProEntName", proEntName);
			intent.putExtra("ProAddress", proAddress);
			intent.putExtra("FirLevelSort", firLevelSort);
			intent.putExtra("ShopCode", shopCode);
			// ShopMainID is added only when present, so the opened activity can tell a shop-scoped
			// view from a general one.
			if(!TextUtils.isEmpty(shopMainId))
				intent.putExtra("ShopMainID", shopMainId);
			startActivity(intent);
			break;
		case R.id.id_trace :
		case R.id.id_tab_trace_img :
			Intent traceintent = new Intent(ProductTraceActivity.this, ProductChainActivity.class);
			traceintent.putExtra("ProductID", productId);
			traceintent.putExtra("BarCode", barCode);
			traceintent.putExtra("ProductName", productName);
			if(!TextUtils.isEmpty(shopMainId))
				traceintent.putExtra("ShopMainID", shopMainId);
			startActivity(traceintent);
			break;
		case R.id.id_check :
		case R.id.id_tab_check_img :
			Intent checkintent = new Intent(ProductTraceActivity.this, CertListActivity.class);
			checkintent.putExtra("ObjectImageType", 0);
			checkintent.putExtra("ActivityType", 201);
			checkintent.putExtra("ProductName", productName);
			checkintent.putExtra("ProductID", productId);
			checkintent.putExtra("BarCode", barCode);
			startActivity(checkintent); 
			break;
		case R.id.id_supervision :
		case R.id.id_tab_supervision_img :
			Intent supervisionintent = new Intent(ProductTraceActivity.this, SupervisionActivity.class);
			supervisionintent.putExtra("ProductID", productId);
			supervisionintent.putExtra("BarCode", barCode);
			supervisionintent.putExtra("ProductName", productName);
			startActivity(supervisionintent); 
			break;
		case R.id.id_invoicing :
		case R.id.id_tab_invoicing_img :
			Intent invoicingintent = new Intent(ProductTraceActivity.this, InvoicingListActivity.class);
			// Invoicing always passes ShopMainID, even when it is null.
			invoicingintent.putExtra("ShopMainID", shopMainId);
			invoicingintent.putExtra("ProductID", productId);
			invoicingintent.putExtra("BarCode", barCode);
			startActivity(invoicingintent); 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_trace); 

		android.app.ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		
		// Stored as a field because the tasks and preference helpers need a Context, including
		// from the static helpers.
		context = this;
		
		Bundle extras = getIntent().getExtras();       
		if(extras != null) {
			if(extras.containsKey("BarCode")) {
				barCode = extras.getString("BarCode");
			}
			if(extras.containsKey("ProductName")) {
				productName = extras.getString("ProductName");
			}
			if(extras.containsKey("ProductID")) {
				productId = extras.getString("ProductID");
			}
			if(extras.containsKey("ShopMainID")) {
				shopMainId = extras.getString("ShopMainID");
			}
			if(extras.containsKey("SupplierMainID")) {
				supplierMainId = extras.getString("SupplierMainID");
			}
		}
		// Without a supplier id from the caller, the logged-in user's ObjectID stands in.
		if(TextUtils.isEmpty(supplierMainId)) {
			supplierMainId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		}
		
		historyCount = AppUtils.getIntPref(context, "History", "History_Count");
		// A missing or non-positive counter restarts the history at 1; otherwise it advances. For
		// example, a stored 4 becomes 5 and this scan's keys end in "@5".
		if(historyCount <= 0) {
			historyCount = 1;
		} else {
			historyCount += 1;
		} 
		// The new count is saved before the entries, and the date entry is written even when the
		// barcode, name and shop id are all empty.
		AppUtils.putIntPref(context, "History", "History_Count", historyCount);
		if(!TextUtils.isEmpty(barCode)) {
			AppUtils.putStringPref(context, "History", "History_BarCode@" + historyCount, barCode);
		}
		if(!TextUtils.isEmpty(productName)) {
			AppUtils.putStringPref(context, "History", "History_ProductName@" + historyCount, productName);
		}
		if(!TextUtils.isEmpty(shopMainId)) {
			AppUtils.putStringPref(context, "History", "History_ShopMainID@" + historyCount, shopMainId);
		}
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis()); 
		String datestr = formatter.format(curDate);	
		AppUtils.putStringPref(context, "History", "History_Date@" + historyCount, datestr);
		
		productNameText = (TextView)findViewById(R.id.textView_productName); 
		scoreText = (TextView)findViewById(R.id.textView_score);
		traceCountText = (TextView)findViewById(R.id.tv_trace_count);
		traceInfoText = (TextView)findViewById(R.id.tv_trace_info);
		checkText = (TextView)findViewById(R.id.tv_check);
		nextImage = (ImageView)findViewById(R.id.imageView_next);
		
		circleView = (CircleView)findViewById(R.id.CircleView_direct);
		riskScoreView = (RiskScoreView)findViewById(R.id.riskScoreView);
		
		supervisionTotalText = (TextView)findViewById(R.id.tv_supervision_total);
		supervisionQualiText = (TextView)findViewById(R.id.tv_supervision_quali);
		supervisionUnqualiText = (TextView)findViewById(R.id.tv_supervision_unquali);
		
		topLayout = (LinearLayout)findViewById(R.id.layout_top);
		// Click handling starts disabled on the top, risk and tab views, so they stay inert until
		// something sets them clickable.
		topLayout.setClickable(false); 

		riskLayout =  (RelativeLayout)findViewById(R.id.layout_risk);
		riskLayout.setOnClickListener(this); 
		// setOnClickListener makes a view clickable, so setClickable(false) has to come after it
		// to keep the view disabled.
		riskLayout.setClickable(false); 
		
		nextImage.setVisibility(View.INVISIBLE);
		
		if(!TextUtils.isEmpty(productName)) {
			productNameText.setText(productName);
		}
		
		warnLayout = (FrameLayout)findViewById(R.id.layout_warn);
		warnLayout.setOnClickListener(this);
		// Hidden until updateWarnVisibility finds a score of 60 or more.
		warnLayout.setVisibility(View.GONE);	
		alarmView = (MyAlarmView) findViewById(R.id.imageView_warn_wave);
		alarmView.waveValue = 50;
		alarmView.animating = true;		
		
		// The title prefers the barcode and falls back to the product name. With neither, the
		// default title stays.
		if(!TextUtils.isEmpty(barCode)) {
			setTitle(barCode);
		} else if(!TextUtils.isEmpty(productName)){
			setTitle(productName);
		} 
		userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");
		
		productLayout = (LinearLayout)findViewById(R.id.id_product);
		productTabImage = (ImageButton)findViewById(R.id.id_tab_product_img);
		productLayout.setOnClickListener(this);
		productLayout.setClickable(false);
		productTabImage.setOnClickListener(this);
		productTabImage.setClickable(false);
		
		traceLayout = (LinearLayout)findViewById(R.id.id_trace);
		traceTabImage = (ImageButton)findViewById(R.id.id_tab_trace_img);
		traceLayout.setOnClickListener(this);
		traceLayout.setClickable(false);
		traceTabImage.setOnClickListener(this);
		traceTabImage.setClickable(false);
		
		checkLayout = (LinearLayout)findViewById(R.id.id_check);
		checkTabImage = (ImageButton)findViewById(R.id.id_tab_check_img);
		checkLayout.setOnClickListener(this);
		checkLayout.setClickable(false);
		checkTabImage.setOnClickListener(this);
		checkTabImage.setClickable(false);
		
		supervisionLayout = (LinearLayout)findViewById(R.id.id_supervision);
		supervisionTabImage = (ImageButton)findViewById(R.id.id_tab_supervision_img);
		supervisionLayout.setOnClickListener(this);
		supervisionLayout.setClickable(false);
		supervisionTabImage.setOnClickListener(this);
		supervisionTabImage.setClickable(false);
		
		invoicingLayout = (LinearLayout)findViewById(R.id.id_invoicing);
		invoicingTabImage = (ImageButton)findViewById(R.id.id_tab_invoicing_img);
		invoicingLayout.setOnClickListener(this);
		invoicingLayout.setClickable(false);
		invoicingTabImage.setOnClickListener(this);
		invoicingTabImage.setClickable(false);
		 
		String userId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");		
		// Mirrors the invoicing gate in requestProductDetails, so the tab is shown exactly when
		// the invoicing list is requested. Any change must be made in both places.
		if(userType != 3) {
			if(userType == 2) {			
				if(entRole == 2 || entRole == 4 || entRole == 3) {
					if(TextUtils.isEmpty(shopMainId) || shopMainId.equalsIgnoreCase(userId)) {
						invoicingLayout.setVisibility(View.VISIBLE);
						invoicingTabImage.setVisibility(View.VISIBLE);
					} else {
						invoicingLayout.setVisibility(View.GONE);
						invoicingTabImage.setVisibility(View.GONE);
					}
				} else {
					invoicingLayout.setVisibility(View.GONE);
					invoicingTabImage.setVisibility(View.GONE);
				}
			} else {
				invoicingLayout.setVisibility(View.GONE);
				invoicingTabImage.setVisibility(View.GONE);
			} 		
		} else {
			invoicingLayout.setVisibility(View.VISIBLE);
			invoicingTabImage.setVisibility(View.VISIBLE);
		}
		
		hasIcon = getDrawable(R.drawable.ic_has); 	
		// A Drawable's bounds start empty, so they are set to 36 by 36 here before the icons are
		// drawn anywhere.
		hasIcon.setBounds(0, 0, 36, 36);
		noneIcon = getDrawable(R.drawable.ic_none); 	
		noneIcon.setBounds(0, 0, 36, 36);
		
		percentText = (TextView)findViewById(R.id.tv_percent);
		percentText.setVisibility(View.GONE);
		progressBar = (ProgressBar)findViewById(R.id.consumer_progressBar);
		zhRatingBar = (CustomStarBar)findViewById(R.id.ratingBar_zh);
		zhScoreText = (TextView)findViewById(R.id.tv_score_zh);
		// The overall rating bar only displays fractional marks and ignores touches. The current
		// bar below takes whole-star input and reports changes to ProductTraceValueListener.
		zhRatingBar.setIntegerMark(false);
		zhRatingBar.touchable = false;
		
		curRatingBar = (CustomStarBar)findViewById(R.id.ratingBar_cur);
		curScoreText = (TextView)findViewById(R.id.tv_score_cur);
		curRatingBar.setIntegerMark(true);
		curRatingBar.touchable = true;
		curRatingBar.setOnStarChangeListener(new ProductTraceValueListener(ProductTraceActivity.this));

		// Only the label request starts here; the other requests are started from
		// requestProductDetails.
		String labelrequest = ProductApiJson.buildProductBarcodeRequest(productId, barCode);
		if(labelTask != null) {
			labelTask.cancel(true);
			labelTask = null;
		}
		labelTask = new ProductScanTask(context, handler, 1001, 
				AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductLabelInfo",
				labelrequest);
		labelTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	@Override
	public void onDestroy() {
		// Pending handler messages are dropped first so no queued result reaches this activity's
		// views after it is destroyed; then each task is cancelled and released.
		handler.removeCallbacksAndMessages(null);
		if(labelTask != null) {
			labelTask.cancel(true);
			labelTask = null;
		}
		if(traceCountTask != null) {
			traceCountTask.cancel(true);
			traceCountTask = null;
		}
		if(riskScoreTask != null) {
			riskScoreTask.cancel(true);
			riskScoreTask = null;
		}
		if(riskDetailTask != null) {
			riskDetailTask.cancel(true);
			riskDetailTask = null;
		}
		if(traceChainTask != null) {
			traceChainTask.cancel(true);
			traceChainTask = null;
		}
		if(testReportTask != null) {
			testReportTask.cancel(true);
			testReportTask = null;
		}
		if(spareTask != null) {
			spareTask.cancel(true);
			spareTask = null;
		}	
		if(invoicingTask != null) {
			invoicingTask.cancel(true);
			invoicingTask = null;
		}
		if(categoryAvgTask != null) {
			categoryAvgTask.cancel(true);
			categoryAvgTask = null;
		} 
		if(commentScoreTask != null) {
			commentScoreTask.cancel(true);
			commentScoreTask = null;
		}
		if(pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}		
		super.onDestroy();
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The home button closes this screen rather than navigating up to a parent.
			finish();
		} else if (id == R.id.action_add_product) {
	        final Intent intent = new Intent();
			final Bundle extras = getIntent().getExtras();  
			intent.setClass(ProductTraceActivity.this, ProductEditActivity.class); 
			// The edit screen receives the same extras this activity was started with.
			intent.putExtras(extras);
			ProductTraceActivity.this.startActivity(intent);
		}
		return true;
	}

	@Override
	protected void onPause() { 
		// The activity is recorded with ActivityTracker before pausing, and the last tracked entry
		// is removed again on resume.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause(); 
	}
	
	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume(); 
	}
}
