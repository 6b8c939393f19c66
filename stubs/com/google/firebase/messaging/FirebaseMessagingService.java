// Stand-in for Firebase messaging's FirebaseMessagingService (firebase-messaging is not served by any registry);
// written from this app's calls only. There is no messaging server.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Service that hands each delivered data message to onMessageReceived on a background thread,
 * one at a time. A message is delivered by starting the service with an Intent whose string
 * extras are the message's data; a new registration token by an Intent of ACTION_NEW_TOKEN.
 */
public class FirebaseMessagingService extends Service {

    /** The action of the Intent that hands a new registration token (extra "token") to the service. */
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** Called for each data message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called with the app's new registration token. */
    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            final String token = intent.getStringExtra("token");
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        onNewToken(token);
                    } finally {
                        stopSelf(startId);
                    }
                }
            });
            return START_NOT_STICKY;
        }
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras == null || extras.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(new RemoteMessage(data));
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }
}
