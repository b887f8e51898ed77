/*
 * Opens the picture library's full-screen preview over the activity's selectedMedia list, starting
 * at the tapped position and using the default picture style.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sun.androidapp.R;

final class ImagePreviewListener implements com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener {
    final InvoicingAttachUploadActivity activity;

    ImagePreviewListener(InvoicingAttachUploadActivity invoicingAttachUploadActivity) {
        activity = invoicingAttachUploadActivity;
    }

    @Override
    public final void openPreview(int position) {
        // 预览图片
        if (activity.selectedMedia.size() > 0) {
            // This call sits inside the non-empty check, so an empty selection opens nothing.
            PictureSelector.create(activity).themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, activity.selectedMedia);
        }
    }
}
