package com.tortarex.audiovideomixer.acti;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortarex.audiovideomixer.R;

import unnamed.AppConfig;
import unnamed.BaseActivity;

/**
 * Shows AppConfig.privacyLink in a WebView with JavaScript enabled.
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new UrlOverrideClient());
        webView.loadUrl(AppConfig.privacyLink);
    }


    final class UrlOverrideClient extends WebViewClient {
        /**
         * http and https URLs load inside the WebView, which is why false is returned. Any other
         * scheme is handed to the system as ACTION_VIEW, and true stops the WebView from loading
         * it; when no app takes it, the page stays as it is.
         */
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }

            try {
                WebActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }

        public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // The error text comes from the WebView and is shown as a short toast.
            Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
        }
    }



}
