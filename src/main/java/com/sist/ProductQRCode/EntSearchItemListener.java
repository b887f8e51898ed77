/*
 * Returns the tapped seller to the activity that started this screen. Its entName and mainId go
 * into the result intent as EntName and MainID, the result is set to RESULT_OK, and the activity
 * finishes so the caller receives the intent in onActivityResult.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sist.ProductQRCode.DataModel.EnterpriseInfo2;

final class EntSearchItemListener implements AdapterView.OnItemClickListener {
    final EntSearchHandler2 handler;

    EntSearchItemListener(final EntSearchHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {

        Intent intent = new Intent();
        EnterpriseInfo2 seller = (EnterpriseInfo2) this.handler.fragment.adapter.getItem(position);
        intent.putExtra("EntName", seller.entName);
        intent.putExtra("MainID", seller.mainId);
        this.handler.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        this.handler.fragment.getActivity().finish();
    }
}
