/*
 * Lists enterprises for the user to pick from, searching either a supply list or the canteens
 * depending on the UserRight extra. With UserRight 1, every load and search is a GetEntSupplyList
 * request built from the stored ObjectID. Otherwise the full list comes first from the local
 * canteen store through SearchCanteenLoadTask, and keyword searches try the store before sending a
 * GetCanteenList request. Replies go to SearchResponseHandler, which fills the shared adapter and
 * list. currentRequest holds the latest request, and each new one cancels the one before. onStop
 * cancels pending work and onStart restarts a load that was cut short.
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

/**
 * 企业搜索页.
 */
public final class SearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = CollectsFragment.class.getSimpleName();

    /**
     * This view is kept hidden here; every path that shows results shows listView instead.
     */
    ExpandableListView expandableList;
    ListView listView;
    SearchResultAdapter adapter;
    /**
     * The one network request in flight, or null. It is replaced only after the old one has been
     * cancelled.
     */
    ProductScanTask currentRequest = null;
    ProgressBar progressBar;
    EditText searchInput;
    TextView totalText;
    Context context;
    /**
     * A value of 1 selects the supply-list search; any other value, including the default 0,
     * selects the canteen search.
     */
    int userRight = 0;
    private ProgressDialog progressDialog;
    /**
     * Read from the UserInfo preferences and sent in supply-list requests.
     */
    private String objectId;
    private Button searchButton;


    /**
     * Hides both lists and locks the input while a load runs. enableInput only unlocks the input;
     * whoever fills the list shows it again.
     */
    private void disableInput() {
        this.listView.setVisibility(View.GONE);
        this.expandableList.setVisibility(View.GONE);
        this.searchInput.setEnabled(false);
        this.searchButton.setEnabled(false);
    }

    final void enableInput() {
        this.searchInput.setEnabled(true);
        this.searchButton.setEnabled(true);
    }


    /**
     * Loads the unfiltered list. Supply-list users go straight to the server; others start
     * SearchCanteenLoadTask, which shows stored canteens or falls back to the server. The progress
     * bar stays up until a reply, or a hit in the store, hides it.
     */
    private void loadInitialData() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.disableInput();
        ProductScanTask request;
        // Cancels and clears the old request first, so currentRequest never refers to a superseded
        // one.
        if (this.currentRequest != null) {
            request = this.currentRequest;
            request.cancel(true);
            request = null;
            this.currentRequest = (ProductScanTask)request;
        }

        String requestJson;
        if (this.userRight == 1) {
            // Uses the same arguments as the keyword search, but with an empty keyword.
            requestJson = SearchJson.buildSearchJson(this.objectId, "", 3, 1, Integer.MAX_VALUE);
            request = new ProductScanTask(this.context, this.responseHandler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", requestJson);
            this.currentRequest = request;
            this.currentRequest.execute();
        } else {
            // Keeps one canteen load task at a time by cancelling the previous one.
            if (this.canteenTask != null) {
                this.canteenTask.cancel(true);
                this.canteenTask = (SearchCanteenLoadTask) null;
            }

            this.canteenTask = new SearchCanteenLoadTask(this, this.context);
            this.canteenTask.execute();
        }
    }


    @SuppressLint("HandlerLeak")
    Handler responseHandler = new SearchResponseHandler(this);

    @Override
    protected final boolean reload() {
        this.searchInput.setText("");
        this.totalText.setVisibility(View.GONE);
        this.disableInput();
        this.progressBar.setVisibility(View.VISIBLE);
        ProductScanTask request;
        if (this.currentRequest != null) {
            request = this.currentRequest;
            request.cancel(true);
            request = null;
            this.currentRequest = (ProductScanTask)request;
        }

        if (this.userRight == 1) {
            String requestJson = SearchJson.buildSearchJson(this.objectId, "", 3, 1, Integer.MAX_VALUE);
            request = new ProductScanTask(this.context, this.responseHandler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", requestJson);
        } else {
            request = new ProductScanTask(this.context, this.responseHandler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetCanteenList", "");
        }

        this.currentRequest = request;
        this.currentRequest.execute();
        return false;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_collects, container, false);
        this.context = this.getActivity();
        // Reset each time the view is created, and left at 0 when the starting intent has no
        // UserRight extra.
        this.userRight = 0;
        Bundle extras = this.getActivity().getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("UserRight")) {
                this.userRight = extras.getInt("UserRight");
            }
        }

        this.objectId = AppUtils.getStringPref(this.context, "UserInfo", "ObjectID");
        this.expandableList = (ExpandableListView) view.findViewById(R.id.expandableListView);
        this.expandableList.setVisibility(View.GONE);
        this.listView = (ListView) view.findViewById(R.id.ListView);
        this.listView.setVisibility(View.GONE);
        // The click listener reads entries back from this adapter by position.
        this.listView.setOnItemClickListener(new ResultItemClickListener(this));
        this.adapter = new SearchResultAdapter(this, this.context);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.GONE);
        this.searchButton = (Button) view.findViewById(R.id.search_btn_search);
        this.searchInput = (EditText) view.findViewById(R.id.search_et_input);
        this.searchButton.setOnClickListener(this);
        this.totalText = (TextView) view.findViewById(R.id.textView_total);
        this.totalText.setVisibility(View.GONE);
        // Runs after the lists, input, button, progress bar and adapter have been assigned,
        // because disableInput and the load tasks use all of them.
        this.loadInitialData();
        this.progressDialog = new ProgressDialog(this.context);
        // Style 0 is the spinner style. The dialog can be cancelled with the back key or a touch
        // outside, and it starts hidden.
        this.progressDialog.setProgressStyle(0);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setTitle("正在查询,请稍等......");
        this.progressDialog.hide();
        return view;
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hides the soft keyboard for the search box whenever the visibility hint changes, in
        // either direction.
        AppUtils.hideKeyboardForView(this.context, this.searchInput);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The flag is set by onStop when the progress bar was showing. It is cleared before
        // reloading, so the next start runs normally.
        if (this.reloadOnStart) {
            this.reloadOnStart = false;
            this.loadInitialData();
        }
    }

    /**
     * Drops queued replies and cancels all three tasks, so nothing updates the views after the
     * fragment stops. A load cut short here is started again in onStart.
     */
    @Override
    public final void onStop() {
        // A visible progress bar marks an unfinished load, so it is read before the tasks below
        // are cancelled. A null bar, before onCreateView has run, gives false.
        this.reloadOnStart = this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE;
        this.responseHandler.removeCallbacksAndMessages(null);
        ProductScanTask request;
        if (this.currentRequest != null) {
            request = this.currentRequest;
            request.cancel(true);
            request = null;
            this.currentRequest = (ProductScanTask)request;
        }

        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            this.saveTask = (SearchEntityWriteTask) null;
        }

        if (this.canteenTask != null) {
            this.canteenTask.cancel(true);
            this.canteenTask = (SearchCanteenLoadTask) null;
        }

        super.onStop();
    }



    /**
     * Package-visible so SearchResponseHandler can cancel and replace it.
     */
    SearchEntityWriteTask saveTask;

    private SearchCanteenLoadTask canteenTask = null;

    /**
     * Set only when onStop interrupted a load, and cleared by the next onStart.
     */
    private boolean reloadOnStart = false;

    @Override
    public final void onClick(View view) {
        // Only the search button's clicks are handled.
        if (view.getId() == R.id.search_btn_search) {
            this.searchInput.getText();
            this.progressBar.setVisibility(View.VISIBLE);
            // An empty keyword reloads the full list instead of searching; the progress bar shown
            // above stays up for that load.
            if (TextUtils.isEmpty(this.searchInput.getText().toString()) || this.searchInput.getText() == null || this.searchInput.getText().toString() == "") {
                this.loadInitialData();
                return;
            }

            String keyword = this.searchInput.getText().toString();
            this.totalText.setVisibility(View.GONE);
            this.disableInput();


            ProductScanTask request;
            if (this.currentRequest != null) {
                request = this.currentRequest;
                request.cancel(true);
                request = null;
                this.currentRequest = (ProductScanTask) request;
            }

            String requestJson;
            if (this.userRight == 1) {
                // The supply-list search is always sent to the server with the keyword.
                requestJson = SearchJson.buildSearchJson(this.objectId, keyword, 3, 1, Integer.MAX_VALUE);
                String serverUrl = AppUtils.getServerUrl(0);
                this.currentRequest = new ProductScanTask(this.context, this.responseHandler, 1000, serverUrl, "urn:APPAPI/", "GetEntSupplyList", requestJson);
            } else {
                //查询食堂  GetCanteenList
                List<EnterpriseInfo2> canteens = ShopDataStore.queryCanteens(this.context, keyword);
                // Stored canteens that match are shown at once, with no request. For example, 2
                // matches show a total of 2 and two rows. This query runs on the UI thread, unlike
                // the initial load.
                if (canteens != null && canteens.size() > 0) {
                    this.enableInput();
                    this.progressBar.setVisibility(View.GONE); // a local hit gets no reply to hide it
                    this.totalText.setText(String.format(this.getActivity().getString(R.string.string_record_total), new Object[]{Integer.valueOf(canteens.size())}));
                    this.totalText.setVisibility(View.VISIBLE);
                    this.expandableList.setVisibility(View.GONE);
                    this.listView.setVisibility(View.VISIBLE);
                    this.adapter.setItems(canteens);
                    this.listView.setAdapter(this.adapter);
                    return;
                }

                // With no stored match, the keyword itself is sent as the GetCanteenList body,
                // where the full load sends an empty body.
                this.currentRequest = new ProductScanTask(this.context, this.responseHandler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetCanteenList", keyword);
            }
            // Both branches reach this call. SearchResponseHandler re-enables the input when the
            // reply arrives.
            this.currentRequest.execute();
        }
    }
}
