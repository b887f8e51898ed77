/*
 * Collects a new certificate record (type, name, registration number, expiry date and one or more
 * pictures) and sends it to the server in two kinds of request. checkAndSubmit validates the form,
 * disables the submit button and starts uploadPicture at index 0. Each picture upload and the
 * saveCertificate call run as a ProductScanTask that reports to the shared handler with request
 * code 1001 or 2001. Both request kinds carry the same generatedId, created once in onCreate, so
 * uploaded files and the saved record share one key. Pictures returned by the picker in
 * onActivityResult are appended to selectedMedia, which the grid adapter displays.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.sist.ProductQRCode.Custom.EditTextWithDate;
import com.sist.ProductQRCode.Custom.PictureSelector.CustomPictureSelectorActivity;
import com.sist.ProductQRCode.Custom.PictureSelector.FullyGridLayoutManager;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureGridAdapter;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sist.ProductQRCode.DataModel.CertJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SsCertAddActivity extends BaseActivity implements View.OnClickListener{
    Context context;
    private static final String TAG = "SsCertAddActivity";
    String userId;
    String mainId;
    String fatherId;
    String ownerId;
    /**
     * Each task field holds at most one request of its kind: starting a new upload or save cancels
     * the previous one first, and onDestroy cancels all three.
     */
    private ProductScanTask loadTask = null;

    ProductScanTask saveTask = null;
    private ProductScanTask uploadTask = null;

    Button certNameButton;
    AlertDialog dialog;
    Button certTypeButton;
    String entName;
    String certName;
    String regNo;
    EditText regNoEdit;
    CheckBox noLimitCheckBox;
    String expireDate;
    EditTextWithDate expireDateEdit;
    TextView regNoLabel;
    String entRegNo;

    //    证照图片
    private ImageView chooseCertImage;
    /**
     * Shared by reference with pictureAdapter, so the grid shows whatever is added here once
     * notified. Submission is refused while this list is empty.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();

    Button submitButton;
    /**
     * Key sent in both the file upload and the save request, tying the pictures to the certificate
     * record. It is set once per activity instance in onCreate.
     */
    String generatedId;

    /**
     * Receives task results tagged 1001 (picture upload) or 2001 (save). Its pending messages are
     * dropped in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new CertUploadHandler2(this);

    private RecyclerView pictureRecycler;
    private PictureGridAdapter pictureAdapter;
    private PictureItemListener pictureListener = new GalleryPickListener2(this);
    /**
     * Handed to the grid adapter as its maxCount.
     */
    private int maxSelectCount = 20;

    /**
     * Emptied at the start of every submission so that entries from an earlier attempt do not
     * carry over.
     */
    JSONArray pendingImages = new JSONArray();

    /**
     * Checks the fields in a fixed order and stops at the first failure with a message dialog.
     * Type and name count as unset while their buttons still show the placeholder prompt, which is
     * why the check uses contains on the button text.
     */
    private void checkAndSubmit() {
//        检查数据
        String certType = certTypeButton.getText().toString();
        if(certType.contains("点击选择证照类型")){
            AppUtils.showMessageDialog(context, "请选择证照类型！");
            return;
        }

        String selectedCertName = certNameButton.getText().toString();
        if(selectedCertName.contains("点击选择证照名称")){
            AppUtils.showMessageDialog(context, "请选择证照名称！");
            return;
        }
        String regNo = regNoEdit.getText().toString();
        if(TextUtils.isEmpty(regNo)){
            AppUtils.showMessageDialog(context, "请填写注册号！");
            return;
        }
        String expireDate = expireDateEdit.getText().toString();
        boolean noLimit = noLimitCheckBox.isChecked();
        // The expiry date is only required when the no-limit box is unchecked. With the box
        // checked, an empty date passes; with it unchecked, an empty date stops here.
        if(!noLimit&&TextUtils.isEmpty(expireDate)){
            AppUtils.showMessageDialog(context, "请填写证照期限！");
            return;
        }
        if(selectedMedia==null||selectedMedia.size()==0){
            AppUtils.showMessageDialog(context, "请上传证照图片！");
            return;
        }
        // Disabling the button blocks a second tap while uploads are running. No method of this
        // class re-enables it.
        submitButton.setText("保存中，请稍等......");
        submitButton.setEnabled(false);
        // Removing from the highest index down keeps every remaining index valid. Removing upward
        // would shift later entries left and skip every second one.
        for (int i = pendingImages.length() - 1; i >= 0; i--) {
            pendingImages.remove(i);
        }
        // upload the pictures starting with the first one
        uploadPicture(0, 0);
    }

    /**
     * Uploads only the picture at position. The position and type go to the task together with
     * code 1001, so the handler can tell which picture a result belongs to. The position must be a
     * valid index of selectedMedia, or get throws.
     */
    final void uploadPicture(int position, int type) {
        if (this.uploadTask != null) {
            this.uploadTask.cancel(true);
            this.uploadTask = null;
        }
        LocalMedia localMedia = selectedMedia.get(position);
        String picturePath = localMedia.getPath();
        // Path precedence: the cut path replaces the original, and the compressed path replaces
        // both. For example, a picture that was cropped and then compressed uploads its compressed
        // file.
        if (localMedia.isCut()) {
            picturePath = localMedia.getCutPath();
        }
        if (localMedia.isCompressed()) {
            picturePath = localMedia.getCompressPath();
        }
        String postData = CertJson.buildFileUploadJson(generatedId, picturePath, 0);
        this.uploadTask = new ProductScanTask(context, handler, 1001, position, type, AppUtils.getServerUrl(0), "urn:APPAPI/", "UploadCertificateFile", postData);
        this.uploadTask.execute();
    }

    // builds and sends the SaveCertificate request from the form fields
    void saveCertificate() {
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
        // The enterprise registration number and the user id are re-read from preferences at save
        // time, so a userId taken from the intent extras is overwritten here.
        entRegNo = AppUtils.getStringPref(context, "EntInfo", "EntRegNo");
        userId = AppUtils.getStringPref(context, "UserInfo", "UserID");
        certName = certNameButton.getText().toString();
        regNo = regNoEdit.getText().toString();
        expireDate = expireDateEdit.getText().toString();
        // A checked no-limit box sends a blank expiry even if a date was typed.
        if (noLimitCheckBox.isChecked()) {
            expireDate = "";
        }
        String postData = CertJson.buildCertImageJson(generatedId, mainId, fatherId, ownerId, entRegNo, userId, entName, expireDate, regNo, certName);
        this.saveTask = new ProductScanTask(context, handler, 2001, AppUtils.getServerUrl(0), "urn:APPAPI/", "SaveCertificate", postData);
        this.saveTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the selection unchanged.
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                // Request code 188 carries the picker's multiple-selection result.
                case 188:
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    // New picks are appended to earlier ones rather than replacing them. No
                    // duplicate check is made, so a picture chosen again appears twice.
                    for (LocalMedia localMedia : mediaList) {
                        String picturePath = localMedia.getPath();

                        selectedMedia.add(localMedia);
                    }
                    // The adapter keeps pointing at the same list object, and the notify call
                    // redraws the grid with the added items.
                    pictureAdapter.mediaList = selectedMedia;
                    pictureAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_cert_add);
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        context = this;

        // Each extra is read only when present, so a missing one leaves its field null.
        Bundle arg = getIntent().getExtras();
        if (arg != null) {
            if (arg.containsKey("UserID")) userId = arg.getString("UserID");
            if (arg.containsKey("MainID")) mainId = arg.getString("MainID");
            if (arg.containsKey("FatherID")) fatherId = arg.getString("FatherID");
            if (arg.containsKey("EntName")) entName = arg.getString("EntName");
        }
        // A fresh instance has no id yet, so one UUID is generated and then reused for every
        // upload and the save.
        if(TextUtils.isEmpty(generatedId)){
            generatedId = AppUtils.generateUuid();
        }

        certTypeButton = findViewById(R.id.btn_cert_type);
        certTypeButton.setOnClickListener(this);
        certNameButton = findViewById(R.id.btn_cert_name_select);

        certNameButton.setOnClickListener(this);
        regNoEdit = findViewById(R.id.editText_cert_ent_regno);
        expireDateEdit = findViewById(R.id.editText_entOptoDate);
        noLimitCheckBox = findViewById(R.id.checkBox_noLimit);

        chooseCertImage = findViewById(R.id.imageView_choose_cert);
        chooseCertImage.setOnClickListener(this);

        regNoLabel = findViewById(R.id.tv_cert_ent_regno);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        this.pictureRecycler = (RecyclerView) this.findViewById(R.id.recycler);
        // Pictures are laid out in a vertical grid of 4 columns.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        pictureRecycler.setLayoutManager(manager);
        pictureAdapter = new PictureGridAdapter(this, pictureListener);
        pictureAdapter.mediaList = selectedMedia;
        pictureAdapter.maxCount = maxSelectCount;
        pictureRecycler.setAdapter(pictureAdapter);

        pictureAdapter.setOnPreviewListener(new PreviewImageListener(this));

        RxPermissions permissions = new RxPermissions(this);
        // Asks for external storage write permission at startup. The outcome goes to
        // CertPermissionObserver.
        permissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new CertPermissionObserver(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cert_type:{
                AppUtils.hideKeyboardForActivity((Activity)this.context);
                final String[] regNoTypes = new String[]{"企业基本证照类", "企业资质证照类"};
                // The button is set to the first option before the dialog appears, matching
                // checked index 0.
                certTypeButton.setText("企业基本证照类");
                AlertDialog.Builder builder = new AlertDialog.Builder(SsCertAddActivity.this);
                builder.setTitle("证照类型");
                builder.setSingleChoiceItems(regNoTypes, 0, new RegNumberChoiceListener(SsCertAddActivity.this, regNoTypes));
                builder.setPositiveButton("确定", new ClearNameDialogListener(SsCertAddActivity.this));
                builder.setNegativeButton("取消", new DismissDialogListener2(this));
                dialog = builder.create();
                dialog.show();
                break;
            }
            case R.id.btn_cert_name_select:{
                AppUtils.hideKeyboardForActivity((Activity)this.context);
                // Which name list is offered depends on the exact type text on the button. While
                // the placeholder is still shown, neither list matches and only a toast appears.
                String typeName = certTypeButton.getText().toString();
                if(typeName.equals("企业基本证照类")){
                    final String[] certNames = new String[]{"营业执照"};
                    // As with the type dialog, the first name is written to the button up front to
                    // match the preselected index 0.
                    certNameButton.setText("营业执照");
                    AlertDialog.Builder builder = new AlertDialog.Builder(SsCertAddActivity.this);
                    builder.setTitle("企业基本证照名称");
                    builder.setSingleChoiceItems(certNames, 0, new EntTypeChoiceListener(SsCertAddActivity.this, certNames));
                    builder.setPositiveButton("确定", new BusinessLicenseDialogListener(this));
                    builder.setNegativeButton("取消", new DismissDialogListener3(this));
                    dialog = builder.create();
                    dialog.show();
                }else if(typeName.equals("企业资质证照类")){
                    final String[] certNames = new String[]{"食品经营许可证", "食品流通许可证"};
                    certNameButton.setText("食品经营许可证");
                    AlertDialog.Builder builder = new AlertDialog.Builder(SsCertAddActivity.this);
                    builder.setTitle("企业资质证照名称");
                    builder.setSingleChoiceItems(certNames, 0, new ChoiceSetTextListener(SsCertAddActivity.this, certNames));
                    builder.setPositiveButton("确定", new CertTypeDialogListener(this));
                    builder.setNegativeButton("取消", new DismissDialogListener(this));
                    dialog = builder.create();
                    dialog.show();
                }else{
                    Toast.makeText(this, "请选择证照类型", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.imageView_choose_cert:{
                // Opens the custom picture selector screen.
                startActivity(new Intent(this, CustomPictureSelectorActivity.class));
                break;
            }
            case R.id.btn_submit:{
                checkAndSubmit();
                break;
            }
            default:break;
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are cleared before the tasks are cancelled, so no queued result
        // is handled after this screen is gone.
        this.handler.removeCallbacksAndMessages(null);
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.uploadTask != null) {
            this.uploadTask.cancel(true);
            this.uploadTask = null;
        }
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int optionId = item.getItemId();
        if (optionId == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not only Home.
        return true;
    }

    @Override
    protected void onPause() {
        // onPause registers this activity with the tracker, and onResume removes the last tracked
        // entry, so the two calls stay paired across the lifecycle.
        ActivityTracker.getInstance().trackActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
    }
}
