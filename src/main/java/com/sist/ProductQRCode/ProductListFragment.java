/*
 * Lists an enterprise's products and lets the user search by keyword or barcode, page through
 * results, or scan a code. onCreateView reads enterprise data from the activity intent and starts
 * an empty search. search resets paging and calls loadPage, which starts a background
 * ProductScanTask whose reply reaches ProductResultHandler through the handler. The handler fills
 * the shared adapter and totalCount, and the scroll, click and editor listeners read keyword,
 * entRole and the views through package-visible fields. A scanned barcode returns through
 * onActivityResult and opens a trace screen.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class ProductListFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "eq";

	EditText searchEdit;
	Context context;

	private ScrollView scrollView;
	TextView emptyText;
	TextView refreshText;
	ListView productList;
	private String mainId;
	private String parentMainId;
	private String entName;
	private String entType;
	int entRole;
	/**
	 * Set by the result handler from each non-empty reply; it stays -1 until then and is checked
	 * by loadPage only for pages after the first.
	 */
	int totalCount = -1;
	TextView totalText;
	/**
	 * Last page requested; search sets it to 0 so that page 1 always loads.
	 */
	private int page = 1;
	ProductListAdapter2 productAdapter;
	String keyword = "";
	ProgressBar progressBar;
	private FrameLayout infoLayout;
	private ImageView qrcodeImage;
	private Button searchButton;

	/**
	 * At most one task of each kind runs, because loadPage cancels the previous one before
	 * starting another.
	 */
	private com.sist.ProductQRCode.task.ProductScanTask productTask = null;
	private com.sist.ProductQRCode.task.ProductScanTask gsProductTask = null;

	private TextView.OnEditorActionListener editorListener = new SearchActionListener(this);

	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener3(this);

	private AdapterView.OnItemClickListener itemClickListener = new ProductItemClickListener2(this);

	@SuppressLint("HandlerLeak")
	private Handler handler = new ProductResultHandler(this);

	/**
	 * Skips any page other than 1 that is not after the last requested page or that starts beyond
	 * totalCount. With totalCount 25 and page 2, page 3 loads because (3-1)*10 = 20 < 25, but page
	 * 4 is refused because 30 >= 25.
	 */
	void loadPage(String keyword, int inputPage) {
		// 若当前是加载第一页数据或需加载下一页时才从服务器读取数据
		if (inputPage != 1
				&& (inputPage <= page || (inputPage - 1) * 10 >= totalCount)) {
			return;
		}

		page = inputPage;

		// A keyword that passes the EAN checksum is sent as a barcode and anything else as a
		// product name, so only one of the two fields is filled.
		boolean isBarcode = com.sist.ProductQRCode.util.AppUtils
				.isValidEanChecksum(keyword);
		String productName = "", barCode = "";

		if (isBarcode) {
			// 扫描商品编码进行查询
			barCode = keyword;
		} else {
			// 商品关键字进行查询
			productName = keyword;
		}

		boolean checkCertify = true;
		// The own ID is kept when parentMainId is empty, is the text "null", or is one fixed ID
		// paired with an entName containing fixed text; otherwise the parent's ID is used.
		String realMainId = mainId;

		// 有上级企业时以上级企业的主ID进行查询
		if (TextUtils.isEmpty(parentMainId) ||"null".equalsIgnoreCase(parentMainId)
				|| ("C1AC2C02-4EF9-4D10-9E99-9706F8234038"
						.equalsIgnoreCase(parentMainId) && entName
						.contains("示例"))) {
		} else {
			realMainId = parentMainId;
		}

		// One fixed ID, whether it is the chosen ID or the parent ID, is replaced by another fixed
		// ID.
		if ("2B96A8B8-00EC-46BE-92F9-C8CAEEB9CD2C".equalsIgnoreCase(realMainId)
				|| "2B96A8B8-00EC-46BE-92F9-C8CAEEB9CD2C"
						.equalsIgnoreCase(parentMainId)) {
			// 指定企业改用固定的主ID进行查询
			realMainId = "F839ED05-AE68-450A-A401-49E2C9B7AFCE";
		}

		// 角色为3时不传认证标志
		if (entRole == 3) {
			checkCertify = false;
		}

		// Both requests are built, but only the one that matches entRole is sent; a false
		// checkCertify sends an empty flag instead of "1".
		String request = com.sist.ProductQRCode.DataModel.ProductApiJson
				.buildProductSearchRequest(realMainId, barCode, productName,
						checkCertify ? "1" : "", page);
		String gsRequest = com.sist.ProductQRCode.DataModel.ProductApiJson
				.buildMainPageRequest(realMainId, page);

		if (entRole == 5) { // 角色5请求GS商品列表
			if (gsProductTask != null) {
				gsProductTask.cancel(true);
				gsProductTask = null;
			}

			// Message code 3001 here and 2001 below select the parsing branch in
			// ProductResultHandler.
			gsProductTask = new com.sist.ProductQRCode.task.ProductScanTask(
					context, handler,
					3001,
					com.sist.ProductQRCode.util.AppUtils.getServerUrl(0),
					"urn:APPAPI/",
					"GetGSEntProductList",
					gsRequest);
			gsProductTask.execute();
		} else {
			if (productTask != null) {
				productTask.cancel(true);
				productTask = null;
			}

			productTask = new com.sist.ProductQRCode.task.ProductScanTask(
					context, handler,
					2001,
					com.sist.ProductQRCode.util.AppUtils.getServerUrl(0),
					"urn:APPAPI/",
					"GetProductList",
					request);
			productTask.execute();
		}
	}

	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	protected boolean reload() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_products, container,
				false);
		// Kept for the tasks, the adapter, and the dialogs shown by the handler.
		context = getActivity();

		// 接收传递过来的参数
		Bundle extra = getActivity().getIntent().getExtras();

		if (extra != null) {
			if (extra.containsKey("MainID")) {
				mainId = extra.getString("MainID");
			}

			// entRole stays 0 when the extra is absent, which onActivityResult treats like role 1.
			if (extra.containsKey("EntRole")) {
				entRole = extra.getInt("EntRole");
			}

			if (extra.containsKey("EntType")) {
				// Read as an int and kept as text; onActivityResult only tests whether it is
				// empty.
				entType = String.valueOf(extra.getInt("EntType"));
			}

			if (extra.containsKey("ParentMainID")) {
				parentMainId = extra.getString("ParentMainID");
			}

			if (extra.containsKey("EntName")) {
				entName = extra.getString("EntName");
			}
		}

		searchEdit = (EditText) view.findViewById(R.id.editText_search);
		searchButton = (Button) view.findViewById(R.id.btn_search);
		scrollView = (ScrollView) view.findViewById(R.id.ScrollView);
		scrollView.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		refreshText = (TextView) view.findViewById(R.id.tv_refresh);
		emptyText = (TextView) view.findViewById(R.id.tv_no_product);
		infoLayout = (FrameLayout) view.findViewById(R.id.layout_info);
		productList = (ListView) view.findViewById(R.id.listView_product);
		productAdapter = new ProductListAdapter2(this, context);
		productList.setAdapter(productAdapter);
		productList.setOnScrollListener(scrollListener);
		searchButton.setOnClickListener(this);
		refreshText.setOnClickListener(this);

		// 控件初始状态
		progressBar.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		// The list stays hidden until the handler receives a non-empty page.
		productList.setVisibility(View.GONE);

		if (entRole == 5) { // 角色5不显示搜索栏
			searchEdit.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		}

		searchEdit.setOnEditorActionListener(editorListener);
		productList.setOnItemClickListener(itemClickListener);

		qrcodeImage = (ImageView) view.findViewById(R.id.imageView_qrcode);
		qrcodeImage.setOnClickListener(this);
		totalText = (TextView) view.findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);
		// Starts the first load with no keyword as soon as the views exist.
		search("");

		return view;
	}

	/**
	 * Activity返回时进行有关返回数据的处理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 100 matches the request code used to launch CaptureActivity in onClick; -1 is
		// Activity.RESULT_OK.
		if (requestCode == 100) {
			if (resultCode == -1) {
				String barCode = data.getStringExtra("BarCode");

				if (!TextUtils.isEmpty(barCode)) {
					new com.sist.ProductQRCode.task.ProductScanTask(context, barCode)
							.execute();
					Intent nextActivity = new Intent(getActivity(),
							ProductTraceActivity.class);
					nextActivity.putExtra("BarCode", barCode);
					
					// Roles 2 to 4 pass the own ID as ShopMainID, roles 0 and 1 pass it as
					// SupplierMainID, and other roles pass neither.
					if (entRole == 2 || entRole == 3 || entRole == 4) {
						nextActivity.putExtra("ShopMainID", mainId);
					} else if (entRole == 0 || entRole == 1) {
						nextActivity.putExtra("SupplierMainID", mainId);
					}
					
					// 已保存的企业角色为门店时，以当前用户对应到门店上
					if (!TextUtils.isEmpty(entType)) {
						// A stored role of 2 to 4 overwrites ShopMainID with the stored user
						// ObjectID, since putExtra replaces an existing key.
						int entRoleType = com.sist.ProductQRCode.util.AppUtils.getIntPref(
								context, "EntInfo",
								"EntRole");
						if (entRoleType == 2 || entRoleType == 3
								|| entRoleType == 4) {
							nextActivity.putExtra(
									"ShopMainID",
									com.sist.ProductQRCode.util.AppUtils
											.getStringPref(
													context,
													"UserInfo",
													"ObjectID"));
						}
					}
					
					this.startActivity(nextActivity);
				}
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hides the keyboard whenever the fragment is shown or hidden.
		com.sist.ProductQRCode.util.AppUtils.hideKeyboardForView(context, searchEdit);
	}

	/**
	 * Must run after onCreateView because it touches the views. It clears the adapter before the
	 * first page arrives, so old rows vanish at once; totalCount keeps its last value, but page 1
	 * ignores it.
	 */
	public void search(String keyword) {
		hideKeyboard(searchEdit);
		progressBar.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);
		this.keyword = keyword;
		productAdapter.clear();
		page = 0;
		loadPage(keyword, 1);
	}

	@Override
	public void onDestroy() {
		productAdapter.clear();
		// Drops pending results so the handler does not update the views of a destroyed fragment.
		handler.removeCallbacksAndMessages(null);

		if (productTask != null) {
			productTask.cancel(true);
			productTask = null;
		}

		if (gsProductTask != null) {
			gsProductTask.cancel(true);
			gsProductTask = null;
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			search(searchEdit.getText().toString());
			break;
		case R.id.imageView_qrcode:
			// 判断是否已经赋予相机权限
			int permission = ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA);

			// Without camera permission, this tap only asks for it; the scanner opens on a later
			// tap once permission is granted.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								getActivity(),
								new String[] { Manifest.permission.CAMERA },
								1);
			} else {
				Intent cameraActivity = new Intent(getActivity(),
						CaptureActivity.class);
				// 调用该方法后可以在调用页面的 onActivityResult 中对返回数据进行处理
				startActivityForResult(cameraActivity, 100);
			}

			break;
		case R.id.tv_refresh:
			refreshText.setVisibility(View.GONE);
			// Refresh repeats the search with the current text, starting from page 1.
			search(searchEdit.getText().toString());
			break;
		default:
			break;
		}
	}
}
