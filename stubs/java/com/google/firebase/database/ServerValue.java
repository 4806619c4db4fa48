// Stand-in for the Firebase Realtime Database's ServerValue: TIMESTAMP is a sentinel map that
// a write turns into the current time in milliseconds (a Long), wherever it sits in the value.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    /**
     * Turned into the device clock here, not the server's time.
     */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
