/*
 * Opens the full-screen preview of the import screen's selected images at position i; nothing
 * happens when no image is selected, and i must index selectedMedia.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener;
import com.sun.androidapp.R;

final class ImportPreviewListener implements OnPreviewListener {

    final ProductInfoImportActivity activity;

    ImportPreviewListener(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void openPreview(int i) {
        if (activity.selectedMedia.size() > 0) {
            PictureSelector.create(activity).themeStyle(R.style.picture_default_style).openExternalPreview(i, activity.selectedMedia);
        }
    }
}
