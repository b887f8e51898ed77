/*
 * Stand-in for the picture-picking library's LocalMedia, written from this app's callers only:
 * one picked (or server-side) picture and its path. This stand-in neither crops nor compresses,
 * so isCut() and isCompressed() stay false and getPath() is the file to use.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;
    private String cutPath;
    private String compressPath;
    private boolean cut;
    private boolean compressed;
    private int mimeType;

    public LocalMedia() {
    }

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    /** A local file path, or the URL of a picture already on the server. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isCut() {
        return cut;
    }

    public String getCutPath() {
        return cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
