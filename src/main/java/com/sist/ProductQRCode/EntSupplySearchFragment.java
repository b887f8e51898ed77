/*
 * Shows a searchable supply list, built the same way as the supplier search. When the view is
 * created and on each search tap, it cancels any running ProductScanTask and starts a
 * "GetEntSupplyList" request tagged with code 1000, whose response is posted to the EntPickHandler
 * created with this fragment. Before each request the lists are hidden and the search field and
 * button are disabled; this class does not re-enable them itself. An empty search box requests the
 * list with an empty key.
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

public class EntSupplySearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "mp";
    Context context;
    EntPickAdapter adapter;
    Button searchButton;
    ExpandableListView expandableListView;
    /**
     * Read from the "UserInfo" preferences in onCreateView and sent with every request.
     */
    private String objectId;
    private  ProductScanTask task = null;
    private ProgressDialog progressDialog;
    ListView listView;
    ProgressBar progressBar;
    TextView totalView;
    EditText searchInput;
    /**
     * The handler holds a reference to this fragment; onDestroy drops its pending messages and
     * cancels the task.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new EntPickHandler(this);

    @Override
    protected boolean reload() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = (View) inflater.inflate(R.layout.activity_collects, container, false);
        context = getActivity();
        objectId = AppUtils.getStringPref(context, "UserInfo", "ObjectID");
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        expandableListView.setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.ListView);
        listView.setVisibility(View.GONE);
        adapter = new EntPickAdapter(this, context);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        searchButton = (Button) view.findViewById(R.id.search_btn_search);
        searchInput = (EditText) view.findViewById(R.id.search_et_input);
        searchButton.setOnClickListener(this);
        totalView = (TextView) view.findViewById(R.id.textView_total);
        totalView.setVisibility(View.GONE);

        // The first load starts as soon as the views are found, so the list is requested without a
        // tap.
        loadSuppliers();

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setTitle("正在查询,请稍等......");
        progressDialog.hide();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hides the soft keyboard whenever the visibility hint changes, in either direction.
        AppUtils.hideKeyboardForView(context, searchInput);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message and callback for this handler, so a response
        // already queued is not handled after destruction.
        handler.removeCallbacksAndMessages(null);

        //取消之前的异步任务
        if (task != null) {
            // cancel(true) may interrupt the task's background thread; clearing the field stops a
            // later call from cancelling the same task again.
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_btn_search) {
            // Shown before the branch because both paths start a request.
            progressBar.setVisibility(View.VISIBLE);
            // A blank box falls back to loadSuppliers, which requests the list with an empty key.
            if (TextUtils.isEmpty(searchInput.getText().toString()) || searchInput.getText() == null || searchInput.getText().toString() == "") {
                loadSuppliers();
            } else {
                String key = searchInput.getText().toString();
                // Disables the search field and button for the duration of the request.
                hideResults();

                //取消之前的异步任务
                if (task != null) {
                    task.cancel(true);
                    task = null;
                }
                // Same request as loadSuppliers but with the typed key; for example, typing "abc"
                // sends the key "abc" where loadSuppliers sends "".
                String paramsJson = SearchJson.buildSearchJson(objectId, key, 1, 1, Integer.MAX_VALUE);
                task = new ProductScanTask(context, handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", paramsJson);
                task.execute();
            }
        }
    }

    private void hideResults() {
        listView.setVisibility(View.GONE);
        expandableListView.setVisibility(View.GONE);
        searchInput.setEnabled(false);
        searchButton.setEnabled(false);
    }

    /**
     * Cancels any request still in flight before starting the unfiltered one, so the task field
     * holds at most one running task.
     */
    private void loadSuppliers() {
        progressBar.setVisibility(View.VISIBLE);
        hideResults();

        if (task != null) {
            task.cancel(true);
            task = null;
        }

        String paramsJson = SearchJson.buildSearchJson(objectId, "", 1, 1, Integer.MAX_VALUE);
        task = new ProductScanTask(context, handler, 1000, AppUtils.getServerUrl(0), "urn:APPAPI/", "GetEntSupplyList", paramsJson);
        task.execute();
    }
}
