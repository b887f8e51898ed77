/*
 * Applies a downloaded bitmap to the UrlImageView on the handler's thread; only code 1 is acted
 * on, and codes 2 and 3 are ignored.
 */
package com.sist.ProductQRCode.Custom;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {
    final UrlImageView imageView;

    ImageHandler(UrlImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bitmap bm;
        switch(msg.what) {
            case 1:
                bm = (Bitmap)msg.obj;
                imageView.setImageBitmap(bm);
                break;
        }
    }
}
