/*
 * Delivers data-only FCM messages straight to a newly created MyFirebaseMessagingService and
 * checks the notification it posts: the title, the text and the MainActivity intent behind a tap,
 * whose page_url extra decides which page the activity opens. deliver asserts that exactly one
 * notification is shown after each message, so a second message in the same test must replace the
 * first rather than add another.
 */
package com.quavoto.apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private static Notification deliver(String title, String text, String pageUrl) {
        final Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("text", text);
        if (pageUrl != null) {
            data.putString("page_url", pageUrl);
        }
        // A new service is created for each message, so nothing carries over from the previous
        // delivery except what the notification manager holds.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        final NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificationManager).size());
        final Notification notification = shadowOf(notificationManager).getNotification(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
        return notification;
    }

    private static Intent tap(Notification notification) {
        // Reads the intent that the PendingIntent wraps without sending it.
        final Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void messageNotificationOpensItsOwnPage() {
        final Notification first = deliver("Sale", "All at half price", "https://shopsite.example/sale/");
        assertEquals("https://shopsite.example/sale/", tap(first).getStringExtra(MainActivity.ARG_PAGE_URL));
        // The second notification's intent must carry its own page, not the one from the earlier
        // message.
        final Notification second = deliver("New", "Just in", "https://shopsite.example/new/");
        assertEquals("https://shopsite.example/new/", tap(second).getStringExtra(MainActivity.ARG_PAGE_URL));

        // The tap starts MainActivity on that page.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap(second)).setup().get();
        assertEquals("https://shopsite.example/new/", MainActivityTest.loaded(activity));
    }

    @Test
    public void messageWithoutPageUrlOpensTheDefaultAddress() {
        // With no page_url key, the extra falls back to FcmMessage's default pageUrl.
        assertEquals(new FcmMessage().pageUrl, tap(deliver("Hi", "Hello", null)).getStringExtra(MainActivity.ARG_PAGE_URL));
    }

    @Test
    public void parseBundleKeepsDefaultsForAbsentKeys() {
        final Bundle bundle = new Bundle();
        bundle.putString("title", "T");
        // Keys missing from the bundle keep their defaults: text stays empty and pageUrl stays the
        // Google address, and a null bundle gives the defaults too.
        final FcmMessage fromBundle = FcmMessage.parseBundle(bundle);
        assertEquals("T", fromBundle.title);
        assertEquals("", fromBundle.text);
        assertEquals("https://www.google.com", fromBundle.pageUrl);
        assertEquals("https://www.google.com", FcmMessage.parseBundle(null).pageUrl);
    }
}
