/*
 * Opens CertImageViewActivity for the certificate image whose object ID a clicked view carries as
 * its tag, marked as author and with image type 0.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class CertImageClickListener3 implements View.OnClickListener {
    final ProductRiskActivity activity;

    CertImageClickListener3(ProductRiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be a String or null; a tag of any other type makes this cast throw
        // ClassCastException.
        String id = (String) view.getTag();
        Intent intent = new Intent(activity, CertImageViewActivity.class);
        intent.putExtra("ObjectID", id);
        intent.putExtra("IsAuthor", true);
        intent.putExtra("ObjectImageType", 0);
        activity.startActivity(intent);
    }
}
