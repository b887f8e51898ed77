/*
 * Opens the picture picker for the product import screen: images only, one to six picked at once,
 * four per grid row, with the camera tile, cropping and compression turned on. The picks come back
 * to the activity's onActivityResult under request code 188, which that method must match.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sun.androidapp.R;

final class ImportGalleryOpener implements PictureItemListener {
    final ProductInfoImportActivity activity;

    ImportGalleryOpener(ProductInfoImportActivity productInfoImportActivity) {
        this.activity = productInfoImportActivity;
    }

    @Override
    public final void openGallery() {
        // The options before forResult only configure the request; forResult launches the picker.
        // Cropping uses withAspectRatio(0, 0) with free-style crop and rotation off but scaling
        // on, and GIFs are listed too.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(6)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .withAspectRatio(0, 0)
                .hideBottomControls(false)
                .isGif(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .isDragFrame(false)
                .minimumCompressSize(1024)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(188);
    }
}
