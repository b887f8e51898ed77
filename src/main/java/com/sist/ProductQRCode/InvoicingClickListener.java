/*
 * Opens the detail screen for the invoicing record whose id EntDetailFragment.addInvoicingRow
 * stored as the clicked cell's tag. Enterprises with role 11 get SsInvoicingDetailActivity and all
 * others InvoicingDetailActivity.
 */
package com.sist.ProductQRCode;

import android.content.Intent;
import android.view.View;

final class InvoicingClickListener implements View.OnClickListener
{
  final EntDetailFragment owner;

  InvoicingClickListener(EntDetailFragment paramEntDetailFragment)
  {
    this.owner = paramEntDetailFragment;
  }

  @Override
  public final void onClick(View v)
  {
	    String invoicingRecordId = (String)v.getTag();
	    Intent intent;
	    if (this.owner.entRole == 11)
	      intent = new Intent(this.owner.getActivity(), SsInvoicingDetailActivity.class);
	    else
	      intent = new Intent(this.owner.getActivity(), InvoicingDetailActivity.class);
	    intent.putExtra("InvoicingRecordID", invoicingRecordId);
	    this.owner.startActivity(intent);
  }
}
