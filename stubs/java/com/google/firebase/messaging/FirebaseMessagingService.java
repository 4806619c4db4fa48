// Stand-in for Firebase Cloud Messaging's service: the host delivers a push message by starting
// the service with the action com.google.android.c2dm.intent.RECEIVE and the message as extras
// (see RemoteMessage), or a new token with com.google.firebase.messaging.NEW_TOKEN and the extra
// "token".
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        String action = intent == null ? null : intent.getAction();
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
            onNewToken(intent.getStringExtra("token"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The library's default body is empty; this stub logs the message data.
        Log.d(TAG, "Message received: " + remoteMessage.getData());
    }

    public void onNewToken(String token) {
        Log.d(TAG, "New token: " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
