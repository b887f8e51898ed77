/*
 * Opens EntActivity for the tapped enterprise row, passing its name, main id and a fixed EntRole
 * of 3.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class EntItemClickListener implements AdapterView.OnItemClickListener {
    final CollectsFragment owner;

    EntItemClickListener(CollectsFragment owner) {
        this.owner=owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
        Intent entIntent = new Intent(owner.getActivity(), EntActivity.class);
        // position indexes the adapter's current items and the result is cast to EnterpriseInfo2,
        // so the list must be showing this adapter's data.
        EnterpriseInfo2 info = (EnterpriseInfo2) owner.adapter.getItem(position);
        entIntent.putExtra("EntName", info.entName);
        entIntent.putExtra("MainID", info.mainId);
        entIntent.putExtra("EntRole", 3);
        owner.startActivity(entIntent);

    }
}
