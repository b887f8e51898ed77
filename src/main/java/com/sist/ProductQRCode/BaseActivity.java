package com.sist.ProductQRCode;

import android.app.Activity;

/**
 * Common base of the app's screens. They use the framework ActionBar and the plain Activity
 * life cycle, so nothing is added here.
 */
public class BaseActivity extends Activity {
}
