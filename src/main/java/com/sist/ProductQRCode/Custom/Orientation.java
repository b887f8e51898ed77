/*
 * Names the two layout directions, vertical and horizontal.
 */
package com.sist.ProductQRCode.Custom;

/**
 * Orientation settings
 */
public enum Orientation {

	VERTICAL, HORIZONTAL
}
