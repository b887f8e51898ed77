/*
 * Opens the product behind a tapped row of the product list, reading its id, name and barcode back
 * from the row's views. For role 5 it opens a barcode web page in a viewer app. For any other role
 * it starts ProductTraceActivity with the product and the enterprise ID to trace from.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.androidapp.R;

import com.sist.ProductQRCode.util.AppUtils;

final class ProductItemClickListener implements AdapterView.OnItemClickListener {
	final ProductsFragment fragment;
	
	ProductItemClickListener(ProductsFragment ownerfragment){
		this.fragment = ownerfragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String productId = ((TextView)view.findViewById(R.id.tv_productid)).getText().toString();
		String productName = ((TextView)view.findViewById(R.id.tv_productname)).getText().toString();
		// The barcode comes from the tag, because ProductListAdapter puts a label in front of the
		// code in the visible text.
		String barcode = (String) ((TextView) view.findViewById(R.id.tv_barcode)).getTag();
		if(fragment.entRole  == 5){
			// The web address is built from the barcode with a leading "0" added, and the method
			// returns without opening the trace screen.
			final String urlStr = "http://barcode.example/gtin/0"+barcode+".html";
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlStr));
			fragment.startActivity(intent);
			return;
		}
		// 跳转至产品详情
		Intent productIntent = new Intent(fragment.getActivity(), ProductTraceActivity.class);
		// The trace screen gets the product ID, barcode and name. Below, role 2, 3 or 4 adds
		// mainId as ShopMainID, role 0 or 1 adds it as SupplierMainID, and any other role adds
		// neither.
		productIntent.putExtra("ProductID", productId);
		productIntent.putExtra("BarCode", barcode);
		productIntent.putExtra("ProductName", productName);
		
		// 当前为企业时，传递此企业ID
		if (fragment.entRole == 2 || fragment.entRole == 3 || fragment.entRole == 4) {
			productIntent.putExtra("ShopMainID", fragment.mainId);
		} else if (fragment.entRole == 0 || fragment.entRole == 1) {
			productIntent.putExtra("SupplierMainID", fragment.mainId);
		}
		// 从企业进入时，需要把企业ID传入
		if (!TextUtils.isEmpty(fragment.entType)) {
			// Reached only when entType is set, that is, when the screen was opened with an
			// EntType extra. A logged-in role of 2, 3 or 4 then overwrites ShopMainID with the
			// user's own ObjectID, since putExtra replaces an existing key.
			int role = AppUtils.getIntPref(fragment.context, "EntInfo", "EntRole");
			// 登录企业角色为2、3或4时，传递当前用户的企业ID
			if (role == 2 || role == 3 || role == 4) {
				String mainId = AppUtils.getStringPref(fragment.context, "UserInfo", "ObjectID");
				productIntent.putExtra("ShopMainID", mainId);
			}
		}
		fragment.startActivity(productIntent);
	}
}
