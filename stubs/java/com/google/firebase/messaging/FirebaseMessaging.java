// Stand-in for Firebase Cloud Messaging's client: a registration token made once per process
// and the set of subscribed topics, both held in memory. Tasks complete on the main thread.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandIn;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * The library keeps its token across process restarts; this one is new in every process.
     */
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "")
            + ":" + UUID.randomUUID().toString().replace("-", "");
    private static final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return StandIn.completed(TOKEN);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    /**
     * A copy of the topics this device is subscribed to.
     */
    public Set<String> getSubscribedTopics() {
        // The public FirebaseMessaging offers no way to list subscribed topics.
        synchronized (topics) {
            return Collections.unmodifiableSet(new TreeSet<>(topics));
        }
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            return StandIn.failed(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        synchronized (topics) {
            if (subscribe) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
        }
        return StandIn.completed(null);
    }
}
