/*
 * Opens EntActivity for the tapped seller, passing its entName and mainId as the EntName and
 * MainID extras. The seller is looked up by position in the fragment's adapter, which is reached
 * through the handler that installed this listener.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class EntPickItemListener implements AdapterView.OnItemClickListener {
    final EntPickHandler handler;

    EntPickItemListener(final EntPickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {

        Intent i = new Intent(this.handler.fragment.getActivity(), EntActivity.class);
        EnterpriseInfo2 seller = (EnterpriseInfo2) this.handler.fragment.adapter.getItem(position);
        i.putExtra("EntName", seller.entName);
        i.putExtra("MainID", seller.mainId);
        this.handler.fragment.startActivity(i);
    }
}
