/*
 * Unchecked exception that carries a message together with the FoldingLayout it concerns.
 */
package com.sist.ProductQRCode.Custom;

final class LayoutException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	final FoldingLayout layout;

	public LayoutException(FoldingLayout layout, String message) {
		super(message);
		this.layout = layout;
	}
}
