/*
 * Dialog button listener that finishes the activity held by an AddEpidemicWorkerInfoHandler when
 * it is clicked.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;

final class FinishOnClickListener3
  implements DialogInterface.OnClickListener
{
  final AddEpidemicWorkerInfoHandler owner;

  FinishOnClickListener3(AddEpidemicWorkerInfoHandler paramAddEpidemicWorkerInfoHandler)
  {
    this.owner = paramAddEpidemicWorkerInfoHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.owner.activity.finish();
  }
}
