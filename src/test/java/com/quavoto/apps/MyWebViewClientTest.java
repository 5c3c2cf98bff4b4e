/*
 * Drives the WebViewClient that MainActivity puts on its WebView by calling the client's callbacks
 * directly, then checks the activity's views and the intents it starts. Each test starts from a
 * fresh activity. install registers a package with the shadow package manager so that a social app
 * counts as present, and click asserts that the client took over a link and returns the next
 * activity started, or null if none was.
 */
package com.quavoto.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewClientTest {
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = MainActivityTest.start(null);
        webView = MainActivityTest.webView(activity);
        // Taken from the WebView rather than built here, so the listener that MainActivity set is
        // already in place.
        client = shadowOf(webView).getWebViewClient();
    }

    private void install(String packageName) {
        final PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);
    }

    private Intent click(String url) {
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageEventsDriveToolbarAndSpinner() {
        final View toolbar = activity.findViewById(R.id.toolbar);
        final View progress = activity.findViewById(R.id.progress);
        // Between start and finish the spinner shows; the toolbar stays hidden for a page on the
        // site and appears for a page elsewhere.
        client.onPageStarted(webView, "https://shopsite.example/x", null);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, "https://shopsite.example/x");
        assertEquals(View.GONE, progress.getVisibility());
        client.onPageStarted(webView, "https://example.org/", null);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // A click on an outside link shows the toolbar at once through onNewClick, even though the
        // client leaves the load itself to the WebView.
        client.onPageStarted(webView, "https://shopsite.example/x", null);
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.org/page"));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void toolbarButtonsGoHomeAndBack() {
        // Back steps through the WebView's history from b to a; with nothing left to go back to,
        // it loads DEFAULT_URL.
        shadowOf(webView).pushEntryToHistory("https://example.org/a");
        shadowOf(webView).pushEntryToHistory("https://example.org/b");
        activity.findViewById(R.id.back).performClick();
        assertEquals("https://example.org/a", webView.getUrl());
        activity.findViewById(R.id.back).performClick();
        assertEquals(BuildConfig.DEFAULT_URL, MainActivityTest.loaded(activity));

        webView.loadUrl("https://example.org/c");
        activity.findViewById(R.id.home).performClick();
        assertEquals(BuildConfig.DEFAULT_URL, MainActivityTest.loaded(activity));
    }

    @Test
    public void socialLinksOpenTheirAppsOnlyWhenInstalled() {
        final String[][] apps = {
                {"https://api.whatsapp.com/send?phone=1", "com.whatsapp"},
                {"https://www.snapchat.com/add/shop", "com.snapchat.android"},
                {"https://www.instagram.com/shop", "com.instagram.android"},
                {"https://twitter.com/shop", "com.twitter.android"},
        };
        for (String[] app : apps) {
            // Before the app is installed, the link is still taken from the WebView but no
            // activity starts, because the listener drops the intent.
            assertNull(app[0], click(app[0]));
            install(app[1]);
            final Intent intent = click(app[0]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // Once installed, the app gets a VIEW intent aimed at its package and carrying the
            // link unchanged.
            assertEquals(app[1], intent.getPackage());
            assertEquals(app[0], intent.getDataString());
        }
    }

    @Test
    public void facebookLinkOpensTheLinkAfterHref() {
        final String link = "https://www.facebook.com/plugins/page.php?href=https://shop.example/p&w=1";
        // Without the Facebook app, the address after href= opens whether href comes first or
        // later in the query, and a link without href opens as it is.
        assertEquals("https://shop.example/p", click(link).getDataString());
        assertEquals("https://shop.example/p",
                click("https://www.facebook.com/plugins/page.php?w=1&href=https://shop.example/p").getDataString());
        assertEquals("https://www.facebook.com/shopsite", click("https://www.facebook.com/shopsite").getDataString());
        install("com.facebook.katana");
        assertEquals("fb://facewebmodal/f?href=" + link, click(link).getDataString());
    }

    @Test
    public void otherSchemesGoToTheSystemAndWebLinksStay() {
        final Intent intent = click("tel:123");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:123", intent.getDataString());
        // No package is set, so the system picks the handler for tel:.
        assertNull(intent.getPackage());
        // An https link on the site is left to the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://shopsite.example/y"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
