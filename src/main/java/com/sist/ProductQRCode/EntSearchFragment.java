/*
 * Lists enterprises and lets the user search them, choosing the data path from the UserRight extra
 * in the hosting activity's intent. With right 1, every load and search goes to the server call
 * GetEntSupplyList, filtered by the stored ObjectID. With any other right, the first load goes to
 * EntLoadTask, a reload asks GetGSEntList, and a search tries the ShopDataStore cache first and
 * falls back to the server. Server replies come back to EntSearchHandler as code 1000, which fills
 * the shared adapter and list. Each new request cancels the previous requestTask, and onDestroy
 * clears queued messages before cancelling every task.
 */
package com.sist.ProductQRCode;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.SearchJson;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

public class EntSearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "fc";
    private Button searchButton;
    private ProgressDialog progressDialog;
    private String objectId;
    Context context;
    /**
     * Receives ProductScanTask replies on the looper of the thread that creates the fragment. It
     * holds this fragment, which is why onDestroy removes its queued messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new EntSearchHandler(this);
    /**
     * The one server request in flight. Every new load or search cancels it and replaces it.
     */
    ProductScanTask requestTask = null;
    /**
     * Copied from the intent's UserRight extra in onCreateView. A value of 1 selects the
     * GetEntSupplyList path, and any other value selects the GS list path.
     */
    int userRight = 0;
    /**
     * Created by EntSearchHandler to store an unfiltered reply. It is kept here so that onDestroy
     * can cancel it.
     */
    EntSaveTask saveTask;
    EntListAdapter2 adapter;
    private EntLoadTask loadTask = null;
    ExpandableListView expandableListView;
    ListView listView;
    ProgressBar progressBar;
    EditText searchInput;
    TextView totalText;

    /**
     * Hides both lists and locks the input and button while a request runs. EntSearchHandler
     * unlocks them when any message arrives, and the local-cache branch of onClick unlocks them
     * directly.
     */
    private void disableSearch() {
        this.listView.setVisibility(View.GONE);
        this.expandableListView.setVisibility(View.GONE);
        this.searchInput.setEnabled(false);
        this.searchButton.setEnabled(false);
    }

    final void enableSearch() {
        this.searchInput.setEnabled(true);
        this.searchButton.setEnabled(true);
    }

    /**
     * Starts an unfiltered load. Right 1 sends GetEntSupplyList with an empty string where a
     * search passes its keyword. Any other right hands the load to EntLoadTask, first cancelling
     * an earlier one.
     */
    private void loadEntList() {
        this.progressBar.setVisibility(View.VISIBLE);
        disableSearch();
        // Cancelled on both paths, so at most one server request is outstanding.
        if (this.requestTask != null) {
            this.requestTask.cancel(true);
            this.requestTask = null;
        }
        if (this.userRight == 1) {
            this.requestTask = new ProductScanTask(this.context, this.handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", SearchJson.buildSearchJson(this.objectId, "", 3, 1, Integer.MAX_VALUE));
            this.requestTask.execute();
            return;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        this.loadTask = new EntLoadTask(this, this.context);
        this.loadTask.execute();
    }

    @Override
    protected final boolean reload() {
        this.searchInput.setText("");
        this.totalText.setVisibility(View.GONE);
        disableSearch();
        this.progressBar.setVisibility(View.VISIBLE);
        if (this.requestTask != null) {
            this.requestTask.cancel(true);
            this.requestTask = null;
        }
        if (this.userRight == 1) {
            this.requestTask = new ProductScanTask(this.context, this.handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", SearchJson.buildSearchJson(this.objectId, "", 3, 1, Integer.MAX_VALUE));
        } else {
            this.requestTask = new ProductScanTask(this.context, this.handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetGSEntList", "");
        }
        this.requestTask.execute();
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_collects, container, false);
        this.context = getActivity();
        // Reset to 0 before the extra is read, so a missing UserRight falls on the non-1 path.
        this.userRight = 0;
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && extras.containsKey("UserRight")) {
            this.userRight = extras.getInt("UserRight");
        }
        // The ObjectID from the UserInfo preferences filters the GetEntSupplyList requests made
        // for right 1.
        this.objectId = AppUtils.getStringPref(this.context, "UserInfo", "ObjectID");
        this.expandableListView = (ExpandableListView) root.findViewById(R.id.expandableListView);
        this.expandableListView.setVisibility(View.GONE);
        this.listView = (ListView) root.findViewById(R.id.ListView);
        this.listView.setVisibility(View.GONE);
        // Clicks go to EntItemClickListener2, which reads the adapter built on the next line, so
        // both must exist before the first reply arrives.
        this.listView.setOnItemClickListener(new EntItemClickListener2(this));
        this.adapter = new EntListAdapter2(this, this.context);
        this.progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.GONE);
        this.searchButton = (Button) root.findViewById(R.id.search_btn_search);
        this.searchInput = (EditText) root.findViewById(R.id.search_et_input);
        this.searchButton.setOnClickListener(this);
        this.totalText = (TextView) root.findViewById(R.id.textView_total);
        this.totalText.setVisibility(View.GONE);
        // Runs only after the lists, progress bar, input and button are all bound, because
        // loadEntList and disableSearch touch each of them.
        loadEntList();
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setTitle("正在查询,请稍等......");
        this.progressDialog.hide();
        return root;
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hides the soft keyboard on every visibility change, whether the fragment is shown or
        // hidden.
        AppUtils.hideKeyboardForView(this.context, this.searchInput);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Queued messages are dropped first, so a reply already posted by a finished task does not
        // reach views that are being torn down. Each task is then cancelled and cleared.
        this.handler.removeCallbacksAndMessages(null);
        if (this.requestTask != null) {
            this.requestTask.cancel(true);
            this.requestTask = null;
        }
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = null;
        }
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * Search button handler. An empty box reloads the whole list. Otherwise right 1 asks the
     * server with the keyword, while other rights query the ShopDataStore cache and go to
     * GetGSEntList only when the cache returns null or nothing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_search) {
            this.searchInput.getText();
            this.progressBar.setVisibility(View.VISIBLE);
            // Any of these emptiness checks routes to loadEntList, which sets up its own progress
            // state and disabling.
            if (TextUtils.isEmpty(this.searchInput.getText().toString()) || this.searchInput.getText() == null || this.searchInput.getText().toString() == "") {
                loadEntList();
                return;
            }
            String keyword = this.searchInput.getText().toString();
            this.totalText.setVisibility(View.GONE);
            disableSearch();
            if (this.requestTask != null) {
                this.requestTask.cancel(true);
                this.requestTask = null;
            }
            if (this.userRight == 1) {
                this.requestTask = new ProductScanTask(this.context, this.handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", SearchJson.buildSearchJson(this.objectId, keyword, 3, 1, Integer.MAX_VALUE));
                this.requestTask.execute();
                return;
            }
            // A non-empty cache hit is shown at once with no network call. For example, three
            // matches show a total of 3.
            List<EnterpriseInfo2> b = ShopDataStore.queryGsEnts(this.context, keyword);
            if (b == null || b.size() <= 0) {
                this.requestTask = new ProductScanTask(this.context, this.handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetGSEntList", keyword);
                this.requestTask.execute();
                return;
            }
            enableSearch();
            progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
            this.totalText.setText(String.format(getContext().getString(R.string.string_record_total), new Object[]{Integer.valueOf(b.size())}));
            this.totalText.setVisibility(View.VISIBLE);
            this.expandableListView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            // Items are set before the adapter is attached, so the list reads the new items.
            this.adapter.setItems(b);
            this.listView.setAdapter(this.adapter);
        }
    }
}
