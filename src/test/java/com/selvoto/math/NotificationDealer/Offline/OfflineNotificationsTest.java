/*
 * Sends the app's two notification broadcasts and inspects what they post. The offer broadcast
 * carries a text and a drawable id. It must post a notification on an existing channel, with that
 * drawable as the big picture and a tap that opens the purchase page, and it must start MyService.
 * The trial-expired broadcast posts a titled notification whose tap goes through SplashScreen to
 * the purchase page.
 */
package com.selvoto.math.NotificationDealer.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvoto.math.Host;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen;
import com.selvoto.math.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notifications the app's own broadcasts post: the offer and the end of the trial. */
@RunWith(RobolectricTestRunner.class)
public class OfflineNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Clears every notification first, so the first one listed afterwards is the one this
     * broadcast posted; the list is read only after Host.run(100).
     */
    private Notification broadcast(Intent intent) {
        manager.cancelAll();
        app.sendBroadcast(intent);
        Host.run(100);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void offerOpensPurchaseAndStartsTheService() {
        Notification offer = broadcast(new Intent(app, NotificationReceiver.class)
                .putExtra("dataToReceive", "2 days").putExtra("myDrawbleId", R.drawable.content_head));
        assertNotNull(manager.getNotificationChannel(offer.getChannelId()));
        Bitmap picture = offer.extras.getParcelable(Notification.EXTRA_PICTURE);
        // sameAs compares size and pixels, so the posted bitmap must match a fresh decode of
        // content_head.
        assertTrue(picture.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.content_head)));
        // The content intent is a PendingIntent; its shadow holds the Intent it wraps.
        assertEquals(PurchaseAppPage.class.getName(), shadowOf(offer.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void trialExpiredGoesThroughTheSplashToPurchase() {
        Notification expired = broadcast(new Intent(app, MyReceiver.class));
        assertEquals("Free Trial Expired !!", expired.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(expired.contentIntent).getSavedIntent();
        // The tap's intent is replayed into a real SplashScreen, which must forward it to
        // PurchaseAppPage.
        Activity splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        assertEquals(PurchaseAppPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
