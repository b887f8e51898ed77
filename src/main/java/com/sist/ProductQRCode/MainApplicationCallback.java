/*
 * Implements CallbackListener and holds a reference to the MainApplication; it declares no methods
 * of its own.
 */
package com.sist.ProductQRCode;

import com.sist.ProductQRCode.util.CallbackListener;

final class MainApplicationCallback implements CallbackListener
{
    final MainApplication application;

    MainApplicationCallback(MainApplication application)
    {
        this.application = application;
    }
}
