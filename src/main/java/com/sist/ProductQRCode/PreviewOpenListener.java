/*
 * Opens the picture selector's full-screen preview of the activity's media list at the tapped
 * position, and does nothing when the list is empty.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener;
import com.sun.androidapp.R;

final class PreviewOpenListener implements OnPreviewListener{
    final AuthenticationActivity activity;

    PreviewOpenListener(AuthenticationActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void openPreview(int position) {
        // position is passed through unchecked; only an empty list is guarded against.
        if(activity.mediaList.size()>0) {
            PictureSelector.create(activity).themeStyle(R.style.picture_default_style).openExternalPreview(position, activity.mediaList);
        }
    }
}
