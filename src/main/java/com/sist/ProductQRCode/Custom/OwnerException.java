/*
 * Unchecked exception that carries a message together with the ActionSheet owner.
 */
package com.sist.ProductQRCode.Custom;

final class OwnerException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	final ActionSheet owner;

	public OwnerException(ActionSheet owner, String message) {
		super(message);
		this.owner = owner;
	}
}
