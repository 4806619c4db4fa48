// Stand-in for Firebase Dynamic Links: the link an app is opened with is the intent's data as it
// is (no short-link resolution); links are built in the long form (see DynamicLink).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandIn;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /**
     * Completes with the intent's data as the link, or with null when the intent has none.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Any data URI is taken as the deep link, dynamic link or not.
        return StandIn.completed(data == null ? null : new PendingDynamicLinkData(data));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
