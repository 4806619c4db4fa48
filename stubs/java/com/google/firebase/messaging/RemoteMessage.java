// Stand-in for Firebase Cloud Messaging's RemoteMessage, built from the extras of the delivery
// intent: "gcm.notification.title" and "gcm.notification.body" make the notification, and every
// other extra whose key does not start with "gcm." or "google." is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // The library also drops from, message_type, collapse_key and values that are not
            // strings; this stub keeps them as text.
            if (value != null && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, String.valueOf(value));
            }
        }
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
