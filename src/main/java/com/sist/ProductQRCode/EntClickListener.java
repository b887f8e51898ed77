/*
 * Dialog item listener that opens EntActivity for the chosen enterprise, using which as an index
 * into parallel arrays of main ids and names.
 */
package com.sist.ProductQRCode;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 企业列表对话框点击Listener实现类
 */
final class EntClickListener implements DialogInterface.OnClickListener
{

	final ProductChainDetailActivity activity;
	final String[] mainIds;
	final String[] entNames;

	EntClickListener(ProductChainDetailActivity productChainDetailActivity, String[] mainIdArray, String[] entNameArray)
	{
		activity = productChainDetailActivity;
		mainIds = mainIdArray;
		entNames = entNameArray;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Indices beyond the main-id array are ignored, and the role is always sent as 2 with
		// image type 1.
		if (mainIds.length > which)
		{
			Intent intent = new Intent(activity, EntActivity.class);
			intent.putExtra("MainID", mainIds[which]);
			intent.putExtra("EntName", entNames[which]);
			intent.putExtra("ObjectImageType", 1);
			intent.putExtra("EntRole", 2);
			activity.startActivity(intent);
		}
	}

}
