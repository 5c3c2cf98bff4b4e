package com.quavoto.apps;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        final MainActivity activity = MainActivityTest.start(System.getProperty("page_url"));
        final WebView webView = MainActivityTest.webView(activity);
        System.out.println("loaded page: " + MainActivityTest.loaded(activity));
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
