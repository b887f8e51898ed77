/*
 * Shows a certificate PDF from the PDFImageURL extra in a WebView that loads the bundled pdf.html
 * asset with the URL as its query string. The URL is loaded only if isAllowedUrl accepts it;
 * otherwise the WebView stays empty.
 */
package com.sist.ProductQRCode;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.sun.androidapp.R;

import java.net.URI;
import java.net.URISyntaxException;

public class CertPDFWebViewActivity extends BaseActivity {
    private WebView webView;
    private String pdfUrl;
    
    static boolean isAllowedUrl(String url) {
        if (url == null || !url.startsWith("http://")) {
            return false;
        }
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            return false;
        }
        String host = uri.getHost();
        int port = uri.getPort();
        URI server = URI.create("http://" + AppConfig.serverHost);
        return (server.getHost().equals(host) && port == server.getPort()) ? true : false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certpdf_webview);
        ActionBar actionBar = getActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("PDFImageURL"))
              pdfUrl = bundle.getString("PDFImageURL");
        }
        // The WebView is built in code and replaces the layout set above through the later
        // setContentView call.
        webView = new WebView(this);
        webView.setWebViewClient(new CertPdfWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        if (isAllowedUrl(pdfUrl)) {
            webView.loadUrl("file:///android_asset/pdf.html?" + pdfUrl);
        }
        setContentView(webView);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        } 
        return true;
    }
    
    @Override
    protected void onPause() {
        ActivityTracker.getInstance().trackActivity(this);;
        super.onPause();
    }
    
    @Override
    protected void onResume() {
      ActivityTracker.getInstance().removeLastTask();
      super.onResume();
    }
}
