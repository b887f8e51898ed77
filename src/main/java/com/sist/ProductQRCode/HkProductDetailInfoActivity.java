/*
 * Shows the detail page for one scanned product, split into collapsible sections: basic info,
 * manufacturer, sellers and suppliers. Each section pairs a ListView with an InfoAdapter. onCreate
 * reads the barcode, name, id and company fields from the intent extras and wires the views, the
 * image flipper and the user's role from preferences. Each onResume restarts the remote queries: a
 * SOAP query by GTIN, a seller request and, for some roles, a supplier request. Each query gets
 * the shared handler and its own code (2001, 4001 or 5001). The manufacturer section is filled
 * straight from the extras when a company name was passed. Task references live in fields, so a
 * new launch cancels the previous one and onDestroy cancels them all after dropping pending
 * handler messages.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CustomViewFlipper;
import com.sist.ProductQRCode.Custom.IndexListener;
import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.Manufacturer;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductDetail;
import com.sist.ProductQRCode.DataModel.EnterpriseSummary;
import com.sist.ProductQRCode.DataModel.TextHolder;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.task.SoapQueryTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页
 */
public class HkProductDetailInfoActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "HkProductDetailInfoActivity";

	Context context;
	String barCode;  // 商品条码
	private String productName; // 商品名称
	private String productId;   // 商品编号
	private String proEntName; // 生产企业
	private String proAddress; // 生产企业地址
	
	/**
	 * Optional extra. When userType is 3 and it is non-empty, the supplier request in onResume is
	 * built with it in place of userObjectId.
	 */
	private String shopMainId;

	ImageView sellerArrow;
	ImageView supplierArrow;
	
	private TextView sellerLabel;
	TextView supplierText;
	TextView supplierLabel;
	private ImageView supplierDivider;
	
	private TextView hkInfoText;

	/**
	 * One adapter per section list. onResume replaces the items of the basic and manufacturer
	 * adapters directly and then calls notifyDataSetChanged.
	 */
	InfoAdapter basicInfoAdapter;
	InfoAdapter sellerInfoAdapter;
	InfoAdapter supplierInfoAdapter;
	InfoAdapter manufactureInfoAdapter;
	
	TextView sellerText;
	ListView sellerInfoList;
	ImageView manufactureArrow;
	ListView supplierInfoList;
	
	// 基础信息标题栏
	private TextView basicInfoTitle;
	private ImageView basicInfoArrow;

	TextView manufactureText;
	private TextView manufactureLabel;
	
	// 规格信息
	private LinearLayout specLayout;
	private TextView greenText;
	private TextView organicText;
	private TextView healthText;
	private TextView transgeneText;
	private TextView importText;
	
	/**
	 * Loaded in onCreate with explicit 36x36 bounds, so they can be drawn without relying on
	 * intrinsic size.
	 */
	private Drawable hasDrawable;
	private Drawable noneDrawable;

	RelativeLayout dotContainer;
	LinearLayout dotLayout;  // 放置圆点的容器
	CustomViewFlipper viewFlipper;
	int pageIndex = 0;  // 当前页索引
	/**
	 * Holds exactly the UrlImageViews added to viewFlipper, so clearFlipperViews can cancel each
	 * pending image load before the views are removed.
	 */
	List<UrlImageView> flipperViews;
	List<TextHolder> dataItems;
	/**
	 * Kept in step with the children of dotLayout by initDots; index i here is the dot tagged with
	 * Integer i.
	 */
	List<ImageView> dotViews;

	DisplayMetrics displayMetrics;
	/**
	 * Built once in onCreate and passed to every setListViewHeightByContent call, so all lists are
	 * measured against the same width cap.
	 */
	int listWidthSpec;  // ListView宽度的MeasureSpec
	ListView basicInfoList;
	ListView manufactureInfoList;
	
	/**
	 * Each task is kept so that a later onResume or onDestroy can cancel it with interruption and
	 * drop the reference.
	 */
	SoapQueryTask productTask = null;
	private SoapQueryTask gtinTask = null;
	private ProductScanTask lastTask = null;
	private ProductScanTask sellerTask = null;
	private ProductScanTask supplierTask = null;
	
	private String userObjectId;
	private int userType;
	private int entRole;
	
	protected static final String nullString = null;
	
	/**
	 * Every task created in onResume posts to this handler. onDestroy clears its queue before
	 * cancelling the tasks.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ResultHandler2(this);
	
	/**
	 * Builds the basic-info rows: name, barcode, brand, spec and description, in that display
	 * order. With a null product, the name and barcode come from the extras and the last three
	 * values stay unset. Every row is display-only and single-line.
	 */
	List<InfoRow> buildProductRows(ProductDetail product) {
		List<InfoRow> items = new ArrayList<InfoRow>();
		
		InfoRow row1 = new InfoRow(this);
		if (product == null) {
			row1.label = "商品条码：";
			row1.value = barCode;
		} else {
			// An empty or literal "null" barcode (e.g. the text "NULL") leaves row1 without a
			// label or value, but row1 is still added below as the second row.
			if (TextUtils.isEmpty(product.barCode) || "null".equalsIgnoreCase(product.barCode)) {
			} else {
				row1.label = "商品条码：";
				row1.value = product.barCode;
			}
		}

		InfoRow row2 = new InfoRow(this);
		row2.label = "商品名称：";
			// Falls back to the ProductName extra only when no product object is given, not when
			// product.name is empty.
			row2.value = product != null ? product.name : productName;
		row2.hasSecond = false;
		row2.hasThird = false;
		row2.clickable = false;
		items.add(row2);
		
		// row1 is prepared first but added after row2, so the barcode shows below the product
		// name.
		row1.hasSecond = false;
		row1.hasThird = false;
		row1.clickable = false;
		items.add(row1);
		
		InfoRow row3 = new InfoRow(this);
		row3.label = "商品品牌：";
		if (product != null) {
			row3.value = product.brand;
		}
		row3.hasSecond = false;
		row3.hasThird = false;
		row3.clickable = false;
		items.add(row3);
		
		InfoRow row4 = new InfoRow(this);
		row4.label = "净含量/规格：";
		if (product != null) {
			row4.value = product.spec;
		}
		row4.hasSecond = false;
		row4.hasThird = false;
		row4.clickable = false;
		items.add(row4);
		
		InfoRow row5 = new InfoRow(this);
		row5.label = "商品说明：";
		if (product != null) {
			row5.value = product.description;
		}
		row5.hasSecond = false;
		row5.hasThird = false;
		row5.clickable = false;
		items.add(row5);
		
		return items;
	}

	/**
	 * Turns each Manufacturer into one non-clickable row and returns an empty list for null or
	 * empty input. With a licence number the row has three lines (licence, company, address);
	 * without one it has two (company, address). barCode must be non-null here, since startsWith
	 * is called on it.
	 */
	List<InfoRow> buildCompanyRows(List<Manufacturer> organizations) {
		List<InfoRow> items = new ArrayList<InfoRow>();
		if (organizations != null && organizations.size() > 0) {
			int size = organizations.size();
			for (int i = 0; i < size; i++) {
				Manufacturer organization = organizations.get(i);
				InfoRow row = new InfoRow(this);
				if (!TextUtils.isEmpty(organization.licenseNo) && !"null".equalsIgnoreCase(organization.licenseNo)) {
					row.label = "许可编号：";
					row.value = organization.licenseNo;
					row.hasSecond = true;
					
					// A barcode that starts with "69" or fails AppUtils.isValidEanChecksum is labelled
					// manufacturer. The no-licence branch below checks only the "69" prefix, so
					// the same barcode can get different labels in the two branches.
					if (barCode.startsWith("69")
							|| !AppUtils.isValidEanChecksum(barCode)) {
						row.secondLabel = "生产商：";
					} else {
						row.secondLabel = "总代理商：";
					}
					
					row.secondValue = organization.entName;
					row.hasThird = true;
					row.thirdLabel = "地址：";
					row.thirdValue = organization.address;
				} else {
					// Without a licence, only the "69" prefix decides the label: 6901234567892
					// gives 生产商, while 4901234567894 gives 总代理商.
					if (barCode.startsWith("69")) {
						row.label = "生产商：";
					} else {
						row.label = "总代理商：";
					}
					row.value = organization.entName;
					row.hasSecond = true;
					row.secondLabel = "地址：";
					row.secondValue = organization.address;
					row.hasThird = false;
				}
				
				row.clickable = false;
				
				items.add(row);
			}
		}
		return items;
	}
	
	/**
	 * 重建圆点指示器
	 */
	void initDots(int count) {
		dotViews.clear();
		dotLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(this);
			dot.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			dot.setPadding(6, 6, 6, 6);
			dot.setTag(Integer.valueOf(i));
			dot.setImageResource(R.drawable.ic_btn_dot);
			dotViews.add(dot);
			dotLayout.addView(dot);
		}
	}
	
	/**
	 * One clickable row per seller, with the name as the main value under an empty label and the
	 * address on the second line. row.objectId carries the seller id for sellerItemClickListener.
	 * A null or empty list gives no rows.
	 */
	List<InfoRow> buildSellerRows(List<EnterpriseSummary> sellers) {
		List<InfoRow> items = new ArrayList<InfoRow>();
		if (sellers != null && sellers.size() > 0) {
			int size = sellers.size();
			for (int i = 0; i < size; i++) {
				EnterpriseSummary seller = sellers.get(i);
				InfoRow row = new InfoRow(this);
				row.label = "";
				row.value = seller.name;
				row.hasSecond = true;
				row.secondLabel = "地址：";
				row.secondValue = seller.address;
				row.objectId = seller.id;
				row.hasThird = false;
				row.clickable = true;
				items.add(row);
			}
		}
		return items;
	}
	
	/**
	 * Mirrors buildSellerRows for suppliers. The id in objectId is what supplierItemClickListener
	 * receives through the clicked row.
	 */
	List<InfoRow> buildSupplierRows(List<EnterpriseSummary> suppliers) {
		List<InfoRow> items = new ArrayList<InfoRow>();
		if (suppliers != null && suppliers.size() > 0) {
			int size = suppliers.size();
			for (int i = 0; i < size; i++) {
				EnterpriseSummary supplier = suppliers.get(i);
				InfoRow row = new InfoRow(this);
				row.label = "";
				row.value = supplier.name;
				row.hasSecond = true;
				row.secondLabel = "地址：";
				row.secondValue = supplier.address;
				row.objectId = supplier.id;
				row.hasThird = false;
				row.clickable = true;
				items.add(row);
			}
		}
		return items;
	}
	
	/**
	 * 清空ViewFlipper
	 */
	public final void clearFlipperViews() {
		int size = flipperViews.size();
		for (int i=0; i<size; i++) {
			UrlImageView iv = flipperViews.get(i);
			iv.cancelLoad();
		}
		viewFlipper.removeAllViews();
		flipperViews.clear();
	}
	
	/**
	 * Each listener is given this activity at field initialisation, before onCreate runs.
	 */
	private IndexListener flipChangeListener = new FlipChangeListener(this);
		
	private AdapterView.OnItemClickListener sellerItemClickListener = new SellerItemClickListener(this);

	private AdapterView.OnItemClickListener supplierItemClickListener = new SupplierItemClickListener(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_basicInfo:
			if (basicInfoList.getVisibility() == View.GONE) {
				basicInfoList.setVisibility(View.VISIBLE);
				specLayout.setVisibility(View.VISIBLE);
				basicInfoArrow.setImageResource(R.drawable.service_arrow_up);
			} else {
				basicInfoList.setVisibility(View.GONE);
				specLayout.setVisibility(View.GONE);
				basicInfoArrow.setImageResource(R.drawable.service_arrow_down);
			}
			break;
		case R.id.imageview_manufacture:
			if (manufactureInfoList.getVisibility() == View.GONE) {
				manufactureInfoList.setVisibility(View.VISIBLE);
				manufactureArrow.setImageResource(R.drawable.service_arrow_up);
			} else {
				manufactureInfoList.setVisibility(View.GONE);
				manufactureArrow.setImageResource(R.drawable.service_arrow_down);
			}
			break;
		case R.id.imageview_seller:
			if (sellerInfoList.getVisibility() == View.GONE) {
				sellerInfoList.setVisibility(View.VISIBLE);
				sellerArrow.setImageResource(R.drawable.service_arrow_up);
			} else {
				sellerInfoList.setVisibility(View.GONE);
				sellerArrow.setImageResource(R.drawable.service_arrow_down);
			}
			break;
		case R.id.imageview_supplier:
			if (supplierInfoList.getVisibility() == View.GONE) {
				supplierInfoList.setVisibility(View.VISIBLE);
				supplierArrow.setImageResource(R.drawable.service_arrow_up);
			} else {
				supplierInfoList.setVisibility(View.GONE);
				supplierArrow.setImageResource(R.drawable.service_arrow_down);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hk_product_detail);

		context = this;
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		// Every extra is optional, and a missing one leaves its field null. The barCode.startsWith
		// call further down needs the BarCode extra, though.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("BarCode")) {
				barCode = extras.getString("BarCode");
			}
			if (extras.containsKey("ProductName")) {
				productName = extras.getString("ProductName");
			}
			if (extras.containsKey("ProductID")) {
				productId = extras.getString("ProductID");
			}
			if (extras.containsKey("ProEntName")) {
				proEntName = extras.getString("ProEntName");
			}
			if (extras.containsKey("ProAddress")) {
				proAddress = extras.getString("ProAddress");
			}
			
			if (extras.containsKey("ShopMainID")) {
				shopMainId = extras.getString("ShopMainID");
			}
		}
		// The title prefers the product name and falls back to the barcode. If both are empty, the
		// default title stays.
		if (!TextUtils.isEmpty(productName)) {
			setTitle(productName);
		} else if (!TextUtils.isEmpty(barCode)) {
			setTitle(barCode);
		}

		WindowManager wm = getWindowManager();
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		// Caps list width at the screen width minus a 20dp margin. For example, on a 1080px-wide
		// screen where 20dp converts to 60px, the cap is 1020px. AppUtils.setListViewHeightByContent
		// measures lists against this.
		listWidthSpec = MeasureSpec.makeMeasureSpec(
				displayMetrics.widthPixels - AppUtils.dpToPx(context, 20.0F),
		        MeasureSpec.AT_MOST);

		flipperViews = new ArrayList<UrlImageView>();
		dataItems = new ArrayList<TextHolder>();
		dotViews = new ArrayList<ImageView>();
		
		viewFlipper = (CustomViewFlipper) findViewById(R.id.ViewFlipper);
		viewFlipper.setOnFacousChangedListener(flipChangeListener);
		
		// 修改图片层高度
		ViewGroup.LayoutParams params = viewFlipper.getLayoutParams();
		// The image area takes half the screen height, for example 960px on a 1920px-tall display.
		// The placeholder below is sized to match.
		params.height = displayMetrics.heightPixels / 2;
		viewFlipper.setLayoutParams(params);
		
		// Runs DataLoadRunnable on a plain thread alongside the rest of onCreate. No reference is
		// kept, so onDestroy does not stop it.
		new Thread(new DataLoadRunnable(this)).start();

		hkInfoText = (TextView) findViewById(R.id.textView_HkInfo);
		dotContainer = (RelativeLayout) findViewById(R.id.RelativeLayout_dot);
		dotLayout = (LinearLayout) findViewById(R.id.layout_dot);  // 放置圆点的层

		basicInfoList = (ListView) findViewById(R.id.ListView_basicInfo);
		basicInfoAdapter = new InfoAdapter(this, context);
		basicInfoList.setAdapter(basicInfoAdapter);
		basicInfoList.setVisibility(View.VISIBLE);
		
		manufactureLabel = (TextView) findViewById(R.id.tv_manufacture);
		// Same "69" rule as the no-licence rows in buildCompanyRows, so the section title matches
		// those row labels.
		if (barCode.startsWith("69")) {
			manufactureLabel.setText("生产商");
		} else {
			manufactureLabel.setText("总代理商");
		}
		manufactureInfoList = (ListView) findViewById(R.id.ListView_manufactureInfo);
		manufactureInfoAdapter = new InfoAdapter(this, context);
		manufactureInfoList.setAdapter(manufactureInfoAdapter);
		// Only the basic section starts expanded. The manufacturer, seller and supplier lists
		// start collapsed.
		manufactureInfoList.setVisibility(View.GONE);
		
		sellerLabel = (TextView) findViewById(R.id.TextView_seller);
		
		sellerInfoList = (ListView) findViewById(R.id.ListView_sellerInfo);
		sellerInfoAdapter = new InfoAdapter(this, context);
		sellerInfoList.setAdapter(sellerInfoAdapter);
		
		sellerInfoList.setOnItemClickListener(sellerItemClickListener);
		
		sellerInfoList.setVisibility(View.GONE);
		
		supplierInfoList = (ListView) findViewById(R.id.ListView_supplierInfo);
		supplierInfoAdapter = new InfoAdapter(this, context);
		supplierInfoList.setAdapter(supplierInfoAdapter);
		
		supplierInfoList.setOnItemClickListener(supplierItemClickListener);
		
		supplierInfoList.setVisibility(View.GONE);
		
		supplierText = (TextView) findViewById(R.id.TextView_supplierTitle);
		
		supplierDivider = (ImageView) findViewById(R.id.TextView_supplierDiv);
		
		// userType and entRole come from saved preferences. They choose the seller label, whether
		// the supplier section shows, and whether onResume queries suppliers.
		userObjectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(context, "EntInfo", "EntRole");
		
		// Type 3, or type 2 with role 0, 1 or 3, sees the shop seller string. For example, type 2
		// with role 2 falls to the plain seller string, as does any other type.
		switch (userType) {
		case 3:
			sellerLabel.setText(R.string.string_seller_shop);
			break;
		case 2:
			if (entRole == 0 || entRole == 1 || entRole == 3) {
				sellerLabel.setText(R.string.string_seller_shop);
			} else {
				sellerLabel.setText(R.string.string_seller);
			}
			break;
		default:
			sellerLabel.setText(R.string.string_seller);
			break;
		}
		
		// The supplier title and divider show for type 3, or type 2 with role 2 or 3. onResume
		// uses the same test to start the supplier request.
		switch (userType) {
		case 3:
			supplierText.setVisibility(View.VISIBLE);
			supplierDivider.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (entRole == 2 || entRole == 3) {
				supplierText.setVisibility(View.VISIBLE);
				supplierDivider.setVisibility(View.VISIBLE);
			} else {
				supplierText.setVisibility(View.GONE);
				supplierDivider.setVisibility(View.GONE);
			}
			break;
		default:
			supplierText.setVisibility(View.GONE);
			supplierDivider.setVisibility(View.GONE);
			break;
		}
		
		basicInfoArrow = (ImageView) findViewById(R.id.imageview_basicInfo);
		basicInfoArrow.setOnClickListener(this);
		
		manufactureArrow = (ImageView) findViewById(R.id.imageview_manufacture);
		manufactureArrow.setOnClickListener(this);
		manufactureArrow.setVisibility(View.GONE);
		
		sellerArrow = (ImageView) findViewById(R.id.imageview_seller);
		sellerArrow.setOnClickListener(this);
		sellerArrow.setVisibility(View.GONE);
		
		supplierArrow = (ImageView) findViewById(R.id.imageview_supplier);
		supplierArrow.setOnClickListener(this);
		supplierArrow.setVisibility(View.GONE);
		
		basicInfoTitle = (TextView) findViewById(R.id.textView_basicInfo);
		manufactureText = (TextView) findViewById(R.id.textView_manufacture);
		
		sellerText = (TextView) findViewById(R.id.tv_seller);
		
		supplierLabel = (TextView) findViewById(R.id.tv_supplier);
		
		specLayout = (LinearLayout) findViewById(R.id.layout_spec);
		greenText = (TextView) findViewById(R.id.tv_is_green);
		organicText = (TextView) findViewById(R.id.tv_is_organic);
		healthText = (TextView) findViewById(R.id.tv_is_health);
		transgeneText = (TextView) findViewById(R.id.tv_is_transgene);
		importText = (TextView) findViewById(R.id.tv_is_import);
		
		hasDrawable = this.getDrawable(R.drawable.ic_has);
		hasDrawable.setBounds( 0, 0, 36, 36);
		noneDrawable  = this.getDrawable(R.drawable.ic_none);
		noneDrawable.setBounds( 0, 0, 36, 36);

		// With no product id, one placeholder image is shown as a single page with flipping
		// stopped. It is tracked in flipperViews so clearFlipperViews releases it too.
		if (TextUtils.isEmpty(productId)) {  // 无商品编号，显示默认图片
			viewFlipper.setVisibility(View.VISIBLE);
			dotContainer.setVisibility(View.VISIBLE);
			
			UrlImageView imageView = new UrlImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.ic_no_img);

			// Target size matches the flipper: full screen width by half screen height.
			imageView.setTargetSize(displayMetrics.widthPixels, displayMetrics.heightPixels/2);
		    
		    viewFlipper.addView(imageView);  // 在clearFlipperViews()中释放
		    flipperViews.add(imageView);
			viewFlipper.stopFlipping();// 停止播放
			viewFlipper.setAutoStart(false);
		}
	}

	@Override
	public void onDestroy() {
		// Pending messages go first, so no task result is handled while the views are torn down.
		handler.removeCallbacksAndMessages(null);

		clearFlipperViews();
		
		// Each task is cancelled with interruption and its field nulled, the same pattern onResume
		// uses before relaunching.
		if (productTask != null) {
			productTask.cancel(true);
			productTask = null;
		}
		
		if (gtinTask != null) {
			gtinTask.cancel(true);
			gtinTask = null;
		}
		
		if (lastTask != null) {
			lastTask.cancel(true);
			lastTask = null;
		}
		
		if (sellerTask != null) {
			sellerTask.cancel(true);
			sellerTask = null;
		}
		
		if (supplierTask != null) {
			supplierTask.cancel(true);
			supplierTask = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		// The tracker records this activity on pause, and onResume calls removeLastTask before
		// anything else.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
		
		// The GTIN query always sends the barcode, even when only the product id is present. In
		// that case arg1 can be empty or null.
		String arg1 = barCode;

		// Offline path: with neither id nor barcode usable (empty or the text "null"), the basic
		// rows come from the extras alone and no query starts.
		if ((TextUtils.isEmpty(productId) || "null".equalsIgnoreCase(productId)) && 
				(TextUtils.isEmpty(barCode) || "null".equalsIgnoreCase(barCode))) {
			// 无商品条码和商品编号，以默认值显示基本信息
			basicInfoAdapter.items = this.buildProductRows(null);
			basicInfoAdapter.notifyDataSetChanged();
			AppUtils.setListViewHeightByContent(basicInfoList,
					listWidthSpec);
		} else {  // 有商品条码或商品编号
			
			// onResume runs on every return to the screen, so a still-running GTIN query is
			// cancelled before a new one is made.
			if (null != gtinTask) {
				gtinTask.cancel(true);
				gtinTask = null;
			}

			gtinTask = new SoapQueryTask(context,
	        		handler,
	        		2001,
	        		AppUtils.getServerUrl(0),
	        		"getProductByGtin",
	        		"gtin", arg1);

			// Runs on the shared thread pool, so the GTIN query does not wait behind other
			// serially executed tasks.
			gtinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			if (null != sellerTask) {
				sellerTask.cancel(true);
				sellerTask = null;
			}
			
			String jsonStr = ProductApiJson.buildProductListRequest(userObjectId, productId, barCode, userType, entRole, "1", "100");
			sellerTask = new ProductScanTask(context,
					handler,
					4001,
					AppUtils.getServerUrl(0),
					"urn:APPAPI/",
					"GetProductSeller",
					jsonStr);

			sellerTask.execute();
			
			// Supplier data is requested only for the roles that show the supplier title in
			// onCreate.
			if (userType == 3
					|| (userType == 2
					&& (entRole == 2 ||
					entRole == 3))) {
				
				if (null != supplierTask) {
					supplierTask.cancel(true);
					supplierTask = null;
				}
				
				// For type 3 with a ShopMainID, the request is rebuilt with shopMainId in place of
				// userObjectId. Otherwise it reuses the seller request unchanged.
				if (userType == 3 && !TextUtils.isEmpty(shopMainId)) {
					jsonStr = ProductApiJson.buildProductListRequest(
						shopMainId, productId, barCode, userType, entRole, "1", "100");
				}
				
				supplierTask = new ProductScanTask(context,
						handler,
						5001,
						AppUtils.getServerUrl(0),
						"urn:APPAPI/",
						"GetProductSupplier",
						jsonStr);

				supplierTask.execute();
			}
		}
		
		// 生产商
		if (TextUtils.isEmpty(proEntName) || "null".equalsIgnoreCase(proEntName)) {
			if (null != lastTask) {
				lastTask.cancel(true);
				lastTask = null;
			}
		} else {  // 直接显示生产商
			
			// A Manufacturer built from the extras has no licence number, so buildCompanyRows
			// takes its two-line branch. For example, ProEntName "A Co." and barcode 690… give a
			// 生产商 row with the passed address.
			ArrayList<Manufacturer> organizations = new ArrayList<Manufacturer>();
			Manufacturer organization = new Manufacturer();
			organization.entName = proEntName;
			organization.address = proAddress;
			organizations.add(organization);

			manufactureInfoAdapter.items = buildCompanyRows(organizations);
			manufactureInfoAdapter.notifyDataSetChanged();
			AppUtils.setListViewHeightByContent(manufactureInfoList,
					listWidthSpec);
		}
	}
}
