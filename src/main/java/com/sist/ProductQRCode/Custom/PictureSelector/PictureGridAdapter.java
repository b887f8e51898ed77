/*
 * Shows a list of pictures as grid cells, followed by an add cell while the list is shorter than
 * maxCount. The owning screen replaces mediaList with its own list. Removals made here are then
 * seen there, and additions made there show here after notifyDataSetChanged. Each cell comes from
 * picture_grid_item, which holds the image, the add mark and the delete mark. Binding shows the
 * views the cell needs and sets new click listeners each time.
 */
package com.sist.ProductQRCode.Custom.PictureSelector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of the upload screens: the screen's pictures, then an "add" cell while there
 * are fewer than maxCount. The add cell calls the PictureItemListener, a picture calls the
 * OnPreviewListener with its position, and a picture's delete mark takes it out of the list.
 */
public class PictureGridAdapter extends RecyclerView.Adapter<PictureGridAdapter.ViewHolder> {
    private final Context context;
    private final PictureItemListener itemListener;
    private OnPreviewListener previewListener;

    /** The screen's own list; the screen adds to it and calls notifyDataSetChanged. */
    public List<LocalMedia> mediaList = new ArrayList<LocalMedia>();
    /** The add cell shows while the list is shorter than this. */
    public int maxCount = Integer.MAX_VALUE;

    public PictureGridAdapter(Context context, PictureItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    public void setOnPreviewListener(OnPreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * The add cell sits one past the last picture, so with 3 pictures it is position 3. When the
     * list is full, getItemCount leaves it out, so this position is then never bound.
     */
    private boolean isAddCell(int position) {
        return position == mediaList.size();
    }

    @Override
    public int getItemCount() {
        // Below maxCount one extra slot holds the add cell. With maxCount 9, 8 pictures give 9
        // cells and 9 pictures also give 9 cells.
        return mediaList.size() < maxCount ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.picture_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (isAddCell(position)) {
            // A recycled holder may have shown a picture, so both branches set all three
            // visibilities.
            holder.image.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.openGallery();
                }
            });
            return;
        }
        holder.add.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at binding, since the
                // cell may have moved since it was bound.
                mediaList.remove(holder.getAdapterPosition());
                // This rebinds every cell, which also brings back the add cell once the list drops
                // below maxCount.
                notifyDataSetChanged();
            }
        });
        // Glide loads the picture's path into the image, cropped to fill the cell.
        Glide.with(context).load(mediaList.get(position).getPath()).centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a preview listener, tapping a picture does nothing.
                if (previewListener != null) {
                    previewListener.openPreview(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Holds a cell's three views. A cell shows either the add mark alone, or the image with its
     * delete mark.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView add;
        final TextView delete;

        ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.picture_item_image);
            add = (TextView) view.findViewById(R.id.picture_item_add);
            delete = (TextView) view.findViewById(R.id.picture_item_delete);
        }
    }
}
