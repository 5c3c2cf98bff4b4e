/*
 * Builds view intents for URLs and either starts them at once (browser, Facebook) or returns them
 * to the caller aimed at one social app package. Each app is detected through
 * PackageManager.getApplicationInfo; a NameNotFoundException or a disabled app makes the get
 * methods return null, so callers must check for null before starting the intent.
 */
package com.quavoto.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class IntentHelper {
    private static final String TAG = IntentHelper.class.getSimpleName();

    /**
     * Uri.parse accepts any string; if no activity can handle the resulting intent, startActivity
     * throws ActivityNotFoundException.
     */
    public static void openBrowser(Context context, String url) {
        final Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * The link is the text after "href=" up to the next "&", or to the end if no "&" follows.
     * For "x?href=abc&y" the start is 7 and the end is 10, giving "abc". Without "href=" the
     * link is the whole url.
     */
    public static void openFacebook(final Context context, String url) {
        // The search for "&" starts only after the href= value begins; when href= is absent
        // indexOf gives -1, so the search starts at index 4, but that result is then unused
        // because the whole url is taken.
        final int end = url.indexOf("&", url.indexOf("href=") + 5);
        Uri interestingLink = Uri.parse(url.indexOf("href=") == -1 ? url :
                url.substring(
                        url.indexOf("href=") + 5,

                        end == -1 ? url.length() : end));
        try {
            if (context.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0)
                    .enabled) {
                interestingLink =
                        Uri.parse("fb://facewebmodal/f?href=" + url);

            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, interestingLink));
    }

    /**
     * Unlike the other get methods, this one checks for a null context and logs a warning before
     * returning null.
     */
    public static Intent getWhatsAppIntent(Context context, String url) {
        if (context == null) {
            Log.w(TAG, "openWhatsapp Context param is null.");
            return null;
        }

        try {
            if (context.getPackageManager().getApplicationInfo("com.whatsapp", 0).enabled) {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // setPackage limits resolution to the WhatsApp app, so no other handler or chooser
                // is used.
                intent.setPackage("com.whatsapp");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return null;
    }

    /**
     * Same detection and package pinning as getWhatsAppIntent, for the Snapchat package.
     */
    public static Intent getSnapChatIntent(Context context, String url) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.snapchat.android", 0);
            if (applicationInfo.enabled) {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.snapchat.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Same pattern for the Instagram package.
     */
    public static Intent getInstagramIntent(Context context, String url) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.instagram.android", 0);
            if (applicationInfo.enabled) {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Same pattern for the Twitter package.
     */
    public static Intent getTwitterIntent(Context context, String url) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.twitter.android", 0);
            if (applicationInfo.enabled) {
                final Uri uri = Uri.parse(url);
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.twitter.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

}
