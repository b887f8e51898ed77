/*
 * Opens the picture library's full-screen preview of the activity's selected media, starting at
 * the tapped image.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sun.androidapp.R;

final class PreviewImageListener implements
		com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener {
	final SsCertAddActivity activity;

	PreviewImageListener(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void openPreview(int position) {
		// When nothing is selected the tap is ignored; otherwise position must index
		// selectedMedia.
		if (this.activity.selectedMedia.size() > 0) {
			PictureSelector
					.create(this.activity).themeStyle(
							R.style.picture_default_style)
					.openExternalPreview(position, this.activity.selectedMedia);
		}
	}
}
