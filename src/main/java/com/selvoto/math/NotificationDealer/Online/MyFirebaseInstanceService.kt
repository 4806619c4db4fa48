/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification. onMessageReceived
 * hands the message to showNotificationBg. That method takes the title and body from the
 * notification payload and an optional "linkToNavigate" value from the data map, and creates a
 * high-importance channel on Android O and later. It then chooses the activity a tap opens and
 * posts under a random id. onNewToken only logs the registration token, and onTaskRemoved shows a
 * toast before calling the superclass.
 */
package com.selvoto.math.NotificationDealer.Online

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.selvoto.math.Common.CommonMehthod
import com.selvoto.math.LeadPages.AccountManagement.ProManagement.PurchaseAppPage
import com.selvoto.math.LeadPages.OtherHelpers.SplashScreen
import com.selvoto.math.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random

class MyFirebaseInstanceService : FirebaseMessagingService() {
    override fun onStart(intent: Intent, startId: Int) {
        Log.e("Status", "Service Started")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        showNotificationBg(remoteMessage)
    }

    private fun showNotificationBg(remoteMessage: RemoteMessage) {
        // Both are null when the push has no notification payload, and are passed to the builder
        // as they are.
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body
        var linkNavigation: String? = null
        // Data without a "linkToNavigate" key leaves it null: the tap opens the splash screen.
        if (remoteMessage.data.isNotEmpty()) linkNavigation =
            remoteMessage.data["linkToNavigate"]
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        //notification
        val NOTIFICATION_CHANNEL_ID = "com.tutorial.killmodenotification.test"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                "Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel.setDescription("Chatra Mitra")
            notificationChannel.enableLights(true)
            notificationChannel.setLightColor(Color.BLUE)
            notificationChannel.setVibrationPattern(longArrayOf(0, 1000, 500, 1000))
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val context: Context = this
        // Default tap target, kept when no link arrives.
        var intent = Intent(context, SplashScreen::class.java)

        //set link to move from notification
        if (linkNavigation != null) {
            // Unlike MyReceiver, "purchasePage" opens PurchaseAppPage directly with no extra; any
            // other link is parsed as a URI for ACTION_VIEW.
            intent = if (linkNavigation == "purchasePage") {
                Intent(context, PurchaseAppPage::class.java)
            } else Intent(Intent.ACTION_VIEW, Uri.parse(linkNavigation))
        }
        val contentIntent = CommonMehthod.createPendingIntent(context, 0, intent, 0)
        // No BigTextStyle is set here, so unlike MyReceiver the body does not expand to several
        // lines.
        val build = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentIntent(contentIntent)
            .setContentText(body)
            .setContentInfo("Info")

        //set icon to notification
        build.setSmallIcon(R.drawable.ic_app_icon_svg)

        //set notification color
        build.setColor(resources.getColor(R.color.notification_color))

        //set Notification in systemNotification bar
        notificationManager.notify(Random().nextInt(), build.build())
    }

    /**
     * The token is only logged; nothing here sends it anywhere.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        Log.d("TokenFirebase", newToken)
    }

    /**
     * Called when the user removes the app's task while this service is running.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        Toast.makeText(this, "I was removed...", Toast.LENGTH_SHORT).show()
        super.onTaskRemoved(rootIntent)
    }

    companion object {
        //Firebase Message Online Service
        private const val TAG = "MyFirebaseInstanceServi"
    }
}
