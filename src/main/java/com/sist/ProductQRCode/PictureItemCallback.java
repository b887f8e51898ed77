package com.sist.ProductQRCode;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sun.androidapp.R;

/**
 * Opens the image picker for the epidemic worker screen (AddEpidemicWorkerInfoActivity): up to 20
 * images a pick, the screen's limit. The result comes back to the screen under request code 188.
 */
final class PictureItemCallback implements PictureItemListener {
    final Activity activity;

    PictureItemCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void openGallery() {
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(20)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
