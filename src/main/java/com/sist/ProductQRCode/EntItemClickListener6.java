/*
 * Hands a tapped supplier row back to the screen that opened this activity, reaching the fragment
 * and its adapter through the handler.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.CanteenInfo;

final class EntItemClickListener6 implements AdapterView.OnItemClickListener {
    final EntListHandler3 handler;

    EntItemClickListener6(EntListHandler3 entListHandler3) {
        handler = entListHandler3;

    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        Intent intent = new Intent(handler.fragment.getActivity(), EntActivity.class);
        EntListAdapter4 entListAdapter = handler.fragment.adapter;
        // The position indexes the adapter's item list, which the handler refilled just before
        // attaching this listener.
        CanteenInfo info = (CanteenInfo) entListAdapter.getItem(position);
        intent.putExtra("EntName", info.entName);
        intent.putExtra("MainID", info.mainId);
        // -1 equals Activity.RESULT_OK, and finish() then delivers the Intent with its "EntName"
        // and "MainID" extras to the caller.
        handler.fragment.getActivity().setResult(-1, intent);
        handler.fragment.getActivity().finish();
    }
}
