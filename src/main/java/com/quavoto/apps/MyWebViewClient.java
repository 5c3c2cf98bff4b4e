/*
 * Forwards the WebView's page-start and page-finish events to one listener and decides, for each
 * link the user follows, whether the WebView loads it or another app gets it. The listener hears
 * of every link first; WhatsApp, Snapchat, Instagram and Twitter links reach it as intents to
 * start, while Facebook and non-web links open through IntentHelper directly.
 */
package com.quavoto.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    public interface WebViewClientListener {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onNewClick(String url);

        void startActivity(Intent intent);
    }

    /**
     * Every callback reads this without a null check, so setListener must be called before the
     * WebView reports any page.
     */
    private WebViewClientListener mListener;

    public void setListener(WebViewClientListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mListener.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(url);
    }

    /**
     * The social apps' links go to their apps (dropped by the listener when the app is missing),
     * a link of any scheme but http or https goes to the system, and every other link stays here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        mListener.onNewClick(url);
        final Context context = view.getContext();
        // These are plain substring tests taken in order, and the first match wins: a web address
        // with ?ref=twitter in its query opens the Twitter intent rather than loading here.
        if (url.contains("whatsapp")) {
            mListener.startActivity(IntentHelper.getWhatsAppIntent(context, url));
        } else if (url.contains("snapchat")) {
            mListener.startActivity(IntentHelper.getSnapChatIntent(context, url));
        } else if (url.contains("instagram")) {
            mListener.startActivity(IntentHelper.getInstagramIntent(context, url));
        } else if (url.contains("twitter")) {
            mListener.startActivity(IntentHelper.getTwitterIntent(context, url));
        } else if (url.contains("facebook")) {
            IntentHelper.openFacebook(context, url);
        } else if (!MainActivity.isWebUrl(url)) {
            IntentHelper.openBrowser(context, url);
        } else {
            // False lets the WebView load the link itself; true tells it the link went elsewhere.
            return false;
        }
        return true;
    }
}
