/*
 * Holds the ImageView of one PhotoAdapter row so a recycled row can reuse it.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;

final class PhotoViewHolder2 {
    final PhotoAdapter adapter;
    ImageView imageView;

    private PhotoViewHolder2(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    PhotoViewHolder2(PhotoAdapter adapter, byte b) {
        this(adapter);
    }
}
