package com.sist.ProductQRCode.util;

/**
 * Marker for the application's start-up callback (MainApplicationCallback). It declares nothing.
 */
public interface CallbackListener {
}
