/*
 * ImageView that loads its picture from a URL through ImageDownloadTask and ImageHandler, which
 * read its package-private fields. targetWidth, targetHeight and resizeOnLoad control rescaling,
 * and cancelled lets a running download drop its result.
 */
package com.sist.ProductQRCode.Custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

public class UrlImageView extends ImageView {
    int targetWidth;
    int targetHeight;
    boolean cancelled = false;
    private ImageDownloadTask loadTask = null;
    boolean resizeOnLoad = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new ImageHandler(this);

    public UrlImageView(Context context) {
        super(context);
        cancelled = false;
    }

    public final void cancelLoad() {
        this.cancelled = true;
        if(loadTask != null) {
            // cancel(false) does not interrupt the download; the task reads the cancelled flag,
            // and a cancelled AsyncTask skips onPostExecute.
            loadTask.cancel(false);
            loadTask = null;
        }

        setImageBitmap(null);
    }

    public final void setTargetSize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        // Resizing stays on for every later load.
        this.resizeOnLoad = true;
    }

    public void setImageURL(String url) {
        if(loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }

        cancelled = false;
        loadTask = new ImageDownloadTask(this, url);
        loadTask.execute();
    }

    public UrlImageView(Context context, byte b) {
        super(context, null);
        cancelled = false;
    }
}
