/*
 * Shows the installed package's version name on the about screen, with an up button that closes
 * it. Like the other screens, it calls ActivityTracker.trackActivity when paused and
 * removeLastTask when resumed.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.sun.androidapp.R;

/**
 * About: the app's name and the version of the installed package.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
		setTitle(R.string.string_about);

		// If the package lookup throws, the version text is still formatted, using this empty
		// string.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView versionText = (TextView) findViewById(R.id.tv_version);
		versionText.setText(getString(R.string.string_version_format, versionName));
	}

	@Override
	protected void onPause() {
		ActivityTracker.getInstance().trackActivity(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.getInstance().removeLastTask();
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// True is returned for every item, not only home, so all menu selections count as handled
		// here.
		return true;
	}
}
