/*
 * Handles EntSearchFragment's server replies on the handler's thread and fills the fragment's list
 * from a code-1000 message that carries the reply text. An empty reply shows a network error
 * dialog. A reply that parses to nothing shows a total of zero. Otherwise the parsed enterprises
 * replace the adapter's items and the count is shown. An unfiltered list fetched with right 0 is
 * also handed to EntSaveTask.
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

final class EntSearchHandler extends Handler {
    final EntSearchFragment owner;

    EntSearchHandler(EntSearchFragment entSearchFragment) {
        super();
        this.owner = entSearchFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Done before any check, so it also runs for other codes, which are otherwise ignored.
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.enableSearch();
        if (msg.what == 1000) {
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
                return;
            }
            // parseSellers turns the reply into enterprise entries, and null and an empty list are
            // handled alike.
            List<EnterpriseInfo2> entList = ShopDataStore.parseSellers(result);
            if (entList == null || entList.size() <= 0) {
                this.owner.totalText.setText(String.format(this.owner.getContext().getString(R.string.string_record_total), new Object[]{Integer.valueOf(0)}));
                this.owner.totalText.setVisibility(View.VISIBLE);
                this.owner.progressBar.setVisibility(View.GONE);
                return;
            }
            // Only a right-0 reply with an empty search box, meaning a full list, is saved. The
            // progress bar is shown again for the save while the list below is filled immediately.
            if (this.owner.userRight == 0 && TextUtils.isEmpty(this.owner.searchInput.getText().toString())) {
                if (this.owner.saveTask != null) {
                    this.owner.saveTask.cancel(true);
                    this.owner.saveTask = null;
                }
                this.owner.saveTask = new EntSaveTask(this.owner, this.owner.context, entList);
                this.owner.saveTask.execute();
                this.owner.progressBar.setVisibility(View.VISIBLE);
            }
            this.owner.totalText.setText(String.format(this.owner.getContext().getString(R.string.string_record_total), new Object[]{Integer.valueOf(entList.size())}));
            this.owner.totalText.setVisibility(View.VISIBLE);
            // The flat list is always the one shown. The expandable list stays hidden on this
            // path.
            this.owner.expandableListView.setVisibility(View.GONE);
            this.owner.listView.setVisibility(View.VISIBLE);
            this.owner.adapter.setItems(entList);
            this.owner.listView.setAdapter(this.owner.adapter);
        }
    }
}
