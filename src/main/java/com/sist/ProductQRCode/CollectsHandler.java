/*
 * Handles server responses for CollectsActivity. Every message first hides the progress bar and
 * re-enables search. Seller lists (1000 and 1001) are parsed with ShopDataStore.parseSellers. A
 * 1000 list goes into the expandable list and also starts a SaveEntListTask, while a 1001 list
 * goes into the flat list. Barcode checks (1003 and 1005) hide the progress dialog and read a code
 * with ScanJson.parseScanCode. They update the collected count through increaseCollectCount and
 * show prompts that reuse the activity's scanRetryListener and scanCancelListener. An empty
 * response in any of these cases shows a network error dialog and stops.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.util.AppUtils;

import java.util.List;

final class CollectsHandler extends Handler {
    final CollectsActivity activity;

    CollectsHandler(CollectsActivity collectsActivity) {
        this.activity = collectsActivity;
    }

    public final void handleMessage(Message message) {
        // These steps run before the switch, so the spinner and search are restored whatever the
        // outcome, including unknown codes.
        this.activity.progressBar.setVisibility(View.GONE);
        CollectsActivity.enableSearch(this.activity);
        // 1000 and 1001 carry seller lists, shown grouped or flat. 1003 and 1005 are scan-code
        // checks.
        switch (message.what) {
            case 1000:
                {
                    String str = (String) message.obj;
                    if (TextUtils.isEmpty(str)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2> parseSellers = com.sist.ProductQRCode.DataModel.ShopDataStore.parseSellers(str);
                    // A null or empty seller list leaves both list views as they were and only
                    // shows the no-sellers dialog.
                    if (parseSellers == null || parseSellers.size() <= 0) {
                        AppUtils.showMessageDialog(this.activity.context, "暂无商超信息！");
                        this.activity.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // Only one SaveEntListTask is kept. An earlier one is cancelled before the new
                    // list is handed over.
                    if (this.activity.pendingTask != null) {
                        this.activity.pendingTask.cancel(true);
                        this.activity.pendingTask = null;
                    }
                    this.activity.pendingTask = new SaveEntListTask(this.activity, this.activity.context, parseSellers);
                    this.activity.pendingTask.execute();
                    // The flat and grouped views share the screen, so one is hidden whenever the
                    // other is shown.
                    this.activity.listView.setVisibility(View.GONE);
                    this.activity.expandableListView.setVisibility(View.VISIBLE);
                    this.activity.expandableAdapter.setData(parseSellers);
                    this.activity.expandableListView.setAdapter(this.activity.expandableAdapter);
                    // Passing null removes the default group indicator. The arrow state is set
                    // through the adapter's setArrowState instead.
                    this.activity.expandableListView.setGroupIndicator(null);
                    return;
                }
            case 1001:
                {
                    String str2 = (String) message.obj;
                    if (TextUtils.isEmpty(str2)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    List<com.sist.ProductQRCode.DataModel.EnterpriseInfo2> parseSellers2 = com.sist.ProductQRCode.DataModel.ShopDataStore.parseSellers(str2);
                    if (parseSellers2 == null || parseSellers2.size() <= 0) {
                        AppUtils.showMessageDialog(this.activity.context, "暂无商超信息！");
                        this.activity.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    this.activity.expandableListView.setVisibility(View.GONE);
                    this.activity.listView.setVisibility(View.VISIBLE);
                    EntListAdapter entListAdapter = this.activity.listAdapter;
                    // The adapter's items are replaced in place, and the same adapter instance is
                    // then set on the list again.
                    entListAdapter.items.clear();
                    for (com.sist.ProductQRCode.DataModel.EnterpriseInfo2 enterpriseInfo2 : parseSellers2) {
                        entListAdapter.items.add(enterpriseInfo2);
                    }
                    this.activity.listView.setAdapter(this.activity.listAdapter);
                    return;
                }
            case 1003:
                this.activity.progressDialog.hide();
                {
                    String str3 = (String) message.obj;
                    // An empty reply skips the scan-code switch, so the collected count is not
                    // changed.
                    if (TextUtils.isEmpty(str3)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    // For 1003, code 0 records the relation as true and 1 as false, and 3 offers a
                    // retry. Any other code does nothing. Every prompt reuses scanRetryListener,
                    // which reopens the scanner.
                    switch (com.sist.ProductQRCode.DataModel.ScanJson.parseScanCode(str3)) {
                        case 0:
                            CollectsActivity.increaseCollectCount(this.activity, true);
                            AppUtils.showAlertWithOkCancel(this.activity.context, "条码" + this.activity.scanResult + "已采集并关联，继续扫码？", this.activity.scanRetryListener, null);
                            return;
                        case 1:
                            CollectsActivity.increaseCollectCount(this.activity, false);
                            AppUtils.showAlertWithOkCancel(this.activity.context, "条码" + this.activity.scanResult + "商品信息未采集，继续扫码？", this.activity.scanRetryListener, null);
                            return;
                        case 3:
                            AppUtils.showAlertWithOkCancel(this.activity.context, "网络异常，确定后重试。", this.activity.scanRetryListener, null);
                            return;
                        default:
                            return;
                    }
                }
            case 1005:
                this.activity.progressDialog.hide();
                {
                    String str4 = (String) message.obj;
                    if (TextUtils.isEmpty(str4)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    // For 1005 the codes differ: 0 asks for confirmation through scanCancelListener
                    // and 1 records the relation as true. Keep the two switches separate.
                    int parseScanCode = com.sist.ProductQRCode.DataModel.ScanJson.parseScanCode(str4);
                    switch (parseScanCode) {
                        case 0:
                            // scanCancelListener and scanRetryListener are passed in the same
                            // order as the two button labels that come before them.
                            AppUtils.showCustomConfirmDialog(this.activity.context, "扫码结果为：" + this.activity.scanResult, "关联验证", "继续扫码", this.activity.scanCancelListener, this.activity.scanRetryListener);
                            return;
                        case 1:
                            CollectsActivity.increaseCollectCount(this.activity, true);
                            AppUtils.showAlertWithOkCancel(this.activity.context, "条码" + this.activity.scanResult + "已采集并关联，继续扫描？", this.activity.scanRetryListener, null);
                            return;
                        // Code 3 is handled the same way in both checks: a retry prompt that
                        // reopens the scanner.
                        case 3:
                            AppUtils.showAlertWithOkCancel(this.activity.context, "网络异常，确定后重试。", this.activity.scanRetryListener, null);
                            return;
                        default:
                            return;
                    }
                }
            default:
                return;
        }
    }
}
