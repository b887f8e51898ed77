package com.sist.ProductQRCode.DataModel;

/**
 * Holder for a single text value.
 */
public final class TextHolder {
    /**
     * Starts null; callers must assign text before anything reads it.
     */
    public String text;
}
