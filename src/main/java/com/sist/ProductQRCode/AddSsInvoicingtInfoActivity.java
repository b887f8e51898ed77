/*
 * Records a purchase ledger entry. The user identifies a product by typed barcode, by picking from
 * a product list, or by camera scan, chooses a supplier, and submits. Picker results come back
 * through onActivityResult by request code: 101 for the supplier, 301 for the product and 201 for
 * a scan. A scanned or typed barcode goes to searchByBarcode, which clears the name fields, shows
 * progress and runs ProductLabelTask on a new thread. Submit checks the date and product name,
 * builds the request with ProductApiJson.buildProductRecordRequest and starts a ProductScanTask
 * for SaveInvoicingInfo with code 3001, reporting to InvoicingHandler. onDestroy clears the
 * handler and cancels any of the three task fields that is set.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 进货台账填写界面
 *
 */
public class AddSsInvoicingtInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AddSsInvoicingtInfoActivity";
	/**
	 * Set to this activity in onCreate; used for dialogs, as the task context and for hiding the
	 * keyboard.
	 */
	Context context;

	String entCode;
	private EditTextWithDate reportDate;
	private EditText barcodeInput;
	EditText productNameInput;
	EditText productNetContentInput;
	private EditText expireDateInput;
	private EditText productAmountInput;
	private EditTextWithDate manuDateInput;
	private EditText remarkInput;
	private Button searchProductButton;
	private Button correlationButton;
	Button searchBarcodeButton;

	LinearLayout productInfoLayout;
	private LinearLayout reportDateLayout;
	Button submitButton;
	ProgressBar progressBar;
	
	private String productName;
	private String barcode;
	/**
	 * Taken from the PurchaseDate intent extra; when it is present the date row is hidden and the
	 * date is fixed to it.
	 */
	private String purchaseDate;
	private String todayDate;

	private String userId;
	/**
	 * Taken from the MainID intent extra and sent as the first field of the save request; it stays
	 * null if the extra is absent.
	 */
	private String mainId;
	/**
	 * Loaded from the UserInfo preferences and passed as MainID to the product picker.
	 */
	private String objectId;
	private String deviceId;
	
	/**
	 * Re-read from the EntInfo preferences on every barcode search.
	 */
	private int entRole;
	private ProductScanTask barcodeTask = null;
	private ProductScanTask productTask = null;
	private ProductScanTask submitTask = null;
	
	private CityPickerView activityHelper = new CityPickerView();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the fields stay unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101: {
				// The supplier name replaces the button label, and submit later reads that label
				// back as the supplier.
				String sellerName = data.getStringExtra("EntName");
				correlationButton.setText(sellerName);
				break;
			}
			case 301: {
				String barCode = data.getStringExtra("BarCode");
				String productName = data.getStringExtra("ProductName");

				barcodeInput.setText(barCode);
				productNameInput.setText(productName);
				// A picked product supplies only a barcode and a name, so any earlier net content
				// is cleared to keep it from carrying over.
				productNetContentInput.setText("");
				break;
			}
			case 201: {
				String barCode = data.getStringExtra("BarCode");
				// An empty scan does nothing.
				if (!TextUtils.isEmpty(barCode)) {

					// 判断是否为有效的URL
					if (Patterns.WEB_URL.matcher(barCode).matches()) {
						AppUtils.showMessageDialog(context, "对不起，条码识别失败！");
						return;
					}

					barcodeInput.setText(barCode);
					searchByBarcode(barCode);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.btn_search_barcode:
			// Searches with whatever is typed, even an empty string.
			searchByBarcode(barcodeInput.getText().toString());
			break;
		case R.id.btn_search_product:
			Intent intent = new Intent(this, EntListActivity.class);
			// The product list opens with EntType 8 and MainID set to objectId; the choice returns
			// under code 301 with BarCode and ProductName extras.
			intent.putExtra("EntType", 8);
			intent.putExtra("MainID", objectId);
			startActivityForResult(intent, 301);
			break;
		case R.id.btn_correlation:
			Intent intent2 = new Intent(this, SsEntListActivity.class);
			// The supplier list opens with EntType 7; the choice returns under code 101 with an
			// EntName extra.
			intent2.putExtra("EntType", 7);
			startActivityForResult(intent2, 101);		
			break;
		case R.id.btn_submit:
			String reportDateText = reportDate.getText().toString();
			if (TextUtils.isEmpty(reportDateText)) {
				AppUtils.showMessageDialog(context, "请填写进货日期！");
				break;
			}

			// The barcode is optional; only the date and the product name are checked.
			barcode = barcodeInput.getText().toString();

			productName = productNameInput.getText().toString();
			if (TextUtils.isEmpty(productName)) {
				AppUtils.showMessageDialog(context, "请填写商品名称！");
				break;
			}

			String productNetContent = productNetContentInput.getText().toString();
			String productAmountInput_text = productAmountInput.getText().toString();
			String purchaseDate = correlationButton.getText().toString();
			String expireDate = expireDateInput.getText().toString();
			// While the supplier button still shows its placeholder prompt, an empty supplier is
			// sent; otherwise the label is sent as the sixth request argument.
			if (purchaseDate.contains("点击选择供应商")) {
				purchaseDate = "";
			}
			String manuDate = manuDateInput.getText().toString();
			String remark = remarkInput.getText().toString();
			
			// Disabled before the request starts so repeated taps cannot start more saves; this
			// class never re-enables it.
			submitButton.setText("保存中，请稍等......");
			submitButton.setEnabled(false);
			
			// Only the submit task is cancelled here; the barcode and product task fields are left
			// alone.
			if (null != submitTask) {
				submitTask.cancel(true);
				submitTask = null;
			}

			// Argument order matters: mainId, date, barcode, name, net content, supplier, amount,
			// manufacture date, remark and expiry date.
			String requestString = ProductApiJson.buildProductRecordRequest(mainId,
					reportDateText, barcode, productName, productNetContent, purchaseDate,
					productAmountInput_text, manuDate, remark, expireDate);
			// Code 3001 with method SaveInvoicingInfo marks this as the save call when the handler
			// receives the result.
			submitTask = new ProductScanTask(context, handler, 3001,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"SaveInvoicingInfo",
					requestString);

			submitTask.execute();
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new InvoicingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_ss_invoicing_info);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;
		activityHelper.init(this);

		// Every extra is optional; a missing key leaves its field null.
		Bundle b = getIntent().getExtras();
        if (null != b) {
        	if (b.containsKey("UserID")) {
        		userId = b.getString("UserID");
        	}
        	if (b.containsKey("MainID")) {
        		mainId = b.getString("MainID");
        	}
			if (b.containsKey("PurchaseDate")) {
				purchaseDate = b.getString("PurchaseDate");
			}
        }		
		objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
		
		// deviceId has no assigned value when onCreate runs, so each new instance generates a
		// fresh UUID.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = AppUtils.generateUuid();
		}
		reportDateLayout = (LinearLayout) findViewById(R.id.layout_reportDate);
		reportDate = (EditTextWithDate) findViewById(R.id.editText_reportDate);
		// Adding zero days leaves the calendar at the current date, which is then formatted as
		// year-month-day with dashes.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 0);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		todayDate = df.format(c.getTime());

		// With a PurchaseDate extra the date row is hidden and its value fixed; without one the
		// row is shown and defaults to today.
		if (purchaseDate != null) {
			reportDateLayout.setVisibility(View.GONE);
			reportDate.setText(purchaseDate);
		} else {
			reportDateLayout.setVisibility(View.VISIBLE);
			reportDate.setText(todayDate);
		}

		barcodeInput = (EditText) findViewById(R.id.editText_search_barcode);
		searchBarcodeButton = (Button) findViewById(R.id.btn_search_barcode); // 拿到按钮对象

		searchBarcodeButton.setOnClickListener(this);

		searchProductButton = (Button) findViewById(R.id.btn_search_product); // 拿到按钮对象
		searchProductButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.consumer_progressBar);

		productInfoLayout = (LinearLayout) findViewById(R.id.layout_productInfo);

		productNameInput = (EditText) findViewById(R.id.editText_productName);

		productNetContentInput = (EditText) findViewById(R.id.editText_productNetcontent);
		productAmountInput = (EditText) findViewById(R.id.editText_productAmount);
		manuDateInput = (EditTextWithDate) findViewById(R.id.editText_manuDate);
		expireDateInput = (EditText) findViewById(R.id.editText_expiredate);
		remarkInput = (EditText) findViewById(R.id.editText_remark);

		correlationButton = (Button) findViewById(R.id.btn_correlation);
		correlationButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.btn_submit); // 拿到按钮对象
		submitButton.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		 MenuInflater inflater = getMenuInflater();
	      // Inflates the qrcode menu, which supplies the action_qrcode item handled in
	      // onOptionsItemSelected.
	      inflater.inflate(R.menu.qrcode, menu);
		return true;
	}

	 @Override
     public void onDestroy() {
     	// A null token removes all pending messages, and then each task field that is set is
     	// cancelled.
     	handler.removeCallbacksAndMessages(null);
             if (null != barcodeTask) {
                     barcodeTask.cancel(true);
                     barcodeTask = null;
             }             
             if (null != productTask) {
                     productTask.cancel(true);
                     productTask = null;
             }
             if (null != submitTask) {
                     submitTask.cancel(true);
                     submitTask = null;
             }

             super.onDestroy();
     }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		} else if (id == R.id.action_qrcode) {		
			// A result other than 0, the value of PERMISSION_GRANTED, means the camera is not yet
			// allowed. In that case this tap only requests the permission, with code 1, and does
			// not open the scanner.
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != 0) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA},
						1);
			} else {
				Intent intent2 = new Intent(this, CaptureActivity.class);
				// The scanner's result returns under code 201 with a BarCode extra.
				startActivityForResult(intent2, 201);
			}
		}
		// Returns true for every item, so all selections are consumed here.
		return true;
	}
	
	/**
	 * Shared by the search button and camera scans. Clearing the name and net content first means
	 * no data from a previous product stays visible while the lookup runs.
	 */
	private void searchByBarcode(String barcodeText) {
		entRole = AppUtils.getIntPref(this, "EntInfo", "EntRole");
		
		productNameInput.setText("");
		productNetContentInput.setText("");
		progressBar.setVisibility(View.VISIBLE);
		
		AppUtils.hideKeyboardForActivity((Activity) context);
		// The search button is disabled so a second lookup cannot start from it while this one is
		// running.
		searchBarcodeButton.setEnabled(false);
		requestProductInfo(barcodeText);
	}
	
	private void requestProductInfo(String barcode) {
        // Each call starts a new plain thread running a ProductLabelTask given this activity and
        // the barcode.
        new Thread(new ProductLabelTask(this, barcode)).start();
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
