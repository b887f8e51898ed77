/*
 * Collects one certificate record for the enterprise and submits it to the server. The user picks
 * a certificate category and then a name from fixed option dialogs, types a registration number,
 * gives an expiry date or ticks the no-limit box, and attaches pictures through a grid.
 * submitCertificate checks these inputs, builds a JSON string with CertJson and starts a
 * ProductScanTask that is given the shared handler and the code 1001. uploadPicture reads one
 * selected picture, Base64-encodes it and starts an upload thread tagged with its index and the
 * total count; it reports an unreadable file to the same handler with code 2001. The selectedMedia
 * list is shared with the grid adapter.
 */
package com.sist.ProductQRCode;

import android.Manifest;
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
import com.luck.picture.lib.config.PictureConfig;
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

import org.apache.commons.codec.binary.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Every clickable view (the two option buttons, the picture chooser image and the submit button)
 * routes to onClick, which switches on the view id.
 */
public class CertAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CertAddActivity";
    Context context;
    Button certTypeButton, certNameButton;
    private EditText regNoEdit;
    private EditTextWithDate expiryDateEdit;
    private CheckBox noLimitCheckBox;
    private ImageView chooseCertImage;
    Button submitButton;
    /**
     * These hold the values passed to CertJson.buildCertJson. The enterprise fields are reloaded
     * from preferences on each submit rather than taken from the form.
     */
    private String userId, mainId, deviceId, entRegNo, entName, certRegNo, certName, certField2, certField3, expiryDate, certField5, certField6, certField7;
    String pendingId;
    TextView tvCertRegNo;
    /**
     * Kept as fields so a running task can be cancelled on resubmit and in onDestroy.
     */
    private ProductScanTask submitTask = null, uploadTask = null, fetchTask = null;
    AlertDialog dialog;
    /**
     * The same list object is handed to pictureAdapter, so a picture added here shows in the grid
     * once notifyDataSetChanged runs.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();
    private PictureGridAdapter pictureAdapter;
    private RecyclerView pictureRecycler;
    private int maxPictures = 20;
    /**
     * Emptied at the start of every accepted submit.
     */
    private JSONArray jsonItems = new JSONArray();

    @SuppressLint("HandlerLeak")
    Handler handler = new CertUploadHandler(this);

    /**
     * The checks run in order, and only the first failing one shows a dialog. A submit starts only
     * when type, name, registration number, date (or no-limit) and at least one picture are all
     * present.
     */
    private void submitCertificate() {

        // A button still showing its prompt text means nothing has been chosen yet.
        if (certTypeButton.getText().toString().contains("点击选择证照类型")) {
            AppUtils.showMessageDialog(context, "请选择证照类型！");
        } else if (certNameButton.getText().toString().contains("点击选择证照名称")) {
            AppUtils.showMessageDialog(context, "请选择证照名称！");
        } else if (TextUtils.isEmpty(regNoEdit.getText().toString())) {
            AppUtils.showMessageDialog(context, "请填写注册号！");
        } else if (TextUtils.isEmpty(expiryDateEdit.getText().toString()) && !noLimitCheckBox.isChecked()) {
            AppUtils.showMessageDialog(context, "请填写证照期限！");
        } else if (selectedMedia != null && selectedMedia.size() > 0) {
            //显示保存中
            submitButton.setText("保存中，请稍等......");
            // Disabling the button keeps a second tap from starting another submission while this
            // one runs.
            submitButton.setEnabled(false);

            // Removing from the end keeps the remaining indices valid while the array shrinks.
            for (int i = jsonItems.length() - 1; i >= 0; i--) {
                jsonItems.remove(i);
            }

            // Cancels any earlier submission, so at most one submit task is held at a time.
            if (submitTask != null) {
                submitTask.cancel(true);
                submitTask = null;
            }

            String mId = mainId;

            //提交
            entRegNo = AppUtils.getStringPref(context, "EntInfo", "EntRegNo");
            entName = AppUtils.getStringPref(context, "EntInfo", "EntName");

            certName = certNameButton.getText().toString();
            certRegNo = regNoEdit.getText().toString();
            expiryDate = expiryDateEdit.getText().toString();
            // With no-limit ticked an empty expiry is sent, even if a date was typed.
            expiryDate = noLimitCheckBox.isChecked() ? "" : expiryDate;

            String xmlString = CertJson.buildCertJson(entRegNo, entName, mId, certName, certRegNo, certField2, certField3, expiryDate, certField5, 0, certField6, certField7);

            // The task gets the server URL for index 0, the "urn:APPAPI/" namespace, the method
            // name "EntCertificateImport" and the JSON built above. It is handed the handler and
            // the code 1001.
            submitTask = new ProductScanTask(context, handler, 1001, AppUtils.getServerUrl(0), "urn:APPAPI/", "EntCertificateImport", xmlString);
            submitTask.execute();
        } else {
            AppUtils.showMessageDialog(context, "请上传证照图片！");
        }
    }

    /**
     * 读取选中的图片并进行Base64编码，然后在后台线程中上传
     */
    static void uploadPicture(CertAddActivity activity, int index, int count) {
        // index must lie within selectedMedia; count is only passed on to the upload task or the
        // failure message.
        LocalMedia media = activity.selectedMedia.get(index);
        String path = media.getPath();
        // The later check wins. A picture that is both cropped and compressed is read from its
        // compress path, and a cropped-only picture from its cut path.
        if (media.isCut()) {
            path = media.getCutPath();
        }
        if (media.isCompressed()) {
            path = media.getCompressPath();
        }
        try {
            File file = new File(path);
            InputStream stream = new FileInputStream(file);
            // The whole file is read into one array sized by file.length(), so the entire picture
            // sits in memory before encoding.
            byte[] bytes = new byte[(int) file.length()];
            stream.read(bytes);
            stream.close();
            String encoded = new String(Base64.encodeBase64(bytes));
            // Takes the text after the last slash. For "/sdcard/a.jpg" this is "a.jpg"; with no
            // slash, lastIndexOf gives -1 and the whole path is kept.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            // The upload runs off the UI thread; its index and count go with it so the result can
            // be matched to the picture.
            new Thread(new UploadCertImageTask(activity, fileName, encoded, index, count)).start();
        } catch (Exception e) {
            e.printStackTrace();
            // A picture that cannot be read counts as a failed upload, so the next one still goes up.
            activity.handler.obtainMessage(2001, index, count, "0").sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片回调
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> pics = PictureSelector.obtainMultipleResult(data);
            // New picks are appended, so repeated choosing adds to the list and the same file can
            // appear twice.
            for (LocalMedia pic : pics) {
                String pictureFileName = pic.getPath();
                selectedMedia.add(pic);
            }
            pictureAdapter.mediaList = selectedMedia;
            pictureAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                submitCertificate();
                break;

            case R.id.btn_cert_type: {

                AppUtils.hideKeyboardForActivity((Activity) context);

                // The label is reset to the first category, matching checked index 0 in the dialog
                // below, so the name step always finds a known category.
                certTypeButton.setText("企业基本证照类");

                final String[] certCategoryOptionItems3 = {"企业基本证照类", "企业资质证照类", "产品宣传资质类"};

                AlertDialog.Builder certOptionDialog3 = new AlertDialog.Builder(this);
                certOptionDialog3.setTitle("证照类型");

                certOptionDialog3.setSingleChoiceItems(certCategoryOptionItems3, 0, new CertFieldSelectListener(this, certCategoryOptionItems3));

                certOptionDialog3.setPositiveButton("确定", new CertNameResetListener(this));

                certOptionDialog3.setNegativeButton("取消", new CertDialogCancelListener(this));

                dialog = certOptionDialog3.create();
                dialog.show();
                break;
            }

            case R.id.btn_cert_name_select:

                AppUtils.hideKeyboardForActivity((Activity) context);

                // The name list is chosen by the exact category label. The name button is first
                // set to that list's first entry, matching its preselected index 0.
                if (certTypeButton.getText().toString().equals("企业基本证照类")) {
                    certNameButton.setText("营业执照");

                    final String[] certOptionItems3 = {"营业执照", "税务登记证", "组织机构代码证", "增值税一般纳税人资格证书", "三证合一（或五证合一）", "事业单位法人证书", "中华人民共和国民办学校办学许可证", "民办非企业单位登记证书"};

                    AlertDialog.Builder certOptionDialog3 = new AlertDialog.Builder(this);
                    certOptionDialog3.setTitle("企业基本证照名称");

                    certOptionDialog3.setSingleChoiceItems(certOptionItems3, 0, new CertTypeChooseListener(this, certOptionItems3));

                    certOptionDialog3.setPositiveButton("确定", new CertCodeLabelListener(this));

                    certOptionDialog3.setNegativeButton("取消", new CertDialogNoopListener(this));

                    dialog = certOptionDialog3.create();
                    dialog.show();
                } else if (certTypeButton.getText().toString().equals("企业资质证照类")) {
                    certNameButton.setText("食品生产许可证");

                    final String[] certCategoryOptionItems3 = {"食品生产许可证", "保健食品生产许可证", "食品经营许可证", "食品流通许可证", "餐饮服务许可证", "酒类批发许可证", "中国商品条码系统成员证书", "ISO认证证书", "HACCP认证证书", "商标注册证", "对外贸易经营者备案登记表", "境外条码备案证明", "进口产品代理销售授权书", "食盐批发许可证", "食盐定点生产企业证书", "其他"};

                    AlertDialog.Builder certOptionDialog3 = new AlertDialog.Builder(this);
                    certOptionDialog3.setTitle("企业资质证照名称");

                    certOptionDialog3.setSingleChoiceItems(certCategoryOptionItems3, 0, new CertTypeSelectListener(this, certCategoryOptionItems3));

                    certOptionDialog3.setPositiveButton("确定", new CertTypeLabelListener(this));

                    certOptionDialog3.setNegativeButton("取消", new CertDialogDismissListener(this));

                    dialog = certOptionDialog3.create();
                    dialog.show();
                } else if (certTypeButton.getText().toString().equals("产品宣传资质类")) {
                    certNameButton.setText("中国地理标志保护证书");

                    final String[] certCategoryOptionItems3 = {"中国地理标志保护证书", "有机产品认证证书", "绿色食品证书", "无公害农产品产地认定证书", "专利证书", "名牌、著名商标证书", "国产保健食品批准证书", "进口保健食品批准证书", "农业转基因生物安全证书", "其他产品宣传资质证书", "进口产品标签备案证明"};

                    AlertDialog.Builder certOptionDialog3 = new AlertDialog.Builder(this);
                    certOptionDialog3.setTitle("产品宣传资质证照名称");

                    certOptionDialog3.setSingleChoiceItems(certCategoryOptionItems3, 0, new CertTypeSelectListener2(this, certCategoryOptionItems3));

                    certOptionDialog3.setPositiveButton("确定", new CertLabelPrefixListener(this));

                    certOptionDialog3.setNegativeButton("取消", new CertDialogCloseListener(this));

                    dialog = certOptionDialog3.create();
                    dialog.show();
                } else {
                    // Reached while the category button still shows its prompt.
                    Toast toast = Toast.makeText(this, "请选择证照类型", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;

            case R.id.imageView_choose_cert:
                // Started with startActivity, so this launch delivers no request code to
                // onActivityResult.
                startActivity(new Intent(CertAddActivity.this,CustomPictureSelectorActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_add);

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        context = this;

        // UserID and MainID are both optional. If MainID is absent, mainId stays null and is
        // passed on to CertJson.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("UserID")) {
                userId = extras.getString("UserID");
            }

            if (extras.containsKey("MainID")) {
                mainId = extras.getString("MainID");
            }
        }

        // deviceId is never set before this point, so each creation of the activity generates a
        // fresh UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtils.generateUuid();
        }

        certTypeButton = (Button) findViewById(R.id.btn_cert_type);
        certTypeButton.setOnClickListener(this);

        certNameButton = (Button) findViewById(R.id.btn_cert_name_select);
        certNameButton.setOnClickListener(this);

        regNoEdit = (EditText) findViewById(R.id.editText_cert_ent_regno);

        expiryDateEdit = (EditTextWithDate) findViewById(R.id.editText_entOptoDate);

        noLimitCheckBox = (CheckBox) findViewById(R.id.checkBox_noLimit);

        chooseCertImage = (ImageView) findViewById(R.id.imageView_choose_cert);
        chooseCertImage.setOnClickListener(this);

        tvCertRegNo = (TextView) findViewById(R.id.tv_cert_ent_regno);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        pictureRecycler=(RecyclerView)findViewById(R.id.recycler);
        // Four columns, laid out vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(CertAddActivity.this,4, GridLayoutManager.VERTICAL,false);

        pictureRecycler.setLayoutManager(manager);

        // pictureListener is a field initializer, so it is already built when onCreate runs.
        pictureAdapter = new PictureGridAdapter(this, pictureListener);
        pictureAdapter.mediaList = selectedMedia;
        // The adapter gets maxPictures (20) as its maxCount.
        pictureAdapter.maxCount = maxPictures;
        pictureRecycler.setAdapter(pictureAdapter);

        pictureAdapter.setOnPreviewListener(new PicturePreviewListener(this));

        RxPermissions rxPermission = new RxPermissions(this);
        // Write-storage permission is requested on every creation; the outcome goes to
        // PermissionResultObserver.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new PermissionResultObserver(CertAddActivity.this));
    }


    private PictureItemListener pictureListener = new GalleryPickListener(this);

    @Override
    public void onDestroy() {
        // Drops queued handler messages so none are handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }

        if (submitTask != null) {
            submitTask.cancel(true);
            submitTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow closes the screen. True is returned for every item, so no menu item
        // reaches the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        // onPause and onResume call ActivityTracker as a pair: trackActivity on pause,
        // removeLastTask on resume.
        ActivityTracker.getInstance().trackActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
    }
}
