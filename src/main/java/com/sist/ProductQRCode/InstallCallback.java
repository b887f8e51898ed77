/*
 * Callback pair for the user's answer to the install-permission request.
 */
package com.sist.ProductQRCode;

public interface InstallCallback {
    void onAllow();
    void onDeny();
}
