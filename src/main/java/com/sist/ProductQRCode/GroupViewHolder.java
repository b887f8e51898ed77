/*
 * Caches a group row's name label and arrow image in its tag.
 */
package com.sist.ProductQRCode;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    TextView label;
    public ImageView indicator;

    GroupViewHolder() {
    }
}
