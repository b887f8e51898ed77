/*
 * Stand-in for the picture-picking library's PictureConfig, written from this app's callers only:
 * the request code the screens pick pictures under and the selection modes.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of a picture pick; the screens also write it as the literal 188. */
    public static final int CHOOSE_REQUEST = 188;
    /** One picture per pick. */
    public static final int SINGLE = 1;
    /** Several pictures per pick. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
