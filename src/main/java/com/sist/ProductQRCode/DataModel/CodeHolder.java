package com.sist.ProductQRCode.DataModel;

/**
 * Holder for a single code value.
 */
public final class CodeHolder {
    /**
     * Starts null; nothing here validates or normalises the stored code.
     */
    public String code;
}
