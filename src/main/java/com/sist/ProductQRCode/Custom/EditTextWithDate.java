/*
 * The constructor sets year, month and day from the current calendar and turns off focus so the
 * soft keyboard never opens. It also registers the field as its own click listener. Each click
 * while the picker is enabled opens a new DatePickerDialog at the stored date, with a
 * DateSetListener that is given this field.
 */
package com.sist.ProductQRCode.Custom;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

/**
 * 日期输入框：不弹键盘，点击时弹出日期选择框，选中的日期以"年-月-日"显示（见 DateSetListener）。
 * setDatePickerEnabled(false) 锁定输入框，点击不再弹出。
 */
public class EditTextWithDate extends EditText implements View.OnClickListener {

	/** The date the picker opens at: today until a date is picked. The month is 0-based. */
	int year;
	int month;
	int day;

	private boolean datePickerEnabled = true;

	public EditTextWithDate(Context context) {
		this(context, null);
	}

	public EditTextWithDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH);
		day = today.get(Calendar.DAY_OF_MONTH);
		// Without focus, the first tap goes straight to onClick instead of first giving the field
		// focus.
		setFocusable(false);
		setCursorVisible(false);
		setOnClickListener(this);
	}

	public void setDatePickerEnabled(boolean enabled) {
		datePickerEnabled = enabled;
	}

	@Override
	public void onClick(View v) {
		if (!datePickerEnabled) {
			return;
		}
		new DatePickerDialog(getContext(), new DateSetListener(this), year, month, day).show();
	}
}
