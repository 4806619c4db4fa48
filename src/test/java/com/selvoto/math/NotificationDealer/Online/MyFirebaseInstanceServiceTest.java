/*
 * Feeds the messaging service a push message shaped as a RECEIVE intent, with a notification title
 * and body plus one data entry. It then checks where a tap on the resulting notification leads. A
 * purchasePage link opens the purchase page, a URL in linkToNavigate opens a VIEW intent on that
 * URL, and data without linkToNavigate (here a topic) opens SplashScreen.
 */
package com.selvoto.math.NotificationDealer.Online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message, delivered to the app's messaging service as Firebase does. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceServiceTest {

    /** The activity the tap on the notification of a message with this data entry opens. */
    private static Intent tapOf(String key, String value) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared on each call, so get(0) below is the notification for this message.
        manager.cancelAll();
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "New solutions").putExtra("gcm.notification.body", "Class X, chapter 5")
                .putExtra(key, value);
        // create then startCommand(0, 1) hands the message to the service with flags 0 and start
        // id 1.
        Robolectric.buildService(MyFirebaseInstanceService.class, message).create().startCommand(0, 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New solutions", notification.extras.getString(Notification.EXTRA_TITLE));
        // Returns the Intent wrapped by the notification's content PendingIntent, once the title
        // is confirmed.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void theTapOpensPurchaseTheLinkOrTheSplash() {
        assertEquals(PurchaseAppPage.class.getName(), tapOf("linkToNavigate", "purchasePage").getComponent().getClassName());
        Intent link = tapOf("linkToNavigate", "https://app-site.example/news");
        // Action and data are checked together as one string.
        assertEquals(Intent.ACTION_VIEW + " https://app-site.example/news", link.getAction() + " " + link.getData());
        assertEquals(SplashScreen.class.getName(), tapOf("topic", "general").getComponent().getClassName());
    }
}
