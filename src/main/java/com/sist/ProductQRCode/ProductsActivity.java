/*
 * Drives a product search screen with a keyword box, recent-search chips, category chips, a paged
 * product list and a camera scan button. Keyword searches and category picks both go through
 * page-guarded fetch methods. Each fetch cancels the running ProductScanTask of its kind and
 * starts a new one that is given the shared handler. Categories are read from local storage first
 * and requested from the server only when none are stored. The fields page, totalCount, keyword
 * and type hold the paging state that the fetch guards read. Each onResume rebuilds the history
 * and category chips.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.FlowLayout;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductCategory;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductsActivity extends BaseActivity implements View.OnClickListener
{
	private final static String TAG = "ProductsActivity";

	Context context;

	EditText searchField;
	private Button searchButton;
	private RelativeLayout historyLayout;
	private ImageView deleteHistoryButton;
	private FlowLayout historyFlowLayout;
	/**
	 * Chip views are created lazily and kept, so later refreshes reuse them by index instead of
	 * removing and re-adding views.
	 */
	private ArrayList<TextView> historyViews = null;

	FlowLayout categoryFlowLayout;
	private ArrayList<TextView> categoryViews = null;

	ProgressBar progressBar;
	TextView refreshText;
	TextView noProductText;
	FrameLayout infoLayout;

	ScrollView scrollView;
	ListView productListView;
	ProductsAdapter productAdapter;
	/**
	 * Starts at -1, so both fetch guards reject every page above 1 until a total has been stored
	 * here.
	 */
	int totalCount = -1;
	/**
	 * Last page requested; search() resets it to 0 before asking for page 1.
	 */
	int page = 1;
	String keyword = "";
	/**
	 * Set to "product" by search() to record that the list holds keyword results.
	 */
	String type;

	/**
	 * Three separate task slots, so a keyword search, a category page fetch and a category-list
	 * load can each be cancelled and replaced without touching the others.
	 */
	private ProductScanTask categoryTask = null;
	private ProductScanTask categoryLoadTask = null;
	private ProductScanTask keywordTask = null;

	private TextWatcher searchTextWatcher = new ProductsSearchWatcher(this);

	private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

	/**
	 * 刷新历史搜索记录
	 * 
	 */
	final void refreshHistory()
	{
		// A stored count of -1 is treated as no history and hides the whole history area; a count
		// of 0 shows the area with no visible chips.
		int historyCount = AppUtils.getIntPref(context, "ProductsHistory", "ProductsHistory_Count");
		String history = "";

		if (historyCount != -1) // 有历史记录数
		{
			historyLayout.setVisibility(View.VISIBLE);
			historyFlowLayout.setVisibility(View.VISIBLE);

			if (historyViews == null)
			{
				historyViews = new ArrayList<TextView>();
			}

			int count = historyViews.size();
			// Loops over the larger of the stored count and the existing views, so stale chips
			// beyond the current count are blanked and hidden rather than left with old text.
			int updateSize = historyCount;

			if (count > updateSize)
			{
				updateSize = count;
			}

			// 循环更新历史记录
			for (int i = 0; i < updateSize; i++)
			{
				history = "";

				if (i < historyCount)
				{
					// Reads newest first: with historyCount 3, i=0 reads Index3, i=1 reads Index2
					// and i=2 reads Index1.
					String item = "ProductsHistory_Index" + (historyCount - i);
					history = AppUtils.getStringPref(context, "ProductsHistory", item);
				}

				TextView tv = null;

				if (i >= count)
				{
					tv = new TextView(context);
					this.styleTextView(tv);
					historyViews.add(tv);
					historyFlowLayout.addView(tv);
				}
				else
				{
					tv = historyViews.get(i);
				}

				// Views past historyCount get an empty string here and are set GONE.
				if (!TextUtils.isEmpty(history))
				{
					tv.setVisibility(View.VISIBLE);
				}
				else
				{
					tv.setVisibility(View.GONE);
				}

				tv.setText(history);
				// History chips are tagged "history" and category chips "category", and both carry
				// the same kind of click listener.
				tv.setTag("history");
			}

			historyFlowLayout.invalidate();
		}
		else
		{
			historyLayout.setVisibility(View.GONE);
			historyFlowLayout.setVisibility(View.GONE);
		}
	}

	private void styleTextView(TextView tv)
	{
		// Margins and padding are raw pixel values, not dp, so chip spacing changes with screen
		// density.
		ViewGroup.MarginLayoutParams lps = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.leftMargin = 15;
		lps.bottomMargin = 15;
		tv.setLayoutParams(lps);
		tv.setTextColor(getResources().getColor(R.color.color_text_gray_dark));
		tv.setBackgroundResource(R.drawable.bg_round_gray);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		
		tv.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		tv.setPadding(15, 15, 15, 15);
		
		// Every chip made here, whether history or category, gets its own ProductsTagClickListener
		// bound to this activity.
		setTagClickListener(tv);
	}

	/**
	 * 显示分类
	 * 
	 * */
	void showCategories(HashMap<String, String> categoryMap)
	{
		int total = categoryMap.size();

		// An empty map returns at once and leaves any existing category chips unchanged.
		if (total <= 0)
		{
			return;
		}

		if (categoryViews == null)
		{
			categoryViews = new ArrayList<TextView>();
		}

		int count = categoryViews.size();
		int index = 0;

		// Chip order follows HashMap iteration order, which is unspecified, not the order the
		// categories were stored in.
		for (String key : categoryMap.keySet())
		{
			TextView tv = null;

			// Only views beyond the current list are created; views past the map size are not
			// removed or hidden here.
			if (index >= count)
			{
				tv = new TextView(context);
				this.styleTextView(tv);
				categoryViews.add(tv);
				categoryFlowLayout.addView(tv);
			}
			else
			{
				tv = categoryViews.get(index);
			}

			tv.setTag("category");
			tv.setText(key);
			index++;
		}

		categoryFlowLayout.invalidate();
	}

	/**
	 * 加载商品类别
	 * 
	 * */
	private void loadCategories()
	{
		// The local store is the first source; the server is asked only when it returns no
		// entries.
		HashMap<String, String> categoryMap = ProductCategory.queryCategories(context);

		int total = categoryMap.size();

		if (total <= 0)
		{
			categoryFlowLayout.setVisibility(View.GONE);

			progressBar.setVisibility(View.VISIBLE);

			// A load still in flight is cancelled before the new one starts, so at most one
			// category-list request runs from this slot.
			if (categoryLoadTask != null)
			{
				categoryLoadTask.cancel(true);
			}

			// Passes the handler and code 1001 to the task; the code separates this result from
			// the 2001 product-list results.
			categoryLoadTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(2),
					"urn:FsClient/", "GetProductCategory", null);

			// Runs on the thread pool executor, so it can run alongside the product tasks, which
			// use plain execute().
			categoryLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			categoryFlowLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			this.showCategories(categoryMap);
		}
	}

	private void setTagClickListener(TextView textView){
		textView.setOnClickListener(new ProductsTagClickListener(this));
	}

	/**
	 * Receives task results for this activity; onDestroy clears its queue.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new ProductsHandler(this);

	private AbsListView.OnScrollListener scrollListener = new ProductsScrollListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new ProductItemClickListener3(this);

	final void fetchCategoryProducts(String category, int p)
	{
		// Page 1 always passes; later pages need p above page and fewer than (p-1)*10 items
		// already covered. With totalCount 25 and page 2, p=3 passes since 20 < 25, but p=4 stops
		// since 30 >= 25.
		if(p!=1&&(p<=page||(p-1)*10>=totalCount)){
			return;
		}

		HashMap<String, String> categoryMap = ProductCategory.queryCategories(context);

		// Page is only advanced when the category name exists in the local store; an unknown name
		// leaves paging state unchanged.
		if (categoryMap.size() > 0 && categoryMap.containsKey(category))
		{
			page = p;
			String soapString = ProductApiJson.buildFirstLevelSortRequest(categoryMap.get(category), p);

			if (categoryTask != null)
			{
				categoryTask.cancel(true);
				categoryTask = null;
			}

			categoryTask = new ProductScanTask(context, handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/",
					"GetProductList", soapString);

			categoryTask.execute();
		}
	}

	/**
	 * Same page guard as fetchCategoryProducts, but page is set before the request is built, with
	 * no lookup to fail.
	 */
	final void fetchProductList(String keyword, int p)
	{
		if(p!=1&&(p<=page||(p-1)*10>=totalCount)){
			return;
		}
		page = p;

		String soapString = ProductApiJson.buildProductPageRequest(keyword, p);

		if (keywordTask != null)
		{
			keywordTask.cancel(true);
			keywordTask = null;
		}

		keywordTask = new ProductScanTask(context, handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/",
				"GetProductList", soapString);

		keywordTask.execute();
	}

	public final void search(String keyword)
	{
		// 隐藏输入法
		AppUtils.hideKeyboardForView(context, searchField);

		scrollView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);

		type = "product";
		this.keyword = keyword;
		productAdapter.clear();
		// Resetting page to 0 together with clearing the adapter starts a fresh result set; p=1
		// bypasses the guard anyway.
		page = 0;

		fetchProductList(keyword, 1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}

		// Every item counts as handled, including ones other than home.
		return true;
	}

	private ImageView qrCodeButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// 100 is the request code used when CaptureActivity is started from the scan button.
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			String barCode = intent.getStringExtra("BarCode");

			if (!TextUtils.isEmpty(barCode))
			{
				// Starts a scan task for the barcode and opens ProductTraceActivity with the same
				// code without waiting for that task.
				ProductScanTask task = new ProductScanTask(context, barCode);
				task.execute();

				Intent resultIntent = new Intent(this, ProductTraceActivity.class);
				resultIntent.putExtra("BarCode", barCode);
				startActivity(resultIntent);
			}
		}
	}

	TextView totalText;

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_search:
				String keyword = searchField.getText().toString();
				// Searches even when the field is empty, but only non-empty keywords are stored in
				// history.
				search(keyword);

				if (!TextUtils.isEmpty(keyword))
				{
					AppUtils.addProductHistory(context, keyword);
				}
				break;
			case R.id.imageView_qrcode:
			{
				// When the camera permission is missing, this click only requests it with code 1
				// and does not open the scanner.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
				}
				else
				{
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent, 100);
				}

				break;
			}
			case R.id.imageView_delete_history:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle("提示");
				builder.setMessage("确认删除搜索记录？");
				// History is cleared only from HistoryClearListener on the positive button; the
				// negative button dismisses.
				builder.setPositiveButton("确定", new HistoryClearListener(this));
				builder.setNegativeButton("取消", new DismissListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}
			case R.id.tv_refresh:
			{
				refreshText.setVisibility(View.GONE);
				String searchKey = searchField.getText().toString();

				// Refresh repeats whichever view was showing: the category chips when the field is
				// empty, otherwise the keyword search.
				if(TextUtils.isEmpty(searchKey)){
					loadCategories();
				}else {
					search(searchKey);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products);

		context = this;
		ActionBar actionBar = getActionBar();

		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}

		searchField = (EditText) findViewById(R.id.editText_search);
		searchButton = (Button) findViewById(R.id.btn_search);

		historyLayout = (RelativeLayout) findViewById(R.id.layout_history);
		deleteHistoryButton = (ImageView) findViewById(R.id.imageView_delete_history);
		categoryFlowLayout = (FlowLayout) findViewById(R.id.flowlayout_category);
		historyFlowLayout = (FlowLayout) findViewById(R.id.flowlayout_history);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		refreshText = (TextView) findViewById(R.id.tv_refresh);
		noProductText = (TextView) findViewById(R.id.tv_no_product);
		infoLayout = (FrameLayout) findViewById(R.id.layout_info);

		scrollView = (ScrollView) findViewById(R.id.ScrollView);
		scrollView.setVisibility(View.VISIBLE);
		productListView = (ListView) findViewById(R.id.listView_product);
		productAdapter = new ProductsAdapter(this, context);

		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		productListView.setAdapter(productAdapter);
		productListView.setOnScrollListener(scrollListener);

		searchButton.setOnClickListener(this);
		deleteHistoryButton.setOnClickListener(this);
		refreshText.setOnClickListener(this);

		// Initial state shows the progress bar and hides the list until results arrive.
		progressBar.setVisibility(View.VISIBLE);
		refreshText.setVisibility(View.GONE);
		noProductText.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		productListView.setVisibility(View.GONE);

		searchField.addTextChangedListener(searchTextWatcher);
		searchField.setOnEditorActionListener(editorActionListener);
		productListView.setOnItemClickListener(itemClickListener);

		qrCodeButton = (ImageView) findViewById(R.id.imageView_qrcode);
		ViewGroup.LayoutParams reLps = qrCodeButton.getLayoutParams();
		// 扫描图像的宽度及高度
		reLps.width = dm.widthPixels / 4;
		reLps.height = dm.widthPixels / 4;

		qrCodeButton.setLayoutParams(reLps);
		qrCodeButton.setOnClickListener(this);

		totalText = (TextView) findViewById(R.id.textView_total);
		totalText.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy()
	{
		// The adapter is emptied first, so the list view holds no items during teardown.
		productAdapter.clear();
		// Pending handler messages are dropped and all tasks are cancelled before
		// super.onDestroy, so no queued result reaches this activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);

		if (categoryTask != null)
		{
			categoryTask.cancel(true);
			categoryTask = null;
		}

		if (keywordTask != null)
		{
			keywordTask.cancel(true);
			keywordTask = null;
		}

		if (categoryLoadTask != null)
		{
			categoryLoadTask.cancel(true);
			categoryLoadTask = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		// Paired with removeLastTask in onResume; the tracker is told on every pause and resume.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();

		// Runs on every resume, so history added from this screen, such as after returning from
		// ProductTraceActivity, shows without a restart, and categories are reloaded or refetched
		// each time.
		refreshHistory(); // 刷新历史记录
		loadCategories();
	}
}
