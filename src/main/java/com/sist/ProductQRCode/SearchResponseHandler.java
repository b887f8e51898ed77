/*
 * Applies each network reply for SearchFragment on the UI thread. Every message first hides the
 * progress bar and re-enables input. Only message 1000 with a non-null payload goes further: an
 * empty string shows a network error dialog, and anything else is parsed into EnterpriseInfo2
 * entries. A non-empty result fills the adapter and list and shows the count. An empty or null
 * result shows a total of 0 and leaves the list hidden.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * SearchFragment响应Handler.
 */
final class SearchResponseHandler extends Handler {
    final SearchFragment owner;

    SearchResponseHandler(SearchFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.enableInput();
        if (message.what == 1000 && message.obj != null) {
            {
                String response = (String)message.obj;
                if (TextUtils.isEmpty(response)) {
                    AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
                    return;
                }

                List<EnterpriseInfo2> list = ShopDataStore.parseSellers(response);
                if (list != null && list.size() > 0) {
                    // A canteen reply to an empty search is the full list, so it replaces the
                    // stored canteens that SearchCanteenLoadTask and keyword searches read. The
                    // progress bar comes back until SearchEntityWriteTask hides it after saving.
                    if (this.owner.userRight == 0 && TextUtils.isEmpty(this.owner.searchInput.getText().toString())) {
                        // Keeps one save task at a time by cancelling the previous one before
                        // starting a new one.
                        if (this.owner.saveTask != null) {
                            this.owner.saveTask.cancel(true);
                            this.owner.saveTask = null;
                        }

                        SearchFragment fragment = this.owner;
                        fragment.saveTask = new SearchEntityWriteTask(fragment, this.owner.context, list);
                        this.owner.saveTask.execute();
                        this.owner.progressBar.setVisibility(View.VISIBLE);
                    }


                    // For example, 5 parsed entries show the record-total string with 5 and five
                    // rows.
                    this.owner.totalText.setText(String.format(this.owner.getActivity().getString(R.string.string_record_total), new Object[]{Integer.valueOf(list.size())}));
                    this.owner.totalText.setVisibility(View.VISIBLE);
                    this.owner.expandableList.setVisibility(View.GONE);
                    this.owner.listView.setVisibility(View.VISIBLE);
                    this.owner.adapter.setItems(list);
                    this.owner.listView.setAdapter(this.owner.adapter);
                } else {
                    // Shown for a null or empty parse, without touching the adapter's previous
                    // rows.
                    this.owner.totalText.setText(String.format(this.owner.getActivity().getString(R.string.string_record_total), new Object[]{Integer.valueOf(0)}));
                    this.owner.totalText.setVisibility(View.VISIBLE);
                    this.owner.progressBar.setVisibility(View.GONE);
                }

            }
        }
    }
}
