/*
 * Shows the detail page for one scanned product, split into collapsible sections: basic info,
 * manufacturer or agent, sellers, suppliers and certificate documents. onCreate reads the launch
 * extras and user preferences, binds each section's list, adapter, arrow and title, and decides
 * which sections are shown. It also starts an image-loading thread for the picture flipper. Each
 * onResume starts background requests that report to baseHandler, each under its own code (3001
 * manufacturer, 4001 seller, 5001 supplier, 8001 documents), plus a product-label thread. The
 * builder methods turn data-model lists into InfoItem2 rows for the shared adapter type, and
 * onDestroy cancels the requests and clears pending handler messages.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CustomViewFlipper;
import com.sist.ProductQRCode.Custom.IndexListener;
import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.CodeHolder;
import com.sist.ProductQRCode.DataModel.DocNoItem;
import com.sist.ProductQRCode.DataModel.EnterpriseSummary;
import com.sist.ProductQRCode.DataModel.Manufacturer;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailInfoActivity extends BaseActivity implements View.OnClickListener
{
	private final static String TAG = "ProductDetailInfoActivity";
	
	/**
	 * Set to this activity in onCreate and passed to adapters, dpToPx and the preference readers.
	 */
	Context m_Context = null;
	
	/**
	 * One list per section. Each pairs with the adapter, arrow and title below it, and only the
	 * basic-info list starts visible.
	 */
	ListView m_BasicInfoListView = null;
	ListView m_ManufactureListView = null;
	ListView m_SellerListView = null;
	ListView m_SupplierListView = null;
	ListView m_CertificateListView = null;
	
	/**
	 * Each adapter's items list is swapped whole, followed by notifyDataSetChanged and a height
	 * recalculation with measureSpec, so a list sized to its content fits the new rows.
	 */
	ProductDetailAdapter2 m_BasicInfoAdapter = null;
	ProductDetailAdapter2 m_ManufactureAdapter = null;
	ProductDetailAdapter2 m_SellerAdapter = null;
	ProductDetailAdapter2 m_SupplierAdapter = null;
	ProductDetailAdapter2 m_CertificateAdapter = null;
	
	/**
	 * Tapping an arrow toggles its section in onClick. All arrows except the basic-info one are
	 * hidden in onCreate.
	 */
	private ImageView m_BasicInfoArrow = null;//  基本信息
	ImageView m_ManufactureArrow = null; // 制造商信息
	ImageView m_SellerArrow = null; // 商家信息 零售商 经销商
	ImageView m_SupplierArrow = null; // 供应商信息
	ImageView m_CertificateArrow = null; // 证书信息
	
	private TextView m_BasicInfoText = null;
	
	TextView m_ManufactureText = null;
	
	TextView m_SellerText = null;
	
	TextView m_SupplierText = null;

	TextView m_CertificateText = null;
	
	/**
	 * Filled from the default display in onCreate. It gives the width cap for list rows and half
	 * the screen height for the flipper.
	 */
	DisplayMetrics displayMetrics = null;
	
	private TextView m_SellerTitle = null; // 经销商
	private TextView m_ManufactureTitle = null; // 生产商
	private TextView m_SupplierTitle = null; // 供应商
	
	/**
	 * Shown only for userType 3, or for userType 2 with entRole 2 or 3. The same rule decides
	 * whether onResume requests suppliers.
	 */
	private ImageView m_SupplierDiv = null; // 供应商分割线 
	
	/**
	 * Hidden when firstLevelSort is not "29". It is also hidden for users who get no supplier
	 * section.
	 */
	private ImageView m_DocumentDiv = null; // 证书文档分割线
	private TextView m_CertificateTitle = null; // 证书文档标题
	private ImageView m_CertificateDiv = null; // 证书文档分割线
	
	/**
	 * Width cap used when AppUtils.setListViewHeightByContent measures the list rows. It is computed once
	 * in onCreate and must be set before any list is filled.
	 */
	int measureSpec = 0;

	private LinearLayout m_LayoutSpec = null; // 规格
	private TextView m_isGreenTextView = null; // 绿色食品
	private TextView m_isOrganicTextView = null; // 有机食品
	private TextView m_isHealthTextView = null; // 保健食品
	private TextView m_isTransgENeTextView = null; // 转基因食品
	private TextView m_isImportTextView = null; // 进口食品
	
	/**
	 * Drawables used as left icons on the five food-type labels. setCompoundDrawables draws
	 * nothing useful unless setBounds has been called, so onCreate gives both drawables 36x36
	 * bounds.
	 */
	private Drawable m_HasDrawable = null;
	private Drawable m_NoneDrawable = null;
	
	/**
	 * From the "BarCode" extra. Whether it starts with "69" picks the producer or agent wording,
	 * and a null barcode always gets the producer wording.
	 */
	String barCode = null;
	String productId = null;
	
	private String m_ProductName = null;
	private String m_ProductEntName = null;
	private String m_ProductAddress = null;
	
	/**
	 * Read from the "UserInfo" and "EntInfo" preferences in onCreate. userType and entRole pick
	 * the seller title, the supplier section's visibility and the request parameters.
	 */
	private String objectId = null;
	private int userType = 0;
	private int entRole = 0;
 	private String shopMainId = null;
	
 	/**
 	 * From the "FirLevelSort" extra. Only the value "29" shows the certificate section.
 	 */
 	String firstLevelSort = null; // 一级分类
 	
 	/**
 	 * From the "ShopCode" extra; it goes only into the document-list request.
 	 */
 	private String m_ShopCode = null;
	
    /**
     * Image flipper whose position is shown by the dots in pontLayout, one per image.
     */
    CustomViewFlipper viewFlipper = null;
	/**
	 * Created empty in onCreate.
	 */
	List<NameValuePair> entRoleArray  = null;
	List<CodeHolder> supplierArray = null;
	List<UrlImageView> imgScrollView = null;
	
	/**
	 * Dot views rebuilt by initDots. The tag on each dot is its index.
	 */
	List<ImageView> pointArray = null;
	RelativeLayout layout_dot = null;
	LinearLayout pontLayout = null;
	int item_index = 0;
	
	/**
	 * Each task is cancelled and replaced before a new one is started in onResume, and cancelled
	 * again in onDestroy, so a repeated resume does not leave two requests of the same kind
	 * running.
	 */
	private ProductScanTask m_BasicInfoTask = null;
	private ProductScanTask m_ManufactureTask = null;
	private ProductScanTask m_SellerTask = null;
	private ProductScanTask m_ManufacturerSellerTask = null;
	private ProductScanTask m_DocListTask = null;
	private ProductScanTask m_SupplierTask = null;
	
	private ProductScanTask m_PerformImagesTask = null;

	/**
	 * Receives the results of the scan tasks, keyed by their request codes. onDestroy removes all
	 * its pending messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler baseHandler = new DetailInfoHandler(this);

	/**
	 * Builds the basic-info rows. With a null product it falls back to barCode and m_ProductName
	 * from the extras, and brand, content and shelf-life rows are still added with no value.
	 * Optional rows are added only when the field is non-empty and not the text "null". It also
	 * sets the five food-type icons, so onCreate must have bound those views first.
	 */
	List<InfoItem2> getBasicInfo(ProductInfo2 mPro)
	{
		List<InfoItem2> alist = new ArrayList<InfoItem2>();
		
		InfoItem2 codeItem = new InfoItem2(this);
		String code;
		// Code choice: an empty barCode or the text "null" (any case) falls back to selfCode under
		// the self-code label. Any other barCode is shown as the barcode. With no product, the
		// activity's own barCode is used.
		if (mPro != null)
		{
			if (TextUtils.isEmpty(mPro.barCode))
			{
				codeItem.label = "商品自编码：";
				code = mPro.selfCode;
			}
			else if ("null".equalsIgnoreCase(mPro.barCode))
			{
				codeItem.label = "商品自编码：";
				code = mPro.selfCode;
			}
			else
			{
				codeItem.label = "商品条码：";
				code = mPro.barCode;
			}
		}
		else
		{
			codeItem.label = "商品条码：";
			code = barCode;
		}
		codeItem.value = code;

		// The name row is added before codeItem even though codeItem was built first.
		InfoItem2 item = new InfoItem2(this);
		item.label = "商品名称："; 
		item.value = mPro == null ? m_ProductName : mPro.productName;
		item.hasSecond = false;
		item.hasThird = false;
		item.clickable = false;
		alist.add(item);
		
		// 商品条码排在商品名称之后
		codeItem.hasSecond = false;
		codeItem.hasThird = false;
		codeItem.clickable = false;
		alist.add(codeItem);
		
		item = new InfoItem2(this);
		item.label = "商品品牌：";
		// A null product leaves the value at whatever InfoItem2 starts with.
		if(mPro != null) item.value = mPro.brand;
		item.hasSecond = false;
		item.hasThird = false;
		item.clickable = false;
		alist.add(item);
		
		item = new InfoItem2(this);
		item.label = "净含量/规格：";
		if(mPro != null) item.value = mPro.netContent;
		item.hasSecond = false;
		item.hasThird = false;
		item.clickable = false;
		alist.add(item);
		
		item = new InfoItem2(this);
		item.label = "保质期：";
		if(mPro != null) item.value = mPro.shelfLife;
		item.hasSecond = false;
		item.hasThird = false;
		item.clickable = false;
		alist.add(item);
		
		if (mPro != null
				&& !TextUtils.isEmpty(mPro.standardCode)
				&& !"null".equalsIgnoreCase(mPro.standardCode))
		{
			item = new InfoItem2(this);
			item.label = "产品标准代号：";
			item.value = mPro.standardCode;
			item.hasSecond = false;
			item.hasThird = false;
			item.clickable = false;
			alist.add(item);
		}
		
		if (mPro != null
				&& !TextUtils.isEmpty(mPro.storageCondition)
				&& !"null".equalsIgnoreCase(mPro.storageCondition))
		{
			item = new InfoItem2(this);
			item.label = "贮存条件：";
			item.value = mPro.storageCondition;
			item.hasSecond = false;
			item.hasThird = false;
			item.clickable = false;
			alist.add(item);
		}
		
		if (mPro != null
				&& !TextUtils.isEmpty(mPro.ingredients)
				&& !"null".equalsIgnoreCase(mPro.ingredients))
		{
			item = new InfoItem2(this);
			item.label = "成份与配料：";
			item.value = mPro.ingredients;
			item.hasSecond = false;
			item.hasThird = false;
			item.clickable = false;
			alist.add(item);
		}
		
		if (mPro != null
				&& !TextUtils.isEmpty(mPro.nutrition)
				&& !"null".equalsIgnoreCase(mPro.nutrition))
		{
			item = new InfoItem2(this);
			item.label = "营养成分表：";
			item.value = mPro.nutrition;
			item.hasSecond = false;
			item.hasThird = false;
			item.clickable = false;
			alist.add(item);
		}

		// Origin is listed only for products whose own firstLevelSort is "29".
		if (mPro != null && "29".equalsIgnoreCase(mPro.firstLevelSort)
				&& !TextUtils.isEmpty(mPro.origin)
				&& !"null".equalsIgnoreCase(mPro.origin))
		{
			item = new InfoItem2(this);
			item.label = "产地：";
			item.value = mPro.origin;
			item.hasSecond = false;
			item.hasThird = false;
			item.clickable = false;
			alist.add(item);
		}

        // With a null product the icons keep their current drawables.
        if (mPro != null)
        {
            if (mPro.isGreen)
            {
                m_isGreenTextView.setCompoundDrawables(m_HasDrawable, null, null, null);
            }
            else
            {
                m_isGreenTextView.setCompoundDrawables(m_NoneDrawable, null, null, null);
            }
            if (mPro.isOrganic)
            {
                m_isOrganicTextView.setCompoundDrawables(m_HasDrawable, null, null, null);
            }
            else
            {
                m_isOrganicTextView.setCompoundDrawables(m_NoneDrawable, null, null, null);
            }
            if (mPro.isHealth)
            {
                m_isHealthTextView.setCompoundDrawables(m_HasDrawable, null, null, null);
            }
            else
            {
                m_isHealthTextView.setCompoundDrawables(m_NoneDrawable, null, null, null);
            }
            if (mPro.isTransgene)
            {
                m_isTransgENeTextView.setCompoundDrawables(m_HasDrawable, null, null, null);
            }
            else
            {
                m_isTransgENeTextView.setCompoundDrawables(m_NoneDrawable, null, null, null);
            }
            if (mPro.isImport)
            {
                m_isImportTextView.setCompoundDrawables(m_HasDrawable, null, null, null);
            }
            else
            {
                m_isImportTextView.setCompoundDrawables(m_NoneDrawable, null, null, null);
            }
        }

		return alist;
	}
	
	/**
	 * Makes one non-clickable row per record; a null or empty list gives no rows. A record without
	 * a usable licence number gives two lines (entity, address). A record with one gives three
	 * lines (licence, entity, address).
	 */
	List<InfoItem2> getFiling(List<Manufacturer> data)
	{
		List<InfoItem2> alist = new ArrayList<InfoItem2>();
		
		if (data != null && data.size() > 0)
		{
			int size = data.size();
			for (int i = 0; i < size; i++)
			{
				Manufacturer rec = data.get(i);
				
				InfoItem2 item = new InfoItem2(this);
				if (TextUtils.isEmpty(rec.licenseNo)
					|| "null".equalsIgnoreCase(rec.licenseNo))
				{
					// The agent label needs a non-null barCode that does not start with "69". A
					// null barCode falls to the producer label.
					if (barCode != null && !barCode.startsWith("69")) // != 69
					{
						item.label = "总代理商：";
					}
					else
					{
						item.label = "生产商：";
					}
					item.value = rec.entName;
					item.hasSecond = true;
					item.secondLabel = "地址：";
					item.secondValue = rec.address;
					item.hasThird = false;
				}
				else
				{
					item.label = "许可编号：";
					item.value = rec.licenseNo;
					item.hasSecond = true;
					// This branch also requires AppUtils.isValidEanChecksum to pass before it uses the
					// agent label. The no-licence branch above checks only the prefix.
					if (barCode != null && !barCode.startsWith("69") && AppUtils.isValidEanChecksum(barCode))
					{
						item.secondLabel = "总代理商：";
					}
					else
					{
						item.secondLabel = "生产商：";
					}
					item.secondValue = rec.entName;
					item.hasThird = true;
					item.thirdLabel = "地址：";
					item.thirdValue = rec.address;
				}
				item.clickable = false;
				alist.add(item);
			}
		}
		return alist;
	}
	
	// 重新生成图片指示圆点
	static void initDots(ProductDetailInfoActivity activity, int count)
	{
		activity.pointArray.clear();
		activity.pontLayout.removeAllViews();
		for (int i = 0; i < count; i++)
		{
			ImageView view = new ImageView(activity);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			view.setPadding(6, 6, 6, 6);
			view.setTag(Integer.valueOf(i));
			view.setImageResource(R.drawable.ic_btn_dot);
			activity.pointArray.add(view);
			activity.pontLayout.addView(view);
		}
	}
	
	/**
	 * Each row is clickable and carries the record id in itemId. The empty label makes the
	 * enterprise name stand alone, with the address as a second line.
	 */
	static List<InfoItem2> getSellerList(ProductDetailInfoActivity activity, List<EnterpriseSummary> data)
	{
		List<InfoItem2> alist = new ArrayList<InfoItem2>();
		
		if (data != null && data.size() > 0)
		{
			int size = data.size();
			for (int i = 0; i < size; i++)
			{
				EnterpriseSummary rec = data.get(i);
				
				InfoItem2 item = new InfoItem2(activity);
				item.label = "";
				item.value = rec.name;
				item.hasSecond = true;
				item.secondLabel = "地址：";
				item.secondValue = rec.address;
				item.itemId = rec.id;
				item.hasThird = false;
				item.clickable = true;
				alist.add(item);
			}
		}
		return alist;
	}
	
	/**
	 * Builds rows of the same shape as the seller list, including clickable rows carrying itemId.
	 */
	static List<InfoItem2> getSupplierList(ProductDetailInfoActivity activity, List<EnterpriseSummary> data)
	{
		List<InfoItem2> alist = new ArrayList<InfoItem2>();
		
		if (data != null && data.size() > 0)
		{
			int size = data.size();
			for (int i = 0; i < size; i++)
			{
				EnterpriseSummary rec = data.get(i);
				
				InfoItem2 item = new InfoItem2(activity);
				item.label = "";
				item.value = rec.name;
				item.hasSecond = true;
				item.secondLabel = "地址：";
				item.secondValue = rec.address;
				item.itemId = rec.id;
				item.hasThird = false;
				item.clickable = true;
				alist.add(item);
			}
		}
		return alist;
	}
	
	/**
	 * One clickable row per document, showing only its docNo; a null or empty list gives no rows.
	 */
	static List<InfoItem2> getCertificateList(ProductDetailInfoActivity activity, List<DocNoItem> data)
	{
		List<InfoItem2> alist = new ArrayList<InfoItem2>();
		
		if (data != null && data.size() > 0)
		{
			int size = data.size();
			for (int i = 0; i < size; i++)
			{
				DocNoItem rec = data.get(i);
				
				InfoItem2 item = new InfoItem2(activity);
				item.label = "出库证明编号：";
				item.value = rec.docNo;
				item.hasSecond = false;
				item.hasThird = false;
				item.clickable = true;
				alist.add(item);
			}
		}
		return alist;
	}
	
	/**
	 * Each image view stops its download before it is removed from the flipper. Expects imgScrollView to
	 * have been created in onCreate.
	 */
	public final void clearImageViews()
	{
		int size = imgScrollView.size();
		for (int i = 0; i < size; i++)
		{
			imgScrollView.get(i).cancelLoad();
		}
		viewFlipper.removeAllViews();
		imgScrollView.clear();
	}

	/**
	 * Each listener is built with this activity during field initialisation, before onCreate
	 * attaches it to its list.
	 */
	private AdapterView.OnItemClickListener onEntRoleItemClickListener = new EntRoleItemClickListener2(this);
	
	private AdapterView.OnItemClickListener onSupplierItemClickListener = new EntItemClickListener4(this);

	private AdapterView.OnItemClickListener onCertificateItemClickListener = new DocItemClickListener(this);

	/**
	 * Each case flips its list between GONE and VISIBLE and swaps the arrow image to match. The
	 * basic-info case also flips the spec layout, so the food-type flags hide with it.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imageview_basicInfo:
				if (m_BasicInfoListView.getVisibility() == View.GONE)
				{
					m_BasicInfoListView.setVisibility(View.VISIBLE);

                    m_LayoutSpec.setVisibility(View.VISIBLE);

					m_BasicInfoArrow.setImageResource(R.drawable.service_arrow_up);
				}
				else
				{
					m_BasicInfoListView.setVisibility(View.GONE);

                    m_LayoutSpec.setVisibility(View.GONE);

					m_BasicInfoArrow.setImageResource(R.drawable.service_arrow_down);
				}
				break;
			case R.id.imageview_manufacture:
				if (m_ManufactureListView.getVisibility() == View.GONE)
				{
					m_ManufactureListView.setVisibility(View.VISIBLE);
					m_ManufactureArrow.setImageResource(R.drawable.service_arrow_up);
				}
				else
				{
					m_ManufactureListView.setVisibility(View.GONE);
					m_ManufactureArrow.setImageResource(R.drawable.service_arrow_down);
				}
				break;
			case R.id.imageview_seller:
				if (m_SellerListView.getVisibility() == View.GONE)
				{
					m_SellerListView.setVisibility(View.VISIBLE);
					m_SellerArrow.setImageResource(R.drawable.service_arrow_up);
				}
				else
				{
					m_SellerListView.setVisibility(View.GONE);
					m_SellerArrow.setImageResource(R.drawable.service_arrow_down);
				}
				break;
			case R.id.imageview_supplier:
				if (m_SupplierListView.getVisibility() == View.GONE)
				{
					m_SupplierListView.setVisibility(View.VISIBLE);
					m_SupplierArrow.setImageResource(R.drawable.service_arrow_up);
				}
				else
				{
					m_SupplierListView.setVisibility(View.GONE);
					m_SupplierArrow.setImageResource(R.drawable.service_arrow_down);
				}
				break;
			case R.id.imageview_certificateList:
				if (m_CertificateListView.getVisibility() == View.GONE)
				{
					m_CertificateListView.setVisibility(View.VISIBLE);
					m_CertificateArrow.setImageResource(R.drawable.service_arrow_up);
				}
				else
				{
					m_CertificateListView.setVisibility(View.GONE);
					m_CertificateArrow.setImageResource(R.drawable.service_arrow_down);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below.
		setContentView(R.layout.activity_product_detail);
		
		m_Context = ProductDetailInfoActivity.this; 
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		
		// Each extra is read only if its key is present; missing keys leave the field null.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			if (bundle.containsKey("BarCode"))
				barCode = bundle.getString("BarCode");
			if (bundle.containsKey("ProductName"))
				m_ProductName = bundle.getString("ProductName");
			if (bundle.containsKey("ProductID"))
				productId = bundle.getString("ProductID");
			if (bundle.containsKey("ProEntName"))
				m_ProductEntName = bundle.getString("ProEntName");
			if (bundle.containsKey("ProAddress"))
				m_ProductAddress = bundle.getString("ProAddress");
			if (bundle.containsKey("ShopMainID"))
				shopMainId = bundle.getString("ShopMainID");
			if (bundle.containsKey("FirLevelSort"))
				firstLevelSort = bundle.getString("FirLevelSort");
			
			if (bundle.containsKey("ShopCode"))
				m_ShopCode = bundle.getString("ShopCode");
		}
		// The title prefers the product name, then the barcode. If both are empty, the default
		// title stays.
		if (!TextUtils.isEmpty(m_ProductName))
			setTitle(m_ProductName);
		else if(!TextUtils.isEmpty(barCode))
			setTitle(barCode);
		
		WindowManager manager = getWindowManager();
		displayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		
		// Rows are measured against the screen width less 20 dp. On a 1080-pixel screen where 20
		// dp is 60 px, the cap is AT_MOST 1020.
		int headWidth = displayMetrics.widthPixels - AppUtils.dpToPx(m_Context, 20.0F);
		measureSpec = View.MeasureSpec.makeMeasureSpec(headWidth, View.MeasureSpec.AT_MOST);
		
		imgScrollView = new ArrayList<UrlImageView>();
		entRoleArray = new ArrayList<NameValuePair>();
		supplierArray = new ArrayList<CodeHolder>();
		pointArray = new ArrayList<ImageView>();

        viewFlipper = (CustomViewFlipper)findViewById(R.id.ViewFlipper);
        viewFlipper.setOnFacousChangedListener(m_FacousChangeListener);

		// The flipper takes half the screen height: 960 px on a 1920-pixel screen.
		ViewGroup.LayoutParams params = viewFlipper.getLayoutParams();
		params.height = displayMetrics.heightPixels / 2;
		viewFlipper.setLayoutParams(params);
		
		Thread thread = new Thread(new ImageListLoader(this));
		thread.start();  
		layout_dot = (RelativeLayout)findViewById(R.id.RelativeLayout_dot);
		pontLayout = (LinearLayout)findViewById(R.id.layout_dot);
		
		// 基本信息列表
		m_BasicInfoListView = (ListView) findViewById(R.id.ListView_basicInfo);
		m_BasicInfoAdapter = new ProductDetailAdapter2(this, m_Context);
		m_BasicInfoListView.setAdapter(m_BasicInfoAdapter);
		m_BasicInfoListView.setVisibility(View.VISIBLE);
		
		// 生产商列表
		m_ManufactureTitle = (TextView) findViewById(R.id.tv_manufacture);
		// Uses the same prefix rule as getFiling's no-licence branch, with no checksum test.
		if (barCode != null && !barCode.startsWith("69")) // != 69
		{
			m_ManufactureTitle.setText("总代理商");
		}
		else
		{
			m_ManufactureTitle.setText("生产商");
		}
		
		m_ManufactureListView = (ListView) findViewById(R.id.ListView_manufactureInfo);
		m_ManufactureAdapter = new ProductDetailAdapter2(this, m_Context);
		m_ManufactureListView.setAdapter(m_ManufactureAdapter);
		m_ManufactureListView.setVisibility(View.GONE);
		
		// 经销商列表
		m_SellerTitle = (TextView) findViewById(R.id.TextView_seller);
		m_SellerListView = (ListView) findViewById(R.id.ListView_sellerInfo);
		m_SellerAdapter = new ProductDetailAdapter2(this, m_Context);
		m_SellerListView.setAdapter(m_SellerAdapter);
		m_SellerListView.setOnItemClickListener(onEntRoleItemClickListener);
		m_SellerListView.setVisibility(View.GONE);
		
		// 供应商列表
		m_SupplierListView = (ListView) findViewById(R.id.ListView_supplierInfo);
		m_SupplierAdapter = new ProductDetailAdapter2(this, m_Context);
		m_SupplierListView.setAdapter(m_SupplierAdapter);
		m_SupplierListView.setOnItemClickListener(onSupplierItemClickListener);
		m_SupplierListView.setVisibility(View.GONE);
		m_SupplierTitle = (TextView) findViewById(R.id.TextView_supplierTitle);
		m_SupplierDiv = (ImageView) findViewById(R.id.TextView_supplierDiv);
		
		// 证书文档列表
		m_CertificateListView = (ListView) findViewById(R.id.ListView_certificateList);
		m_CertificateAdapter = new ProductDetailAdapter2(this, m_Context);
		m_CertificateListView.setAdapter(m_CertificateAdapter);
		m_CertificateListView.setOnItemClickListener(onCertificateItemClickListener);
		m_CertificateListView.setVisibility(View.GONE);
		m_DocumentDiv = (ImageView) findViewById(R.id.ImageView_docDiv);
		m_CertificateTitle = (TextView) findViewById(R.id.TextView_certificateList);
		m_CertificateDiv = (ImageView) findViewById(R.id.ImgView_certificateListDiv);
		m_CertificateText = (TextView) findViewById(R.id.tv_certificateList);
		
		objectId = AppUtils.getStringPref(m_Context, "UserInfo", "ObjectID");
		userType = AppUtils.getIntPref(m_Context, "UserInfo", "UserType");
		entRole = AppUtils.getIntPref(m_Context, "EntInfo", "EntRole");
		// Retail users (type 3) get the shop wording. Type 2 gets it for entRole 0, 1 or 3, and
		// everyone else gets the plain seller wording.
		if (userType == 3)
		{
			m_SellerTitle.setText(R.string.string_seller_shop);
		}
		else if (userType == 2)
		{
			if (entRole == 0 || entRole == 1 || entRole == 3)
				m_SellerTitle.setText(R.string.string_seller_shop);
			else
				m_SellerTitle.setText(R.string.string_seller);
		}
		else
		{
			m_SellerTitle.setText(R.string.string_seller);
		}
		
		new StringBuilder("m_FirLevelSort = ").append(firstLevelSort);
		
		// Only the non-"29" branch hides m_CertificateText.
		if ("29".equalsIgnoreCase(firstLevelSort))
		{
			m_DocumentDiv.setVisibility(View.VISIBLE);
			m_CertificateTitle.setVisibility(View.VISIBLE);
			m_CertificateDiv.setVisibility(View.VISIBLE);
		}
		else
		{
			m_DocumentDiv.setVisibility(View.GONE);
			m_CertificateTitle.setVisibility(View.GONE);
			m_CertificateDiv.setVisibility(View.GONE);
			m_CertificateText.setVisibility(View.GONE);
		}
		// Type 2 users outside entRole 2 or 3, and all other non-retail types, also lose the
		// document divider here, even when the certificate section was shown above.
		if (userType == 3)
		{
			m_SupplierTitle.setVisibility(View.VISIBLE);
			m_SupplierDiv.setVisibility(View.VISIBLE);
		}
		else if (userType == 2)
		{
			if (entRole == 2 || entRole == 3)
			{
				m_SupplierTitle.setVisibility(View.VISIBLE);
				m_SupplierDiv.setVisibility(View.VISIBLE);
			}
			else
			{
				m_SupplierTitle.setVisibility(View.GONE);
				m_SupplierDiv.setVisibility(View.GONE);
				m_DocumentDiv.setVisibility(View.GONE);
			}
		}
		else
		{
			m_SupplierTitle.setVisibility(View.GONE);
			m_SupplierDiv.setVisibility(View.GONE);
			m_DocumentDiv.setVisibility(View.GONE);
		}
		
		// Cell 1
		m_BasicInfoArrow = (ImageView) findViewById(R.id.imageview_basicInfo);
		m_BasicInfoArrow.setOnClickListener(this);
		
		// Cell 2
		m_ManufactureArrow = (ImageView) findViewById(R.id.imageview_manufacture);
		// Starts hidden, so the section cannot be toggled until the arrow is shown.
		m_ManufactureArrow.setOnClickListener(this);
		m_ManufactureArrow.setVisibility(View.GONE);
		
		// Cell 3
		m_SellerArrow = (ImageView) findViewById(R.id.imageview_seller);
		m_SellerArrow.setOnClickListener(this);
		m_SellerArrow.setVisibility(View.GONE);
		
		// Cell 4
		m_SupplierArrow = (ImageView) findViewById(R.id.imageview_supplier);
		m_SupplierArrow.setOnClickListener(this);
		m_SupplierArrow.setVisibility(View.GONE);
		
		// Cell 5
		m_CertificateArrow = (ImageView) findViewById(R.id.imageview_certificateList);
		m_CertificateArrow.setOnClickListener(this);
		m_CertificateArrow.setVisibility(View.GONE);
		
		m_BasicInfoText = (TextView) findViewById(R.id.textView_basicInfo);
		
		m_ManufactureText = (TextView) findViewById(R.id.textView_manufacture);
		m_SellerText = (TextView) findViewById(R.id.tv_seller);
		m_SupplierText = (TextView) findViewById(R.id.tv_supplier);
		
        m_LayoutSpec = (LinearLayout) findViewById(R.id.layout_spec);

        m_isGreenTextView = (TextView) findViewById(R.id.tv_is_green);
        m_isOrganicTextView = (TextView) findViewById(R.id.tv_is_organic);
        m_isHealthTextView = (TextView) findViewById(R.id.tv_is_health);
        m_isTransgENeTextView = (TextView) findViewById(R.id.tv_is_transgene);
        m_isImportTextView = (TextView) findViewById(R.id.tv_is_import);

        // Bounds are set here because setCompoundDrawables in getBasicInfo uses the drawables'
        // existing bounds.
        m_HasDrawable = getDrawable(R.drawable.ic_has);
        m_HasDrawable.setBounds(0, 0, 36, 36);

        m_NoneDrawable = getDrawable(R.drawable.ic_none);
        m_NoneDrawable.setBounds(0, 0, 36, 36);
	}
	
    /**
     * Pending handler messages are dropped first, so queued results are not handled while images
     * and tasks are torn down.
     */
    @Override
    public void onDestroy()
    {
    	// 取消消息处理队列中的所有消息
    	baseHandler.removeCallbacksAndMessages(null);
    	
    	clearImageViews();
    	
    	if(m_BasicInfoTask != null)
    	{
    		m_BasicInfoTask.cancel(true);
    		m_BasicInfoTask = null;
    	}
    	if(m_SellerTask != null)
    	{
    		m_SellerTask.cancel(true);
    		m_SellerTask = null;
    	}
    	if(m_ManufactureTask != null)
    	{
    		m_ManufactureTask.cancel(true);
    		m_ManufactureTask = null; 
    	}
    	if(m_ManufacturerSellerTask != null)
    	{
    		m_ManufacturerSellerTask.cancel(true);
    		m_ManufacturerSellerTask = null;
    	}
    	if(m_SupplierTask != null)
    	{
    		m_SupplierTask.cancel(true);
    		m_SupplierTask = null;
    	}
    	if(m_DocListTask != null)
    	{
    		m_DocListTask.cancel(true);
    		m_DocListTask = null;
    	}
    	
    	super.onDestroy();
    }

	/**
	 * Up navigation finishes the activity. Every other item is also reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		
		if (id == android.R.id.home)
		{
			finish();
			return true; 
		}
		
		return true; 
	}

	@Override
	protected void onPause()
	{
		// Registers this activity with the tracker before pausing; onResume removes the tracker's
		// last entry.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
        // 商品标签查询
        String mParam = ProductApiJson.buildProductBarcodeRequest(productId, barCode);

        // Requests go out only when productId or barCode is non-empty and not the text "null".
        // Otherwise the basic info is built from the extras alone.
        if ((!TextUtils.isEmpty(productId) && !"null".equalsIgnoreCase(productId))
                || (!TextUtils.isEmpty(barCode) && !"null".equalsIgnoreCase(barCode)))
        {
            // 商品标签查询
            Thread thread = new Thread(new ProductLabelLoader(this, mParam));
            thread.start();

            // 经销商
            // GetProductSeller
            if (m_ManufacturerSellerTask != null)
            {
                m_ManufacturerSellerTask.cancel(true);
                m_ManufacturerSellerTask = null;
            }
            // The same objectId-based parameter also serves as the default for the supplier
            // request.
            String mSellerParam = ProductApiJson.buildProductListRequest(objectId, productId, barCode, userType, entRole, "1", "100");
            m_ManufacturerSellerTask = new ProductScanTask(this, baseHandler,
                    4001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductSeller", mSellerParam);
            m_ManufacturerSellerTask.execute();

            // 证书文档列表
            if (m_DocListTask != null)
            {
                m_DocListTask.cancel(true);
                m_DocListTask = null;
            }
            String mDocParam = ProductApiJson.buildProductFilterRequest(productId, barCode, m_ShopCode, "1", "100");
            m_DocListTask = new ProductScanTask(this, baseHandler,
                    8001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductDocList", mDocParam);
            m_DocListTask.execute();

            // 供应商
            // GetProductSupplier
            // UserType 为 3（零售户）时不判断 EntRole
            if (userType == 3
                    || (userType == 2 && (entRole == 2 || entRole == 3)))
            {
                String mCodeParam;
                if (m_SupplierTask != null)
                {
                    m_SupplierTask.cancel(true);
                    m_SupplierTask = null;
                }
                // A retail user with a shop id queries suppliers by shopMainId in place of
                // objectId. Other users reuse the seller parameter.
                mCodeParam = mSellerParam;
                if (userType == 3 && (!TextUtils.isEmpty(shopMainId)))
                {
                    mCodeParam = ProductApiJson.buildProductListRequest(shopMainId, productId, barCode, userType, entRole, "1", "100");
                }
                m_SupplierTask = new ProductScanTask(this, baseHandler,
                        5001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductSupplier", mCodeParam);
                m_SupplierTask.execute();
            }
		}
		else
		{
			// With no usable identifier, the rows come from the extras and no network request
			// fills the section.
			m_BasicInfoAdapter.items = getBasicInfo(null);
			m_BasicInfoAdapter.notifyDataSetChanged();
			AppUtils.setListViewHeightByContent(m_BasicInfoListView, measureSpec);
		}

		// A manufacturer name passed in the extras is shown directly through getFiling with no
		// licence number. Only without it is GetProductManufactureInfo requested.
		if (!TextUtils.isEmpty(m_ProductEntName) && !"null".equalsIgnoreCase(m_ProductEntName))
		{
			List<Manufacturer> list = new ArrayList<>();
			Manufacturer rec = new Manufacturer();
			rec.entName = m_ProductEntName;
			rec.address = m_ProductAddress;
			list.add(rec);
			m_ManufactureAdapter.items = getFiling(list);
			m_ManufactureAdapter.notifyDataSetChanged();
			AppUtils.setListViewHeightByContent(m_ManufactureListView, measureSpec);
		}
		else
		{
			if(m_ManufactureTask != null)
			{
				m_ManufactureTask.cancel(true);
				m_ManufactureTask = null;
			}
			m_ManufactureTask = new ProductScanTask(this, baseHandler,
					3001, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetProductManufactureInfo",
					mParam);
			m_ManufactureTask.execute();
		}
	}

	/**
	 * Built with this activity during field initialisation and registered on the flipper in
	 * onCreate.
	 */
	private IndexListener m_FacousChangeListener = new DotPageListener(this);
}
