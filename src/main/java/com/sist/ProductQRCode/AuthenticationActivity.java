/*
 * Drives an enterprise authentication form: the user picks a district in a wheel popup, an
 * enterprise type, a supervising office and certificate pictures, and enters enterprise details or
 * clears them and starts a lookup by registration number, typed in or read from a scanned QR code.
 * Lookups, the submit-time check, certificate uploads and the final save each run as a
 * ProductScanTask that reports to the shared handler under its own code: 1001, 5001, 2001 or 3001.
 * submitAuthentication validates the form, empties certArray and starts the 5001 lookup.
 * uploadCertificate and saveAuthentication take the activity as an argument and reuse its fields,
 * task slots and sessionToken.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.CancelClickListener;
import com.sist.ProductQRCode.Custom.ConfirmClickListener;
import com.sist.ProductQRCode.Custom.PopupDismissListener;
import com.sist.ProductQRCode.Custom.CityPicker.model.AddressData;
import com.sist.ProductQRCode.Custom.CityPicker.model.CityPickerConfig;
import com.sist.ProductQRCode.Custom.CityPicker.model.CityPickerType;
import com.sist.ProductQRCode.Custom.CityPicker.widget.WheelView;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.Custom.PictureSelector.CustomPictureSelectorActivity;
import com.sist.ProductQRCode.Custom.PictureSelector.FullyGridLayoutManager;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureGridAdapter;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sist.ProductQRCode.DataModel.CertJson;
import com.sist.ProductQRCode.DataModel.EnterpriseSaveJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = "AuthenticationActivity";
	Context context;
	String userId;
	String mobile;
	String email;
	/**
	 * Stays empty until onCreate replaces it with a generated UUID, and that same value goes into
	 * every upload and save request made by this activity instance.
	 */
	String sessionToken;
	
	TextView areaView;
	
	LinearLayout entAreaLayout;		
	EditText entAreaEdit;		
	
	EditText contactEdit;
	private RadioGroup entTypeGroup;
	private RadioButton manufactureRadio;
	private RadioButton supplierRadio;
	private RadioButton shopRadio;
	private RadioButton foodRadio;
	private RadioButton canteenRadio;
	
	EditText searchEdit;
	Button searchButton;
	
	private ImageView qrcodeView;
	
	LinearLayout entInfoLayout;
	EditText entNameEdit;
	EditText legalRepEdit;
	EditText entAddressEdit;
	EditTextWithDate estDateEdit;
	EditTextWithDate optoDateEdit;
	CheckBox noLimitCheckBox;
	private ImageView chooseCertView;
	private RecyclerView recyclerView;
	
	LinearLayout regionNameLayout;        
	Button regionNameButton;              
	AlertDialog regionDialog;             
	Button submitButton;
	
	/**
	 * There is one slot per request kind. Each starter cancels the task already in its slot before
	 * replacing it, and onDestroy cancels all four.
	 */
	private ProductScanTask searchTask = null;
	private ProductScanTask regNoTask = null;
	ProductScanTask uploadTask = null;
	ProductScanTask saveTask = null;
	
	/**
	 * The picture adapter is given this same list object, so pictures appended in onActivityResult
	 * appear after notifyDataSetChanged.
	 */
	List<LocalMedia> mediaList = new ArrayList<>();
	/**
	 * Cap on certificate pictures, handed to the picture grid adapter in onCreate.
	 */
	int maxCount = 20;
	PictureGridAdapter pictureAdapter;
	/**
	 * Emptied at the start of each submit and sent as its JSON text inside the save request.
	 */
	JSONArray certArray = new JSONArray();
	
	private CityPickerView cityPickerHelper = new CityPickerView();
	
	/**
	 * Enterprise type code sent with the save request. It is 0 on a fresh instance.
	 */
	int entType;
	
	//监听器
	private PictureItemListener pictureItemListener = new GalleryOpenListener(this);
	
	/**
	 * Receives every task result, told apart by the code passed to each task: 1001 search, 5001
	 * submit check, 2001 upload, 3001 save.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new AuthHandler(this);
	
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

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		
		context = this;
		
		// The area popup built in onClick uses this helper's context, wheels and address data.
		this.cityPickerHelper.init(this);
		
		//获取参数
		Bundle bundle = this.getIntent().getExtras();
		// Extras that are missing leave userId, mobile and email null, and they go into the save
		// request as they are.
		if (bundle != null) {
			if (bundle.containsKey("UserID")) {
				userId = bundle.getString("UserID");
			}
			if (bundle.containsKey("Mobile")) {
				mobile = bundle.getString("Mobile");
			}
			if (bundle.containsKey("m_email")) {
				email = bundle.getString("m_email");
			}
		}
		
		if (TextUtils.isEmpty(sessionToken)) {
			sessionToken = AppUtils.generateUuid();
		}
		
		//选择企业所在地区
		areaView = (TextView) this.findViewById(R.id.tv_area);
		areaView.setOnClickListener(this);
		
		entAreaLayout = (LinearLayout) this.findViewById(R.id.layout_entArea);
	
		//企业类型选择
		entTypeGroup = (RadioGroup) this.findViewById(R.id.radioGroup_enttype);
		manufactureRadio = (RadioButton) this.findViewById(R.id.radio_manufacture);
		supplierRadio = (RadioButton) this.findViewById(R.id.radio_supplier);
		shopRadio = (RadioButton) this.findViewById(R.id.radio_shop);
		foodRadio = (RadioButton) this.findViewById(R.id.radio_food);
		canteenRadio = (RadioButton) this.findViewById(R.id.radio_canteen);
		// The listener is attached before the initial check(), so it also receives the default
		// selection. On a fresh instance entType is still 0 here, so the default branch selects
		// the manufacturer radio.
		entTypeGroup.setOnCheckedChangeListener(new EntTypeListener(this));
    	switch (entType) {
    		case 1:
    			entTypeGroup.check(R.id.radio_supplier);
    			break;
			case 2:
				entTypeGroup.check(R.id.radio_shop);
				break;
			case 3:
				entTypeGroup.check(R.id.radio_food);
				break;
			case 6:
				entTypeGroup.check(R.id.radio_canteen);
				break;
			case 7:
				entTypeGroup.check(R.id.radio_farm_market);
				break;
			case 8:
				entTypeGroup.check(R.id.radio_livestock_ent);
				break;
			case 9:
				entTypeGroup.check(R.id.radio_farm_ent);
				break;
			case 11:
				entTypeGroup.check(R.id.radio_rr_ent);
				break;
			default:
				entTypeGroup.check(R.id.radio_manufacture);
				break;
    	}
		
		//联系人
		contactEdit = (EditText) this.findViewById(R.id.editText_contact);
		entAreaEdit = (EditText) this.findViewById(R.id.editText_entArea);
		
		//注册号搜索布局
		searchEdit = (EditText) this.findViewById(R.id.editText_search);
		searchButton  = (Button)this.findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		
		//二维码扫描按钮
		qrcodeView = (ImageView) this.findViewById(R.id.imageView_qrcode);
		qrcodeView.setOnClickListener(this);
		
		//企业信息布局
		entInfoLayout = (LinearLayout) this.findViewById(R.id.layout_entInfo);
		entNameEdit = (EditText) this.findViewById(R.id.editText_entName);
		legalRepEdit = (EditText) this.findViewById(R.id.editText_entLeRepName);
		entAddressEdit = (EditText) this.findViewById(R.id.editText_entAddress);
		estDateEdit = (EditTextWithDate) this.findViewById(R.id.editText_entEstDate);
		optoDateEdit = (EditTextWithDate) this.findViewById(R.id.editText_entOptoDate);
		noLimitCheckBox = (CheckBox) this.findViewById(R.id.checkBox_noLimit);       
		
		//企业监管所
		regionNameLayout = (LinearLayout) this.findViewById(R.id.layout_regionName); 
		regionNameButton = (Button) this.findViewById(R.id.btn_ent_regionName);
		regionNameButton.setOnClickListener(this);
		
		//企业证照布局
		chooseCertView = (ImageView) this.findViewById(R.id.imageView_choose_cert);
		chooseCertView.setOnClickListener(this);
		
		//提交认证申请
		submitButton = (Button) this.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		
		// Builds a four-column grid of the picked certificates. The adapter shares mediaList and
		// maxCount and reports taps through pictureItemListener and the preview listener.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(AuthenticationActivity.this, 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        pictureAdapter = new PictureGridAdapter(AuthenticationActivity.this, pictureItemListener);
        pictureAdapter.mediaList = mediaList;
        pictureAdapter.maxCount = maxCount;
        recyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnPreviewListener(new PreviewOpenListener(this));
        
        // 动态检查存储权限
        requestPermission();
    }
	
	@Override
	public void onDestroy()
	{
		// Drops pending handler messages so no task result is handled after destroy, then cancels
		// any running task.
		handler.removeCallbacksAndMessages(null);
		
		//取消任务
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
		
		if (regNoTask != null) {
			regNoTask.cancel(true);
			regNoTask = null;
		}
		
		if (uploadTask != null) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
		
		if (saveTask != null) {
			saveTask.cancel(true);
			saveTask = null;
		}
		
		super.onDestroy();
	}
	
	//0.0 检查权限
	@SuppressLint("CheckResult")
	private void requestPermission() {
	  // Asks for storage write permission, and the outcome goes to PermissionObserver.
	  RxPermissions permissions = new RxPermissions(this);
	  permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE
	  ).subscribe(new PermissionObserver(this));
	}

	//0.1 处理返回按钮
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity. True is returned for every item, so no item reaches the base
		// class handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
		}
		return true;
	}
	
	//1.0 监听button按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_area: { //选择区域
				// Builds a fresh config on every tap, starting the wheels at Guangdong/Shenzhen
				// with non-cyclic wheels and the title bar enabled.
				CityPickerConfig config = new CityPickerConfig();
				config.province = "广东省";  //显示的省份
				config.city = "深圳市";    //显示的城市
				config.provinceCyclic = false;
				config.cityCyclic = false;
				config.districtCyclic = false;
				config.titleEnabled = true;
				
				this.cityPickerHelper.config = config;
				this.cityPickerHelper.selectListener = new AddressSelectListener(this);
				
				//显示城市选择弹窗
				CityPickerView picker = this.cityPickerHelper;
				if (picker.config == null) {
					throw new IllegalArgumentException("please set config first...");
				}
				// Address data is created lazily. If the province list is empty right after
				// creation, the tap ends in an exception instead of showing empty wheels.
				if (picker.addressData == null) {
					picker.addressData = new AddressData();
					if (picker.addressData.provinceList.isEmpty()) {
						throw new IllegalArgumentException("请在Activity中增加init操作");
					}
				}
				// The popup and all its views are inflated again on each tap, so every setting and
				// listener below is applied to new views each time.
				picker.contentView = LayoutInflater.from(picker.context).inflate(R.layout.pop_citypicker, null);
				picker.provinceWheel = (WheelView) picker.contentView.findViewById(R.id.id_province);
				picker.cityWheel = (WheelView) picker.contentView.findViewById(R.id.id_city);
				picker.districtWheel = (WheelView) picker.contentView.findViewById(R.id.id_district);
				picker.rootLayout = (RelativeLayout) picker.contentView.findViewById(R.id.rl_title);
				picker.confirmTv = (TextView) picker.contentView.findViewById(R.id.tv_confirm);
				picker.titleTv = (TextView) picker.contentView.findViewById(R.id.tv_title);
				picker.cancelTv = (TextView) picker.contentView.findViewById(R.id.tv_cancel);
				picker.popupWindow = new PopupWindow(picker.contentView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				picker.popupWindow.setAnimationStyle(R.style.AnimBottom);
				picker.popupWindow.setBackgroundDrawable(new ColorDrawable());
				picker.popupWindow.setTouchable(true);
				picker.popupWindow.setOutsideTouchable(false);
				picker.popupWindow.setFocusable(true);
				picker.popupWindow.setOnDismissListener(new PopupDismissListener(picker));
				
				//标题栏背景色
				if (!TextUtils.isEmpty(picker.config.getTitleBackgroundColor())) {
					picker.rootLayout.setBackgroundColor(Color.parseColor(
							picker.config.getTitleBackgroundColor().startsWith("#")
									? picker.config.getTitleBackgroundColor()
									: "#" + picker.config.getTitleBackgroundColor()));
				}
				//标题
				if (!TextUtils.isEmpty(picker.config.getTitle())) {
					picker.titleTv.setText(picker.config.getTitle());
				}
				// A size of 0 or less keeps the layout's text size; the same rule holds for the
				// confirm and cancel sizes below.
				if (picker.config.titleTextSize > 0) {
					picker.titleTv.setTextSize(picker.config.titleTextSize);
				}
				if (!TextUtils.isEmpty(picker.config.getTitleTextColor())) {
					picker.titleTv.setTextColor(Color.parseColor(
							picker.config.getTitleTextColor().startsWith("#")
									? picker.config.getTitleTextColor()
									: "#" + picker.config.getTitleTextColor()));
				}
				//确定按钮
				if (!TextUtils.isEmpty(picker.config.getConfirmTextColor())) {
					picker.confirmTv.setTextColor(Color.parseColor(
							picker.config.getConfirmTextColor().startsWith("#")
									? picker.config.getConfirmTextColor()
									: "#" + picker.config.getConfirmTextColor()));
				}
				if (!TextUtils.isEmpty(picker.config.getConfirmText())) {
					picker.confirmTv.setText(picker.config.getConfirmText());
				}
				if (picker.config.confirmTextSize > 0) {
					picker.confirmTv.setTextSize(picker.config.confirmTextSize);
				}
				//取消按钮
				if (!TextUtils.isEmpty(picker.config.getCancelTextColor())) {
					picker.cancelTv.setTextColor(Color.parseColor(
							picker.config.getCancelTextColor().startsWith("#")
									? picker.config.getCancelTextColor()
									: "#" + picker.config.getCancelTextColor()));
				}
				if (!TextUtils.isEmpty(picker.config.getCancelText())) {
					picker.cancelTv.setText(picker.config.getCancelText());
				}
				if (picker.config.cancelTextSize > 0) {
					picker.cancelTv.setTextSize(picker.config.cancelTextSize);
				}
				
				//按显示类型隐藏滚轮
				if (picker.config.wheelType == CityPickerType.PROVINCE) {
					picker.cityWheel.setVisibility(View.GONE);
					picker.districtWheel.setVisibility(View.GONE);
				} else if (picker.config.wheelType == CityPickerType.PROVINCE_CITY) {
					picker.districtWheel.setVisibility(View.GONE);
				} else {
					picker.provinceWheel.setVisibility(View.VISIBLE);
					picker.cityWheel.setVisibility(View.VISIBLE);
					picker.districtWheel.setVisibility(View.VISIBLE);
				}
				
				// The helper listens to all three wheels, and setUpData fills them only after
				// those listeners are attached.
				picker.provinceWheel.addChangingListener(picker);
				picker.cityWheel.addChangingListener(picker);
				picker.districtWheel.addChangingListener(picker);
				picker.cancelTv.setOnClickListener(new CancelClickListener(picker));
				picker.confirmTv.setOnClickListener(new ConfirmClickListener(picker));
				picker.setUpData();
				
				// The window behind the popup is dimmed to half alpha only when the config asks
				// for a background. The isShowing check keeps a repeated call from showing the
				// popup twice.
				if (picker.config != null && picker.config.showBackground) {
					AppUtils.setBackgroundAlpha(picker.context, 0.5F);
				}
				if (!picker.popupWindow.isShowing()) {
					picker.popupWindow.showAtLocation(picker.contentView, Gravity.BOTTOM, 0, 0);
				}
				break;
			}
				
			case R.id.btn_search: {
				startSearch(searchEdit.getText().toString());
				break;
			}
			
			case R.id.imageView_qrcode:{
				// 此处为运行时权限处理逻辑
		        if ( ContextCompat.checkSelfPermission(this,
		                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
		            ActivityCompat.requestPermissions(this,
		                    new String[] { Manifest.permission.CAMERA }, 1);
		        } else {
		            Intent intent = new Intent(this, CaptureActivity.class);
		            startActivityForResult(intent, 201);
		        }
				break;

			}
			
			case R.id.imageView_choose_cert: { //上传证照
				startActivity(new Intent(this, CustomPictureSelectorActivity.class));
				break;
			}
			
			case R.id.btn_submit: { //认证申请
				submitAuthentication();
				break;
			}

			case R.id.btn_ent_regionName: {// 选择企业监管所
				// One array of supervising offices per district. The area text chooses the array
				// by substring match, in the order of the checks below.
				String[] set1 = { "东湖所", "东门所", "翠竹所", "黄贝所", "桂园所", "东晓所", "清水河所", "笋岗所", "南湖所", "莲塘所" };
				String[] set2 = { "梅林所", "南园所", "香蜜湖所", "沙头所", "华富所", "华强北所", "福保所", "福田所", "园岭所", "莲花所" };
				String[] set3 = { "桃源所", "南山所", "西丽所", "蛇口所", "南头所", "粤海所", "沙河所", "招商所" };
				String[] set4 = { "新桥所", "松岗所", "西乡所", "沙井所", "福海所", "福永所", "燕罗所", "石岩所", "新安所", "航城所" };
				String[] set5 = { "龙城所", "坂田所", "横岗所", "龙岗所", "坪地所", "吉华所", "布吉所", "平南所", "南湾所", "平湖所", "园山所", "宝龙所" };
				String[] set6 = { "梅沙所", "盐田所", "海山所", "沙头角所" };
				String[] set7 = { "凤凰所", "玉塘所", "光明所", "马田所", "新湖所", "公明所" };
				String[] set8 = { "坪山所", "坑梓所", "龙田所", "碧岭所", "马峦所", "石井所" };
				String[] set9 = { "观湖所", "龙华所", "大浪所", "福城所", "明治所", "观澜所" };
				String[] set10 = { "大鹏所", "南澳所", "葵涌所" };
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				// Before the dialog opens, the button already shows the first office of the list,
				// matching the preselected index 0.
				if (areaView.getText().toString().contains("罗湖区")) {
					regionNameButton.setText("东湖所");
					builder.setTitle("罗湖区监管所");
					builder.setSingleChoiceItems(set1, 0, new ChoiceTextListenerA(this, set1));
				} else if (areaView.getText().toString().contains("福田区")) {
					regionNameButton.setText("梅林所");
					builder.setTitle("福田区监管所");
					builder.setSingleChoiceItems(set2, 0, new ChoiceTextListenerB(this, set2));
				} else if (areaView.getText().toString().contains("南山区")) {
					regionNameButton.setText("桃源所");
					builder.setTitle("南山区监管所");
					builder.setSingleChoiceItems(set3, 0, new ChoiceTextListenerC(this, set3));
				} else if (areaView.getText().toString().contains("宝安区")) {
					regionNameButton.setText("新桥所");
					builder.setTitle("宝安区监管所");
					builder.setSingleChoiceItems(set4, 0, new ChoiceTextListenerD(this, set4));
				} else if (areaView.getText().toString().contains("龙岗区")) {
					regionNameButton.setText("龙城所");
					builder.setTitle("龙岗区监管所");
					builder.setSingleChoiceItems(set5, 0, new ItemSelectListener(this, set5));
				} else if (areaView.getText().toString().contains("盐田区")) {
					regionNameButton.setText("梅沙所");
					builder.setTitle("盐田区监管所");
					builder.setSingleChoiceItems(set6, 0, new ChoiceTextListenerE(this, set6));
				} else if (areaView.getText().toString().contains("光明新区")) {
					regionNameButton.setText("凤凰所");
					builder.setTitle("光明新区监管所");
					builder.setSingleChoiceItems(set7, 0, new ChoiceTextListenerF(this, set7));
				} else if (areaView.getText().toString().contains("坪山新区")) {
					regionNameButton.setText("坪山所");
					builder.setTitle("坪山新区监管所");
					builder.setSingleChoiceItems(set8, 0, new ChoiceTextListenerG(this, set8));
				} else if (areaView.getText().toString().contains("龙华新区")) {
					regionNameButton.setText("观湖所");
					builder.setTitle("龙华新区监管所");
					builder.setSingleChoiceItems(set9, 0, new ChoiceTextListenerH(this, set9));
				} else if (areaView.getText().toString().contains("大鹏新区")) {
					regionNameButton.setText("大鹏所");
					builder.setTitle("大鹏新区监管所");
					builder.setSingleChoiceItems(set10, 0, new ChoiceTextListenerI(this, set10));
				} else {
					Toast.makeText(this, "请选择企业所在具体辖区", Toast.LENGTH_SHORT).show();
					break;
				}
				builder.setPositiveButton("确定", new DismissDialogListenerA(this));
				builder.setNegativeButton("取消", new DismissDialogListenerB(this));
				// The dialog is kept in regionDialog so its listeners can reach it through the
				// activity.
				regionDialog = builder.create();
				regionDialog.show();
				break;
			}
		}
	}
	
	//2.0 检查Activity返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Only RESULT_OK results are handled, and other request codes fall through the switch.
		 if (resultCode == RESULT_OK) {
			 switch (requestCode) {
			 case 201: //扫描二维码返回	
		        	String matterString = data.getStringExtra("BarCode");
		        	// The scanned text must be a web URL whose cid query parameter becomes the
		        	// registration number: a URL ending in ?cid=ABC123 fills the search box with
		        	// ABC123 and starts the lookup. Non-URL text is ignored silently. A URL
		        	// without cid, or one that fails to parse, shows an error dialog.
		        	if (!TextUtils.isEmpty(matterString) && Patterns.WEB_URL.matcher(matterString).matches()) {
			        	try {
			        		Uri webUri = Uri.parse(matterString);
			        		String cid = webUri.getQueryParameter("cid");
			        		if (!TextUtils.isEmpty(cid)) {
			        			searchEdit.setText(cid);
								startSearch(cid); //开始搜索
			        		} else {
			        			AppUtils.showMessageDialog(context, "对不起，注册号识别失败！");
			        		}
			        	} catch (Exception e) {
			        		AppUtils.showMessageDialog(context, "对不起，注册号识别失败！");
			        	}
		        	} //if
	             	break;
	             
	             case 188: { //选择企业证照返回
	            	 // Appends the picked pictures to the existing list without removing
	            	 // duplicates, then refreshes the grid.
	            	 List<LocalMedia> mediaResult = PictureSelector.obtainMultipleResult(data);
	                for (LocalMedia media : mediaResult) {
	                    media.getPath();
	                    mediaList.add(media);
	                }
					pictureAdapter.mediaList = mediaList;
	                 pictureAdapter.notifyDataSetChanged();
	             	break;
	             }
			 }
		 }
	}

	private void startSearch(String cid) {
		// A district must be picked first. Earlier results are cleared and the search button is
		// disabled before the lookup starts, and this method never re-enables it.
		if(TextUtils.isEmpty(areaView.getText())) {
			AppUtils.showMessageDialog(context, "请选择企业所在地区！");
		} else {
			//清空搜索结果
			entNameEdit.setText("");
			legalRepEdit.setText("");
			entAddressEdit.setText("");
			estDateEdit.setText("");
			optoDateEdit.setText("");
			noLimitCheckBox.setChecked(false);
			searchButton.setEnabled(false);
			searchEntByRegNo(cid);
		}
	}

	private void searchEntByRegNo(String cidText) {
		// Any earlier search is cancelled first, so the slot holds only the task for the latest
		// number. Its result goes to the handler under 1001.
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}

		searchTask = new ProductScanTask(context, handler, 1001,
				AppUtils.getServerUrl(0), "urn:APPAPI/",
				"SearchEntInfoByRegNo", cidText);

		searchTask.execute();
	}

	//上传第index张企业证照
	static void uploadCertificate(AuthenticationActivity activity, int index, int count) {
		// Shows the saving state and disables submit while picture number index is uploaded. index
		// must lie within mediaList or get throws, and index and count travel with the task under
		// code 2001.
		activity.submitButton.setText("保存中，请稍等......");
		activity.submitButton.setEnabled(false);
		if (activity.uploadTask != null) {
			activity.uploadTask.cancel(true);
			activity.uploadTask = null;
		}

		//优先使用压缩图，其次裁剪图，最后原图
		LocalMedia media = activity.mediaList.get(index);
		String path = media.getPath();
		String cutPath = media.isCut() ? media.getCutPath() : path;
		String filePath = media.isCompressed() ? media.getCompressPath() : cutPath;
		String params = CertJson.buildFileUploadJson(activity.sessionToken, filePath, 0);

		activity.uploadTask = new ProductScanTask(activity.context, activity.handler, 2001, index, count,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "UploadCertificateFile", params);
		activity.uploadTask.execute();
	}

	//保存企业认证信息
	static void saveAuthentication(AuthenticationActivity activity) {
		// The area tag is read only when the area text is non-empty. An empty tag leaves province,
		// city and district all empty.
		boolean empty = TextUtils.isEmpty(activity.areaView.getText());
		String areaTag;
		if (!empty) {
			areaTag = (String) activity.areaView.getTag();
		} else {
			areaTag = "";
		}
		String contact = activity.contactEdit.getText().toString();
		String regNo = activity.searchEdit.getText().toString();
		String entName = activity.entNameEdit.getText().toString();
		String legalRep = activity.legalRepEdit.getText().toString();
		String address = activity.entAddressEdit.getText().toString();
		String estDate = activity.estDateEdit.getText().toString();
		String optoDateText = activity.optoDateEdit.getText().toString();
		String regionText = activity.regionNameButton.getText().toString();
		//未选择监管所时提交空值
		String regionName = activity.regionNameButton.getText().toString()
				.contains("点击选择深圳各区监管所") ? "" : regionText;
		String entAreaText = activity.entAreaEdit.getText().toString();
		// An empty area field is sent as .00. A checked no-limit box sends an empty operating
		// period even if a date was typed.
		String entArea = TextUtils.isEmpty(entAreaText) ? ".00" : entAreaText;
		String optoDate = activity.noLimitCheckBox.isChecked() ? "" : optoDateText;

		//地区标签格式：省-市-区
		String province;
		String city;
		String district;
		if (!TextUtils.isEmpty(areaTag)) {
			// The tag is split on hyphens into province, city and district: A-B-C fills all three,
			// and A-B leaves district empty. Missing or empty parts become empty strings.
			String[] parts = areaTag.split("-");
			province = parts.length > 0 && !TextUtils.isEmpty(parts[0]) ? parts[0] : "";
			city = parts.length >= 2 && !TextUtils.isEmpty(parts[1]) ? parts[1] : "";
			district = parts.length >= 3 && !TextUtils.isEmpty(parts[2]) ? parts[2] : "";
		} else {
			province = "";
			city = "";
			district = "";
		}

		if (activity.saveTask != null) {
			activity.saveTask.cancel(true);
			activity.saveTask = null;
		}

		// Sends sessionToken, the same token the uploads carry, and the certificate array as JSON
		// text. The result comes back under code 3001.
		String params = EnterpriseSaveJson.buildEnterpriseJson(activity.sessionToken, entName, regNo, legalRep, address, estDate,
				optoDate, province, city, district, contact, activity.mobile, activity.email, activity.entType,
				activity.certArray.toString(), activity.userId, regionName, entArea);
		activity.saveTask = new ProductScanTask(activity.context, activity.handler, 3001,
				AppUtils.getServerUrl(0), "urn:APPAPI/", "SaveAuthentication", params);
		activity.saveTask.execute();
	}

	//3.0 提交企业认证
	private void submitAuthentication() {
		String regNo;
		// Checks run in form order and stop at the first missing value with a dialog: area,
		// contact, registration number, name, legal representative, address, establishment date,
		// then the operating period unless no-limit is checked.
		if (TextUtils.isEmpty(areaView.getText())) {
			AppUtils.showMessageDialog(context, "请选择企业所在地！");
			return;
		}

		String conactText = contactEdit.getText().toString();
		if (TextUtils.isEmpty(conactText)) {
			AppUtils.showMessageDialog(context, "请填写联系人姓名！");
			return;
		}


		//检查注册号
		regNo = searchEdit.getText().toString();
		if (TextUtils.isEmpty(regNo)) {
			AppUtils.showMessageDialog(context, "请填写企业注册号！");
			return;
		}

		if(TextUtils.isEmpty(entNameEdit.getText().toString())) {
			AppUtils.showMessageDialog(context, "请填写企业名称！");
			return;
		}

		if(TextUtils.isEmpty(legalRepEdit.getText().toString())) {
			AppUtils.showMessageDialog(context, "请填写法人姓名！");
			return;
		}

		if(TextUtils.isEmpty(entAddressEdit.getText().toString())) {
			AppUtils.showMessageDialog(context, "请填写企业地址！");
			return;
		}

		String datetime = estDateEdit.getText().toString();
		if(TextUtils.isEmpty(datetime)) {
			AppUtils.showMessageDialog(context, "请填写企业成立日期！");
			return;
		}

		//检查有效期
		String optoDate;
		if (!noLimitCheckBox.isChecked()) {
			optoDate = optoDateEdit.getText().toString();
			if(TextUtils.isEmpty(optoDate)) {
				AppUtils.showMessageDialog(context, "请填写企业经营期限！");
				return;
			}
		}

		//检查图像
		if (mediaList != null && mediaList.size() > 0) {
			//清空证照列表
			for (int i = certArray.length() - 1; i >=0; i--) {
				certArray.remove(i);
			}

			if (regNoTask != null) {
				regNoTask.cancel(true);
				regNoTask = null;
			}

			regNoTask = new ProductScanTask(context, handler, 5001,
					AppUtils.getServerUrl(0), "urn:APPAPI/",
					"SearchEntInfoByRegNo", regNo);

			regNoTask.execute();
		} else {
			AppUtils.showMessageDialog(context, "请上传企业证照！");
			return;
		}
	}

}
