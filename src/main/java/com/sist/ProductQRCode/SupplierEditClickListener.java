/*
 * Click listener for a supplier row's view link that opens EditSsSuppliertInfoActivity with that
 * supplier's details as extras. The descriptive fields are captured when the row is built, while
 * the supplier's main ID is read from the clicked view's tag at click time.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class SupplierEditClickListener implements View.OnClickListener {
    final String addr;
    final String contacter;
    final String contactPhone;
    final SsSupplierListActivity activity;
    final String entName;
    final String fatherId;
    final String regNo;

    /**
     * The parameter order (regNo, addr, contacter, contactPhone, entName, fatherId) differs from
     * the field order, so callers must follow the parameters.
     */
    SupplierEditClickListener(SsSupplierListActivity ssSupplierListActivity, String regNo, String addr, String contacter, String contactPhone, String entName, String fatherId) {
        this.activity = ssSupplierListActivity;
        this.regNo = regNo;
        this.addr = addr;
        this.contacter = contacter;
        this.contactPhone = contactPhone;
        this.entName = entName;
        this.fatherId = fatherId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, EditSsSuppliertInfoActivity.class);
        // The tag must hold a String; SupplierListHandler sets it to the supplier's mainId.
        intent.putExtra("SupplierMainID", (String) view.getTag());
        intent.putExtra("SupplierRegNo", this.regNo);
        intent.putExtra("SupplierAddr", this.addr);
        intent.putExtra("SupplierContacter", this.contacter);
        intent.putExtra("SupplierContactPhone", this.contactPhone);
        intent.putExtra("SupplierEntName", this.entName);
        intent.putExtra("FatherID", this.fatherId);
        this.activity.startActivity(intent);
    }
}
