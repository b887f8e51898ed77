package com.sist.ProductQRCode.Custom.PictureSelector;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of the picture grids. Its height wraps all its rows, so the whole grid shows inside
 * the screens' scrolling forms.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
