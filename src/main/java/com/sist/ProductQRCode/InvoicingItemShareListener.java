/*
 * Shows one invoicing item as labelled lines in a product detail dialog when its view is clicked.
 * The item is bound at construction, so each row needs its own listener instance.
 */
package com.sist.ProductQRCode;

import android.view.View;

import com.sist.ProductQRCode.DataModel.InvoicingItem;
import com.sist.ProductQRCode.util.AppUtils;

final class InvoicingItemShareListener implements View.OnClickListener {
    final InvoicingDetailActivity activity;
    final InvoicingItem item;

    InvoicingItemShareListener(InvoicingDetailActivity activity, InvoicingItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        v.getTag();
        StringBuilder sb = new StringBuilder();
        // Each field is appended as a Chinese label, a full-width colon and the value; a null
        // field appears as the text "null", because Java string concatenation converts null that
        // way.
        sb.append("商品编码：" + this.item.barCode);
        sb.append("\n商品名称：" + this.item.productName);
        sb.append("\n商品数量：" + this.item.measure);
        sb.append("\n供应商名称：" + this.item.supplierName);
        sb.append("\n进货日期：" + this.item.purchaseDate);
        sb.append("\n批次/生产日期：" + this.item.batchDate);
        sb.append("\n备注：" + this.item.remark);
        AppUtils.showProductDetailDialog(activity.context, sb.toString());
    }
}
