/*
 * Shows the app's website in a WebView, with a small toolbar of home and back buttons that appears
 * only while the page is off the recognized hosts. onCreate checks connectivity and Play Services,
 * then setupViews configures the WebView and attaches the listener that drives the toolbar and
 * progress view. setupViews picks the first page from a notification extra or from DataManager's
 * user type. onBackPressed uses the same host test to decide between stepping back in history and
 * returning to the default page.
 */
package com.quavoto.apps;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    public static final String ARG_PAGE_URL = "page_url";
    private WebView mWebView;
    Toolbar vToolbar;
    /**
     * Counts offline back presses that were answered with a toast; it is capped at one and reset
     * when the network is back.
     */
    private int mCountNetworkNotAvailable = 0;
    /**
     * Set when the first page came from a notification extra, so a back press with no history goes
     * to the default page instead of closing.
     */
    private boolean mIsComeFromNotification = false;
    private boolean mShowProgress = false;
    /**
     * Guards the user-type lookup, which clears a stored flag in DataManager, so the lookup runs
     * at most once per activity instance.
     */
    private boolean mFirstOnCreate = true;

    private MyWebViewClient.WebViewClientListener mWebViewClientListener = new MyWebViewClient.WebViewClientListener() {
        @Override
        public void onPageStarted(String url) {
            // The toolbar is hidden on the recognized hosts and shown elsewhere, so the user can
            // get home or back from an outside page.
            if (isOurSite(url)) {
                vToolbar.setVisibility(View.GONE);
            } else
                vToolbar.setVisibility(View.VISIBLE);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mShowProgress is set only at the end of setupViews, so the progress view is
                    // shown on page start only after that point.
                    if (mShowProgress == true) {
                        findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onPageFinished(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.progress).setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onNewClick(String url) {
            if (isOurSite(url)) {
                vToolbar.setVisibility(View.GONE);
            } else
                vToolbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void startActivity(Intent intent) {
            // A null intent from the client is logged and dropped rather than passed to the
            // activity.
            if (intent == null) {
                Log.w(TAG, "startActivity intent is null.");
                return;
            }
            MainActivity.this.startActivity(intent);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // When offline only the alert is shown: setupViews is skipped, mWebView stays null, and
        // onBackPressed checks for that.
        if (Utils.isNetworkAvailable(this) == false) {
            Utils.showInternetConnectionAlert(this);
        } else {
            if (!Utils.checkPlayServices(this)) {
                finish();
            }
            Utils.checkFcmToken(this);
            setupViews();
        }
    }

    private void setupViews() {
        vToolbar = findViewById(R.id.toolbar);
        vToolbar.setVisibility(View.GONE);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(BuildConfig.DEFAULT_URL);
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history left, the back button reloads the default page instead of doing
                // nothing.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(BuildConfig.DEFAULT_URL);
                }
            }
        });
        mWebView = findViewById(R.id.webview);
        MyWebViewClient webViewClient = new MyWebViewClient();
        webViewClient.setListener(mWebViewClientListener);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });

        mWebView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024); // 5MB
        mWebView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Cached copies are used even when expired; the network is hit only for resources not in
        // the cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // prefer cached content
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setDatabaseEnabled(true);
        // Database storage goes under the app's own data directory, built from the package name.
        mWebView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // A notification URL is loaded only if it is http or https per isWebUrl; any other value
        // falls through to the first-run choice.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ARG_PAGE_URL)
                && isWebUrl(getIntent().getExtras().getString(ARG_PAGE_URL))) {
            mWebView.loadUrl(getIntent().getExtras().getString(ARG_PAGE_URL));
            mIsComeFromNotification = true;
        } else if (mFirstOnCreate) {
            mFirstOnCreate = false;
            // NewUser opens FIRST_URL, OldUser opens UPDATE_URL and NormalUser opens DEFAULT_URL.
            switch (DataManager.getUserType(this)) {
                case NewUser:
                    mWebView.loadUrl(BuildConfig.FIRST_URL);
                    break;
                case OldUser:
                    mWebView.loadUrl(BuildConfig.UPDATE_URL);
                    break;
                case NormalUser:
                    mWebView.loadUrl(BuildConfig.DEFAULT_URL);
                    break;
            }
        } else {
            mWebView.loadUrl(BuildConfig.DEFAULT_URL);
        }

        // Enables the progress view for page starts from now on, then swaps the splash view for
        // the WebView.
        mShowProgress = true;
        findViewById(R.id.splash).setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (Utils.isNetworkAvailable(this) == false) {
            // Offline with history, the first press only shows a toast and bumps the counter to 1;
            // the second press falls through to the default back handling.
            if (mWebView != null && mWebView.canGoBack() && mCountNetworkNotAvailable < 1) {
                ++mCountNetworkNotAvailable;
                Toast.makeText(getApplicationContext(), getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } else {
            mCountNetworkNotAvailable = 0;
            if (mWebView != null && mWebView.canGoBack()) {
                // On a recognized host the WebView steps back; on an outside page it jumps to the
                // default page rather than walking back through the outside site.
                if (isOurSite(mWebView.getUrl()) == true) {
                    mWebView.goBack();
                } else {
                    mWebView.loadUrl(BuildConfig.DEFAULT_URL);
                }
            } else if (mIsComeFromNotification == true) {
                mWebView.loadUrl(BuildConfig.DEFAULT_URL);
            } else {
                super.onBackPressed();
            }
        }
    }

    static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        final String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns true when the lowercased host contains one of four fixed domain fragments, so
     * subdomains also match, and the full URL text has no "whatsapp" anywhere; a string that
     * java.net.URL cannot parse yields false.
     */
    private boolean isOurSite(String newUrl) {
        Log.e("Url", newUrl);
        URL url = null;
        try {
            url = new URL(newUrl);
            if (newUrl.contains("whatsapp") == false && (url.getHost().toLowerCase().contains("brand-net.example") || url.getHost().toLowerCase().contains("brand-com.example") ||
                    url.getHost().toLowerCase().contains("shopsite.example") || url.getHost().toLowerCase().contains("clinics-site.example"))) {
                return true;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
