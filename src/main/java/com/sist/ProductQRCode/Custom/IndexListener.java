/*
 * Single-method callback that is handed one integer index.
 */
package com.sist.ProductQRCode.Custom;

public interface IndexListener {

	void onIndex(int index);
}
