package com.ixvevio.core.utility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs work on the UI thread.
 */
public final class Dispatcher {

    private Dispatcher() {
    }

    /**
     * Queues the runnable on the main looper; it runs after the current UI work, also when called
     * from the UI thread.
     */
    public static void postOnUiThread(Runnable runnable) {
        // A handler per call: no handler outlives the main looper it was made for.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Asks a view for a new layout pass when run.
     */
    public static class RequestLayoutRunnable implements Runnable {
        private final View view;

        public RequestLayoutRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.requestLayout();
        }
    }
}
