package com.selvoto.math.Common;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Fetches this device's push (FCM) token and hands it, or the reason it failed, to a listener.
 */
public class FCMTokenManager {

    public interface TokenListener {
        void onTokenReceived(String token);

        void onTokenError(String error);
    }

    public static void getFCMToken(final TokenListener listener) {
        // The callback runs once the task ends, success or failure, and calls exactly one of the
        // two listener methods.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                listener.onTokenReceived(task.getResult());
            } else {
                Exception e = task.getException();
                // A failed task without an exception reports "No token"; a null message becomes
                // the text "null".
                listener.onTokenError(e != null ? String.valueOf(e.getMessage()) : "No token");
            }
        });
    }
}
