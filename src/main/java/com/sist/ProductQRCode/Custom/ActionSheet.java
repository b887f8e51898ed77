package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What an action sheet shows: an optional title, the items (a label and its click listener, in
 * order), the item colour, and the cancel button's listener (none closes the sheet). Made by
 * ActionSheetBuilder, shown by ActionSheetDialog.show.
 */
public final class ActionSheet {

	/** The activity that owns the sheet's window. */
	final Context context;

	public String title;

	public int itemColor = Color.BLACK;

	public View.OnClickListener cancelListener;

	final List<String> itemNames = new ArrayList<String>();

	final List<View.OnClickListener> itemListeners = new ArrayList<View.OnClickListener>();

	ActionSheet(Context context) {
		this.context = context;
	}
}
