/*
 * Runs the home screen: a navigation drawer, a row of category tabs and a scan button. refreshUi
 * rebuilds the drawer menu from the UserInfo and EntInfo preference files, so the entries shown
 * depend on the stored user type and enterprise role. onResume calls it each time the screen
 * returns, which is how a login or logout on another screen shows up here. Tab and menu clicks
 * only start other activities with extras. A scan passes the camera permission check, then
 * CaptureActivity for a result, and the returned code either opens as a web address or starts a
 * background product query. Logging out and a quick double back press both clear the two
 * preference files.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.secidea.helper.NativeHelper;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.task.SoapQueryTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {
	static {
		// Runs once when the class is first loaded, before any instance or lifecycle callback.
		NativeHelper.a(MainActivity.class, 2);
	}

	private final static String captureClassName = CaptureActivity.class.getSimpleName();

	public DrawerLayout drawerLayout;
	private ListView menuListView;
	private MainMenuAdapter menuAdapter;
	private RelativeLayout drawerContent;
	private ImageView userImage;
	private ImageView logoutImage;

	private RelativeLayout loginLayout;
	private TextView accountText;
	private Button logoutButton;
	private ImageView avatarImage;
	private ImageView loginArrowImage;

	private ImageView collectTabImage;
	private ImageView foodTabImage;
	private ImageView goodsTabImage;
	private ImageView shopTabImage;
	private ImageView govTabImage;
	private ImageView szFoodTabImage;
	private ImageView supplierTabImage;
	private ImageView surroundTabImage;

	private LinearLayout collectLayout;
	private LinearLayout foodLayout;
	private LinearLayout goodsLayout;
	private LinearLayout invoicingLayout;
	private LinearLayout logoutLayout;
	private LinearLayout supplierLayout;

	private ImageView scanImage;
	private ImageView gridImage;

	/**
	 * Holds the MainDrawerToggle built in onCreate, where it is also registered as the drawer's
	 * listener.
	 */
	private android.support.v4.app.ActionBarDrawerToggle dialogFragment;

	Context context;
	String barCode;
	ProgressBar progressBar;

	private final int requestCodeOne = 1001;
	private final int requestCodeTwo = 2001;
	private final int requestCodeThree = 3001;
	private final int requestCodeFour = 4001;
	private final int requestCodeFive = 5001;
	private final int requestCodeSix = 6001;

	private ProductScanTask barCodeTask = null;
	private SoapQueryTask queryTask = null;

	/**
	 * Millisecond time of the back press that last showed the exit toast. Starting at zero puts
	 * the first press outside the 2000 ms window, so a single press never exits.
	 */
	private long lastBackPressTime = 0;

	/** refresh ui */
	private void refreshUi() {
		// Reads views found in onCreate, so it must run after onCreate; onResume and the logout
		// click call it. An empty stored account means logged out: the top row shows the login
		// prompt and becomes clickable. Because layout_top is not in onCreate's click list, this
		// is where the row gets its listener. With an account, the row is made unclickable and the
		// logout button is shown.
		String account = AppUtils.getStringPref(this, "UserInfo", "Account");
		if (TextUtils.isEmpty(account)) {
			this.accountText.setText("点击登录");
			this.avatarImage.setImageResource(R.drawable.ic_pic);
			this.loginLayout.setClickable(true);
			this.logoutButton.setVisibility(View.GONE);
			this.loginLayout.setOnClickListener(this);
			this.loginArrowImage.setVisibility(View.VISIBLE);
			this.logoutButton.setVisibility(View.GONE);
		}
		else {
			this.accountText.setText(account);
			this.avatarImage.setImageResource(R.drawable.ic_pic_color);
			this.loginLayout.setClickable(false);
			this.logoutButton.setVisibility(View.VISIBLE);
			this.loginArrowImage.setVisibility(View.GONE);
			this.logoutButton.setVisibility(View.VISIBLE);
		}

		// The adapter's list is replaced rather than edited, so entries from a previous role or
		// user are gone once notifyDataSetChanged runs.
		menuAdapter.items = buildMenuItems();
		menuAdapter.notifyDataSetChanged();
	}

	/** build menu items */
	private List<MainListItem> buildMenuItems() {
		// Entries depend on the stored UserType. Role entries appear only for type 2, a register
		// entry for -1, and collect and surround store entries for 3. History, about and new
		// version follow for every type, always last. Each entry's id is an R.id value that a case
		// in onItemClick matches.
		List<MainListItem> menuItems = new ArrayList<MainListItem>();
		int userType = AppUtils.getIntPref(this, "UserInfo", "UserType");

		if (userType == 2) {
			// Counts for type 2: role 0 or 1 gives 5 role entries plus the 3 common ones, 8 in
			// all. Role 2 also gives 8, roles 3 and 6 give 10, roles 7, 8 and 9 give 4, and role
			// 11 gives 7. Any other role, such as 4 or 5, gives only the 3 common entries.
			int entRole = AppUtils.getIntPref(this, "EntInfo", "EntRole");

			// Roles 0 to 3 and 6 share the certificate and product entries, then branch below for
			// their extra ones.
			if ((entRole >= 0 && entRole <= 3) || entRole == 6) {
				MainListItem menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_my_cert_list);
				menuEntry.id = R.id.my_cert_list;
				menuItems.add(menuEntry);

				menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_btn_goods_p;
				menuEntry.title = getResources().getString(R.string.string_my_product_list);
				menuEntry.id = R.id.my_product_list;
				menuItems.add(menuEntry);

				if (entRole == 0 || entRole == 1) {
					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_check_p;
					menuEntry.id = R.id.my_shop_list;
					menuEntry.title = getResources().getString(R.string.string_my_shop_list);
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.iconResId =  R.drawable.ic_check_p;
					menuEntry.id = R.id.my_food_list;
					menuEntry.title = getResources().getString(R.string.string_my_food_list);
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					// No iconResId is set for the import entry, so it keeps the value a new
					// MainListItem starts with.
					menuEntry.title = getResources().getString(R.string.string_import);
					menuEntry.id = R.id.product_info_import;
					menuItems.add(menuEntry);
				}
				else if (entRole == 2) {
					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_check_p;
					menuEntry.title = getResources().getString(R.string.string_my_supplier_list);
					menuEntry.id = R.id.my_supplier_list;
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.title = getResources().getString(R.string.string_import);
					menuEntry.id = R.id.product_info_import;
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_check_p;
					menuEntry.title = getResources().getString(R.string.string_epidemic_product_report);
					menuEntry.id = R.id.my_supermarket_report;
					menuItems.add(menuEntry);

				}
				else if (entRole == 3 || entRole == 6) {
					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_check_p;
					menuEntry.title = getResources().getString(R.string.string_my_supplier_list);
					menuEntry.id = R.id.my_supplier_list;
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_invoicing_p;
					menuEntry.title = getResources().getString(R.string.string_my_invoicing_list);
					menuEntry.id = R.id.my_invoicing_list;
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.title = getResources().getString(R.string.string_import);
					menuEntry.id = R.id.product_info_import;
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_invoicing_p;
					menuEntry.title = getResources().getString(R.string.string_epidemic_ent_report);
					menuEntry.id = R.id.my_ent_info_report;
					menuItems.add(menuEntry);

					menuEntry = new MainListItem(this);
					menuEntry.iconResId = R.drawable.ic_invoicing_p;
					menuEntry.title = getResources().getString(R.string.string_epidemic_ent_worker_report_list);
					menuEntry.id = R.id.my_ent_worker_list;
					menuItems.add(menuEntry);

				}
			}
			else if (entRole == 7) {
				MainListItem menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_epidemic_product_report);
				menuEntry.id = R.id.my_farm_market_report;
				menuItems.add(menuEntry);

			}
			else if (entRole == 8) {
				MainListItem menuEntry = new MainListItem(this);
				menuEntry.iconResId =  R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_epidemic_product_report);
				menuEntry.id =  R.id.my_livestock_ent_report;
				menuItems.add(menuEntry);

			}
			else if (entRole == 9) {
				MainListItem menuEntry = new MainListItem(this);
				menuEntry.iconResId =  R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_epidemic_product_report);
				menuEntry.id =  R.id.my_farm_ent_report;
				menuItems.add(menuEntry);

			}
			else if (entRole == 11) {
				MainListItem menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_my_cert_list);
				menuEntry.id = R.id.my_cert_list;
				menuItems.add(menuEntry);

				menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_btn_goods_p;
				menuEntry.title = getResources().getString(R.string.string_my_product_list);
				menuEntry.id = R.id.my_product_list;
				menuItems.add(menuEntry);

				menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_my_supplier_list);
				// Role 11 uses my_ss_supplier_list rather than my_supplier_list, so its supplier
				// entry opens SsSupplierListActivity instead of EntListActivity.
				menuEntry.id = R.id.my_ss_supplier_list;
				menuItems.add(menuEntry);

				menuEntry = new MainListItem(this);
				menuEntry.iconResId = R.drawable.ic_check_p;
				menuEntry.title = getResources().getString(R.string.string_surround_store_invoicing);
				menuEntry.id = R.id.my_surround_store_invoicing;
				menuItems.add(menuEntry);
			}
		}

		if (userType == -1) {
			MainListItem menuEntry = new MainListItem(this);
			menuEntry.title = getResources().getString(R.string.string_register);
			menuEntry.id = R.id.register;
			menuItems.add(menuEntry);

		}

		if (userType == 3) {
			MainListItem menuEntry = new MainListItem(this);
			menuEntry.title = getResources().getString(R.string.string_collect);
			menuEntry.id = R.id.my_collect_list;
			menuItems.add(menuEntry);

			menuEntry = new MainListItem(this);
			menuEntry.title = getResources().getString(R.string.string_surround_store);
			menuEntry.id = R.id.my_surround_store_list;
			menuItems.add(menuEntry);
		}

		// Appended for every user type, including a UserType that matches none of the branches
		// above.
		MainListItem menuEntry = new MainListItem(this);
		menuEntry.iconResId = R.drawable.ic_history;
		menuEntry.title = getResources().getString(R.string.string_my_history_list);
		menuEntry.id = R.id.my_history_list;
		menuItems.add(menuEntry);

		menuEntry = new MainListItem(this);
		menuEntry.title = getResources().getString(R.string.string_about);
		menuEntry.id = R.id.about;
		menuItems.add(menuEntry);

		menuEntry = new MainListItem(this);
		menuEntry.title = getResources().getString(R.string.string_new_version);
		menuEntry.id = R.id.new_version;
		menuItems.add(menuEntry);
		return menuItems;
	}

	/**
	 * Request code 0 is the only one onActivityResult handles. A SecurityException is printed and
	 * swallowed, so no scan starts and the user sees no message.
	 */
	private void startScan() {
		try {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/** 获取版本名称 */
	public final String getVersionName() {
		// 获取PackageManager的实例
		PackageManager packageManager = getPackageManager();

		try {
			// 获取PackageInfo对像
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

			// 返回版本名称对像
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 无法获取时，返回null
		return null;
	}

	/**
	 * Acts only on request 0 with RESULT_OK and a non-empty BarCode extra; a cancelled scan or an
	 * empty code leaves the screen as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				String scannedCode = data.getStringExtra("BarCode");
				if (!TextUtils.isEmpty(scannedCode)) {
					// Every non-empty code starts a ProductScanTask, whether or not it is a URL,
					// alongside the branch below.
					new ProductScanTask(context, scannedCode).execute();

					if (Patterns.WEB_URL.matcher(scannedCode).matches()) {
						Uri uri = Uri.parse(scannedCode);
						if (uri.getHost() == null) {
							uri = Uri.parse("http://" + scannedCode);
						}
						Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent1);
					}
					else {
						// Any other code is treated as a product code: the progress bar is shown
						// on the UI thread before ProductQueryTask starts on a new thread with
						// this activity.
						this.progressBar.setVisibility(View.VISIBLE);
						new Thread(new ProductQueryTask(this, scannedCode)).start();
					}
				}
			}
			break;
		}
	}

	/**
	 * Each element and its tab image share a case, so tapping either opens the same screen.
	 * EntType is 1 for foods, 0 for shops and 3 for sz food; goods opens ProductsActivity with no
	 * extras.
	 */
	@Override
	public void onClick(View view) {
		final Intent intent;
		switch (view.getId()) {
		case R.id.btn_exit_login:
			// Clearing both files leaves the stored account empty, so refreshUi then draws the
			// logged-out state and rebuilds the menu from the cleared values.
			AppUtils.clearPrefs(this, "UserInfo");
			AppUtils.clearPrefs(this, "EntInfo");
			this.logoutLayout.setVisibility(View.GONE);
			this.logoutImage.setVisibility(View.GONE);
			refreshUi();
			break;

		case R.id.imageView_user:
			if (drawerLayout.isDrawerOpen(drawerContent)) {
				drawerLayout.closeDrawer(drawerContent);
			}
			else {
				drawerLayout.openDrawer(drawerContent);
			}
			break;

		case R.id.imagerview_qrcode:
			// Without camera permission, the request goes out with code 1 and the scan starts from
			// onRequestPermissionsResult once it is granted; with permission, the scan starts at
			// once.
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, 1);
			}
			else {
				startScan();
			}
			break;

		// Reached only through the listener that refreshUi sets while logged out; with an account,
		// the row is made unclickable.
		case R.id.layout_top:
			intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

		case R.id.id_foods:
		case R.id.id_tab_food_img:
			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", 1);
			startActivity(intent);
			break;

		case R.id.id_shops:
		case R.id.id_tab_shop_img:
			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", 0);
			startActivity(intent);
			break;
		case R.id.id_sz_food:
		case R.id.id_tab_sz_food_img:
			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", 3);
			startActivity(intent);
			break;
		case R.id.id_goods:
		case R.id.id_tab_goods_img:
			intent = new Intent(this, ProductsActivity.class);
			startActivity(intent);
			break;

		// The gov element and its tab image have listeners but take no action.
		case R.id.id_gov:
		case R.id.id_tab_gov_img:
			break;

		case R.id.id_collects:
		case R.id.id_tab_collect_img:
			intent = new Intent(this, CollectsActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Views are found here and read later by onResume and refreshUi, which run after onCreate in
	 * the lifecycle. Every id in clickIds must exist in activity_main, because findViewById
	 * returns null for a missing id and setOnClickListener would then throw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerContent = (RelativeLayout) findViewById(R.id.drawer_content);
		menuListView = (ListView) findViewById(R.id.listView_menu);
		menuAdapter = new MainMenuAdapter(this, this);
		menuListView.setAdapter(menuAdapter);
		menuListView.setOnItemClickListener(this);
		dialogFragment = new MainDrawerToggle(this, this, drawerLayout);
		drawerLayout.addDrawerListener(dialogFragment);

		userImage = (ImageView) findViewById(R.id.imageView_user);
		logoutImage = (ImageView) findViewById(R.id.imageView_logout);
		loginLayout = (RelativeLayout) findViewById(R.id.layout_top);
		accountText = (TextView) findViewById(R.id.textView_account);
		logoutButton = (Button) findViewById(R.id.btn_exit_login);
		avatarImage = (ImageView) findViewById(R.id.imageView_pic);
		loginArrowImage = (ImageView) findViewById(R.id.imageView_next);

		collectTabImage = (ImageView) findViewById(R.id.id_tab_collect_img);
		foodTabImage = (ImageView) findViewById(R.id.id_tab_food_img);
		goodsTabImage = (ImageView) findViewById(R.id.id_tab_goods_img);
		shopTabImage = (ImageView) findViewById(R.id.id_tab_shop_img);
		govTabImage = (ImageView) findViewById(R.id.id_tab_gov_img);
		szFoodTabImage = (ImageView) findViewById(R.id.id_tab_sz_food_img);
		supplierTabImage = (ImageView) findViewById(R.id.id_tab_supplier_img);
		surroundTabImage = (ImageView) findViewById(R.id.id_tab_surround_img);

		collectLayout = (LinearLayout) findViewById(R.id.id_collects);
		foodLayout = (LinearLayout) findViewById(R.id.id_foods);
		goodsLayout = (LinearLayout) findViewById(R.id.id_goods);
		invoicingLayout = (LinearLayout) findViewById(R.id.layout_invoicing);
		logoutLayout = (LinearLayout) findViewById(R.id.layout_logout);
		supplierLayout = (LinearLayout) findViewById(R.id.layout_supplier);

		scanImage = (ImageView) findViewById(R.id.imagerview_qrcode);
		gridImage = (ImageView) findViewById(R.id.imageView_grid);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// layout_top is left out on purpose, since refreshUi sets its listener depending on login
		// state.
		int[] clickIds = { R.id.btn_exit_login, R.id.imageView_user, R.id.imagerview_qrcode,
				R.id.id_foods, R.id.id_tab_food_img, R.id.id_shops, R.id.id_tab_shop_img,
				R.id.id_sz_food, R.id.id_tab_sz_food_img, R.id.id_goods, R.id.id_tab_goods_img,
				R.id.id_gov, R.id.id_tab_gov_img, R.id.id_collects, R.id.id_tab_collect_img };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * Returns true without inflating anything, so this screen adds no options items of its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Switches on the item id, which for entries from buildMenuItems is the R.id stored in
	 * MainListItem.id. mainId is read from UserInfo on each click and sent to list and import
	 * screens as MainID or ShopMainID.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent;

		String mainId = AppUtils.getStringPref(this.context, "UserInfo", "ObjectID");
		int entType;

		switch ((int) id) {
		case R.id.my_cert_list:
			intent = new Intent(this, CertListActivity.class);
			intent.putExtra("MainID", mainId);
			intent.putExtra("ObjectImageType", 1);
			startActivity(intent);
			break;

		case R.id.my_product_list:
			intent = new Intent(this, EntListActivity.class);
			// EntType 100 together with MainID, a combination no tab click in onClick passes.
			intent.putExtra("EntType", 100);
			intent.putExtra("MainID", mainId);
			startActivity(intent);
			break;

		case R.id.my_collect_list:
			intent = new Intent(this, CollectsActivity.class);
			startActivity(intent);
			break;

		case R.id.my_shop_list:
			entType = 0;

			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", entType);
			// Only the drawer's shop and food entries add UserRight 1; the matching tabs in
			// onClick pass EntType alone.
			intent.putExtra("UserRight", 1);
			startActivity(intent);
			break;

		case R.id.my_food_list:
			entType = 1;

			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", entType);
			intent.putExtra("UserRight", 1);
			startActivity(intent);
			break;

		case R.id.my_supplier_list:
			entType = 2;

			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", entType);
			startActivity(intent);
			break;

		case R.id.my_ss_supplier_list:
			intent = new Intent(this, SsSupplierListActivity.class);
			intent.putExtra("ShopMainID", mainId);
			startActivity(intent);
			break;

		case R.id.my_surround_store_list:
			intent = new Intent(this, EntListActivity.class);
			intent.putExtra("EntType", 9);
			startActivity(intent);
			break;

		case R.id.my_surround_store_invoicing:
			intent = new Intent(this, SsInvoicingListActivity.class);
			intent.putExtra("ShopMainID", mainId);
			startActivity(intent);

			break;

		case R.id.my_ent_info_report:
			intent = new Intent(this, AddEpidemicInfoReportActivity.class);
			startActivity(intent);
			break;

		case R.id.my_ent_worker_list:
			intent = new Intent(this, EpidemicWorkerListActivity.class);
			startActivity(intent);
			break;

		case R.id.my_ent_worker_info_report:
			intent = new Intent(this, AddEpidemicWorkerInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.my_farm_market_report:
			intent = new Intent(this, AddFarmMarketReportInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.my_supermarket_report:
			intent = new Intent(this, AddSupermarketReportInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.my_livestock_ent_report:
			intent = new Intent(this, AddLivestockEntReportInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.my_farm_ent_report:
			intent = new Intent(this, AddFarmEntReportInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.my_invoicing_list:
			Intent intent1 = new Intent(this, InvoicingListActivity.class);
			intent1.putExtra("ShopMainID", mainId);
			startActivity(intent1);

			break;

		case R.id.product_info_import:
			intent = new Intent(this, ProductInfoImportActivity.class);
			intent.putExtra("MainID", mainId);
			startActivity(intent);
			break;

		case R.id.register:
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.about:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;

		case R.id.my_history_list:
			intent = new Intent(this, MyHistoryListActivity.class);
			startActivity(intent);
			break;

		case R.id.new_version:
			// Runs the version check on a new thread with this activity; nothing here waits for
			// it.
			new Thread(new VersionCheckTask(this)).start();
			break;

		default:
			break;
		}
	}

	/**
	 * Back must be pressed twice within 2000 ms to exit. For example, a press at time t shows the
	 * toast and stores t. A second press at t+1500 gives 1500, not over 2000, so the app exits. A
	 * second press at t+2500 shows the toast again and makes t+2500 the new start. super is not
	 * called for back, so only this logic handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long curTime = System.currentTimeMillis();
			if (curTime - lastBackPressTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}
			else {
				// Exiting also clears UserInfo and EntInfo, so the next launch starts logged out.
				// System.exit then ends the process, not just the activity.
				AppUtils.clearPrefs(this, "UserInfo");
				AppUtils.clearPrefs(this, "EntInfo");
				this.logoutLayout.setVisibility(View.GONE);
				this.logoutImage.setVisibility(View.GONE);

				this.finish();
				System.exit(0);
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Home finishes the activity; true is returned for every item, including items not handled
	 * here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		return true;
	}

	/**
	 * Pairs with the ActivityTracker call at the start of onResume.
	 */
	@Override
	protected void onPause() {
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	/**
	 * Code 1 is the one onClick uses for the camera request. An empty grantResults, as when the
	 * request is interrupted, counts as a denial and shows the failure toast.
	 */
	@SuppressLint({"Override"}) 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startScan();
			}
			else {
				Toast.makeText(this, "授予权限失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Runs on every return to this screen, so visibility and the drawer menu follow whatever login
	 * state other screens left in the preferences. UserType 3 shows the invoicing layout and the
	 * collect tab; other types hide them.
	 */
	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();

		int userType = AppUtils.getIntPref(context, "UserInfo", "UserType");
		if (userType == 3) {
			this.logoutLayout.setVisibility(View.GONE);
			this.logoutImage.setVisibility(View.GONE);
			this.invoicingLayout.setVisibility(View.VISIBLE);
			this.collectTabImage.setVisibility(View.VISIBLE);
		}
		else {
			this.supplierLayout.setVisibility(View.GONE);
			this.surroundTabImage.setVisibility(View.GONE);
			this.logoutLayout.setVisibility(View.GONE);
			this.logoutImage.setVisibility(View.GONE);
			this.invoicingLayout.setVisibility(View.GONE);
			this.collectTabImage.setVisibility(View.GONE);
		}
		// Set after either branch, so supplierLayout and surroundTabImage end up hidden for every
		// user type.
		this.supplierLayout.setVisibility(View.GONE);
		this.surroundTabImage.setVisibility(View.GONE);
		refreshUi();
	}

	/**
	 * Built with this activity during construction, before onCreate runs.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new MainMessageHandler(this);

}
