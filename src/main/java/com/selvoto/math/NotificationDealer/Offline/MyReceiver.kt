/*
 * Posts a fixed trial-expired notification whenever this receiver gets any broadcast, whatever the
 * intent holds. onReceive supplies a hardcoded title, a Bengali body and the "purchasePage" link
 * and hands them to showNotificarion. That method creates the channel on Android O and later,
 * picks the activity a tap opens, wraps it in a one-shot immutable PendingIntent and posts the
 * notification under a random id.
 */
package com.selvoto.math.NotificationDealer.Offline

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen
import com.selvoto.math.R
import java.util.Random

class MyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val title = "Free Trial Expired !!"
        val bodyText = "আপনার Free Trail শেষ হয়ে গেছে , Ad Free Service পেতে এবং পরিষেবা চালু রাখতে এখনই App টি কিনুন । "
        // "purchasePage" is the one value showNotificarion turns into a SplashScreen intent
        // carrying the "linkToNavigate" extra.
        val linkNavigation = "purchasePage"
        Log.e(TAG, "onReceive: Receiver Worked" )
        showNotificarion(context, title, bodyText, linkNavigation)
    }
    fun showNotificarion(context: Context, title: String, body: String, navigationLink: String?) {
        Log.e(TAG , "showNotificationBg: "+ navigationLink)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Shadows the companion constant of the same name; channel creation and the builder both
        // use this local id, and MyFirebaseInstanceService uses the same one.
        val NOTIFICATION_CHANNEL_ID = "com.tutorial.killmodenotification.test"
        // Runs on every post; creating a channel whose id already exists adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Notification",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            notificationChannel.description = "EDMT Channel"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            // Starts after 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms again.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationChannel.enableLights(true)

            notificationManager.createNotificationChannel(notificationChannel)

        }


        //set link to move from notification
        var intent: Intent
        // Null, "purchasePage" and any other string take three routes: null opens SplashScreen
        // plainly, "purchasePage" opens it with the "linkToNavigate" extra, anything else is parsed
        // as a URI for ACTION_VIEW.
        if (navigationLink != null) {
            if (navigationLink == "purchasePage") {
                intent = Intent(context, SplashScreen::class.java )
                intent.putExtra("linkToNavigate", navigationLink)
            } else intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigationLink))
        } else intent = Intent(context, SplashScreen::class.java)

        // If the target activity is already in the task, the activities above it are finished
        // rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the tap fire once; FLAG_IMMUTABLE stops the receiving side from
        // altering the intent.
        val contentIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        //notification
        val build = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(contentIntent)
            .setContentInfo("Info")
        build.setSmallIcon(R.drawable.ic_app_icon_svg)


        //set notification color
        build.color = context.resources.getColor(R.color.notification_color)
        //set Notification in systemNotification bar
        notificationManager.notify(Random().nextInt(), build.build())
    }

    companion object {
        private const val TAG = "MyReceiver"
        const val NOTIFICATION_CHANNEL_ID = "SelvoToLocal"
        var NOTIFICATION_ID = "notification-id"
        var NOTIFICATION = "notification"
    }
}
