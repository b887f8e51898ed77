/*
 * Stand-in for the picture-picking library's PictureMimeType, written from this app's callers
 * only: the app picks pictures and nothing else.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Media kind "picture", given to PictureSelector.openGallery and LocalMedia.setMimeType. */
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
