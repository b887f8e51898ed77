/*
 * Mutable container holding one public string field.
 */
package com.sist.ProductQRCode.Custom;

public final class TextHolder {
    public String text;
    public TextHolder() {
        super();
    }
}
