/*
 * Returns the tapped search result to the caller. The entry's entName and mainId go into the
 * result intent with an EntRole of 3. The result is set to RESULT_OK (-1) and the activity
 * finishes. The entry is read back from the adapter by position.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

/**
 * 搜索结果列表点击事件.
 */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment owner;

    ResultItemClickListener(SearchFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        EnterpriseInfo2 item = (EnterpriseInfo2) this.owner.adapter.getItem(position);
        intent.putExtra("EntName", item.entName);
        intent.putExtra("MainID", item.mainId);
        intent.putExtra("EntRole", 3);
        this.owner.getActivity().setResult(-1, intent);
        this.owner.getActivity().finish();
    }
}
