/*
 * Single-method callback that is handed one float alpha value.
 */
package com.sist.ProductQRCode.Custom;

public interface AlphaListener {

	void onAlpha(float alpha);
}
