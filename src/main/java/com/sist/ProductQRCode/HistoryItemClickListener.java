/*
 * Opens the product trace screen for a tapped history row. It reads the row's values back from the
 * view tags that HistoryListAdapter.getView stores, rather than asking the adapter, and passes
 * them to ProductTraceActivity as intent extras.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.androidapp.R;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener
{
    final MyHistoryListActivity activity;

    HistoryItemClickListener(MyHistoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TextView titleView = (TextView)view.findViewById(R.id.tv_cert_name);
        TextView barView= (TextView)view.findViewById(R.id.tv_cert_no);
        TextView shopView = (TextView)view.findViewById(R.id.tv_certid);
        TextView supplyView = (TextView)view.findViewById(R.id.tv_sub_certid);
        // The tags hold the raw values, while the visible text of the name and barcode views
        // carries a label prefix.
        String productName = (String)titleView.getTag();
        String barCode = (String)barView.getTag();
        String shopMainId = (String)shopView.getTag();
        String supplierMainId = (String)supplyView.getTag();
        Intent intent = new Intent(activity, ProductTraceActivity.class);
        intent.putExtra("BarCode", barCode);
        intent.putExtra("ProductName", productName);
        // Shop and supplier IDs are optional: when a tag is null or empty, that key is not put
        // into the intent at all.
        if(TextUtils.isEmpty(shopMainId) == false)
            intent.putExtra("ShopMainID", shopMainId);
        if(TextUtils.isEmpty(supplierMainId) == false)
            intent.putExtra("SupplierMainID", supplierMainId);
        activity.startActivity(intent);
    }
}
