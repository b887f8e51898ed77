/*
 * Lists enterprise supply records from the GetEntSupplyList remote call and lets the user filter
 * them by keyword. onCreateView binds the views and starts an unfiltered search straight away. The
 * search button runs a keyword search, or the unfiltered one when the box is empty. Each search
 * locks the input, cancels any running ProductScanTask and starts a new one that reports to
 * EntSearchHandler2 with what 1000. That handler unlocks the input and fills the adapter. onPause
 * stops a search that is still running, and onResume starts it again.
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

import com.sist.ProductQRCode.DataModel.SearchJson;
import com.sist.ProductQRCode.task.ProductScanTask;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

public class EntSearchFragment2 extends BaseFragment
        implements View.OnClickListener {


    /**
     * These views are package-visible so that EntSearchHandler2 and EntSearchItemListener can
     * update them directly.
     */
    Button searchButton;
    EditText searchInput;
    TextView totalText;
    ListView listView;
    ExpandableListView expandableList;
    EntSearchAdapter adapter;
    ProgressBar progressBar;
    Context context;
    private ProgressDialog progressDialog;
    private static final String TAG = "mt";


    private ProductScanTask searchTask;
    private String objectId;
    /**
     * Set by onPause when a search was still running; onResume clears it and repeats the search.
     */
    private boolean searchInterrupted;
    /**
     * Replies from the search task arrive on this handler, which keeps a reference to this
     * fragment so it can update its views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new EntSearchHandler2(this);




    private void search() {

        progressBar.setVisibility(View.VISIBLE);

        // Hiding the lists and disabling the input and button keeps a second search from starting
        // until the handler enables them again.
        resetViews();
        // The previous task is cancelled and dropped before a new one is created, so this fragment
        // references at most one task.
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }

        // An empty keyword requests the unfiltered list. onClick sends the same arguments but with
        // the typed keyword.
        String data = SearchJson.buildSearchJson(this.objectId,"",1,1,Integer.MAX_VALUE);
        this.searchTask = new ProductScanTask(
                context, this.handler, 1000,
                AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", data);
        this.searchTask.execute();
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_collects, parent,
                false);

        this.context = this.getActivity();
        this.objectId = AppUtils.getStringPref(this.context, "UserInfo",
                "ObjectID");

        this.expandableList = (ExpandableListView) view
                .findViewById(R.id.expandableListView);
        this.expandableList.setVisibility(View.GONE);

        this.listView = (ListView) view.findViewById(R.id.ListView);
        this.listView.setVisibility(View.GONE);
        this.adapter = new EntSearchAdapter(this, this.context);


        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.GONE);


        this.searchButton = (Button) view
                .findViewById(R.id.search_btn_search);
        this.searchInput = (EditText) view.findViewById(R.id.search_et_input);
        this.searchButton.setOnClickListener(this);

        this.totalText = (TextView) view.findViewById(R.id.textView_total);
        this.totalText.setVisibility(View.GONE);

        // The first search starts here, after all the views it uses have been bound above.
        this.search();

        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setTitle("正在查询,请稍等......");
        this.progressDialog.hide();

        return view;
    }

    @Override
    public final void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // This runs on every visibility change, shown or hidden, and dismisses the keyboard either
        // way.
        AppUtils.hideKeyboardForView(this.context, this.searchInput);
    }

    @Override
    public final void onPause() {
        // Dropping queued replies and cancelling the task stop a late result from touching the
        // views after pause. A search still in flight is run again on resume.
        this.handler.removeCallbacksAndMessages(null);

        if (this.searchTask != null) {
            // A disabled button means a search was started and no reply has enabled the button
            // again, so the search counts as interrupted.
            if (!this.searchButton.isEnabled()) {
                this.searchInterrupted = true;
            }
            this.searchTask.cancel(true);
            this.searchTask = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The interrupted search is replayed through onClick. That runs the unfiltered search when
        // the box is empty and the keyword search otherwise.
        if (this.searchInterrupted) {
            this.searchInterrupted = false;
            this.onClick(this.searchButton);
        }
    }

    private void resetViews() {
        this.listView.setVisibility(View.GONE);
        this.expandableList.setVisibility(View.GONE);
        this.searchInput.setEnabled(false);
        this.searchButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.search_btn_search:

                this.progressBar.setVisibility(View.VISIBLE);


                // An empty box falls back to search, which locks the controls itself.
                if(TextUtils.isEmpty(this.searchInput.getText().toString())||this.searchInput.getText() == null|| this.searchInput.getText().toString() == "") {
                    this.search();
                    return;
                }

                String key = this.searchInput.getText().toString();
                resetViews();

                if (this.searchTask != null) {
                    this.searchTask.cancel(true);
                    this.searchTask = null;
                }

                // This is the same request as search except for the keyword, so typing abc sends
                // abc where search sends an empty string.
                String data = SearchJson.buildSearchJson(this.objectId,key,1,1,Integer.MAX_VALUE);
                this.searchTask = new ProductScanTask(
                        context, this.handler, 1000,
                        AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", data);
                this.searchTask.execute();
                break;
        }
    }

    @Override
    protected final boolean reload() {
        return false;
    }
}
