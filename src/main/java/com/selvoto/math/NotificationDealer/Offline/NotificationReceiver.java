/*
 * Turns a received broadcast into an offer notification: onReceive reads the "dataToReceive" text
 * and the "myDrawbleId" drawable from the intent, wraps a PurchaseAppPage intent as the tap
 * action, and hands them to createNotification, which posts on "channel1" after createChannel
 * makes sure that channel exists. onReceive stores the context and notification manager in fields
 * that the other instance methods read, so it must run first. showCustomNotification posts a
 * variant built from custom collapsed and expanded layouts and notifies through the same manager
 * field. Finally onReceive tries to start MyService.
 */
package com.selvoto.math.NotificationDealer.Offline;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.selvoto.math.Common.CommonMehthod;
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage;
import com.selvoto.math.R;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    /**
     * Holds the context of the latest onReceive call; createNotification reads it instead of
     * taking a parameter.
     */
    Context mContext;
    /**
     * Set by onReceive; showCustomNotification notifies through it without setting it, so that
     * method needs onReceive to have run on this instance first.
     */
    private NotificationManagerCompat notificationManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        notificationManager = NotificationManagerCompat.from(mContext);

        // Null when the sender leaves the extra out; string concatenation then puts the text null
        // into the message.
        String notiTime = intent.getStringExtra("dataToReceive");
        // Falls back to offline_notification_1days when the extra is absent.
        int myDrawableId = intent.getIntExtra("myDrawbleId", R.drawable.offline_notification_1days);
        Log.e(TAG, "onReceive: "+notiTime);
        Intent notifyIntent = new Intent(mContext, PurchaseAppPage.class);
        PendingIntent pendingIntent = CommonMehthod.createPendingIntent(this.mContext, 0, notifyIntent,0);
        // notiTime is spliced as given, without formatting, between two fixed text fragments.
        String messageBody = "\u099b\u09be\u09a4\u09cd\u09b0 \u09ae\u09bf\u09a4\u09cd\u09b0\u09b0 prime membership offer \u0986\u0997\u09be\u09ae\u09c0 "+ notiTime +" \u09ae\u09a7\u09cd\u09af\u09c7 \u09b6\u09c7\u09b7 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7\u0964";
        String title = "\u099b\u09be\u09a4\u09cd\u09b0 \u09ae\u09bf\u09a4\u09cd\u09b0 welcome Offer !";
        // Must follow the assignments above, since createNotification reads mContext.
        createNotification(messageBody, title, pendingIntent, myDrawableId);
        // From Android 8 a service cannot be started while the app is in the background; the
        // service is then not started, and the notification above stands.
        try {
            context.startService(new Intent(context, MyService.class));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    private void createNotification(String messageBody, String title, PendingIntent pendingIntent, int myDrawableId) {
        // Reassigned from mContext, so this method posts through the current context's manager.
        notificationManager = NotificationManagerCompat.from(mContext);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
                myDrawableId);
        // On Android 8 and later, the notification appears only on a channel that exists.
        createChannel(mContext);
        // Same channel id that createChannel registers, so every notification here shares one
        // channel and its user settings.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, "channel1");

        // setStyle keeps only the last style given, so the expanded form shows the bitmap while
        // messageBody stays as the content text. PRIORITY_MAX applies only below Android 8; from
        // then on the channel's importance decides.
        mBuilder.setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messageBody))
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(icon))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo("warn");

        mBuilder.setSmallIcon(R.drawable.ic_app_icon_svg);
        mBuilder.setColor(mContext.getResources().getColor(R.color.notification_color));
        // A random id keeps each post from replacing earlier ones, unless two draws happen to
        // collide.
        notificationManager.notify(new Random().nextInt(),
                mBuilder.build());
    }

    /**
     * Builds the custom-layout variant; getRemainingTime is inserted as given into both the
     * collapsed and the expanded text.
     */
    public void showCustomNotification(Context context, PendingIntent pendingIntent, String getRemainingTime) {
        RemoteViews collapsedView = new RemoteViews(context.getPackageName(),
                R.layout.notification_collapsed);
        RemoteViews expandedView = new RemoteViews(context.getPackageName(),
                R.layout.notification_expanded);

        collapsedView.setTextViewText(R.id.text_view_collapsed_1, "Discount Offer");
        collapsedView.setTextViewText(R.id.text_view_collapsed_2, "Offer \u09b6\u09c7\u09b7 \u09b9\u09a4\u09c7 \u09ae\u09be\u09a4\u09cd\u09b0 " +
                getRemainingTime + " \u0998\u09a3\u09cd\u099f\u09be \u09ac\u09be\u0995\u09bf");
        // Only this text view and the expanded image carry the tap action, as the builder below
        // sets no content intent.
        collapsedView.setOnClickPendingIntent(R.id.text_view_collapsed_2, pendingIntent);

        expandedView.setImageViewResource(R.id.image_view_expanded,
                R.drawable.content_head);

        expandedView.setOnClickPendingIntent(R.id.image_view_expanded, pendingIntent);

        expandedView.setTextViewText(R.id.text_title_expanded, "\u099b\u09be\u09a4\u09cd\u09b0 \u09ae\u09bf\u09a4\u09cd\u09b0 Discount Offer " +
                "\u09b6\u09c7\u09b7 \u09b9\u09a4\u09c7 \u09ae\u09be\u09a4\u09cd\u09b0 " +  getRemainingTime + " \u0998\u09a3\u09cd\u099f\u09be \u09ac\u09be\u0995\u09bf \u0964");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        createChannel(context);
        Notification notification = new NotificationCompat.Builder(context, "channel1")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .build();
        // Fixed id 1, so each call replaces the custom notification still showing instead of
        // adding another.
        notificationManager.notify(1, notification);
    }

    /**
     * Creates "channel1", on which the offer and the viewer's premium notifications are posted.
     * Creating it again leaves its settings as first created.
     */
    public static void createChannel(Context context) {
        // IMPORTANCE_HIGH lets posts on this channel appear as heads-up notifications; below
        // Android 8 the call has no effect, since channels do not exist there.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder("channel1", NotificationManagerCompat.IMPORTANCE_HIGH)
                        .setName("Offers").build());
    }
}
