/*
 * Handler that turns server replies for the invoicing detail screen into UI changes, chosen by
 * message.what, with the reply text in message.obj. Code 1001 fills the purchase date and the item
 * table, code 1002 rebuilds the image flipper and its dots from file URLs, and code 1003 reports a
 * delete result. Each case first checks for an empty reply and shows a network-error dialog. Views
 * built here link back through InvoicingImageClickListener, which opens the image viewer, and
 * RefreshDialogListener, which reloads the table after a delete.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.InvoicingItem;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles replies for the invoicing detail screen. A null or empty reply shows the network error
 * dialog; any other message is ignored without notice.
 */
final class InvoicingDetailHandler2 extends Handler {
    /**
     * Activity whose views and fields every case reads and writes; listeners created here reach it
     * through this field.
     */
    final SsInvoicingDetailActivity activity;

    InvoicingDetailHandler2(SsInvoicingDetailActivity ssInvoicingDetailActivity) {
        this.activity = ssInvoicingDetailActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (message.what) {
            // 1001: the list of invoicing items for the record.
            case 1001:
                {
                    String response = (String) message.obj;
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    List<InvoicingItem> parseInvoicingList = PurchaseJson.parseInvoicingList(response);
                    if (parseInvoicingList != null && parseInvoicingList.size() > 0) {
                        // The first purchase date is stored in pendingId and also shown, after a
                        // label, in the date view.
                        this.activity.pendingId = PurchaseJson.parseFirstPurchaseDate(response);
                        this.activity.purchaseDateView.setText(this.activity.getResources().getString(R.string.string_purchase_date) + "：" + this.activity.pendingId);
                        // Rows are added in reply order, and each item's index is passed along
                        // with it.
                        for (int i = 0; i < parseInvoicingList.size(); i++) {
                            this.activity.addRow(i, parseInvoicingList.get(i));
                        }
                        return;
                    }
                    // A null or empty item list leaves the screen unchanged and shows no message.
                    return;
                }
            case 1002:
                {
                    String response = (String) message.obj;
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                        return;
                    }
                    // Each pair's key is used below as an image URL.
                    List<NameValuePair> parseFileUrls = MediaJson.parseFileUrls(response);
                    if (parseFileUrls != null && parseFileUrls.size() > 0) {
                        SsInvoicingDetailActivity ssInvoicingDetailActivity = this.activity;
                        // The previous image set is torn down first: each page gets cancelLoad,
                        // then the flipper views and both lists are cleared. A repeated 1002 reply
                        // therefore replaces the images instead of appending to them.
                        for (int i = 0; i < ssInvoicingDetailActivity.flipperPages.size(); i++) {
                            ssInvoicingDetailActivity.flipperPages.get(i).cancelLoad();
                        }
                        ssInvoicingDetailActivity.flipper.removeAllViews();
                        ssInvoicingDetailActivity.flipperPages.clear();
                        this.activity.invoicingItems.clear();
                        // Dots are rebuilt for the new image count. Dot 0 is lit further down,
                        // which relies on initDots creating at least one dot when the count is
                        // positive.
                        SsInvoicingDetailActivity.initDots(this.activity, parseFileUrls.size());
                        this.activity.invoicingItems.addAll(parseFileUrls);
                        for (int i = 0; i < this.activity.invoicingItems.size(); i++) {
                            UrlImageView urlImageView = new UrlImageView(this.activity.context);
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            urlImageView.setLayoutParams(layoutParams);
                            urlImageView.setAdjustViewBounds(true);
                            urlImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            urlImageView.setImageURL(((NameValuePair) this.activity.invoicingItems.get(i)).key);
                            // The target size is full screen width and half the screen height; for
                            // example, a 1080×1920 display gives 1080×960.
                            urlImageView.setTargetSize(this.activity.displayMetrics.widthPixels, this.activity.displayMetrics.heightPixels / 2);
                            this.activity.flipper.addView(urlImageView);
                            this.activity.flipperPages.add(urlImageView);
                        }
                        // Auto-flipping runs only with two or more images; a single image is kept
                        // still.
                        if (this.activity.invoicingItems.size() > 1) {
                            this.activity.flipper.setAutoStart(true);
                            this.activity.flipper.startFlipping();
                        } else {
                            this.activity.flipper.stopFlipping();
                            this.activity.flipper.setAutoStart(false);
                        }
                        // currentPage is reset to 0 to match the first page and the lit dot, since
                        // ImagePageChangeListener2 compares against it.
                        this.activity.currentPage = 0;
                        ((ImageView) this.activity.dotViews.get(0)).setImageResource(R.drawable.ic_dot_f);
                        // A click anywhere on the flipper opens the full image viewer for this
                        // record.
                        this.activity.flipper.setOnClickListener(new InvoicingImageClickListener(this));
                        return;
                    }
                    // A reply without any file URL shows the message that no attached images
                    // exist.
                    AppUtils.showMessageDialog(this.activity.context, "暂无台帐随附单图片！");
                    return;
                }
            // 1003: the reply to a delete request for this record.
            case 1003:
                {
                    String response = (String) message.obj;
                    if (TextUtils.isEmpty(response)) {
                        AppUtils.showMessageDialog(this.activity.context, "网络异常，请稍后重试！");
                    } else {
                        try {
                            // Only a data value of "1", in any letter case, counts as success; any
                            // other value shows nothing.
                            if ("1".equalsIgnoreCase(new JSONObject(response).getString("data"))) {
                                AppUtils.showAlertWithOk(this.activity.context, "台帐信息删除成功！", new RefreshDialogListener(this));
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing data key is only logged; no dialog is
                            // shown in this case.
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            // Other codes are ignored.
            default:
                return;
        }
    }
}
