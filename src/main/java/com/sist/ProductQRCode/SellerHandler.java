/*
 * Receives the fragment's network replies on the UI thread and shows them. Each message first
 * hides the progress bar and re-enables search. Message 1001 carries search results, which go to
 * the flat list. Message 1000 carries the full seller list, which is shown grouped and also saved
 * locally through SaveSellerTask. In both cases, empty reply text brings up a network-error
 * dialog, and an empty parsed list only shows a record count of zero.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sun.androidapp.R;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;
import com.sist.ProductQRCode.DataModel.ShopDataStore;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

final class SellerHandler extends Handler {
    final SellerListFragment owner;

    SellerHandler(SellerListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        // This runs before the switch, so any reply, even one with an unknown what value, makes
        // search usable again.
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.enableSearch();
        List<EnterpriseInfo2> infoList;
        switch (message.what) {
            case 1001:
                // The reply text arrives in obj as a String, and a null obj is treated as empty
                // text.
                if (message.obj == null || message.obj instanceof String) {
                    String msg = (String) message.obj;
                    if (TextUtils.isEmpty(msg)) {
                        AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
                        return;
                    }

                    infoList = ShopDataStore.parseSellers(msg);
                    if (infoList != null && infoList.size() > 0) {
                        String str = "共有 " + infoList.size() + " 条记录";
                        this.owner.totalText.setText(str);
                        this.owner.totalText.setVisibility(View.VISIBLE);
                        // The grouped view is hidden so that only the flat result list is visible.
                        this.owner.groupListView.setVisibility(View.GONE);
                        this.owner.listView.setVisibility(View.VISIBLE);
                        this.owner.listAdapter.setItems(infoList);
                        this.owner.listView.setAdapter(this.owner.listAdapter);
                        return;
                    }
                    // Formats the record-total string resource with the list size, which is 0 here
                    // whether parsing returned null or an empty list.
                    this.owner.totalText.setText(String.format(this.owner.getResources().getString(R.string.string_record_total),
                            infoList == null ? 0 : infoList.size()));
                    this.owner.totalText.setVisibility(View.VISIBLE);
                    this.owner.progressBar.setVisibility(View.GONE);
                    return;
                }
            case 1000:
                if (message.obj == null || message.obj instanceof String) {
                    String msg = (String) message.obj;
                    if (TextUtils.isEmpty(msg)) {
                        AppUtils.showMessageDialog(this.owner.context, "网络异常，请稍后重试！");
                        return;
                    }
                    infoList = ShopDataStore.parseSellers(msg);
                    if (infoList == null || infoList.size() <= 0) {
                        this.owner.progressBar.setVisibility(View.GONE);
                        this.owner.totalText.setText(
                                String.format(this.owner.getResources().getString(R.string.string_record_total), 0));
                        this.owner.totalText.setVisibility(View.VISIBLE);
                        return;
                    }


                    // A save started by an earlier reply is cancelled before a new one starts, so
                    // saveTask always refers to the latest save.
                    if (this.owner.saveTask != null) {
                        this.owner.saveTask.cancel(true);
                        this.owner.saveTask = null;
                    }
                    this.owner.saveTask = new SaveSellerTask(this.owner, this.owner.context, infoList);
                    this.owner.saveTask.execute();

                    // The progress bar is shown again while the save runs; SaveSellerTask hides it
                    // in onPostExecute.
                    this.owner.progressBar.setVisibility(View.VISIBLE);
                    this.owner.listView.setVisibility(View.GONE);
                    this.owner.groupListView.setVisibility(View.VISIBLE);
                    this.owner.groupAdapter.setData(infoList);
                    this.owner.groupListView.setAdapter(this.owner.groupAdapter);
                    // Passing null removes the list's built-in group arrow, leaving only the
                    // adapter's own indicator image.
                    this.owner.groupListView.setGroupIndicator(null);
                }
                return;

        }

    }
}
