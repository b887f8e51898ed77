package com.sist.ProductQRCode.DataModel;

/**
 * Simple key/value holder.
 */
public final class NameValuePair {
    /**
     * Both key and value start null until the caller assigns them.
     */
    public String key;
    public String value;
}
