/*
 * WebView client that keeps http and https pages inside the WebView and hands every other scheme
 * to an outside app. When no app takes the link, it falls back to an install dialog. It also shows
 * both progress bars while a page loads and refreshes the back and forward arrows once the page
 * finishes.
 */
package com.bralalor.kiplingkorea.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;
import java.util.Map;

class WebViewHandler extends WebViewClient {
    final HomeActivity homeActivity;

    WebViewHandler(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // intent:, market: and the payment apps' own schemes go to the app that takes them
        Intent intent;
        try {
            // intent: URLs are parsed with their own scheme and package; any other scheme becomes
            // a plain VIEW intent on the whole URL.
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // A malformed intent URL is dropped: returning true keeps the WebView from trying to
            // load it.
            return true;
        }
        try {
            this.homeActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app installed, ispmobile shows dialog 2. Any other link is matched to a card
            // entry whose store link ends in ?id= plus the intent's package. For example, package
            // com.x.card matches a link ending in ?id=com.x.card, and that entry's key becomes the
            // message for dialog 3.
            if ("ispmobile".equals(intent.getScheme())) {
                this.homeActivity.showDialog(2);
                return true;
            }
            for (Map.Entry<String, String> card : HomeActivity.Hyperlink.entrySet()) {
                if (card.getValue().endsWith("?id=" + intent.getPackage())) {
                    HomeActivity.pendingDialogMessage = card.getKey();
                    // removeDialog drops the cached dialog, so showDialog builds it again with the
                    // new pending message.
                    this.homeActivity.removeDialog(3);
                    this.homeActivity.showDialog(3);
                }
            }
        }
        // Every non-web URL counts as handled, whether or not an app opened it, so the WebView
        // never loads it.
        return true;
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.homeActivity.progressBar.setVisibility(View.VISIBLE);
        this.homeActivity.progressBar2.setVisibility(View.VISIBLE);
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.homeActivity.progressBar.setVisibility(View.INVISIBLE);
        this.homeActivity.progressBar2.setVisibility(View.INVISIBLE);
        // This runs after the page is in history, so the arrows match what back and forward can
        // now do.
        this.homeActivity.updateArrowIcons();
    }
}
