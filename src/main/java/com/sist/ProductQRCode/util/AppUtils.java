package com.sist.ProductQRCode.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.sist.ProductQRCode.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Shared helpers: preferences, dialogs, validation, dates, views and the server addresses.
 */
public final class AppUtils {

	// service paths selected by getServerUrl(n)
	private static final String[] SERVICE_PATHS = {"/APPAPI", "/Supermarket", "/FsClient", "/ProductService"};

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	// mainland mobile number: 11 digits, 1 then 3-9
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9][0-9]{9}$");
	// 6-24 characters, letters and digits only, at least one of each
	private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,24}$");

	private AppUtils() {
	}

	/* ---------------- preferences ---------------- */

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** The saved string, or "" when the key is absent. */
	public static String getStringPref(Context context, String file, String key) {
		return prefs(context, file).getString(key, "");
	}

	/** The saved int, or -1 when the key is absent. */
	public static int getIntPref(Context context, String file, String key) {
		return prefs(context, file).getInt(key, -1);
	}

	/** The saved float, or 0 when the key is absent. */
	public static float getFloatPref(Context context, String file, String key) {
		return prefs(context, file).getFloat(key, 0f);
	}

	/** The saved long, or 0 when the key is absent. */
	public static long getLongPref(Context context, String file, String key) {
		return prefs(context, file).getLong(key, 0L);
	}

	public static void putStringPref(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static void putIntPref(Context context, String file, String key, int value) {
		prefs(context, file).edit().putInt(key, value).commit();
	}

	public static void putLongPref(Context context, String file, String key, long value) {
		prefs(context, file).edit().putLong(key, value).commit();
	}

	public static void removePref(Context context, String file, String key) {
		prefs(context, file).edit().remove(key).commit();
	}

	/** Empties the whole preference file. */
	public static void clearPrefs(Context context, String file) {
		prefs(context, file).edit().clear().commit();
	}

	/**
	 * Appends a search keyword to the ProductsHistory file: ProductsHistory_Count holds the number
	 * of entries, ProductsHistory_Index1..Count the keywords, oldest first. A keyword already saved
	 * is not added again.
	 */
	public static void addProductHistory(Context context, String keyword) {
		int count = getIntPref(context, "ProductsHistory", "ProductsHistory_Count");
		if (count < 0) {
			count = 0;
		}
		for (int i = 1; i <= count; i++) {
			if (keyword.equals(getStringPref(context, "ProductsHistory", "ProductsHistory_Index" + i))) {
				return;
			}
		}
		count++;
		prefs(context, "ProductsHistory").edit()
				.putString("ProductsHistory_Index" + count, keyword)
				.putInt("ProductsHistory_Count", count)
				.commit();
	}

	/* ---------------- dialogs and toasts ---------------- */

	/** A message with an OK button that only closes it. */
	public static void showMessageDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}

	/** A message whose OK button runs the listener; it can't be dismissed otherwise. */
	public static void showAlertWithOk(Context context, String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", okListener)
				.show();
	}

	/** A message with OK and cancel buttons; either listener may be null. */
	public static void showAlertWithOkCancel(Context context, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener)
				.show();
	}

	public static void showCustomConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		showCustomConfirmDialog(context, message, "确定", "取消", okListener, cancelListener);
	}

	/** A confirmation that can't be dismissed without choosing one of the two labelled buttons. */
	public static void showCustomConfirmDialog(Context context, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener)
				.show();
	}

	/** A multi-line detail text with an OK button. */
	public static void showProductDetailDialog(Context context, String detail) {
		new AlertDialog.Builder(context)
				.setTitle("详细信息")
				.setMessage(detail)
				.setPositiveButton("确定", null)
				.show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/* ---------------- keyboard, window and views ---------------- */

	public static void hideKeyboardForView(Context context, View view) {
		if (view == null) {
			// A fragment's view that is not made yet has no keyboard to hide.
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboardForActivity(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideKeyboardForView(activity, view);
	}

	/** Sets the alpha of the activity's window (0.5 dims it behind a popup, 1 restores it). */
	public static void setBackgroundAlpha(Context context, float alpha) {
		if (!(context instanceof Activity)) {
			return;
		}
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.alpha = alpha;
		window.setAttributes(params);
	}

	/**
	 * Makes a ListView inside a ScrollView as tall as all its rows: each row is measured against
	 * the width spec and the heights and dividers are summed.
	 */
	public static void setListViewHeightByContent(ListView listView, int widthMeasureSpec) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The bitmap scaled to width x height; null stays null. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/* ---------------- validation ---------------- */

	/** 6-24 letters and digits with at least one of each. */
	public static boolean isValidPassword(String password) {
		return password != null && PASSWORD_PATTERN.matcher(password).matches();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValidPhone(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone).matches();
	}

	/** True for an EAN-8 or EAN-13 code whose last digit is the right check digit. */
	public static boolean isValidEanChecksum(String code) {
		if (code == null || (code.length() != 8 && code.length() != 13) || !isDigitsOnly(code)) {
			return false;
		}
		int sum = 0;
		int last = code.length() - 1;
		// weights 3,1,3,... from the digit next to the check digit leftwards
		for (int i = last - 1, w = 3; i >= 0; i--, w = 4 - w) {
			sum += (code.charAt(i) - '0') * w;
		}
		return (10 - sum % 10) % 10 == code.charAt(last) - '0';
	}

	/** True when the text is one or more digits 0-9. */
	public static boolean isDigitsOnly(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/* ---------------- dates ---------------- */

	/** Parses a "yyyy-MM-dd" date (trailing text such as "T00:00:00" is ignored); null if it fails. */
	public static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** True when the date falls on a day before today. */
	public static boolean isBeforeToday(Date date) {
		if (date == null) {
			return false;
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return date.before(today.getTime());
	}

	/**
	 * Both dates "yyyy-MM-dd": true when today is on or before the expiry date, i.e. not expired.
	 * A date that can't be parsed counts as expired.
	 */
	public static boolean isNotExpired(String today, String expireDate) {
		Date now = parseDate(today);
		Date expire = parseDate(expireDate);
		if (now == null || expire == null) {
			return false;
		}
		return !now.after(expire);
	}

	/* ---------------- text and ids ---------------- */

	/** Reads the whole stream as UTF-8 text and closes it. */
	public static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toString("UTF-8");
	}

	/** Turns \\uXXXX escapes into their characters; other text is kept. */
	public static String decodeUnicodeEscapes(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: keep the backslash as text
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/* ---------------- server ---------------- */

	/**
	 * The URL of service n on AppConfig.serverHost: 0 APPAPI, 1 Supermarket, 2 FsClient,
	 * 3 ProductService.
	 */
	public static String getServerUrl(int n) {
		String path = (n >= 0 && n < SERVICE_PATHS.length) ? SERVICE_PATHS[n] : SERVICE_PATHS[0];
		return "http://" + AppConfig.serverHost + path;
	}

	/** The API account name sent in every SOAP envelope: the setting AppConfig.apiAccount. */
	public static String getDirName() {
		return AppConfig.apiAccount;
	}

	/** The API account password sent in every SOAP envelope: the setting AppConfig.apiPassword. */
	public static String getApiKey() {
		return AppConfig.apiPassword;
	}

}
