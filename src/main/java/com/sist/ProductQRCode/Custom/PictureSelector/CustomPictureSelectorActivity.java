/*
 * Keeps the screen's list of picked pictures and hands that same list to a PictureGridAdapter, so
 * the grid and this screen read and change one list. The add cell opens the library's gallery,
 * limited to the pictures still allowed. The picks come back in onActivityResult, are appended,
 * and the grid is redrawn. A tap on a picture opens the library's full-screen preview at that
 * picture.
 */
package com.sist.ProductQRCode.Custom.PictureSelector;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sist.ProductQRCode.BaseActivity;
import com.sun.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture screen opened from the screens' certificate-picture button (no extras, no result): a
 * grid of picked pictures with an add cell that opens the picker and a tap that previews.
 */
public class CustomPictureSelectorActivity extends BaseActivity {
    private final List<LocalMedia> mediaList = new ArrayList<LocalMedia>();
    /**
     * The grid hides its add cell at this count, and the gallery is limited to what is left. For
     * example, 3 pictures shown allow 6 more.
     */
    private final int maxCount = 9;
    private PictureGridAdapter pictureAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_selector_activity);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.picture_recycler);
        // Four columns.
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        pictureAdapter = new PictureGridAdapter(this, new PictureItemListener() {
            @Override
            public void openGallery() {
                // The limit is worked out at click time, so pictures deleted since the last pick
                // raise it.
                PictureSelector.create(CustomPictureSelectorActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(maxCount - mediaList.size())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        // This assigns the same list object, so the grid's delete mark removes from the list this
        // screen appends to and previews from.
        pictureAdapter.mediaList = mediaList;
        pictureAdapter.maxCount = maxCount;
        pictureAdapter.setOnPreviewListener(new OnPreviewListener() {
            @Override
            public void openPreview(int position) {
                // The preview gets the whole list and opens at the tapped picture.
                PictureSelector.create(CustomPictureSelectorActivity.this)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, mediaList);
            }
        });
        recyclerView.setAdapter(pictureAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request leaves the list unchanged.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // New picks are added after the ones already shown.
            mediaList.addAll(PictureSelector.obtainMultipleResult(data));
            pictureAdapter.notifyDataSetChanged();
        }
    }
}
