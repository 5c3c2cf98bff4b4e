package com.quavoto.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: launches MainActivity on a fresh install in Robolectric, with the
 * page_url extra of -Dpage_url=... as a notification would give it (offline with -Doffline=true),
 * and prints what the screen then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        if (Boolean.getBoolean("offline")) {
            MainActivityTest.setOnline(false);
        }
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (System.getProperty("page_url") != null) {
            intent.putExtra(MainActivity.ARG_PAGE_URL, System.getProperty("page_url"));
        }
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final WebView webView = activity.findViewById(R.id.webview);
        System.out.println("loaded page: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("splash: " + shown(activity.findViewById(R.id.splash)));
        System.out.println("webview: " + shown(webView));
        System.out.println("toolbar: " + shown(activity.findViewById(R.id.toolbar)));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
