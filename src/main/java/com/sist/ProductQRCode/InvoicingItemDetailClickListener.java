/*
 * Row click listener that shows one invoicing item's fields as labelled lines in a product detail
 * dialog. The item is captured when the listener is built rather than read from the clicked view.
 */
package com.sist.ProductQRCode;

import android.view.View;

import com.sist.ProductQRCode.DataModel.InvoicingItem;
import com.sist.ProductQRCode.util.AppUtils;

final class InvoicingItemDetailClickListener implements View.OnClickListener {
    final SsInvoicingDetailActivity activity;
    final InvoicingItem item;

    InvoicingItemDetailClickListener(SsInvoicingDetailActivity ssInvoicingDetailActivity, InvoicingItem invoicingItem) {
        this.activity = ssInvoicingDetailActivity;
        this.item = invoicingItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        view.getTag();
        // Each field becomes one label-value line, with lines joined by newlines; a null field
        // appears as the text "null" because of string concatenation.
        StringBuilder sb = new StringBuilder();
        sb.append("商品编码：" + this.item.barCode);
        sb.append("\n商品名称：" + this.item.productName);
        sb.append("\n商品数量：" + this.item.measure);
        sb.append("\n供应商名称：" + this.item.supplierName);
        sb.append("\n进货日期：" + this.item.purchaseDate);
        sb.append("\n批次/生产日期：" + this.item.batchDate);
        sb.append("\n保质期：" + this.item.expirationDateText);
        sb.append("\n备注：" + this.item.remark);
        AppUtils.showProductDetailDialog(this.activity.context, sb.toString());
    }
}
