/*
 * Opens the full-screen preview of the edit screen's images at position i; nothing happens when
 * mediaList is empty, and i must index mediaList.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener;
import com.sun.androidapp.R;

final class ProductEditPreviewListener implements OnPreviewListener {
    final ProductEditActivity activity;

    ProductEditPreviewListener(ProductEditActivity productEditActivity) {
        this.activity = productEditActivity;
    }

    @Override
    public final void openPreview(int i) {
        if (activity.mediaList.size() > 0) {
            PictureSelector.create(activity).themeStyle(R.style.picture_default_style).openExternalPreview(i, activity.mediaList);
        }
    }
}
