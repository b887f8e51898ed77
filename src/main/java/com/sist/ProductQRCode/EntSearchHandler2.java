/*
 * Applies a GetEntSupplyList reply to EntSearchFragment2 on the main thread. Every message first
 * hides the progress bar and unlocks the search input and button. For what 1000, an empty reply
 * shows an error dialog. A parsed nonempty seller list replaces the adapter's items and is shown
 * with its count, and EntSearchItemListener is installed so a tap returns the chosen seller. A
 * null or empty parse result shows a total of 0.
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

final class EntSearchHandler2 extends Handler {
    final EntSearchFragment2 fragment;

    EntSearchHandler2(final EntSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.searchInput.setEnabled(true);
        this.fragment.searchButton.setEnabled(true);

        switch (message.what) {
            case 1000:
                String res = (String) message.obj;
                if (TextUtils.isEmpty(res)) {
                    AppUtils.showMessageDialog(this.fragment.context, "网络异常，请稍后重试！");
                    return;
                }
                List<EnterpriseInfo2> sellers = ShopDataStore.parseSellers(res );

                if(sellers!=null&&sellers.size()>0)
                {
                    this.fragment.totalText.setText(String.format(this.fragment.getResources().getString(R.string.string_record_total), sellers.size()));
                    this.fragment.totalText.setVisibility(View.VISIBLE);
                    this.fragment.expandableList.setVisibility(View.GONE);
                    this.fragment.listView.setVisibility(View.VISIBLE);
                    // Clearing first keeps records from an earlier search out of this result.
                    this.fragment.adapter.items.clear();
                    for (EnterpriseInfo2 seller : sellers) {
                        this.fragment.adapter.items.add(seller);
                    }
                    this.fragment.listView.setAdapter(this.fragment.adapter);
                    this.fragment.listView.setOnItemClickListener(new EntSearchItemListener(this));
                }
                else
                {
                    // The list stays hidden as resetViews left it, so the only thing shown is the
                    // total of 0.
                    this.fragment.totalText.setText(String.format(this.fragment.getResources().getString(R.string.string_record_total), 0));
                    this.fragment.totalText.setVisibility(View.VISIBLE);
                    this.fragment.progressBar.setVisibility(View.GONE);
                }
                break;

        }
    }
}
