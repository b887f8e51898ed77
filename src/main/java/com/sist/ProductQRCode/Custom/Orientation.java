package com.sist.ProductQRCode.Custom;

/**
 * 방향 관련 설정
 */
public enum Orientation {

	/**
	 * Two directions; any switch on this enum must handle both.
	 */
	VERTICAL, HORIZONTAL
}
