/*
 * Opens the product trace page for a tapped product row. It takes the row's ID, name and barcode
 * from the row's views rather than from the adapter data, and passes them as intent extras.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.androidapp.R;

// 商品列表页商品条目项的选中回调
final class ProductItemClickListener3 implements AdapterView.OnItemClickListener {
        final ProductsActivity activity;

        ProductItemClickListener3(ProductsActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 从条目视图中读取商品ID、商品名称与条码
            String pid = ((TextView)view.findViewById(R.id.tv_productid)).getText().toString();
            String pname = ((TextView)view.findViewById(R.id.tv_productname)).getText().toString();
            //条码保存在tag中
            String barcode = (String)((TextView)view.findViewById(R.id.tv_barcode)).getTag();
            //调用到产品追溯页面
            Intent intent = new Intent(activity, ProductTraceActivity.class);
            // The trace page must read these same three keys.
            intent.putExtra("ProductID", pid);
            intent.putExtra("BarCode", barcode);
            intent.putExtra("ProductName", pname);
            activity.startActivity(intent);
        }
    }
