/*
 * Opens a full-screen preview of the activity's selected media at the tapped position, using the
 * picture selector library's default style.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.sun.androidapp.R;

final class ImagePreviewListener2 implements com.sist.ProductQRCode.Custom.PictureSelector.OnPreviewListener
{
	final AddEpidemicWorkerInfoActivity activity;

	ImagePreviewListener2(AddEpidemicWorkerInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void openPreview(int position)
	{
		// When no media is selected, the tap does nothing.
		if (this.activity.selectedMedia.size() > 0)
			PictureSelector.create(this.activity).themeStyle(R.style.picture_default_style).openExternalPreview(position, this.activity.selectedMedia);
	}
}
