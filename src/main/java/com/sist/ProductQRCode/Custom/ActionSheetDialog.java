package com.sist.ProductQRCode.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.androidapp.R;

/**
 * A sheet of choices that rises from the bottom of the screen, with a cancel button under it. An
 * item's listener runs on its click and closes the sheet itself when it wants to.
 */
public final class ActionSheetDialog extends Dialog {

	private ActionSheetDialog(ActionSheet params) {
		super(params.context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_action_sheet);

		TextView titleView = (TextView) findViewById(R.id.custom_action_sheet_title);
		if (TextUtils.isEmpty(params.title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(params.title);
		}

		LinearLayout items = (LinearLayout) findViewById(R.id.custom_action_sheet_items);
		for (int i = 0; i < params.itemNames.size(); i++) {
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.custom_action_sheet_item, items, false);
			item.setText(params.itemNames.get(i));
			item.setTextColor(params.itemColor);
			item.setOnClickListener(params.itemListeners.get(i));
			items.addView(item);
		}

		View cancel = findViewById(R.id.custom_action_sheet_cancel);
		if (params.cancelListener != null) {
			cancel.setOnClickListener(params.cancelListener);
		} else {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Builds the sheet and shows it. The sheet's window belongs to an activity, so the builder
	 * must have been given one.
	 */
	public static ActionSheetDialog show(ActionSheet params) {
		if (!(params.context instanceof Activity)) {
			throw new OwnerException(params, "an action sheet needs an Activity to show in");
		}
		ActionSheetDialog dialog = new ActionSheetDialog(params);
		dialog.show();
		return dialog;
	}
}
