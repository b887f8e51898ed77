/*
 * Callbacks for the start, progress and end of a fold, each given a factor.
 */
package com.sist.ProductQRCode.Custom;

public interface FoldListener {
    void onFoldStart(float factor);
    void onFoldProgress(float factor);
    void onFoldEnd(float factor);
}
