/*
 * Shows a list of TextHolder entries as images in an adapter view, with Glide loading each entry's
 * text as the image source. Each row is inflated from the photo layout once and then reused
 * through a PhotoViewHolder2 stored in the row's tag.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sist.ProductQRCode.Custom.TextHolder;
import com.sun.androidapp.R;

import java.util.ArrayList;

public final class PhotoAdapter extends ArrayAdapter<TextHolder> {
    private Context context;
    private int layoutResId;
    private ArrayList<TextHolder> photos;
    final ProductInfoImportActivity activity;

    public PhotoAdapter(ProductInfoImportActivity activity, Context context, ArrayList photos) {
        super(context, R.layout.photo_layout, photos);
        this.photos = new ArrayList();
        this.activity = activity;
        this.context = context;
        layoutResId = R.layout.photo_layout;
        this.photos = photos;
    }

    @Override
    public final View getView(int position, View cv, ViewGroup parent) {
        PhotoViewHolder2 pvh = null;
        if (cv == null) {
            // The context must be an Activity; any other Context makes this cast throw.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            cv = inflater.inflate(layoutResId, parent, false);
            pvh = new PhotoViewHolder2(this, (byte) 0);
            pvh.imageView = (ImageView) cv.findViewById(R.id.photo);
            // Keeping the holder in the tag lets a recycled row skip findViewById.
            cv.setTag(pvh);
        } else {
            pvh = (PhotoViewHolder2) cv.getTag();
        }
        TextHolder text = photos.get(position);
        // Glide clears any earlier request on a reused ImageView before it starts this one, so a
        // recycled row does not end up showing the previous row's image.
        Glide.with(context).load(text.text).into(pvh.imageView);
        return cv;
    }
}
