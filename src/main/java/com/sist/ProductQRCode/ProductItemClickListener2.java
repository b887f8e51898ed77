/*
 * Handles a tap on a product row: for role 5 it opens the row's barcode page in a viewer, and for
 * other roles it returns the barcode and name to the calling activity and closes it.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.androidapp.R;

final class ProductItemClickListener2 implements AdapterView.OnItemClickListener {
    final ProductListFragment owner;
    
    ProductItemClickListener2(ProductListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String productName = ((TextView) view.findViewById(R.id.tv_productid)).getText().toString();
        String supplierName = ((TextView) view.findViewById(R.id.tv_productname)).getText()
                .toString();
        // The bare barcode comes from the view tag, because the adapter prefixes the visible text
        // with a label.
        String barCode = (String) ((TextView) view.findViewById(R.id.tv_barcode)).getTag();
        // A barcode tag of 6901234567892 yields a last path segment of 06901234567892.html.
        String cdcltURL = "http://scan.example/gtin/0" + barCode + ".html";

        if (owner.entRole == 5) {
            Uri cdcltUri = Uri.parse(cdcltURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, cdcltUri);
            owner.startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("BarCode", barCode);
            data.putExtra("ProductName", supplierName);
            // -1 is Activity.RESULT_OK; the ProductName extra carries the text of tv_productname.
            owner.getActivity().setResult(-1, data);
            owner.getActivity().finish();
        }
    }
}
