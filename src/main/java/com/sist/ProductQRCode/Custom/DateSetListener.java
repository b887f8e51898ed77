package com.sist.ProductQRCode.Custom;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * The Class DateSetListener.
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {

	/** The edit text. */
	final EditTextWithDate editText;

	/**
	 * Instantiates a new date set listener.
	 * 
	 * @param editText
	 *            the edit text
	 */
	DateSetListener(EditTextWithDate editText) {
		this.editText = editText;
	}

	/**
	 * Stores the chosen date and shows it as year-month-day.
	 * 
	 * @param view
	 *            the view 
	 * @param year
	 *            the year 
	 * @param monthOfYear 
	 *            the month of year, starting at 0
	 * @param dayOfMonth
	 *            the day of month 
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// The month is stored 0-based, as the picker gives it.
		editText.year = year;
		editText.month = monthOfYear;
		editText.day = dayOfMonth;
		// Adds 1 for display only and does not zero-pad: monthOfYear 0 and day 5 show as "-1-5"
		// after the year.
		editText.setText(new StringBuilder().append(editText.year).append("-").append(editText.month + 1).append("-").append(editText.day));
	}

}
