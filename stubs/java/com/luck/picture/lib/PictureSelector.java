/*
 * Stand-in for the picture-picking library's PictureSelector, written from this app's callers
 * only. Picking asks the system for pictures (ACTION_GET_CONTENT, image/*) through the calling
 * activity's startActivityForResult; obtainMultipleResult turns the system's answer into
 * LocalMedia items whose paths are local files (content Uris are copied into
 * PictureFileUtils.getCacheDir). Preview shows the pictures in PicturePreviewActivity.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** Context for reading the picked content Uris; set by create(). */
    private static Context appContext;
    /** How many pictures the last pick asked for; the system picker itself sets no cap. */
    static int pickLimit = Integer.MAX_VALUE;

    final Activity activity;
    private int themeStyle;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Starts a pick; only pictures (PictureMimeType.ofImage()) are asked for. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    /** The theme of the preview screen. */
    public PictureSelector themeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
        return this;
    }

    /** Shows the pictures (local paths or URLs) full screen, starting at position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<String>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putStringArrayListExtra(PicturePreviewActivity.EXTRA_PATHS, paths);
        intent.putExtra(PicturePreviewActivity.EXTRA_POSITION, position);
        intent.putExtra(PicturePreviewActivity.EXTRA_THEME, themeStyle);
        activity.startActivity(intent);
    }

    /**
     * The pictures of a pick's result Intent (its ClipData, else its data Uri), at most as many as
     * the pick asked for. A Uri that cannot be read is left out.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        String prefix = Long.toString(System.currentTimeMillis());
        for (int i = 0; i < uris.size() && result.size() < pickLimit; i++) {
            String path = toFilePath(uris.get(i), prefix + "_" + i + "_");
            if (path != null) {
                result.add(new LocalMedia(path, PictureMimeType.ofImage()));
            }
        }
        return result;
    }

    /** A file Uri's path, or a copy of a content Uri in the picture cache folder. */
    private static String toFilePath(Uri uri, String prefix) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        ContentResolver resolver = appContext.getContentResolver();
        File file = new File(PictureFileUtils.getCacheDir(appContext), prefix + displayName(resolver, uri));
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        }
    }

    /** The picture's own file name if the provider tells it, else a name from its type. */
    private static String displayName(ContentResolver resolver, Uri uri) {
        String type = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0).replace('/', '_');
            }
            type = resolver.getType(uri);
        } catch (RuntimeException e) {
            // a provider that tells neither: fall through to a made-up name
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return "IMG." + (extension != null ? extension : "jpg");
    }
}
