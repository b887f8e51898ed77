/*
 * Opens the picture selector library's gallery from the add-certificate activity when the custom
 * picker widget asks for it.
 */
package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sun.androidapp.R;

final class GalleryPickListener implements com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener {
	final CertAddActivity activity;
	
	GalleryPickListener(CertAddActivity a){
		this.activity = a;
	}
	
	@Override
	public final void openGallery() {
		// Allows one to six images with camera, cropping and compression on; picked files return
		// through the activity's result callback under the library's choose-request code.
		PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
				.theme(R.style.picture_default_style)
				.maxSelectNum(6).minSelectNum(1).imageSpanCount(4).selectionMode(PictureConfig.MULTIPLE).previewImage(true)
				.previewVideo(false).enablePreviewAudio(false).isCamera(true).isZoomAnim(true).enableCrop(true)
				.compress(true).synOrAsy(true).withAspectRatio(0, 0).hideBottomControls(false).isGif(true)
				.freeStyleCropEnabled(false).circleDimmedLayer(false).showCropFrame(true).showCropGrid(true)
				.openClickSound(false).isDragFrame(false).minimumCompressSize(1024).rotateEnabled(false)
				.scaleEnabled(true).forResult(PictureConfig.CHOOSE_REQUEST);
	}
}
