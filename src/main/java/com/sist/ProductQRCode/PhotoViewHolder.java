/*
 * Holds the photo ImageView of one PhotoListAdapter row. It is kept as the row's tag so that
 * recycled rows skip the view lookup.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;

/** 图片查看适配器控件集合类 */
final class PhotoViewHolder {
    PhotoViewHolder(PhotoListAdapter photolistadapter) {
        adapter = photolistadapter;
    }

    ImageView photo;
    final PhotoListAdapter adapter;
}
