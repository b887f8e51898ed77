/*
 * Android screen for entering a product's details for a barcode and sending them to the server
 * along with product pictures. A barcode is typed in or scanned (request 201); searchBarcode
 * clears the form and loads label data for it on a worker thread. The user picks the linked
 * supplier, supermarket or canteen, whose name and MainID come back through onActivityResult, and
 * attaches pictures that are kept in selectedMedia, a list shared with the grid adapter. On
 * submit, checkAndSubmit validates the form and starts a certificate-import task with code 4001.
 * uploadImage (one picture per index) and importProductInfo (code 3001) send their work to the
 * server, and results return through the shared handler. Which fields are required and which
 * picker opens depend on entRole: roles 2, 3, 6 and 11 must fill in manufacturer fields and pick a
 * supplier.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.sist.ProductQRCode.Custom.ActionSheetBuilder;
import com.sist.ProductQRCode.Custom.ActionSheetDialog;
import com.sist.ProductQRCode.Custom.CityPickerView;
import com.sist.ProductQRCode.Custom.PictureSelector.CustomPictureSelectorActivity;
import com.sist.ProductQRCode.Custom.PictureSelector.FullyGridLayoutManager;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureGridAdapter;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sist.ProductQRCode.Custom.TextHolder;
import com.sist.ProductQRCode.DataModel.CertJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Enterprise details such as EntRole, EntName and EntRegNo are read from the "EntInfo" preferences
 * rather than passed in, so a change of login shows up on the next search or submit.
 */
public class ProductInfoImportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the action sheet that onClick last showed to non-supplier roles.
     */
    ActionSheetDialog dialog;
    List<NameValuePair> entList;
    /**
     * These values are passed into the product import request exactly as they stand when
     * importProductInfo runs.
     */
    String companyName, supplierName, supplierAddress, supplierPhone, supplierCode;
    Boolean isImported, isChecked, isRegistered, isCertified, isVerified;

    /**
     * Filled from the form only for roles 2, 3, 6 and 11; for other roles they keep their earlier
     * values (null on a fresh screen) when sent.
     */
    String scNo, manufacturer, manufacturerAddress;
    String entName, entRegNo;
    String sessionToken;
    /**
     * Taken as they are by CertJson.buildCertJson; checkAndSubmit sets dataSource just before each
     * certificate request.
     */
    private String apiAccount, dataSource, entCode, entRegion, entCategory, entGroup, certType, certNo;
    String scan, imageBase;
    Context appContext;

    EditText barcodeInput, productNameInput, productBrandInput, netContentInput,
            mainIdInput, manufactureInput, manufactureAddressInput, scNoInput;
    Button searchBarcodeButton;
    private Button correlationButton;
    LinearLayout productInfoLayout;
    private LinearLayout manufactureLayout;
    private ImageView productImageView;
    Button submitButton;
    ProgressBar progressBar;
    private String userId, mainId, deviceId;

    int entRole;
    /**
     * These two are only ever cancelled here, in onDestroy, together with the import and
     * certificate tasks.
     */
    private ProductScanTask importTask = null, pendingTask = null;
    ProductScanTask productImportTask = null;

    private ProductScanTask  barcodeTask = null;

    private ProductScanTask certUploadTask = null;
    private static final String TAG = "ProductInfoImportActivity";

    private RecyclerView recyclerView;
    private PictureGridAdapter photoAdapter;
    /**
     * The same list object is handed to photoAdapter.mediaList, so adding to it here and then
     * notifying the adapter updates the grid; uploadImage reads entries from it by index.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Given to the adapter as its maxCount, which caps the grid at 20 pictures.
     */
    private int maxImageCount = 20;

    /**
     * Emptied at the start of each submit so that certificate entries never carry over between
     * attempts.
     */
    private JSONArray certJsonArray = new JSONArray();

    GridView photoWall = null;
    PhotoAdapter loadingDialog = null;
    ArrayList<TextHolder> itemList = null;
    private CityPickerView activityHelper = new CityPickerView();

    @SuppressLint("HandlerLeak")
    Handler handler = new ImportHandler(this);

    /**
     * Passed to the picture grid adapter in onCreate.
     */
    private PictureItemListener pictureListener = new ImportGalleryOpener(this);

    /*
    合法性检查
     */
    private void checkAndSubmit()
    {
        // The checks run in a fixed order: the first empty field shows its message and stops the
        // submit, so with both barcode and name empty, only the barcode message appears.
        if(TextUtils.isEmpty(barcodeInput.getText()))
        {
            AppUtils.showMessageDialog(appContext,"请填写商品条码！");
            return;
        }
        if(TextUtils.isEmpty(productNameInput.getText().toString()))
        {
            AppUtils.showMessageDialog(appContext,"请填写商品名称！");
            return;
        }
        if(TextUtils.isEmpty(productBrandInput.getText().toString()))
        {
            AppUtils.showMessageDialog(appContext,"请填写商品品牌！");
            return;
        }
        if(TextUtils.isEmpty(netContentInput.getText().toString()))
        {
            AppUtils.showMessageDialog(appContext,"请填写净含量/规格！");
            return;
        }
        // Roles 2, 3, 6 and 11 must also give the manufacturer, its address and the SC number;
        // searchBarcode shows that section only for these roles.
        int targetRole=entRole;
        if(targetRole==2||targetRole==3||targetRole==6||targetRole==11)
        {
            if(TextUtils.isEmpty(manufactureInput.getText().toString()))
            {
                AppUtils.showMessageDialog(appContext,"请填写生产商！");
                return;
            }
            if(TextUtils.isEmpty(manufactureAddressInput.getText().toString()))
            {
                AppUtils.showMessageDialog(appContext,"请填写生产商地址！");
                return;
            }
            if(TextUtils.isEmpty(scNoInput.getText().toString()))
            {
                AppUtils.showMessageDialog(appContext,"请填写SC号！");
                return;
            }
        }
        // While the button still shows one of its placeholder prompts, nothing has been chosen;
        // onActivityResult replaces that text with the chosen name, which is what lets these
        // checks pass.
        String targetText=correlationButton.getText().toString();
        if(targetText.contains("点击选择商超或食堂"))
        {
            AppUtils.showMessageDialog(appContext,"请选择商超或食堂！");
            return;
        }
        if(targetText.contains("点击选择供应商"))
        {
            AppUtils.showMessageDialog(appContext,"请选择供应商！");
            return;
        }
        // Pictures are required. Without any, the submit stops here and no request is sent.
        if(selectedMedia!=null&&selectedMedia.size()>0)
        {
            // The button is disabled before the request starts, so a second tap cannot start
            // another upload while this one runs.
            submitButton.setText("保存中，请稍等......");
            submitButton.setEnabled(false);
            // Items are removed from the last index down, so the indices that remain are never
            // shifted during the loop.
            for(int i=certJsonArray.length()-1;i>=0;i--)
            {
                certJsonArray.remove(i);
            }
            // Any earlier certificate task is cancelled, so at most one runs and only its result
            // reaches the handler.
            if(certUploadTask!=null)
            {
                certUploadTask.cancel(true);
                certUploadTask=null;
            }
            String targetMainId=mainIdInput.getText().toString();
            dataSource="app采集产品图片";
            String targetBarcode=barcodeInput.getText().toString();
            int funcId=3;//采集图片
            String uploadParams=CertJson.buildCertJson(sessionToken,apiAccount,targetMainId,
                    dataSource,entCode,entRegion,entCategory,entGroup,
                    targetBarcode,funcId,certType,certNo);
            // The task gets the handler and code 4001, server URL index 0, the "urn:APPAPI/"
            // namespace and the "EntCertificateImport" method, then runs asynchronously.
            certUploadTask=new ProductScanTask(appContext,handler,4001,AppUtils.getServerUrl(0),"urn:APPAPI/",
                    "EntCertificateImport",uploadParams);
            certUploadTask.execute();
        }
        else
        {
            AppUtils.showMessageDialog(appContext,"请上传产品图片！");
            return;
        }
    }

    // 读取所选图片并在后台线程中上传
    static void uploadImage(ProductInfoImportActivity activity, int index, int total)
    {
        // index selects the picture in selectedMedia, and total is passed along with every result
        // message so the handler can tell when the last picture is done.
        LocalMedia media=activity.selectedMedia.get(index);
        String path=media.getPath();
        // The compressed path is checked last, so it wins: a picture that was both cropped and
        // compressed is read from getCompressPath().
        if(media.isCut())
        {
            path=media.getCutPath();
        }
        if(media.isCompressed())
        {
            path=media.getCompressPath();
        }
        try
        {
            // The whole file is read into one buffer sized from file.length() and Base64-encoded
            // with commons-codec, so memory use grows with the picture's size.
            File file=new File(path);
            InputStream stream=new FileInputStream(file);
            byte[] buffer=new byte[(int) file.length()];
            stream.read(buffer);
            stream.close();
            String encodedData=new String(org.apache.commons.codec.binary.Base64.encodeBase64(buffer));
            // The name is whatever follows the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
            String fileName=path.substring(path.lastIndexOf("/")+1);
            // The upload itself runs on a new thread, while the reading and encoding above run on
            // the caller's thread.
            new Thread(new CertificateImageUploader(activity,fileName,encodedData,index,total)).start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // A picture that cannot be read counts as a failed upload, so the next one still goes up.
            activity.handler.obtainMessage(2001,index,total,"0").sendToTarget();
        }
    }

    private void searchBarcode(String barcode)
    {
        // entRole is first loaded in onCreate and is reloaded here before each search.
        entRole= AppUtils.getIntPref(this, "EntInfo", "EntRole");
        // Old product values are cleared first, so fields the loader does not fill stay empty
        // instead of showing data from the last barcode.
        productNameInput.setText("");
        productBrandInput.setText("");
        netContentInput.setText("");
        int targetRole=entRole;
        // For supplier-linked roles, the manufacturer section is shown and cleared, and the link
        // button is reset to its prompt, so a supplier must be picked again for each new barcode.
        if (targetRole==2||targetRole==3||targetRole==6||targetRole==11)
        {
            manufactureLayout.setVisibility(View.VISIBLE);
            manufactureInput.setText("");
            manufactureAddressInput.setText("");
            scNoInput.setText("");
            correlationButton.setText("点击选择供应商");
        }
        // Removes the previous product's pictures from the photo wall while the new search runs.
        photoWall.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboardForActivity((Activity) appContext);
        // The search button stays disabled while the load runs, which stops a second search from
        // starting on top of it.
        searchBarcodeButton.setEnabled(false);
        loadProductLabel(barcode);
    }

    private void loadProductLabel(String barcode){
        // The lookup runs on its own thread, so this method returns at once.
        Thread th =new Thread(new ProductLabelLoader2(ProductInfoImportActivity.this,barcode));
        th.start();
    }

    // 提交产品信息
    static void importProductInfo(ProductInfoImportActivity activity)
    {
        // The enterprise name and registration number are read again from preferences on each
        // submit.
        activity.entName=AppUtils.getStringPref(activity.appContext,"EntInfo","EntName");
        activity.entRegNo=AppUtils.getStringPref(activity.appContext,"EntInfo","EntRegNo");
        String barcode=activity.barcodeInput.getText().toString();
        String productName=activity.productNameInput.getText().toString();
        String productBrand=activity.productBrandInput.getText().toString();
        String netContent=activity.netContentInput.getText().toString();
        String targetMainId=activity.mainIdInput.getText().toString();
        int targetRole=activity.entRole;
        if(targetRole==2||targetRole==3||targetRole==6||targetRole==11)
        {
            activity.manufacturer=activity.manufactureInput.getText().toString();
            activity.manufacturerAddress=activity.manufactureAddressInput.getText().toString();
            activity.scNo=activity.scNoInput.getText().toString();
        }
        // Any earlier import task is cancelled first, so only the newest request runs.
        if(activity.productImportTask!=null)
        {
            activity.productImportTask.cancel(true);
            activity.productImportTask=null;
        }
        String importParams=ProductApiJson.buildProductSubmitRequest(barcode,targetMainId,productName,productBrand,netContent,
                activity.companyName,activity.supplierName,activity.supplierAddress,activity.supplierPhone,
                activity.supplierCode,activity.isImported,activity.isChecked,activity.isRegistered,
                activity.isCertified,activity.isVerified,activity.scNo,activity.manufacturer,
                activity.manufacturerAddress,activity.entName,activity.entRegNo);
        // Sent with code 3001 and the "ProductInfoImport" method, using the same server and
        // namespace as the certificate request.
        activity.productImportTask=new ProductScanTask(activity.appContext,activity.handler,3001,
                AppUtils.getServerUrl(0),"urn:APPAPI/","ProductInfoImport",importParams);
        activity.productImportTask.execute();
    }

    // region override methods:
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so the form keeps its current values.
        if(resultCode == RESULT_OK){
            switch(requestCode){
                // Supplier picked from EntListActivity: the name goes on the link button, which
                // satisfies the check in checkAndSubmit, and the ID goes into mainIdInput, which
                // is sent as the MainID.
                case 101://从选择张贴供应商列表返回
                    String entName = data.getStringExtra("EntName");
                    String mainId = data.getStringExtra("MainID");
                    correlationButton.setText(entName);
                    mainIdInput.setText(mainId);
                    break;
                case 188:
                    // New picks are appended, not swapped in, so pictures chosen earlier stay in
                    // the list.
                    List<LocalMedia> targetMedias=PictureSelector.obtainMultipleResult(data);
                    for(LocalMedia media:targetMedias)
                    {
                        media.getPath();
                        selectedMedia.add(media);
                    }
                    photoAdapter.mediaList = selectedMedia;
                    photoAdapter.notifyDataSetChanged();
                    break;
                case 201:
                    String targetResult=data.getStringExtra("BarCode");
                    if(!TextUtils.isEmpty(targetResult))
                    {
                        // A scanned QR code that holds a web address is rejected as a failed
                        // barcode; any other non-empty result fills the input and starts a search.
                        if(Patterns.WEB_URL.matcher(targetResult).matches())
                        {
                            AppUtils.showMessageDialog(appContext,"对不起，条码识别失败！");
                        }
                        else
                        {
                            barcodeInput.setText(targetResult);
                            searchBarcode(targetResult);//开始采集数据
                        }
                    }
                    break;
                // The supermarket and canteen returns fill the same two fields as the supplier
                // case, so the latest choice of any kind wins.
                case 301://从选择商超列表返回
                    String entName3 = data.getStringExtra("EntName");
                    String mainId3 = data.getStringExtra("MainID");
                    correlationButton.setText(entName3);
                    mainIdInput.setText(mainId3);
                    break;
                case 401://从选择学校食堂列表返回
                    String entName4 = data.getStringExtra("EntName");
                    String mainId4 = data.getStringExtra("MainID");
                    correlationButton.setText(entName4);
                    mainIdInput.setText(mainId4);
                    break;
            }
        }
    }
    @Override
    public void onClick(View view) {
        // Each click is routed by view id. The search button uses whatever text is in the barcode
        // box, even if it is empty.
        switch(view.getId()) {
            case R.id.btn_search_barcode://手动输入条码搜索产品标签数据
                searchBarcode(barcodeInput.getText().toString());
                break;
            case R.id.btn_correlation://绑定供应商
            {
                // Supplier-linked roles go straight to the enterprise list with EntType 6 and
                // request code 101. Other roles first choose between supermarket and school
                // canteen in an action sheet.
                if (entRole == 2 || entRole == 3 || entRole == 6 || entRole == 11) {
                    Intent intent = new Intent(this, EntListActivity.class);
                    intent.putExtra("EntType", 6);
                    startActivityForResult(intent, 101);
                } else {
                    ActionSheetBuilder builder = new ActionSheetBuilder(this)
                            .addItem("商超", new OpenEntType5Listener(this)) //按商超绑定
                            .addItem("学校食堂", new OpenEntType4Listener(this));//按学校食堂类型绑定
                    DismissDialogClickListener dismissListener = new DismissDialogClickListener(this);
                    builder.params.cancelListener = dismissListener;
                    builder.params.title = "请选择供应商的商超或学校食堂";
                    int targetColor = Color.parseColor("#1e90ff");
                    builder.params.itemColor = targetColor;
                    dialog = ActionSheetDialog.show(builder.params);
                }
            }
            break;
            case R.id.imageView_choose_product_img:
                // The picture selector is started without a request code, so nothing it returns
                // arrives through onActivityResult.
                Intent intent=new Intent(this,CustomPictureSelectorActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                checkAndSubmit();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_product_info_import);
        // 显示应用程序图标，并注册返回按钮的单击事件
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        appContext = ProductInfoImportActivity.this;
        // The role is read before any view is wired, because onClick and the checks depend on it.
        entRole = AppUtils.getIntPref(this, "EntInfo", "EntRole");
        activityHelper.init(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("UserID"))
                userId = bundle.getString("UserID");
            if (bundle.containsKey("MainID"))
                mainId = bundle.getString("MainID");
        }
        // deviceId starts out null on a new instance, so a fresh UUID is generated each time the
        // screen is created.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtils.generateUuid();
        }
        entList = new ArrayList<NameValuePair>();
        barcodeInput = (EditText) this.findViewById(R.id.editText_search_barcode);
        searchBarcodeButton = (Button) this.findViewById(R.id.btn_search_barcode);
        searchBarcodeButton.setOnClickListener(this);
        productInfoLayout = (LinearLayout) this.findViewById(R.id.layout_productInfo);
        productNameInput = (EditText) this.findViewById(R.id.editText_productName);
        productBrandInput = (EditText) this.findViewById(R.id.editText_productBrand);
        netContentInput = (EditText) this.findViewById(R.id.editText_productNetcontent);
        manufactureLayout = (LinearLayout) this.findViewById(R.id.layout_manufacture);
        manufactureInput = (EditText) this.findViewById(R.id.editText_productManufacture);
        manufactureAddressInput = (EditText) this.findViewById(R.id.editText_productManufactureAddress);
        scNoInput = (EditText) this.findViewById(R.id.editText_SCNo);
        correlationButton = (Button) this.findViewById(R.id.btn_correlation);
        mainIdInput=(EditText) this.findViewById(R.id.editText_CreateUserID);
        correlationButton.setOnClickListener(this);
        productImageView = (ImageView) this.findViewById(R.id.imageView_choose_product_img);
        productImageView.setOnClickListener(this);
        submitButton = (Button) this.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        progressBar=(ProgressBar) this.findViewById(R.id.consumer_progressBar);
        photoWall = (GridView) findViewById(R.id.photo_wall);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four columns, vertical; the adapter shares selectedMedia and is capped at maxImageCount.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        photoAdapter = new PictureGridAdapter(this, pictureListener);
        photoAdapter.mediaList = selectedMedia;
        photoAdapter.maxCount = maxImageCount;
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnPreviewListener(new ImportPreviewListener(this));

        RxPermissions rxPermissions = new RxPermissions(ProductInfoImportActivity.this);
        // Asks for write access to external storage when the screen opens;
        // ImportPermissionObserver receives the answer.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new ImportPermissionObserver(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the scan action handled in onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.qrcode, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first, so no late task result reaches the handler after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (importTask != null) {
            importTask.cancel(true);
            importTask = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        if (productImportTask != null) {
            productImportTask.cancel(true);
            productImportTask = null;
        }
        if (certUploadTask != null) {
            certUploadTask.cancel(true);
            certUploadTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_qrcode) {
            // 检查是否有系统权限
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                // 申请调用系统权限
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                startActivityForResult(new Intent(this, CaptureActivity.class), 201);
            }
        }

        return true;
    }

    @Override
    protected void onPause() {
        // The tracker is updated before the superclass call.
        ActivityTracker.getInstance().trackActivity(this);
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Undoes what onPause recorded in the tracker, before the superclass call.
        ActivityTracker.getInstance().removeLastTask();
        super.onResume();
    }
    //endregion



}
