// Stand-in for Firebase Remote Config: the console's values are those of remoteconfig.json on the
// class path root (stubs/data), a flat {key: value} object read once and again at every
// fetchAndActivate. A missing key reads as "". Tasks complete on the main thread.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.internal.StandIn;

import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private Map<String, Object> values;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        if (settings == null) throw new IllegalArgumentException("settings must not be null");
        return StandIn.completed(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Map<String, Object> fetched = StandIn.readJson("remoteconfig.json");
        synchronized (this) {
            values = fetched;
        }
        // Always true here; the library gives false when no newer values were activated.
        return StandIn.completed(true);
    }

    public synchronized String getString(String key) {
        if (values == null) values = StandIn.readJson("remoteconfig.json");
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
