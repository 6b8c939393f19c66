// Stand-in for Firebase messaging's RemoteMessage (firebase-messaging is not served by any registry); written from this app's calls only.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A received data message: its key/value pairs.
 */
public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(data != null ? new HashMap<>(data) : new HashMap<String, String>());
    }

    public Map<String, String> getData() {
        return data;
    }
}
