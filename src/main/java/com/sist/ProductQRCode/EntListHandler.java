/*
 * Renders list-query replies for CollectsFragment on the handler's thread. Every message first
 * stops the spinner and unlocks search; a code 1000 message carrying a non-empty JSON string is
 * parsed by ShopDataStore into enterprises and shown with a record total. Results for userRight 0
 * with an empty keyword are also handed to an EntityWriteTask for local caching, and the spinner
 * is shown again while that write runs.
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

final class EntListHandler extends Handler {
    final CollectsFragment owner;

    EntListHandler(CollectsFragment owner) {
        this.owner=owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 停止动画
        owner.progressBar.setVisibility(View.GONE);
        // 恢复搜索组件
        owner.unlockSearch();
        switch (msg.what) {
            case 1000: {
                // A null or empty reply, or any code other than 1000, leaves both lists hidden
                // with search re-enabled and shows no dialog.
                if (null != msg.obj && !TextUtils.isEmpty((String) msg.obj)) {
                    String resultJson = (String) msg.obj;
                    // 如果返回结果为空
                    if (TextUtils.isEmpty(resultJson)) {
                        AppUtils.showMessageDialog(owner.context, "网络异常，请稍后重试！");
                    } else {
                        List<EnterpriseInfo2> sellers = ShopDataStore.parseSellers(resultJson);
                        // 如果查询到记录
                        if (null != sellers && sellers.size() > 0) {
                            // 用户类型不为0或不是空的搜索时不缓存
                            if (owner.userRight != 0
                                    || !TextUtils.isEmpty(owner.searchInput.getText().toString())) {

                            } else {
                                // Only unfiltered results for userRight 0 reach this branch, so
                                // the cache receives the full list that onClick later searches
                                // locally; an earlier write still running is cancelled before the
                                // new one starts.
                                if (owner.localTask != null) {
                                    owner.localTask.cancel(true);
                                    owner.localTask = null;
                                }
                                owner.localTask = new EntityWriteTask(owner, owner.context, sellers);
                                owner.localTask.execute();
                                owner.progressBar.setVisibility(View.VISIBLE);
                            }
                            owner.totalText.setText(
                                    String.format(owner.getResources().getString(R.string.string_record_total), sellers.size()));
                            owner.totalText.setVisibility(View.VISIBLE);
                            owner.expandableList.setVisibility(View.GONE);
                            owner.listView.setVisibility(View.VISIBLE);
                            owner.adapter.setItems(sellers);
                            owner.listView.setAdapter(owner.adapter);
                        } else {
                            // With no records the total reads 0, but both lists stay hidden from
                            // the lock applied before the request.
                            owner.totalText.setText(
                                    String.format(owner.getResources().getString(R.string.string_record_total), 0));
                            owner.totalText.setVisibility(View.VISIBLE);
                            owner.progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
        }
    }
}
