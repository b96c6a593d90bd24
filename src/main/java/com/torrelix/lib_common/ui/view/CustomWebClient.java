package com.torrelix.lib_common.ui.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps page links inside the WebView that shows them instead of handing them to a browser.
 */
public class CustomWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
