/*
 * Shows an editing form for a product, prefilled with the barcode and name passed in the intent,
 * with a four-column grid for attaching pictures. The grid's PictureGridAdapter gets this
 * activity's mediaList, a maxCount of 20, a ProductEditGalleryOpener callback and a
 * ProductEditPreviewListener. Images picked with the PictureSelector library come back in
 * onActivityResult under request code 188 and are appended to the shared list. The options menu
 * comes from save_product, and a ProductEditHandler is built with this activity.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sist.ProductQRCode.Custom.PictureSelector.FullyGridLayoutManager;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureGridAdapter;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class ProductEditActivity extends BaseActivity {

	private static final String TAG = "ProductEditActivity";

	Context context;
	private String barCode;
	private String productName;
	private String productId;

	private EditText barcodeEdit;
	private EditText nameEdit;
	private EditText brandEdit;
	private EditText netContentEdit;
	private EditText expireEdit;

	private TextView isGreenText;
	private TextView isOrganicText;
	private TextView isHealthText;
	private TextView isTransgeneText;
	private TextView isImportText;

	private EditText searchEdit;
	private Button searchButton;

	private ListView manufactureList;

	private RecyclerView recycler;
	private PictureGridAdapter mediaAdapter;
	/**
	 * The activity and the adapter both refer to this list. Picked images are appended to it, so
	 * earlier selections stay in the grid.
	 */
	List<LocalMedia> mediaList = new ArrayList<>();
	/**
	 * Handed to the adapter as its maxCount.
	 */
	int maxCount = 20;

	private ProductScanTask searchTask = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new ProductEditHandler(this);

	private PictureItemListener pickerCallback = new ProductEditGalleryOpener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		int i;
		// 188: 图片选择请求
		if (resultCode == RESULT_OK && requestCode == 188) {
			List<LocalMedia> items = PictureSelector.obtainMultipleResult(data);
			for(i = 0; i < items.size(); i++) {
				LocalMedia  media = items.get(i);
				media.getPath();

				mediaList.add(media);
			}
			mediaAdapter.mediaList = mediaList;
			mediaAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_edit);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		context = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("BarCode"))
				barCode = bundle.getString("BarCode");
			if (bundle.containsKey("ProductName"))
				productName = bundle.getString("ProductName");
			if (bundle.containsKey("ProductID"))
				productId = bundle.getString("ProductID");
		}

		barcodeEdit = (EditText)findViewById(R.id.editText_barcode);
		// An absent extra leaves barCode or productName null, and TextView.setText treats null as
		// empty text.
		barcodeEdit .setText(barCode);

		nameEdit = (EditText)findViewById(R.id.editText_productname);
		nameEdit .setText(productName);

		brandEdit = (EditText)findViewById(R.id.editText_brand);

		netContentEdit = (EditText)findViewById(R.id.editText_netcontent);

		expireEdit = (EditText)findViewById(R.id.editText_expiredate);

		isGreenText = (TextView)findViewById(R.id.tv_is_green);
		isOrganicText = (TextView)findViewById(R.id.tv_is_organic);
		isHealthText = (TextView)findViewById(R.id.tv_is_health);
		isTransgeneText = (TextView)findViewById(R.id.tv_is_transgene);
		isImportText = (TextView)findViewById(R.id.tv_is_import);

		searchEdit = (EditText)findViewById(R.id.editText_searchQS);
		searchButton = (Button)findViewById(R.id.btn_search);

		manufactureList = (ListView)findViewById(R.id.ListView_manufactureInfo);

		recycler = (RecyclerView)findViewById(R.id.recycler);
		// A span count of 4 with vertical orientation lays the pictures out four per row.
		FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
		recycler.setLayoutManager(manager);

		// mediaList and maxCount are set before the adapter is attached, so its first layout
		// already sees them.
		mediaAdapter = new PictureGridAdapter(this, pickerCallback);
		mediaAdapter.mediaList = mediaList;
		mediaAdapter.maxCount = maxCount;
		recycler.setAdapter(mediaAdapter);
		mediaAdapter.setOnPreviewListener(new ProductEditPreviewListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the save_product menu. onOptionsItemSelected acts only on the home button,
		// which finishes the screen, and returns true for any item.
		getMenuInflater().inflate(R.menu.save_product, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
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
