/*
 * Handles both remote replies of the invoicing entry screen on the main thread. what 1001 is a
 * product barcode lookup: on success it unlocks and fills the product name and net content inputs,
 * and when no product is parsed it asks for manual entry through InvoicingNoProductDialogListener.
 * what 3001 is the ledger submission: it restores the submit button and, when the reply's data
 * field is nonempty, shows a success alert that closes the activity.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductInfo2;
import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class InvoicingHandler extends Handler {
    final AddSsInvoicingtInfoActivity activity;

    InvoicingHandler(final AddSsInvoicingtInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 1001:
                // This runs for every lookup reply, including the empty and no-product cases, so
                // the user can always scan again.
                this.activity.searchBarcodeButton.setEnabled(true);

                {

                    String res = (String) message.obj;

                    // Each early return hides the progress bar itself, because returning skips the
                    // shared hide after the block.
                    if (TextUtils.isEmpty(res)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        this.activity.progressBar.setVisibility(View.GONE);
                        return;
                    }
                    // The cast requires the activity's context field to hold an Activity.
                    AppUtils.hideKeyboardForActivity((Activity) this.activity.context);
                    ProductInfo2 product = ProductApiJson.parseProductInfo(res);
                    if (product == null) {

                        AppUtils.showAlertWithOk(activity.context, "暂无商品信息，请您手动录入相关信息！", new InvoicingNoProductDialogListener(this));
                        this.activity.progressBar.setVisibility(View.GONE);
                        return;
                    }

                    this.activity.productInfoLayout.setVisibility(View.VISIBLE);
                    this.activity.productNameInput.setEnabled(true);
                    this.activity.productNameInput.setText(product.productName);
                    this.activity.productNetContentInput.setEnabled(true);
                    this.activity.productNetContentInput.setText(product.netContent);
                }
                this.activity.progressBar.setVisibility(View.GONE);
                break;
            case 3001:
                this.activity.submitButton.setText("提交");
                this.activity.submitButton.setEnabled(true);
                String res = (String) message.obj;
                if(TextUtils.isEmpty(res)) {
                    AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                    return;
                }

                JSONObject result;

                try {
                    result = new JSONObject(res);
                    String resultString = result.getString("data");
                    // Here any nonempty data value counts as success, so "0" passes just as "1"
                    // does.
                    if (!TextUtils.isEmpty(resultString)) {

                        AppUtils.showAlertWithOk(this.activity.context, "您的台帐录入成功！", new InvoicingFinishDialogListener(this));
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                }
                break;
        }
    }
}
