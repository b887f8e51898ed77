/*
 * Handles the result messages posted for the product import screen, updating that activity's views
 * and fields. Each message.what code selects a step: a product lookup by barcode, a reply stored
 * as imageBase that starts the photo uploads, one reply per uploaded photo, the submit reply, and
 * a file list that rebuilds the photo wall. Photo uploads form a chain: each per-photo reply calls
 * ProductInfoImportActivity.uploadImage for the next index, and after the last one
 * importProductInfo is called.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.Custom.TextHolder;
import com.sist.ProductQRCode.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class ImportHandler extends Handler {
    final ProductInfoImportActivity activity;

    ImportHandler(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        String str;
        String str2;
        int i = 0;
        switch (message.what) {
            case 2001:
                // obj may be null or a String; a null obj is treated as an empty reply, and any
                // other type skips the step, so the upload chain stops there.
                if (message.obj == null || message.obj instanceof String) {
                    str = (String) message.obj;
                    // arg1 is the index of the photo just sent and arg2 the success count so far;
                    // only a reply equal to "1" (case-insensitive) adds one.
                    int successCount = message.arg2;
                    // An empty reply shows the error dialog but still counts as a failure, and the
                    // chain carries on.
                    if (TextUtils.isEmpty(str)) {
                        AppUtils.showMessageDialog(activity.appContext, "网络异常，请稍后重试！");
                    }
                    if ("1".equalsIgnoreCase(str)) {
                        successCount++;
                    }
                    // Upload the next photo until all selected photos are sent
                    if (message.arg1 < activity.selectedMedia.size() - 1) {
                        ProductInfoImportActivity.uploadImage(activity, message.arg1 + 1, successCount);
                        return;
                    } else {
                        // Example with three photos and replies "1", "0", "1": arg1 0 gives count
                        // 1 and uploads index 1; arg1 1 keeps count 1 and uploads index 2; arg1 2
                        // equals size minus 1 and gives count 2, so the toast reports 2 sent and 1
                        // failed before the product data is submitted.
                        Toast.makeText(activity.appContext, "图片上传成功" + successCount + "张，失败" + (activity.selectedMedia.size() - successCount) + "张", Toast.LENGTH_LONG).show();
                        ProductInfoImportActivity.importProductInfo(activity);
                        return;
                    }
                }
                return;
            case 3001:
                // The submit button is reset before the reply is checked, so it becomes usable
                // again whatever the outcome.
                activity.submitButton.setText("提交");
                activity.submitButton.setEnabled(true);
                if (message.obj == null || message.obj instanceof String) {
                    str = (String) message.obj;
                    if (TextUtils.isEmpty(str)) {
                        AppUtils.showMessageDialog(activity.appContext, "网络异常，请稍后重试！");
                        return;
                    } else if ("1".equalsIgnoreCase(str)) {
                        // Only "1" counts as success, and its alert finishes the activity when OK
                        // is pressed; other non-empty replies leave the screen as it is with no
                        // message.
                        AppUtils.showAlertWithOk(activity.appContext, "您的产品录入提交成功！", new ImportFinishDialogListener(this));
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 1001:
                // Re-enabled first so the user can search again after any reply.
                activity.searchBarcodeButton.setEnabled(true);
                if (message.obj == null || message.obj instanceof String) {
                    str2 = (String) message.obj;
                    if (TextUtils.isEmpty(str2)) {
                        AppUtils.showMessageDialog(activity.appContext, "网络异常，请稍后重试！");
                        activity.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // appContext is cast to Activity here, so it must be the activity itself or
                    // this cast throws.
                    AppUtils.hideKeyboardForActivity((Activity) activity.appContext);
                    ProductInfo2 product = ProductApiJson.parseProductInfo(str2);
                    if (product == null) {
                        // When no product parses, the alert's OK unlocks the fields empty for
                        // manual entry.
                        AppUtils.showAlertWithOk(activity.appContext, "暂无商品信息，请您手动录入相关信息！", new ImportRetryDialogListener(this));
                        activity.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    activity.productInfoLayout.setVisibility(View.VISIBLE);
                    activity.productNameInput.setEnabled(true);
                    activity.productNameInput.setText(product.productName);
                    activity.productBrandInput.setEnabled(true);
                    activity.productBrandInput.setText(product.brand);
                    activity.netContentInput.setEnabled(true);
                    activity.netContentInput.setText(product.netContent);
                    // The manufacturer, manufacturer address and scNoInput fields unlock only for
                    // entRole 2, 3, 6 or 11; for other roles they keep whatever enabled state they
                    // had.
                    if (activity.entRole == 2 || activity.entRole == 3 || activity.entRole == 6 || activity.entRole == 11) {
                        activity.manufactureInput.setEnabled(true);
                        activity.manufactureAddressInput.setEnabled(true);
                        activity.scNoInput.setEnabled(true);
                    }
                }
                // Reached after a filled form or a non-String obj, so the progress bar is hidden
                // on every path through this case.
                activity.progressBar.setVisibility(View.GONE);
                return;
            case 4001:
                if (message.obj == null || message.obj instanceof String) {
                    str2 = (String) message.obj;
                    if (TextUtils.isEmpty(str2)) {
                        AppUtils.showMessageDialog(activity.appContext, "网络异常，请稍后重试！");
                        return;
                    }
                    // The reply is kept as imageBase, and the upload chain starts at photo 0 with
                    // no successes counted.
                    activity.imageBase = str2;
                    ProductInfoImportActivity.uploadImage(activity, 0, 0);
                    return;
                }
                return;
            case 5001:
                // Unlike the other cases, obj is cast without a type check; a null or empty reply,
                // or an empty parsed list, leaves entList and the photo wall unchanged.
                String str3 = (String) message.obj;
                if (str3 != null && !TextUtils.isEmpty(str3)) {
                    List<NameValuePair> list = MediaJson.parseFileUrls(str3);
                    if (list != null && list.size() > 0) {
                        activity.entList.clear();
                        activity.entList.addAll(list);
                        // entList is refilled in place while itemList is replaced, with one
                        // TextHolder per entry holding that entry's key, in the same order.
                        activity.itemList = new ArrayList<>();
                        while (i < activity.entList.size()) {
                            TextHolder textHolder = new TextHolder();
                            textHolder.text = ((NameValuePair) activity.entList.get(i)).key;
                            activity.itemList.add(textHolder);
                            i++;
                        }
                        // A new PhotoAdapter over itemList is stored in loadingDialog and set on
                        // photoWall each time, replacing the previous adapter.
                        activity.loadingDialog = new PhotoAdapter(activity, activity, activity.itemList);
                        activity.photoWall.setAdapter(activity.loadingDialog);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
