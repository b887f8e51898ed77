/*
 * Collects one worker's health-certificate and travel details along with photos of the
 * certificate, uploads a photo and saves the record. onActivityResult appends images picked
 * through PictureSelector (request 188) to selectedMedia, the same list the grid adapter displays.
 * Tapping submit runs submitWorkerInfo, which checks the text fields and starts an upload task
 * (code 1001) for one image. The static saveHealthCertInfo builds the masked record and starts a
 * save task (code 2001). Both tasks post to one handler and carry the sessionKey generated in
 * onCreate. onDestroy clears that handler and cancels every held task.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.Custom.PictureSelector.FullyGridLayoutManager;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureGridAdapter;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sist.ProductQRCode.Custom.TextHolder;
import com.sist.ProductQRCode.DataModel.CertJson;
import com.sist.ProductQRCode.DataModel.ReportJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class AddEpidemicWorkerInfoActivity extends BaseActivity implements View.OnClickListener {
	
    private static final String TAG = "AddEpidemicWorkerInfoActivity";
    
    Context context;
    
    EditTextWithDate healthCardDateInput; 	//健康证有效期
	EditText workerNameInput; 				//员工姓名
	EditText idCardFront4Input; 			//身份证号码前4位
	EditText idCardBack4Input; 				//身份证号码后4位
	EditText healthNoInput; 				//健康证编号
	EditText healthCaseInput; 				//异常描述
	LinearLayout healthCaseLayout; 			//异常描述所在的layout
	
	/**
	 * Each group sets the matching int below through its own listener, registered in onCreate.
	 */
	private RadioGroup healthStateGroup;
	private RadioGroup hubeiTravelGroup;
	private RadioGroup wenzhouTravelGroup;
	private RadioGroup heilongjiangTravelGroup;
	private RadioGroup overseasTravelGroup;
	
	/**
	 * All five flags start at 0, which decides the initial radio selection in onCreate. The save
	 * body takes them as they stand.
	 */
	int healthState; 						//健康状态
	int hubeiTravel; 						//是否到过湖北
	int wenzhouTravel; 						//是否到过温州
	int heilongjiangTravel; 				//是否到过黑龙江
	int overseasTravel; 					//是否到过国外
	
	Button submitButton;
	
	String objectId;	 //提交者ID
	private String userId;
	
	private RecyclerView recyclerView;
	
	/**
	 * Each task field holds at most one request. A new upload or save cancels the one held, and
	 * onDestroy cancels all three fields.
	 */
	private ProductScanTask uploadTask = null;
	ProductScanTask saveTask = null;
	private ProductScanTask unusedTask = null;
	private PictureGridAdapter pictureAdapter;
	
	String sessionKey; 	 //会话ID
	
	/**
	 * The same list object is given to the picture adapter, so appending here and calling
	 * notifyDataSetChanged is enough to update the grid.
	 */
	List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>(); //保存用户选择的图片
	
	private int maxPictureCount = 20; //允许添加的最多图片数目
	
	String workerId;
	String entId;
    
 	JSONArray uploadedFiles = new JSONArray();
 	
 	private ArrayList<TextHolder> pictureItems = null; 
 	
    @SuppressLint("HandlerLeak")
    Handler handler = new AddEpidemicWorkerInfoHandler(this);
    /**
     * Passed to the picture adapter when it is created in onCreate.
     */
    private PictureItemListener pictureItemListener = new PictureItemCallback(this);
    
    /**
     * Checks name, the two ID fragments, certificate number and expiry date in that order, and
     * stops at the first failure with a dialog. If at least one image is selected, it uploads the
     * image at index under code 1001 and passes index and availableCount along with the task. With
     * no image it only shows a dialog. onClick calls it with 0, 0.
     */
    final void submitWorkerInfo(int index, int availableCount) {
    	Context context = AddEpidemicWorkerInfoActivity.this;
    	
		String workerName = workerNameInput.getText().toString();
		if(TextUtils.isEmpty(workerName)) {
			AppUtils.showMessageDialog(context, "请填写员工姓名！");
			return;
		}
		
		String idCardFront4 = idCardFront4Input.getText().toString();
		if(TextUtils.isEmpty(idCardFront4)) {
			AppUtils.showMessageDialog(context, "请填写身份证号前4位！");
			return;
		}else if(idCardFront4.length() != 4) {
			AppUtils.showMessageDialog(context, "请填写4位数字！");
			return;
		}
		
		String idCardBack4 = idCardBack4Input.getText().toString();
		if(TextUtils.isEmpty(idCardBack4)) {
			AppUtils.showMessageDialog(context, "请填写身份证号后4位！");
			return;
		}else if(idCardBack4.length() != 4) {
			AppUtils.showMessageDialog(context, "请填写4位数字！");
			return;
		}
		
		String healthNo = healthNoInput.getText().toString();
		if(TextUtils.isEmpty(healthNo)) {
			AppUtils.showMessageDialog(context, "请填写健康证号！");
			return;
		}
		
		String healthCardDate = healthCardDateInput.getText().toString();
		if(TextUtils.isEmpty(healthCardDate)) {
			AppUtils.showMessageDialog(context, "请填写健康证有效日期！");
			return;
		}
			
		if(this.selectedMedia != null && this.selectedMedia.size() > 0) { //上传图片
			submitButton.setText("保存中，请稍等......");
			// The button is disabled only once an upload is really going to start. Validation
			// failures and the no-image case leave it enabled.
			submitButton.setEnabled(false);
			if(this.uploadTask != null) {
				this.uploadTask.cancel(true);
    			this.uploadTask = null;
    		}
			// get(index) throws if index is not below the list size. The 0 passed from onClick is
			// within range because the size was checked to be above 0.
			LocalMedia image = this.selectedMedia.get(index);
			//图片路径
			String path = image.getPath();
			// Path order: the original path, then the cut path if the image was cropped, then the
			// compress path if it was compressed. An image that is both cropped and compressed is
			// uploaded from its compress path.
			if (image.isCut()) {
				path = image.getCutPath();
			}
			
			if (image.isCompressed()) {
				path = image.getCompressPath();
			}
			
			// The sessionKey goes with each upload, so every upload and the later save share the
			// key.
			String clientData = CertJson.buildFileUploadJson(sessionKey, path, 0);
			
		 	this.uploadTask = new ProductScanTask(context, handler, 
		 			1001, index, availableCount,
		 			AppUtils.getServerUrl(0), 
		 			"urn:APPAPI/", 
	 				"UploadCertificateFile", 
	 				clientData);
			this.uploadTask.execute();
		}else {
			//没有上传图片资质
			AppUtils.showMessageDialog(context, "请上传健康证图片！");
		}
    }
    
    //保存员工健康证信息，身份证号中间部分以*号代替
    static void saveHealthCertInfo(AddEpidemicWorkerInfoActivity activity) {
    	// Reads the fields again instead of reusing values checked in submitWorkerInfo, so any
    	// text edited since then is what gets saved.
    	String workerName = activity.workerNameInput.getText().toString();
    	String idCardFront4 = activity.idCardFront4Input.getText().toString();
    	String idCardBack4 = activity.idCardBack4Input.getText().toString();
    	String healthNo = activity.healthNoInput.getText().toString();
    	String healthCardDate = activity.healthCardDateInput.getText().toString();
    	String healthCase = activity.healthCaseInput.getText().toString();
    	// Ten asterisks are placed between the two fragments. For example, "1101" and "1234" give
    	// "1101**********1234", 18 characters, with only the 8 typed characters kept.
    	String idCardNo = idCardFront4 + "**********" + idCardBack4;
    	
    	// Cancels any save still held, so only the newest save task is kept.
    	if(activity.saveTask != null) {
    		activity.saveTask.cancel(true);
    		activity.saveTask = null;
    	}
    	
    	String clientData = ReportJson.buildWorkerHealthCert(activity.sessionKey, activity.objectId, 
    			workerName, idCardNo, healthNo, healthCardDate, activity.healthState, healthCase, 
    			activity.hubeiTravel, activity.wenzhouTravel, activity.heilongjiangTravel, 
    			activity.overseasTravel, activity.entId);
    	
    	// Code 2001 tags the save. The task is built with activity.context and activity.handler,
    	// so onCreate must already have run.
    	activity.saveTask = new ProductScanTask(activity.context, activity.handler, 
    			2001, 
    			AppUtils.getServerUrl(0), 
    			"urn:APPAPI/", 
    			"SaveFoodEntHealthyCertInfo", 
    			clientData);
    	activity.saveTask.execute();
    }
 	
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful results are handled, so a cancelled picker leaves selectedMedia
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 188:
				// 图片选择
				List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
				
				// Results are appended, not replaced, so picks add up across visits to the picker.
				// An image picked twice appears twice.
				for (Iterator<LocalMedia> it = result.iterator(); it.hasNext(); ) {
					LocalMedia localMidea = it.next();
					String media = localMidea.getPath();
					selectedMedia.add(localMidea);
				}
				
				// The same list is assigned again and the adapter is told to redraw every item.
				this.pictureAdapter.mediaList = selectedMedia;
				this.pictureAdapter.notifyDataSetChanged();
				break;
			}
		}
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {
        	// Starts the checks and the upload with the first selected image, at index 0.
        	submitWorkerInfo(0, 0); //提交工人信息，及图片资质信息
        }  
    }
   
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_epidemic_worker_information);
		
		ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        
        context = AddEpidemicWorkerInfoActivity.this;
        
        // sessionKey is null on a new instance, so each creation generates a fresh UUID. That key
        // is used by every upload and by the save.
        if(TextUtils.isEmpty(sessionKey)) {
			sessionKey = AppUtils.generateUuid();
		}
        
        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
        userId = AppUtils.getStringPref(context, "UserInfo", "UserID");
		
		//获取界面中显示的控件
		healthCardDateInput = (EditTextWithDate) findViewById(R.id.editText_ent_worker_healthCardDate);
		workerNameInput = (EditText) findViewById(R.id.editText_ent_worker_name);
		idCardFront4Input = (EditText) findViewById(R.id.editText_ent_return_worker_IDCardNO_front4);
		idCardBack4Input = (EditText) findViewById(R.id.editText_ent_return_worker_IDCardNO_back4);
		healthNoInput = (EditText) findViewById(R.id.editText_ent_return_worker_healthNO);
		
		healthCaseInput = (EditText) findViewById(R.id.editText_ent_worker_health_case);
		healthCaseLayout = (LinearLayout) findViewById(R.id.layout_healthCase);
		
		//健康状态
		healthStateGroup = (RadioGroup) findViewById(R.id.radioGroup_ent_worker_health_state);
		//是否到过湖北
		hubeiTravelGroup = (RadioGroup) findViewById(R.id.radioGroup_worker_to_hubei);
		//到过温州
		wenzhouTravelGroup = (RadioGroup) findViewById(R.id.radioGroup_worker_to_wenzhou);
		//到过黑龙江
		heilongjiangTravelGroup = (RadioGroup) findViewById(R.id.radioGroup_worker_to_heilongjiang);
		//到过海外国家
		overseasTravelGroup = (RadioGroup) findViewById(R.id.radioGroup_worker_to_overseas);
		
		// Each listener is registered before check() is called, so the initial selection below
		// reaches the listener just as a user tap would.
		healthStateGroup.setOnCheckedChangeListener(new HealthRadioListener(this));
		// With the default of 0, healthState != 1 selects radio_health_yes, and each travel flag
		// of 0 selects its "no" button.
		if(healthState != 1) {
			healthStateGroup.check(R.id.radio_health_yes);
		}else {
			healthStateGroup.check(R.id.radio_health_no);
		}
		
		hubeiTravelGroup.setOnCheckedChangeListener(new HubeiRadioCheckListener(this));
		if(hubeiTravel != 0) {
			hubeiTravelGroup.check(R.id.radio_to_hubei_yes);
		}else {
			hubeiTravelGroup.check(R.id.radio_to_hubei_no);
		}
		
		wenzhouTravelGroup.setOnCheckedChangeListener(new WenzhouCheckListener(this));
		if(wenzhouTravel != 0) {
			wenzhouTravelGroup.check(R.id.radio_to_wenzhou_yes);
		}else {
			wenzhouTravelGroup.check(R.id.radio_to_wenzhou_no);
		}
		
		heilongjiangTravelGroup.setOnCheckedChangeListener(new HeilongjiangRadioListener(this));
		if(heilongjiangTravel != 0) {
			heilongjiangTravelGroup.check(R.id.radio_to_heilongjiang_yes);
		}else {
			heilongjiangTravelGroup.check(R.id.radio_to_heilongjiang_no);
		}
		
		overseasTravelGroup.setOnCheckedChangeListener(new OverseasRadioListener(this));
		if(overseasTravel != 0) {
			overseasTravelGroup.check(R.id.radio_to_overseas_yes);
		}else {
			overseasTravelGroup.check(R.id.radio_to_overseas_no);
		}
		
		//获取界面提交按钮，并设置监听器
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		
		//添加图片
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		// A grid with four columns that fills vertically.
		FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		this.pictureAdapter = new PictureGridAdapter(this, pictureItemListener);
		this.pictureAdapter.mediaList = selectedMedia;
		this.pictureAdapter.maxCount = maxPictureCount; //允许添加20个文件
		recyclerView.setAdapter(this.pictureAdapter);
		
		// Preview clicks on a grid item go to ImagePreviewListener2, which holds a reference to
		// this activity.
		pictureAdapter.setOnPreviewListener(new ImagePreviewListener2(this));
		
		RxPermissions rxPermission = new RxPermissions(this);
        // Asks for storage write permission as soon as the screen is created. The result goes to
        // WorkerPermissionObserver.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.subscribe(new WorkerPermissionObserver(this));
	}
 	
 	@Override
	public void onDestroy () {
    	// Drops every queued message, so upload or save results that arrive late are not handled
    	// after destruction.
    	handler.removeCallbacksAndMessages(null);
    	
    	if(uploadTask != null) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
    	
    	if(unusedTask != null) {
			unusedTask.cancel(true);
			unusedTask = null;
		} 	
    	
    	if(saveTask != null) {
    		saveTask.cancel(true);
			saveTask = null;
    	}
    	
		super.onDestroy();
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		
		if (itemId ==  android.R.id.home) {
			finish();
		} 
		
		// Consumes every menu item. Only home/up has an effect, which is to finish the activity.
		return true;
	}
    
    @Override
	protected void onPause() {
		// Pairs with onResume, which removes the last tracked entry.
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}
}
