/*
 * Holds one sample's detection item text and sample text as parsed.
 */
package com.sist.ProductQRCode.DataModel;

/**
 * Sample detail entry.
 */
public final class SampleInfo {
    public String detectionItemInfo;
    public String sampleInfo;
}
