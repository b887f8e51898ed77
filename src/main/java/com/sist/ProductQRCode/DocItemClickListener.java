/*
 * Opens the document detail screen for a tapped list row, passing the activity's product id as
 * ProductID and the row's tv_content text as DocNo.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.androidapp.R;

final class DocItemClickListener implements AdapterView.OnItemClickListener {

    final ProductDetailInfoActivity activity;

    DocItemClickListener(ProductDetailInfoActivity productDetailInfoActivity) {
        this.activity = productDetailInfoActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
        TextView textViewContent = (TextView) view.findViewById(R.id.tv_content);
        view.findViewById(R.id.tv_sub_id);
        new StringBuilder("m_ProductID = ").append(activity.productId);
        new StringBuilder("textViewContent.getText() = ").append((Object) textViewContent.getText());
        view.findViewById(R.id.layout_second);
        // Every row opens the detail screen, with no check on layout_second's visibility; the
        // DocNo text is put as a CharSequence extra, so the receiving screen reads that key as
        // one.
        Intent intent = new Intent(activity, DocInfoDetailActivity.class);
        intent.putExtra("ProductID", activity.productId);
        intent.putExtra("DocNo", textViewContent.getText());
        activity.startActivity(intent);
    }
}
