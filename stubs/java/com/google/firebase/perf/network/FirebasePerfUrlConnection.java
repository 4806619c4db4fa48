// Stand-in for Firebase Performance's URL connection instrumentation: nothing is measured, so a
// connection is handed back as it is.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) throws IOException {
        // The library returns this unchanged; here it throws.
        if (!(connection instanceof URLConnection)) {
            throw new IOException("Not a URL connection: " + connection);
        }
        return connection;
    }
}
