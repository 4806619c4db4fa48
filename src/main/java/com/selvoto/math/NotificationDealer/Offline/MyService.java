/*
 * Background service whose every start only writes a log line through YourTask; it keeps no state
 * between starts.
 */
package com.selvoto.math.NotificationDealer.Offline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
    private static final String TAG = "MyService";
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        YourTask();
        // START_STICKY asks Android to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }
    private void YourTask() {
        Log.e(TAG, "onMyServiceReceive: ");
    }
}
