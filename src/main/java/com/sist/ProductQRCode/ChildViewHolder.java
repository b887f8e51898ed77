/*
 * Caches the label view of an expandable-list child row in its tag.
 */
package com.sist.ProductQRCode;

import android.widget.TextView;

final class ChildViewHolder {
    TextView label;

    ChildViewHolder() {
    }
}
