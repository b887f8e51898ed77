/*
 * Turns background results into the invoicing detail screen by writing directly into fields of the
 * activity. A record response becomes a purchase-date header plus one row per item through addRow,
 * and an attachment response becomes a ViewFlipper of UrlImageViews with one dot indicator per
 * image. Before rebuilding the images, it cancels the loads of the previous views and clears
 * flipperItems, detailItems and the flipper together so they stay in step. It then resets
 * currentIndex and installs InvoicingDetailImageClickListener on the flipper.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.InvoicingItem;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.NameValuePair;
import com.sist.ProductQRCode.DataModel.PurchaseJson;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

/**
 * Handles two kinds of results for the detail screen. For what 1001, message.obj is the record
 * JSON; for what 1002, it is the attachment image list JSON. A null or empty obj shows the
 * network error dialog; other what values are ignored.
 */
final class InvoicingDetailHandler extends Handler {
    /**
     * Also read by InvoicingDetailImageClickListener through the handler to reach the record id
     * and start the image activity.
     */
    final InvoicingDetailActivity activity;

    InvoicingDetailHandler(InvoicingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1001) {
            {
                String responseJson = (String) message.obj;
                if (TextUtils.isEmpty(responseJson)) {
                    // 显示网络异常
                    AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                } else {
                    List<InvoicingItem> itemList = PurchaseJson.parseInvoicingList(responseJson);
                    // An empty or unparsable item list returns silently with no dialog, leaving
                    // extraId, the date header and the rows as they were.
                    if (itemList == null || itemList.size() <= 0) return;
                    // extraId is set from the same response and shown as label, a full-width
                    // colon, then the date.
                    activity.extraId = PurchaseJson.parseFirstPurchaseDate(responseJson);
                    TextView dateView = activity.purchaseDateView;
                    dateView.setText(activity.getResources().getString(R.string.string_purchase_date) + "：" + activity.extraId);
                    // Rows are added in list order with their position, so three items give
                    // addRow(0, …), addRow(1, …) and addRow(2, …).
                    int i = 0;
                    while (i < itemList.size()) {
                        activity.addRow(i, itemList.get(i));
                        i++;
                    }
                }
            }
        } else if (message.what == 1002) {
            {
                String responseJson2 = (String) message.obj;
                if (TextUtils.isEmpty(responseJson2)) {
                    AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                } else {
                    List<NameValuePair> urlList = MediaJson.parseFileUrls(responseJson2);
                    if (urlList == null || urlList.size() <= 0) {
                        AppUtils.showMessageDialog(activity.context, "暂无台帐随附单图片！");
                    } else {
                        // The count is taken before clearing, so every view from an earlier
                        // response has its pending image load cancelled before the views are
                        // discarded.
                        int size = activity.flipperItems.size();
                        int j = 0;

                        while (j < size) {
                            activity.flipperItems.get(j).cancelLoad();
                            ++j;
                        }

                        // 移除全部视图
                        activity.viewFlipper.removeAllViews();
                        // 清除全部子项
                        activity.flipperItems.clear();

                        // initDots runs with the new count before any view is built, so dotViews
                        // holds one dot per URL; the get(0) below relies on urlList being
                        // non-empty, which this branch guarantees.
                        activity.detailItems.clear();
                        InvoicingDetailActivity.initDots(activity, urlList.size()); // 初始化指示器

                        activity.detailItems.addAll(urlList);
                        int k = 0;
                        while (k < activity.detailItems.size()) {
                            // 创建UrlImageView
                            UrlImageView imageView = new UrlImageView(activity.context);
                            // 设置LayoutParams
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // FIT_XY stretches each image to the target size set below, ignoring
                            // its aspect ratio.
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // 设置图片Url
                            imageView.setImageURL(((NameValuePair) activity.detailItems.get(k)).key);

                            // 宽度按照屏幕宽度，高度按照1/2屏幕高度
                            imageView.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);

                            // 添加到ViewFlipper中
                            activity.viewFlipper.addView(imageView);

                            // flipperItems mirrors the flipper's children in order, which lets the
                            // next attachment response cancel their loads.
                            activity.flipperItems.add(imageView);
                            k++;
                        }

                        // A single image stops flipping and disables auto start so it stays still;
                        // two or more images start cycling.
                        if (activity.detailItems.size() <= 1) {
                            activity.viewFlipper.stopFlipping();
                            activity.viewFlipper.setAutoStart(false);
                        } else {
                            activity.viewFlipper.setAutoStart(true);
                            // 切换动画
                            activity.viewFlipper.startFlipping();
                        }


                        // Resets the pager to the first image; InvoicingDetailPageListener
                        // compares later indexes against this value to move the highlighted dot.
                        activity.currentIndex = 0;
                        ((ImageView) activity.dotViews.get(0)).setImageResource(R.drawable.ic_dot_f);

                        // 图片点击事件
                        activity.viewFlipper.setOnClickListener(new InvoicingDetailImageClickListener(this));

                    }
                }
            }
        }
    }
}
