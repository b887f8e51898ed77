/*
 * Lets the user pick up to 20 images for one invoicing record and send them to the server. Picked
 * items are kept in selectedMedia, the same list object the picture grid adapter draws, and each
 * pick result is appended to it. Pressing submit empties attachmentArray and calls
 * uploadAttachment for index 0. uploadAttachment and saveCertificate each start a ProductScanTask
 * whose reply reaches the shared handler, tagged 1001 for a file upload and 2001 for the save. The
 * record id comes from the InvoicingRecordID extra, and the object and user ids come from the
 * UserInfo preferences.
 */
package com.sist.ProductQRCode;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.sist.ProductQRCode.Custom.PictureSelector.FullyGridLayoutManager;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureGridAdapter;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sist.ProductQRCode.Custom.TextHolder;
import com.sist.ProductQRCode.DataModel.CertJson;
import com.sist.ProductQRCode.DataModel.SaveCertificateJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InvoicingAttachUploadActivity extends BaseActivity
        implements View.OnClickListener {
    private static final String TAG = "InvoicingAttachUploadActivity";

    Context context;

    Button submitButton;

    String objectId;
    String userId;
    String attachmentJson;
    String recordId;

    private ProgressBar consumerProgressBar;

    private ProductScanTask uploadTask = null;
    ProductScanTask saveTask = null;

    private RecyclerView recyclerView;
    private PictureGridAdapter pictureAdapter;
    /**
     * Shared by reference with pictureAdapter.mediaList, so items added here are the ones the grid
     * shows and the ones uploadAttachment reads by index.
     */
    List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();
    private int maxSelectCount = 20;
    /**
     * Replaced with a new empty array each time submit is pressed, before the first upload starts.
     */
    JSONArray attachmentArray = new JSONArray();

    private GridView photoWall = null;
    private PhotoListAdapter gridAdapter = null;
    private ArrayList<TextHolder> items = null;

    @SuppressLint("HandlerLeak")
    Handler handler = new UploadHandler(this);

    private PictureItemListener pictureListener =
            new GalleryOpenListener2(this);

    /**
     * Uploads the item at index in selectedMedia, so index must be below the list size. sequence
     * is not used here and is only handed to the task along with index. With no picked items it
     * shows a dialog and returns before the button is changed.
     */
    final void uploadAttachment(int index, int sequence){
        if (selectedMedia == null || selectedMedia.size() < 1) {
            AppUtils.showMessageDialog(context, "请上传附件图片！");
            return;
        }

        // The button is disabled while saving, so a second tap cannot start another run from index
        // 0.
        submitButton.setText("保存中，请稍等......");
        submitButton.setEnabled(false);

        // Any upload still running is cancelled, so at most one upload task is held at a time.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }

        // Prefer the compressed file, then the cropped one, then the original
        LocalMedia media = selectedMedia.get(index);
        String compressedPath = media.getPath();
        // Each later check overwrites the path, so an item that is both cropped and compressed
        // sends its compressed file.
        if(media.isCut()) compressedPath = media.getCutPath();
        if(media.isCompressed()) compressedPath = media.getCompressPath();

        String uploadRequest = CertJson.buildFileUploadJson(recordId, compressedPath, 1);
        // Replies arrive on handler with code 1001, together with the index and sequence given
        // here.
        uploadTask = new ProductScanTask(context, handler, 1001, index, sequence,
                AppUtils.getServerUrl(0), "urn:APPAPI/", "UploadCertificateFile",
                uploadRequest);
        uploadTask.execute();
    }

    /**
     * Static and given the activity explicitly, so it reads that instance's recordId, objectId,
     * attachmentJson and userId. Any save task still held is cancelled first.
     */
    static void saveCertificate(InvoicingAttachUploadActivity activity) {
        if (activity.saveTask != null) {
            activity.saveTask.cancel(true);
            activity.saveTask = null;
        }

        // The request is built from the activity's fields as they are at call time.
        String saveRequest = SaveCertificateJson.build(activity.recordId, activity.objectId,
                activity.attachmentJson, activity.userId);
        // Code 2001 keeps save replies apart from upload replies, which use 1001 on the same
        // handler.
        activity.saveTask = new ProductScanTask(activity.context, activity.handler, 2001,
                AppUtils.getServerUrl(0), "urn:APPAPI/", "SaveCertificate", saveRequest);
        activity.saveTask.execute();
    }

    @Override
    protected void onActivityResult(int requstCode, int resultCode, Intent intent) {
        super.onActivityResult(requstCode, resultCode, intent);

        if(resultCode == RESULT_OK) {
            switch (requstCode){
                // Only results with request code 188 are handled, and all other results are
                // ignored.
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(intent);

                    // New picks are appended to earlier ones and are not checked for duplicates,
                    // so picking the same image twice lists it twice.
                    for (LocalMedia medial : localMedia) {
                        String imagePath = medial.getPath();
                        selectedMedia.add(medial);
                    }
                    // Reassigning the same list and notifying redraws the grid with the added
                    // items.
                    pictureAdapter.mediaList = selectedMedia;
                    pictureAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_submit:
                // Uploading always starts from the first picked item, with no files from an
                // earlier try.
                attachmentArray = new JSONArray();
                uploadAttachment(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoicing_attatch_upload);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }

        context = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if(extras != null) {
            // Without this extra, recordId stays null and is passed that way into the upload and
            // save requests.
            if(extras.containsKey("InvoicingRecordID")) {
                recordId = extras.getString("InvoicingRecordID");
            }
        }

        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
        userId = AppUtils.getStringPref(context, "UserInfo", "UserID");

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        consumerProgressBar = (ProgressBar)findViewById(R.id.consumer_progressBar);

        photoWall = (GridView)findViewById(R.id.photo_wall);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four columns per row, laid out vertically.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        pictureAdapter = new PictureGridAdapter(this, pictureListener);
        pictureAdapter.mediaList = selectedMedia;
        // The adapter is given the cap of 20 items.
        pictureAdapter.maxCount = maxSelectCount;
        recyclerView.setAdapter(pictureAdapter);
        pictureAdapter.setOnPreviewListener(new ImagePreviewListener(this));
        // Asks for storage write permission at start-up, and PermissionResultObserver2 handles the
        // outcome.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionResultObserver2(this));
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are dropped first and then both tasks are cancelled, so queued
        // replies are not delivered to a destroyed activity.
        handler.removeCallbacksAndMessages(null);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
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
