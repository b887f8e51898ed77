/*
 * Runs on the main thread and turns a supplier search response into screen state on the fragment.
 * It first ends the loading state, then for message code 1000 parses the response string into
 * CanteenInfo entries and either fills the adapter and shows the list or shows a total of zero. An
 * empty response string shows a network error dialog instead.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.CanteenInfo;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class EntListHandler3 extends Handler {
    final EntSupplierSearchFragment fragment;

    EntListHandler3(EntSupplierSearchFragment entSupplierSearchFragment) {
        fragment = entSupplierSearchFragment;
    }

    @Override
    public final void handleMessage(
            final Message message) {
        // Done before the message code is checked, so any message, even an unrecognised one,
        // re-enables the inputs that the fragment disabled before its request.
        fragment.progressBar.setVisibility(View.GONE);
        fragment.searchInput.setEnabled(true);
        fragment.searchButton.setEnabled(true);
        if (message.what == 1000) {
            {
                String resultString = (String) message.obj;
                if (TextUtils.isEmpty(resultString)) {
                    AppUtils.showMessageDialog(fragment.context, "网络异常，请稍后重试！");
                    return;
                }
                final List<CanteenInfo> entans = ShopDataStore.parseCanteens(resultString);
                if (entans != null && entans.size() > 0) {
                    fragment.totalView.setText(String.format(fragment.getResources().getString(R.string.string_record_total), entans.size()));
                    fragment.totalView.setVisibility(View.VISIBLE);

                    fragment.expandableListView.setVisibility(View.GONE);
                    fragment.listView.setVisibility(View.VISIBLE);

                    EntListAdapter4 entListAdapter = fragment.adapter;
                    // The adapter's list is replaced in place, so the adapter object the item
                    // click listener reads from is the same one shown in the list.
                    entListAdapter.items.clear();
                    entListAdapter.items.addAll(entans);
                    fragment.listView.setAdapter(fragment.adapter);

                    fragment.listView.setOnItemClickListener(new EntItemClickListener6(this));

                } else {
                    // A null or empty parse result shows a total of 0 but leaves the list hidden,
                    // as the fragment hid it before the request.
                    fragment.totalView.setText(String.format(fragment.getResources().getString(R.string.string_record_total), 0));
                    fragment.totalView.setVisibility(View.VISIBLE);
                    fragment.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
