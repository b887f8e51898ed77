package com.sist.ProductQRCode.Custom.PictureSelector;

/**
 * Called when a picture of a PictureGridAdapter is tapped, with its position in the list.
 */
public interface OnPreviewListener {
    void openPreview(int position);
}
