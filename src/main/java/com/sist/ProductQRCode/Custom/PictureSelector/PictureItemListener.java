package com.sist.ProductQRCode.Custom.PictureSelector;

/**
 * Called when the "add" cell of a PictureGridAdapter is tapped: the screen opens its picture
 * picker.
 */
public interface PictureItemListener {
    void openGallery();
}
