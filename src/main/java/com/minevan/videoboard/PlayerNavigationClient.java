/*
 * Returning false from shouldOverrideUrlLoading keeps every link loading inside the WebView;
 * player is only stored.
 */
package com.minevan.videoboard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PlayerNavigationClient extends WebViewClient
{
    final VideoPlayer player;
    
    PlayerNavigationClient(final VideoPlayer player) {
        this.player = player;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        return false;
    }
}
