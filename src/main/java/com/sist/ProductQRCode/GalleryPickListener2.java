/*
 * Opens the picture library's gallery for the certificate screen. The user can pick between one
 * and six images, take new photos with the camera, and crop and compress the results. Previews are
 * allowed for images but turned off for video and audio.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sun.androidapp.R;

final class GalleryPickListener2 implements
		com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener {
	final SsCertAddActivity activity;

	GalleryPickListener2(SsCertAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void openGallery() {

		// The picked images come back to the activity's onActivityResult with request code 188, so
		// the activity must check for that code to read them.
		PictureSelector
				.create(activity)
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
