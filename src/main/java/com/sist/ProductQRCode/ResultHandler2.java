/*
 * Applies server replies to the product detail screen, chosen by message code. Code 1001 rebuilds
 * the image flipper and its dots, 2001 the basic product rows, 3001 the manufacturers, 4001 the
 * sellers and 5001 the suppliers; 6001 shows a no-product notice. Each data case casts obj to
 * String, and an empty reply only shows a network-error dialog. The list cases pass the parsed
 * list to an activity row builder, assign the result to an InfoAdapter, invalidate it and then
 * resize the ListView.
 */
package com.sist.ProductQRCode;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sist.ProductQRCode.Custom.UrlImageView;
import com.sist.ProductQRCode.DataModel.EnterpriseJson;
import com.sist.ProductQRCode.DataModel.EnterpriseSummary;
import com.sist.ProductQRCode.DataModel.Manufacturer;
import com.sist.ProductQRCode.DataModel.ManufacturerJson;
import com.sist.ProductQRCode.DataModel.MediaJson;
import com.sist.ProductQRCode.DataModel.ProductApiJson;
import com.sist.ProductQRCode.DataModel.ProductDetail;
import com.sist.ProductQRCode.DataModel.TextHolder;
import com.sist.ProductQRCode.util.AppUtils;
import com.sun.androidapp.R;

import java.util.List;

final class ResultHandler2 extends Handler {
    final HkProductDetailInfoActivity activity;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, and the view
     * changes below need that to be the main thread.
     */
    ResultHandler2(HkProductDetailInfoActivity hkpdActivity) {
        super();
        activity = hkpdActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // DataLoadRunnable uses 1001 for its image query and posts 6001 when no product parses.
        switch (msg.what) {
        case 1001:
            // The cast assumes every sender puts a String in obj.
            String imgs = (String) msg.obj;
            if (TextUtils.isEmpty(imgs)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                break;
            }
            // A null or empty parse takes the placeholder branch below, not the error dialog.
            List<TextHolder> holders = MediaJson.parseBarcodeImages(imgs);
            if (holders != null && holders.size() > 0) {
                activity.viewFlipper.setVisibility(View.VISIBLE);
                activity.dotContainer.setVisibility(View.VISIBLE);
                // Old pages, data and dots are cleared before anything is added, so a second reply
                // replaces the gallery instead of appending to it.
                activity.clearFlipperViews();
                activity.dataItems.clear();
                // The dots are created first, one per image, so dotViews has an entry for every
                // page index that FlipChangeListener will use.
                activity.initDots(holders.size());
                activity.dataItems.addAll(holders);
                UrlImageView iv;
                for (int i = 0; i < activity.dataItems.size(); i++) {
                    iv = new UrlImageView(activity.context);
                    iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv.setImageURL(activity.dataItems.get(i).text);
                    // The target size is the full screen width by half the screen height. For
                    // example, a 1080x1920 screen gives 1080x960.
                    iv.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
                    activity.viewFlipper.addView(iv);
                    activity.flipperViews.add(iv);
                }

                // With a single page there is nothing to rotate, so flipping is stopped; two or
                // more pages start automatic flipping.
                if (activity.dataItems.size() <= 1) {
                    activity.viewFlipper.stopFlipping();
                    activity.viewFlipper.setAutoStart(false);
                } else {
                    activity.viewFlipper.setAutoStart(true);
                    activity.viewFlipper.startFlipping();
                }

                activity.pageIndex = 0;
                // The first dot is marked as focused to match pageIndex 0.
                activity.dotViews.get(activity.pageIndex).setImageResource(R.drawable.ic_dot_f);
            } else {
                activity.viewFlipper.setVisibility(View.VISIBLE);
                activity.dotContainer.setVisibility(View.VISIBLE);
                activity.clearFlipperViews();
                activity.dataItems.clear();
                // With no images there are no dots, and the single ic_no_img placeholder page is
                // shown without flipping.
                activity.initDots(0);
                UrlImageView iv = new UrlImageView(activity.context);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setAdjustViewBounds(true);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageResource(R.drawable.ic_no_img);
                iv.setTargetSize(activity.displayMetrics.widthPixels, activity.displayMetrics.heightPixels / 2);
                activity.viewFlipper.addView(iv);
                activity.flipperViews.add(iv);
                activity.viewFlipper.stopFlipping();
                activity.viewFlipper.setAutoStart(false);
            }
            break;
        case 2001:
            String json = (String) msg.obj;
            if (TextUtils.isEmpty(json)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                break;
            }
            ProductDetail detail = ProductApiJson.parseProductDetail(json);
            // The parse result is passed on as it is, including null when the reply does not parse
            // to a product.
            activity.basicInfoAdapter.items = activity.buildProductRows(detail);
            activity.basicInfoAdapter.notifyDataSetInvalidated();
            // The height is set after the invalidate, so it is measured from the new rows.
            AppUtils.setListViewHeightByContent(activity.basicInfoList, activity.listWidthSpec);
            break;
        case 3001:
            String companies = (String) msg.obj;
            if (TextUtils.isEmpty(companies)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                break;
            }
            List<Manufacturer> manuList = ManufacturerJson.parseManufacturers(companies);
            if (manuList != null) {
                manuList.size();
            }
            // Manufacturers always show manufactureText and hide the arrow, whatever the list
            // holds, unlike the seller and supplier cases.
            activity.manufactureText.setVisibility(View.VISIBLE);
            activity.manufactureArrow.setVisibility(View.GONE);
            activity.manufactureInfoAdapter.items = activity.buildCompanyRows(manuList);
            activity.manufactureInfoAdapter.notifyDataSetInvalidated();
            AppUtils.setListViewHeightByContent(activity.manufactureInfoList, activity.listWidthSpec);
            break;
        case 4001:
            String sellers = (String) msg.obj;
            if (TextUtils.isEmpty(sellers)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                break;
            }
            List<EnterpriseSummary> sellerList = EnterpriseJson.parseEnterpriseList(sellers);
            // A non-empty seller list hides sellerText and shows the arrow; a null or empty list
            // does the reverse. Rows are built in either case, and a null list is passed on
            // unchanged.
            if (sellerList != null && sellerList.size() > 0) {
                activity.sellerText.setVisibility(View.GONE);
                activity.sellerArrow.setVisibility(View.VISIBLE);
            } else {
                activity.sellerText.setVisibility(View.VISIBLE);
                activity.sellerArrow.setVisibility(View.GONE);
            }
            activity.sellerInfoAdapter.items = activity.buildSellerRows(sellerList);
            activity.sellerInfoAdapter.notifyDataSetInvalidated();
            AppUtils.setListViewHeightByContent(activity.sellerInfoList, activity.listWidthSpec);
            break;
        case 5001:
            String suppliers = (String) msg.obj;
            if (TextUtils.isEmpty(suppliers)) {
                AppUtils.showMessageDialog(activity.context, "网络异常，请稍后重试！");
                break;
            }
            List<EnterpriseSummary> supplierList = EnterpriseJson.parseEnterpriseList(suppliers);
            // Same rule as for sellers, applied to supplierText and supplierArrow.
            if (supplierList != null && supplierList.size() > 0) {
                activity.supplierText.setVisibility(View.GONE);
                activity.supplierArrow.setVisibility(View.VISIBLE);
            } else {
                activity.supplierText.setVisibility(View.VISIBLE);
                activity.supplierArrow.setVisibility(View.GONE);
            }
            activity.supplierInfoAdapter.items = activity.buildSupplierRows(supplierList);
            activity.supplierInfoAdapter.notifyDataSetInvalidated();
            AppUtils.setListViewHeightByContent(activity.supplierInfoList, activity.listWidthSpec);
            break;
        // 6001 carries no payload. After the dialog it falls through to default, which only
        // breaks.
        case 6001:
            AppUtils.showMessageDialog(activity.context, "暂无商品信息！");
        default:
            break;
        }
    }

}
