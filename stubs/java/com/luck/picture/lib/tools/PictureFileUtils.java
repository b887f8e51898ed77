/*
 * Stand-in for the picture-picking library's PictureFileUtils, written from this app's callers
 * only. It owns the cache folder where picked pictures that come as content Uris are copied.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private static final String CACHE_DIR = "picture_cache";

    private PictureFileUtils() {
    }

    /** The folder (created on demand) that holds the copies of picked pictures. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        dir.mkdirs();
        return dir;
    }

    /** Deletes the copies of earlier picks. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
