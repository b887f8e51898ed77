/*
 * Downloads an image for a UrlImageView on a background thread and hands the result to the view's
 * handler as a Message. The message's what field codes the outcome: 1 with the decoded, optionally
 * rescaled bitmap in obj, 2 after an IOException, and 3 for any status other than 200.
 */
package com.sist.ProductQRCode.Custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import com.sist.ProductQRCode.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageDownloadTask extends AsyncTask {
    final UrlImageView imageView;
    private String url;

    public ImageDownloadTask(UrlImageView imageView, String url) {
        super();
        this.imageView = imageView;
        this.url = url;
    }

    private Message downloadImage() {
        Message msg = Message.obtain();
        HttpURLConnection conn = null;
        try {
            URL url1 = new URL(this.url);
            conn = (HttpURLConnection)url1.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            // Returns null if the view was cancelled, which is checked once after opening the
            // connection; onPostExecute then sends nothing, and the finally block still
            // disconnects.
            if(imageView.cancelled) {
                return null;
            }

            if(conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                try {
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    if(imageView.resizeOnLoad) {
                        bm = AppUtils.scaleBitmap(bm, imageView.targetWidth, imageView.targetHeight);
                    }
                    msg.obj = bm;
                    // If the stream cannot be decoded, BitmapFactory yields null and what is still
                    // 1.
                    msg.what = 1;
                }
                finally {
                    is.close();
                }
            }
            else {
                msg.what = 3;
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            msg.what = 2;
        }
        finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
        return msg;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return downloadImage();
    }

    /**
     * Runs on the main thread, so the message reaches the view's handler from there.
     */
    @Override
    protected final void onPostExecute(Object result) {
        Message message = (Message)result;
        super.onPostExecute(message);
        if(message != null) {
            imageView.handler.sendMessage(message);
        }
    }
}
