package com.sist.ProductQRCode.DataModel;

/**
 * Filled by ScoreJson.parseScore; both fields stay 0 when no count or score was read.
 */
public final class ScoreResult
{
    public int count;
    public float score;
}
