/*
 * Opens the picture library's full-screen preview of the activity's selected media, starting at
 * the tapped index.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sun.androidapp.R;

final class PicturePreviewListener implements com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener {
	final CertAddActivity activity;
	
	PicturePreviewListener(CertAddActivity a){
		this.activity = a;
	}
	
	@Override
	public final void openPreview(int index){
		// With no selected media nothing opens, so the index is never used against an empty list.
		if (activity.selectedMedia.size() > 0)
			PictureSelector.create(activity).themeStyle(R.style.picture_default_style).openExternalPreview(index, activity.selectedMedia);
	}
}
