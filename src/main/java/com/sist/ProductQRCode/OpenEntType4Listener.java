/*
 * Opens the enterprise list filtered by EntType 4 for a result under request code 401, then closes
 * the activity's dialog; onActivityResult must check 401 to receive the pick.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class OpenEntType4Listener implements View.OnClickListener {
    final ProductInfoImportActivity activity;

    OpenEntType4Listener(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, EntListActivity.class);
        intent.putExtra("EntType", 4);
        activity.startActivityForResult(intent, 401);
        activity.dialog.dismiss();
    }
}
