/*
 * Opens the picture picker for the product edit screen: images only, four per grid row, with the
 * camera tile, cropping and compression turned on. The upper pick count is read from the
 * activity's maxCount at the moment of the call, and the lower count is 1. The picks come back
 * under request code 188, which the activity's onActivityResult must match.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sun.androidapp.R;

final class ProductEditGalleryOpener implements PictureItemListener {
    final ProductEditActivity activity;

    ProductEditGalleryOpener(ProductEditActivity productEditActivity) {
        this.activity = productEditActivity;
    }

    @Override
    public final void openGallery() {
        // Apart from maxSelectNum, the options are the same as ImportGalleryOpener's, including
        // free-style crop off, scaling on, rotation off and GIFs listed.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(activity.maxCount)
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
