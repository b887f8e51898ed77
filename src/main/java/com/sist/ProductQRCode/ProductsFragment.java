/*
 * Lists one enterprise's products, loaded page by page from a remote API. It offers search by
 * barcode or name, and a camera scan that opens the trace screen. onCreateView reads the
 * enterprise context from the activity's intent, wires the list, the helper listeners and the
 * buttons, then starts an empty search. search resets the paging state and calls loadProducts,
 * which starts a background task; ResultHandler takes the result and fills productAdapter, and
 * ListScrollListener asks for more pages. The helper classes read and write the package-visible
 * fields directly.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sun.androidapp.R;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;

/**
 * 产品列表显示界面.
 * 
 */
public class ProductsFragment extends BaseFragment implements View.OnClickListener {
	
	private static final String TAG = "ek";

	/**
	 * The shown enterprise's role, from the EntRole extra; it is 0 when the extra is absent. Role
	 * 5 hides the search controls and uses a different product API.
	 */
	int entRole;
	/**
	 * Set only when an EntType extra is present, so an empty value means the screen was not opened
	 * with one.
	 */
	String entType;
	String mainId;
	private String parentMainId;
	EditText searchEditText;
	private Button searchButton;
	
	private ImageView qrCodeView;
	private FrameLayout infoLayout;
	private ScrollView scrollView;
	ProgressBar progressBar;
	TextView refreshText;
	TextView noProductText; 
	TextView totalText;
	ListView productListView;
	
	Context context;
	ProductListAdapter productAdapter;
	
	private String entName;
	
	/**
	 * Total record count from the last result. It stays -1 until a result arrives, and that blocks
	 * every page other than 1.
	 */
	int totalCount = -1;
	/**
	 * The last page requested. loadProducts does not request that page or any lower page again,
	 * except page 1.
	 */
	private int currentPage = 1;
	/**
	 * The last search text, reused by ListScrollListener when it loads later pages.
	 */
	String keyword = "";

	/**
	 * One task reference per API, kept so that a new request or onDestroy can cancel the task that
	 * is running.
	 */
	private ProductScanTask productTask = null;
	private ProductScanTask entProductTask = null;
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_products, container, false);
		this.context = getActivity();
		// The extras come from the host activity's intent, not from fragment arguments. Each key
		// is optional, and a missing one leaves the field at its default.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("MainID")) {
				mainId =  bundle.getString("MainID");
			}
			if (bundle.containsKey("EntRole")) {
				entRole =  bundle.getInt("EntRole");
			}
			if (bundle.containsKey("EntType")) {
				// EntType is read as an int and stored as text, so any present value, even 0,
				// gives a non-empty string.
				entType = String.valueOf(bundle.getInt("EntType"));
			}
			
			if (bundle.containsKey("ParentMainID")) {
				parentMainId = bundle.getString("ParentMainID");
			}
			
			if (bundle.containsKey("EntName")) {
				entName = bundle.getString("EntName");
			}
		}
		searchEditText = (EditText) view.findViewById(R.id.editText_search);
		
		searchButton = (Button) view.findViewById(R.id.btn_search);

		scrollView = (ScrollView) view.findViewById(R.id.ScrollView);
		scrollView.setVisibility(View.GONE);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		refreshText = (TextView) view.findViewById(R.id.tv_refresh);
		noProductText = (TextView)view.findViewById(R.id.tv_no_product);
		infoLayout = (FrameLayout) view.findViewById(R.id.layout_info);
		productListView = (ListView) view.findViewById(R.id.listView_product);
		productAdapter = new ProductListAdapter(this,context);
		productListView.setAdapter(productAdapter);
		productListView.setOnScrollListener(scrollListener);

		searchButton.setOnClickListener(this);
		refreshText.setOnClickListener(this);

		// Starting state: the spinner is shown and the list stays hidden until the first result
		// arrives.
		progressBar.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);
		noProductText.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		productListView.setVisibility(View.GONE);
		if (entRole == 5) {
			searchEditText.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}

		// The listener fields are created during field initialization, before this method runs, so
		// they already exist here.
		searchEditText.setOnEditorActionListener(editorActionListener);

		productListView.setOnItemClickListener(itemClickListener);

		qrCodeView = (ImageView) view.findViewById(R.id.imageView_qrcode);
		qrCodeView.setOnClickListener(this);
		
		totalText = (TextView)view.findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);
		
		// Loads page 1 with no filter as soon as the view is built.
		search("");

		return view;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when starting CaptureActivity in onClick; the scanner
		// returns its result in the BarCode extra.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) { // 条码扫描
			String result = data.getStringExtra("BarCode");
			// With a non-empty barcode, a ProductScanTask is started without a handler, and the
			// trace screen opens at once without waiting for that task.
			if (!TextUtils.isEmpty(result)) {
				// 跳转
				new ProductScanTask(context,result).execute();
				Intent SupplyChianTraceIntent = new Intent(getActivity(), ProductTraceActivity.class);
				// The same enterprise-ID rules as in ProductItemClickListener apply: the role
				// picks ShopMainID or SupplierMainID, and a logged-in role of 2 to 4 replaces
				// ShopMainID with the user's own ID.
				SupplyChianTraceIntent.putExtra("BarCode", result);
				// 当前为企业时，传递此企业ID
				if (entRole == 2 || entRole == 3 || entRole == 4) {
					SupplyChianTraceIntent.putExtra("ShopMainID", mainId);
				} else if (entRole == 0 || entRole == 1) {
					SupplyChianTraceIntent.putExtra("SupplierMainID", mainId);
				}
				// 从企业进入时，需要把企业ID传入
				if (!TextUtils.isEmpty(entType)) {
					int role = AppUtils.getIntPref(context, "EntInfo", "EntRole");
					// 登录企业角色为2、3或4时，传递当前用户的企业ID
					if (role == 2 || role == 3 || role == 4) {
						String mainId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
						SupplyChianTraceIntent.putExtra("ShopMainID", mainId);
					}
				}
				startActivity(SupplyChianTraceIntent);
			}
		}
	}


	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The keyboard is hidden on every visibility change of this page, whether it is being
		// shown or hidden.
		AppUtils.hideKeyboardForView(context, searchEditText);
	}

	private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);

	/**
	 * Starts a new query. It clears the loaded rows, stores the key for later scroll pages and
	 * requests page 1.
	 */
	public final void search(String searchKey) {
		hideKeyboard(searchEditText);
		progressBar.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);
		keyword =  searchKey;
		productAdapter.clearItems();
		// Setting the page back to 0 lets page 2 and later pages pass the check in loadProducts
		// again after a new search.
		currentPage = 0;
		this.loadProducts(searchKey, 1);
	}

	private void hideKeyboard(View view) {
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	void loadProducts(String searchKey, int page) {
		// Page 1 always loads. Any other page is skipped if it was already requested or if it
		// starts at or past totalCount. With totalCount 25, page 3 starts at (3-1)*10=20 and
		// loads, but page 4 starts at 30 and is skipped.
		if((page != 1) && ( (page <= currentPage) || ((page -1) * 10 )>=totalCount)){
			return;
		}
		// The page is recorded before the request is sent, so scroll events during the request do
		// not ask for the same page again.
		currentPage = page;
		// 产品列表
		String barCode = "";
		String productName = "";
		// A key that passes the EAN checksum is sent as a barcode; any other key is sent as a
		// product name.
		if (AppUtils.isValidEanChecksum(searchKey)) {
			barCode = searchKey;
		} else {
			productName = searchKey;
		}
	
		String searchMainId = mainId;
		// A parent ID replaces mainId as the enterprise searched, unless it is empty or the text
		// "null". One fixed parent ID keeps mainId when entName contains 示例.
		if(!TextUtils.isEmpty(parentMainId) && !"null".equalsIgnoreCase(parentMainId)){
			searchMainId = parentMainId;
			if("C1AC2C02-4EF9-4D10-9E99-9706F8234038".equalsIgnoreCase(parentMainId) && entName.contains("示例")){
				searchMainId = mainId;
			}
		}
		
		// One fixed ID, found as either the search ID or the parent ID, is swapped for another
		// fixed ID.
		if("2B96A8B8-00EC-46BE-92F9-C8CAEEB9CD2C".equalsIgnoreCase(searchMainId) || "2B96A8B8-00EC-46BE-92F9-C8CAEEB9CD2C".equalsIgnoreCase(parentMainId)){
			searchMainId = "F839ED05-AE68-450A-A401-49E2C9B7AFCE";
		}
		
		// Both requests are built every time, but only one is sent, chosen by role. The product
		// search passes "" for role 3 and "1" for every other role.
		String productJson = ProductApiJson.buildProductSearchRequest(searchMainId, barCode, productName, (entRole==3)?"":"1", page);
		String entProductJson = ProductApiJson.buildMainPageRequest(searchMainId, page);
		
		if (entRole == 5) {
			// Any earlier task of the same kind is cancelled and dropped before the new one
			// starts.
			if (entProductTask != null) {
				entProductTask.cancel(true);
				entProductTask = null;
			}
			// 3001 here and 2001 below are the message codes that ResultHandler uses to pick its
			// parser.
			entProductTask = new ProductScanTask(context, handler, 3001,AppUtils.getServerUrl(0), "urn:APPAPI/", "GetGSEntProductList", entProductJson);
			entProductTask.execute();
		} else {
			if (productTask != null) {
				productTask.cancel(true);
				productTask = null;
			}
			productTask = new ProductScanTask(context, handler, 2001, AppUtils.getServerUrl(0),"urn:APPAPI/", "GetProductList", productJson);
			productTask.execute();
		}
	}

	/**
	 * Created during field initialization, so the handler is bound to the thread that builds this
	 * fragment, and ResultHandler updates the views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new ResultHandler(this);

	@Override
	public final void onDestroy() {
		// Pending handler messages are removed and both tasks cancelled, so no queued result
		// reaches ResultHandler after the fragment is destroyed.
		productAdapter.clearItems();
		handler.removeCallbacksAndMessages(null);
		if (productTask != null) {
			productTask.cancel(true);
			productTask = null;
		}
		if(entProductTask!=null){
			entProductTask.cancel(true);
			entProductTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected final boolean reload() {
		return false;
	}

	// =================监听器=======================
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.imageView_qrcode:
			// Without camera permission, the permission is requested with code 1 and the scanner
			// does not open on this tap. With permission, CaptureActivity starts for result code
			// 100.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA}, 1);
            } else {		
				startActivityForResult(new Intent(getActivity(), CaptureActivity.class),100);				
			}		
			break;
		case R.id.tv_refresh:
			// The refresh link runs the current box text again as a new search from page 1.
			refreshText.setVisibility(View.GONE);
			search(searchEditText.getText().toString());
			break;
		case R.id.btn_search:
			search(searchEditText.getText().toString());
			break;
		}

	}

	private AdapterView.OnItemClickListener itemClickListener = new ProductItemClickListener(this);
}
