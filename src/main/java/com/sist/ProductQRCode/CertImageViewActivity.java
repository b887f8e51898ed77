/*
 * Shows the images attached to one object in a swipeable pager. The images are certificate or
 * product images, as chosen by objectImageType, and the screen has a dot row, previous/next and
 * rotate buttons, and an optional certificate details panel. onCreate reads the object id and
 * certificate fields from the intent extras and builds the pager with its adapter and page
 * listener. It then starts a ProductScanTask for "GetObjectImgList", handing it this activity's
 * handler and the code 1001. The adapter, page listener and handler all receive this activity,
 * while onDestroy and clearPages cancel the pending task and image loads and drop queued handler
 * messages.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.CustomViewPager;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class CertImageViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CertImageViewActivity";
    
    /**
     * The one in-flight image-list request; it is cancelled before being replaced and again in
     * onDestroy.
     */
    private ProductScanTask loadTask = null;
    
    Context context;
    /**
     * One entry per pager page, each holding its zoom view, its dot view and its current rotation
     * in alpha; the click handler indexes it with the pager's current item.
     */
    List<CertImageItem> pageItems;
    DisplayMetrics displayMetrics;
    
    private TextView certNameView;
    private TextView certNoView;
    private TextView certExpireView;
    private TextView entNameView;
    
    /**
     * Used only when the intent carries no "ObjectID" extra.
     */
    private String objectId = "53876597-2F6D-4FAE-B9E7-EFC99F8821EA";
    private String certName;
    private String certNo;
    private String certExpire;
    private String entName;
    private boolean isAuthor = false;
    //1:资质证照；0:商品图片
    int objectImageType = 0;
    
    int pageIndex = 0;
    
    CustomViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    LinearLayout dotLayout;

    private ImageView preButton;
    private ImageView nextButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    
    private ImageView showOrHideButton;
    private ImageView closeButton;
    private TableLayout bottomLayout;
	
	/**
	 * Handed to the load task in onCreate; its queued messages are removed first in onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new CertImageHandler(this);
	
	//回收当前加载的图像资源
    public final void clearPages() {
        // Each page's pending image load is cancelled before the list is emptied, because
        // afterwards those zoom views can no longer be reached; the dots are removed too so the
        // dot row stays one-to-one with pageItems.
        int count = pageItems.size();
        for(int i = 0; i < count; i++){
            pageItems.get(i).zoomView.cancelLoad();
        }
        pageItems.clear();
        dotLayout.removeAllViews();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int currentIndex = viewPager.getCurrentItem();
        switch(id){
            case R.id.imageView_close:
                finish();
                break;
            case R.id.imageView_rotate_left:
                // Guards an empty list, as before the image list has loaded, and any index past
                // the end.
                if (currentIndex >= pageItems.size()) break;
                // alpha moves in steps of 90 and wraps at a full turn back to 0: from 0, four left
                // taps give -90, -180, -270, then -360, which is stored as 0. Mixed taps stay
                // between -270 and 270, e.g. 180 then a right tap gives 270.
                float f = pageItems.get(currentIndex).alpha - 90.0f;
                pageItems.get(currentIndex).zoomView.setRotation(f == -360.0f ? 0.0f : f);
                pageItems.get(currentIndex).alpha = f == -360.0f ? 0.0f : f;
                break;
            case R.id.imageView_rotate_right:
                if (currentIndex >= pageItems.size()) break;
                // Mirror of the left turn: 270 plus 90 reaches 360 and is stored as 0, so the view
                // rotation and alpha stay in step.
                float a = pageItems.get(currentIndex).alpha + 90.0f;
                pageItems.get(currentIndex).zoomView.setRotation(a == 360.0f ? 0.0f : a);
                pageItems.get(currentIndex).alpha = a == 360.0f ? 0.0f : a;
                break;
            case R.id.imageView_pre:
                // the dot is dimmed only when the page really changes (onPageSelected lights the new one)
                if (currentIndex > 0) pageItems.get(currentIndex).dotView.setImageResource(R.drawable.ic_dot);
                viewPager.setCurrentItem(currentIndex-1);
                break;
            case R.id.imageView_next:
                // Bounded by pageItems.size() - 1, so with a single page neither previous nor next
                // dims the dot.
                if (currentIndex < pageItems.size() - 1) pageItems.get(currentIndex).dotView.setImageResource(R.drawable.ic_dot);
                viewPager.setCurrentItem(currentIndex+1);
                break;
            case R.id.imageView_showorhide:
                // The tag, not the panel's visibility, picks the branch: "DOWN" hides the panel
                // and flips the tag to "UP", and anything else shows it and flips back; calling
                // equalsIgnoreCase on the literal also copes with a null tag.
                if("DOWN".equalsIgnoreCase((String) showOrHideButton.getTag())){
                    showOrHideButton.setImageResource(R.drawable.ic_up);
                    bottomLayout.setVisibility(View.GONE);
                    showOrHideButton.setTag("UP");
                }else{
                    showOrHideButton.setImageResource(R.drawable.ic_down);
                    bottomLayout.setVisibility(View.VISIBLE);
                    showOrHideButton.setTag("DOWN");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_certimage_view);
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        
        // A missing extra leaves its field unchanged, so objectId keeps its default and the text
        // fields stay null; ObjectImageType alone is reset to 0 explicitly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ObjectID"))
              objectId = bundle.getString("ObjectID");
            if (bundle.containsKey("CertName"))
              certName = bundle.getString("CertName");
            if (bundle.containsKey("CertNo"))
              certNo = bundle.getString("CertNo");
            if (bundle.containsKey("CertExpire"))
              certExpire = bundle.getString("CertExpire");
            if (bundle.containsKey("EntName"))
              entName = bundle.getString("EntName");
            if (bundle.containsKey("IsAuthor"))
              isAuthor = bundle.getBoolean("IsAuthor");
            
            if (bundle.containsKey("ObjectImageType")){
                objectImageType = bundle.getInt("ObjectImageType");
            }else{
                objectImageType = 0;
            }
        }
        
        // objectImageType 1 selects the certificate-image title, and any other value, including
        // the default 0, selects the product-image title.
        setTitle(objectImageType == 1 ? "证照图片" : "商品图片");
        
        // Screen metrics are captured once here and kept in the displayMetrics field.
        WindowManager wm = getWindowManager();
        displayMetrics = new DisplayMetrics();
        Display d = wm.getDefaultDisplay();
        d.getMetrics(displayMetrics);
        
        context = this;
        pageItems = new ArrayList<CertImageItem>();
        
        viewPager = (CustomViewPager)findViewById(R.id.ViewPager);
        pagerAdapter = new ImagePagerAdapter(this, context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagingEnabled(true);
        //默认显示第一张图
        pageIndex = 0;
        // Keeps up to four pages on each side of the current one alive, so swiping back and forth
        // does not rebuild their views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new ImagePageChangeListener(this));
        
        dotLayout = (LinearLayout)findViewById(R.id.layout_dot);
        preButton = (ImageView)findViewById(R.id.imageView_pre);
        nextButton = (ImageView)findViewById(R.id.imageView_next);
        rotateLeftButton = (ImageView)findViewById(R.id.imageView_rotate_left);
        rotateRightButton = (ImageView)findViewById(R.id.imageView_rotate_right);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
        
        certNameView = (TextView)findViewById(R.id.tv_cert_name);
        certNoView = (TextView)findViewById(R.id.tv_cert_no);
        certExpireView = (TextView)findViewById(R.id.tv_cert_expire);
        entNameView = (TextView)findViewById(R.id.tv_own_ent);
        
        certNameView.setText(certName);
        certNoView.setText(certNo);
        certExpireView.setText(certExpire);
        entNameView.setText(entName);
        
        showOrHideButton = (ImageView)findViewById(R.id.imageView_showorhide);
        showOrHideButton.setImageResource(R.drawable.ic_down);
        showOrHideButton.setTag("DOWN");
        showOrHideButton.setOnClickListener(this);
        
        closeButton = (ImageView)findViewById(R.id.imageView_close);
        closeButton.setOnClickListener(this);
        
        // Both the details panel and its toggle button start hidden.
        bottomLayout = (TableLayout)findViewById(R.id.layout_bottom);
        //默认隐藏
        bottomLayout.setVisibility(View.GONE);
        //默认隐藏
        showOrHideButton.setVisibility(View.GONE);

        // TextUtils.isEmpty covers null and "", and the literal text "null" also counts as absent;
        // in those cases a message is shown and the activity closes without sending a request.
        if (!TextUtils.isEmpty(objectId) && !"null".equalsIgnoreCase(objectId)){
            // Drops any earlier request so only one list load runs at a time.
            if (loadTask != null){
                loadTask.cancel(true);
                loadTask = null;
            }
            
            String postData = MediaJson.buildObjectQuery(objectId, objectImageType);
            loadTask = new ProductScanTask(context, handler, 1001, 
                    AppUtils.getServerUrl(0), 
                    "urn:APPAPI/", 
                    "GetObjectImgList", postData);
            // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
            // default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            AppUtils.showMessageDialog(context, "暂无证照信息！");
            finish();
        }
    }
    
    @Override
    public void onDestroy() {
        // Pending handler messages and the load task are stopped before the pages and dots are
        // cleared.
        handler.removeCallbacksAndMessages(null);
        
        if (loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
        
        clearPages();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the action bar's home button closes the screen; every item is reported as handled.
        if (id == android.R.id.home){
            
            finish();
        } 
        return true;
    }
    
    @Override
    protected void onPause() {
        // Paired with removeLastTask in onResume.
        ActivityTracker.getInstance().trackActivity(this);;
        super.onPause();
    }
    
    @Override
    protected void onResume() {
      ActivityTracker.getInstance().removeLastTask();
      super.onResume();
    }
}
