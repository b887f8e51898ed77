/*
 * Opens the enterprise list filtered by EntType 5 for a result under request code 301, then closes
 * the activity's dialog; onActivityResult must check 301 to receive the pick.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class OpenEntType5Listener implements View.OnClickListener {
    final ProductInfoImportActivity activity;

    OpenEntType5Listener(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, EntListActivity.class);
        intent.putExtra("EntType", 5);
        activity.startActivityForResult(intent, 301);
        activity.dialog.dismiss();
    }
}
