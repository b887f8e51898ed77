/*
 * Keeps link navigation inside the PDF web view, following only URLs that
 * CertPDFWebViewActivity.isAllowedUrl accepts.
 */
package com.sist.ProductQRCode;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CertPdfWebViewClient extends WebViewClient {
    final CertPDFWebViewActivity activity;

    CertPdfWebViewClient(CertPDFWebViewActivity certPDFWebViewActivity) {
        this.activity = certPDFWebViewActivity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (CertPDFWebViewActivity.isAllowedUrl(str)) {
            webView.loadUrl(str);
        }
        // Returning true stops the WebView's own loading, so a rejected URL is simply ignored.
        return true;
    }
}
