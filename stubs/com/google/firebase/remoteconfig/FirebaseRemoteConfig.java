// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served by any registry);
// written from this app's calls only. There is no config server.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Remote configuration without a server: a fetch succeeds at once and brings no values, so each
 * key answers its default value. The app sets no defaults, so every key is missing and getLong
 * answers 0.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }

    /** Fetches the remote values (there are none); the Task completes successfully at once. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; false, as a fetch brings none. */
    public boolean activateFetched() {
        return false;
    }

    /** The value of the key as a long: 0, the value of a missing key (no server, no defaults). */
    public long getLong(String key) {
        return 0L;
    }
}
