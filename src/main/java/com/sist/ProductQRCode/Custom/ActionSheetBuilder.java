package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.view.View;

/**
 * Collects the items of an action sheet; the title, item colour and cancel listener are set on
 * params.
 */
public final class ActionSheetBuilder {

	public final ActionSheet params;

	public ActionSheetBuilder(Context context) {
		params = new ActionSheet(context);
	}

	public ActionSheetBuilder addItem(String name, View.OnClickListener listener) {
		params.itemNames.add(name);
		params.itemListeners.add(listener);
		return this;
	}
}
