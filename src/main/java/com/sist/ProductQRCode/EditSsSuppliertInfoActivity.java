/*
 * Edits one supplier. onCreate fills the form from intent extras and shows the literal text "null"
 * as an empty field. It then asks for the first page of the supplier's certificate list.
 * loadCertPage requests pages under code 2001, and pageNo and totalCount keep it from repeating a
 * page or reading past the end. Submitting sends the number, address, contact and phone to
 * EditEntSupplier under code 3001 and disables the button until a reply. The certificate icon
 * opens SsCertAddActivity with the supplier's ids and name. onDestroy clears the handler queue and
 * cancels the info, list, submit, save and cert-list tasks.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.QualificationJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class EditSsSuppliertInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "EditSsSuppliertInfoActivity";

	/** 上下文对象 */
	Context context;

	// 供应商基本信息项
	private EditText supplierNameInput;
	private EditText supplierNoInput;
	private EditText supplierAddrInput;
	private EditText supplierContactInput;
	private EditText supplierPhoneInput;

	private TextView certButton;
	ProgressBar progressBar;
	private ListView certListView;
	CertListAdapter2 certAdapter;
	
	private String userId;
	private String mainId;
	String supplierMainId = null;
	private String supplierRegNo = null;
	private String supplierAddr = null;
	private String supplierContacter = null;
	private String supplierContactPhone = null;
	String supplierEntName = null;
	private String fatherId = null;
	
	/**
	 * Never assigned in this class, so the first page request passes null as the extra query
	 * parameter.
	 */
	String keyword;
	int currentPage;
	/**
	 * Total certificate count; loadCertPage compares it against pages of 10 rows to stop paging.
	 */
	int totalCount = 0;
	/**
	 * The last page requested; onCreate sets it to 0 before the first load.
	 */
	private int pageNo = 1;

	private CityPickerView helper = new CityPickerView();

	private String purchaseDate = null;
	Button submitButton;
	String deviceId;

	/** 异步任务对象 */
	private ProductScanTask infoTask = null;
	private ProductScanTask listTask = null;
	private ProductScanTask submitTask = null;
	ProductScanTask saveTask = null;
	private ProductScanTask certListTask = null;
	ProductScanTask imageTask = null;

	/** 当前点击的证照ID */
	String certId;

	@SuppressLint("HandlerLeak")
	Handler handler = new SupplierInfoHandler(this);

	/** 供应商资质列表滚动监听器 */
	private AbsListView.OnScrollListener scrollListener = new LoadMoreScrollListener(this);

	/** 资质列表项点击监听器 */
	private AdapterView.OnItemClickListener itemClickListener = new CertItemClickListener(this);

	/**
	 * 分页加载供应商资质列表
	 * 
	 * @param supplierId
	 *            供应商编号
	 * @param supId
	 *            附加查询参数
	 * @param page
	 *            页码
	 */
	final void loadCertPage(String supplierId, String supId, int page) {
		// Page 1 always loads. A later page is skipped if it is not beyond pageNo or if its first
		// row, (page-1)*10, is at or past totalCount. With totalCount 25, page 3 starts at row 20
		// and loads, while page 4 starts at row 30 and is skipped.
		if (page != 1 && (page <= pageNo || (page - 1) * 10 >= totalCount)) {
			return;
		}
		// pageNo is updated before the request is sent, so a second call for the same page is
		// dropped even while the first is still loading.
		pageNo = page;

		// 组建请求参数
		String reqJson = QualificationJson.buildQualificationPageJson(
				supplierId, supId, page);

		// Cancels any earlier page request, so that only the newest page is pending.
		if (certListTask != null) {
			certListTask.cancel(true);
			certListTask = null;
		}
		certListTask = new ProductScanTask(context,
				handler,
				2001,
				AppUtils.getServerUrl(0), "urn:APPAPI/",
				"GetEntCertList", reqJson);
		certListTask.execute();

	}

	/**
	 * 查询证照文件期间显示进度条，SupplierInfoHandler 收到 1001 应答时隐藏
	 */
	final void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 将当前页重置为 1
	 */
	static int resetCurrentPage(EditSsSuppliertInfoActivity activity) {
		// Changes only currentPage; pageNo, which loadCertPage checks, is left unchanged.
		activity.currentPage = 1;
		return 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.btn_submit) {
			// 提交供应商信息修改
			supplierNameInput.getText();
			String supplierNo = supplierNoInput.getText().toString();
			String supplierAddr = supplierAddrInput.getText().toString();
			String supplierContact = supplierContactInput.getText().toString();
			String supplierContactPhone = supplierPhoneInput.getText().toString();

			// Reloads mainId from the ObjectID preference, which replaces any MainID extra read in
			// onCreate.
			mainId = AppUtils.getStringPref(context, "UserInfo",
					"ObjectID");

			// The button is relabelled and disabled to block repeat submits while the save runs.
			submitButton.setText("保存中，请稍等......");
			submitButton.setEnabled(false);
			// Drops any earlier submit before the new EditEntSupplier request is built.
			if (submitTask != null) {
				submitTask.cancel(true);
				submitTask = null;
			}

			String reqJson = ProductApiJson.buildSupplierSaveRequest(mainId, supplierMainId, 
					supplierNo, supplierAddr, supplierContact, supplierContactPhone);

			submitTask = new ProductScanTask(context,
					handler,
					3001,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"EditEntSupplier", reqJson);
			submitTask.execute();
		} else if (id == R.id.imageview_cert) {
			Intent certIntent = new Intent(
					EditSsSuppliertInfoActivity.this, SsCertAddActivity.class);
			// Passes the values taken from the extras, so any of them may be null when the
			// matching extra was missing.
			certIntent.putExtra("MainID", supplierMainId);
			certIntent.putExtra("FatherID", fatherId);
			certIntent.putExtra("EntName", supplierEntName);
			startActivity(certIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_ss_suppliert_info);

		// 表头ActionBar
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		helper.init(this);

		// 读取传入的参数
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("UserID")) {
				userId = bundle.getString("UserID");
			}
			if (bundle.containsKey("MainID")) {
				mainId = bundle.getString("MainID");
			}
			if (bundle.containsKey("PurchaseDate")) {
				purchaseDate = bundle.getString("PurchaseDate");
			}
			if (bundle.containsKey("SupplierMainID")) {
				supplierMainId = bundle.getString("SupplierMainID");
			}
			if (bundle.containsKey("SupplierRegNo")) {
				supplierRegNo = bundle.getString("SupplierRegNo");
			}
			if (bundle.containsKey("SupplierAddr")) {
				supplierAddr = bundle.getString("SupplierAddr");
			}
			if (bundle.containsKey("SupplierContacter")) {
				supplierContacter = bundle.getString("SupplierContacter");
			}
			if (bundle.containsKey("SupplierContactPhone")) {
				supplierContactPhone = bundle.getString("SupplierContactPhone");
			}
			if (bundle.containsKey("SupplierEntName")) {
				supplierEntName = bundle.getString("SupplierEntName");
			}
			if (bundle.containsKey("FatherID")) {
				fatherId = bundle.getString("FatherID");
			}
		}

		// 设备ID为空时动态生成
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = AppUtils.generateUuid();
		}

		supplierNameInput = (EditText) findViewById(R.id.editText_supplierName);
		supplierNameInput.setText(supplierEntName);

		supplierNoInput = (EditText) findViewById(R.id.editText_supplierNo);
		// Any casing of the text "null" gives an empty field; other values, including a missing
		// extra, go to setText as they are.
		if ("null".equalsIgnoreCase(supplierRegNo)) {
			supplierNoInput.setText("");
		} else {
			supplierNoInput.setText(supplierRegNo);
		}
		
		supplierAddrInput = (EditText) findViewById(R.id.editText_supplierAddr);
		if ("null".equalsIgnoreCase(supplierAddr)) {
			supplierAddrInput.setText("");
		} else {
			supplierAddrInput.setText(supplierAddr);
		}
		
		supplierContactInput = (EditText) findViewById(R.id.editText_supplier);
		if ("null".equalsIgnoreCase(supplierContacter)) {
			supplierContactInput.setText("");
		} else {
			supplierContactInput.setText(supplierContacter);
		}
		
		supplierPhoneInput = (EditText) findViewById(R.id.editText_supplierPhoneNo);
		if ("null".equalsIgnoreCase(supplierContactPhone)) {
			supplierPhoneInput.setText("");
		} else {
			supplierPhoneInput.setText(supplierContactPhone);
		}

		progressBar = (ProgressBar) findViewById(R.id.consumer_progressBar);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		
		// 列表添加图标
		certButton = (TextView) findViewById(R.id.imageview_cert);
		certButton.setOnClickListener(this);

		certListView = (ListView) findViewById(R.id.ListView_cert);
		// The list is bound here with its scroll and click listeners, both of which hold this
		// activity.
		certAdapter = new CertListAdapter2(this, context);
		certListView.setAdapter(certAdapter);
		certListView.setOnScrollListener(scrollListener);
		certListView.setOnItemClickListener(itemClickListener);
		
		// Sets pageNo to 0 and requests page 1, which loadCertPage always lets through.
		pageNo = 0;
		loadCertPage(supplierMainId, keyword, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}

	@Override
	protected void onPause() {
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
	    // Drops queued handler messages first, so no reply is handled once the views are gone.
	    handler.removeCallbacksAndMessages(null);
		
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		if (listTask != null) {
			listTask.cancel(true);
			listTask = null;
		}
		if (submitTask != null) {
			submitTask.cancel(true);
			submitTask = null;
		}
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		if (certListTask != null) {
			certListTask.cancel(true);
			certListTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
