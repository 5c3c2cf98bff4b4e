/*
 * Robolectric tests of MainActivity's start-up and back handling, plus helpers that the other test
 * classes reuse. start builds and shows the activity with an optional page_url extra, loaded reads
 * the last address given to the WebView's loadUrl, and setOnline changes the shadow network state
 * that Utils.isNetworkAvailable reads. Which page opens at start depends on the default shared
 * preferences. Robolectric resets these between tests, so each test begins as a fresh install,
 * while a second start within one test sees what the first one wrote.
 */
package com.quavoto.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(String pageUrl) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Null adds no extra at all, the same as a launch that did not come from a notification.
        if (pageUrl != null) {
            intent.putExtra(MainActivity.ARG_PAGE_URL, pageUrl);
        }
        // setup takes the activity through create, start and resume, so whatever onCreate loads is
        // already recorded.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // No Play services here: onCreate finishes the activity and goes on.
        shadowOf(activity).resetIsFinishing();
        return activity;
    }

    static WebView webView(MainActivity activity) {
        return activity.findViewById(R.id.webview);
    }

    static String loaded(MainActivity activity) {
        // Only loadUrl calls are recorded here, not goBack, so tests that step back read
        // webView.getUrl instead.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static void setOnline(boolean online) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both states describe the same available Wi-Fi network and differ only in being
        // connected, which is what isNetworkAvailable tests.
        shadowOf(connectivityManager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void freshInstallLoadsFirstPageThenTheDefaultOne() throws InterruptedException {
        final MainActivity activity = start(null);
        assertEquals(BuildConfig.FIRST_URL, loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, webView(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        // No Play services here, and no FCM server: the token request fails. Both are logged.
        assertTrue(ShadowLog.getLogsForTag("Utils").get(0).msg.startsWith("Google Play services are not available"));
        // The token task ends off the main thread and its listener then runs on the main looper,
        // so this polls up to 100 times, 50 ms apart (about 5 s), idling the looper each round
        // until the failure log shows up.
        boolean logged = false;
        for (int i = 0; i < 100 && !logged; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Utils")) {
                logged |= item.msg.startsWith("Fetching FCM registration token failed");
            }
        }
        assertTrue(logged);

        // This start sees the preferences the first one wrote, so it gets DEFAULT_URL rather than
        // FIRST_URL.
        assertEquals(BuildConfig.DEFAULT_URL, loaded(start(null)));
    }

    @Test
    public void upgradeFromAVersionThatSentTheTokenLoadsUpdatePage() {
        // Preferences as an earlier install left them, with VersionCode 6 and sentTokenToServer
        // set: the next start opens UPDATE_URL once, and the one after opens DEFAULT_URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("VersionCode", 6).putBoolean("sentTokenToServer", true).commit();
        assertEquals(BuildConfig.UPDATE_URL, loaded(start(null)));
        assertEquals(BuildConfig.DEFAULT_URL, loaded(start(null)));
    }

    @Test
    public void notificationPageUrlIsLoadedOnlyWhenItIsAWebAddress() {
        assertEquals("https://shopsite.example/sale/", loaded(start("https://shopsite.example/sale/")));
        // A javascript: address is not a web address, so the extra is ignored and FIRST_URL opens
        // as if there were none.
        assertEquals(BuildConfig.FIRST_URL, loaded(start("javascript:alert(1)")));
    }

    @Test
    public void backPressOnlineStepsBackOnlyOnOurSites() {
        final MainActivity activity = start(null);
        final WebView webView = webView(activity);
        // While the current page is on the site, back steps back inside the WebView, here from /a/
        // to FIRST_URL.
        shadowOf(webView).pushEntryToHistory(BuildConfig.FIRST_URL);
        shadowOf(webView).pushEntryToHistory("https://shopsite.example/a/");
        activity.onBackPressed();
        assertEquals(BuildConfig.FIRST_URL, webView.getUrl());

        // From a page off the site, back loads DEFAULT_URL instead of stepping back, and the
        // activity stays open.
        shadowOf(webView).pushEntryToHistory("https://example.org/");
        activity.onBackPressed();
        assertEquals(BuildConfig.DEFAULT_URL, loaded(activity));
        assertFalse(activity.isFinishing());

        // A page opened from a notification also goes back to DEFAULT_URL instead of closing.
        final MainActivity fromNotification = start("https://shopsite.example/sale/");
        fromNotification.onBackPressed();
        assertEquals(BuildConfig.DEFAULT_URL, loaded(fromNotification));
        assertFalse(fromNotification.isFinishing());

        // With no history to step back through, back closes the activity.
        final MainActivity noHistory = start(null);
        noHistory.onBackPressed();
        assertTrue(noHistory.isFinishing());
    }

    @Test
    public void backPressOfflineWarnsOnceThenCloses() {
        final MainActivity activity = start(null);
        shadowOf(webView(activity)).pushEntryToHistory(BuildConfig.FIRST_URL);
        shadowOf(webView(activity)).pushEntryToHistory("https://shopsite.example/a/");
        // Offline, the first back only shows the no-connection toast; the second one closes the
        // activity.
        setOnline(false);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Started offline, there is no WebView to step back in, even once the network is back.
        final MainActivity startedOffline = start(null);
        startedOffline.onBackPressed();
        assertTrue(startedOffline.isFinishing());
        final MainActivity backOnline = start(null);
        setOnline(true);
        backOnline.onBackPressed();
        assertTrue(backOnline.isFinishing());
    }

    @Test
    public void offlineStartShowsAnAlertThatOnlyItsButtonCloses() {
        setOnline(false);
        // Built directly, without start, so nothing resets isFinishing; the assertFalse below
        // therefore shows that offline start-up leaves the activity running until the button is
        // pressed.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_internet_connection),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Offline, nothing is loaded and the splash stays up behind the alert.
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());

        // The alert is not cancelable, so back leaves it showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper before the dialog and activity
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
