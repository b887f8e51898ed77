/*
 * When a row in the search fragment's list is tapped, opens the enterprise screen for that entry
 * and passes its name and main id.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class EntItemClickListener2 implements AdapterView.OnItemClickListener {
    final EntSearchFragment owner;

    EntItemClickListener2(EntSearchFragment entSearchFragment) {
        this.owner = entSearchFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Intent intent = new Intent(this.owner.getActivity(), EntActivity.class);
        // Position i indexes the fragment's shared adapter. The adapter holds whichever list was
        // shown last, either a local cache hit or a server reply.
        EnterpriseInfo2 enterpriseInfo = (EnterpriseInfo2) this.owner.adapter.getItem(i);
        intent.putExtra("EntName", enterpriseInfo.entName);
        intent.putExtra("MainID", enterpriseInfo.mainId);
        // The role extra is fixed at 5 for every screen opened from this list.
        intent.putExtra("EntRole", 5);
        this.owner.startActivity(intent);
    }
}
