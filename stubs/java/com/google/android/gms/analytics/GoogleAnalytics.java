// Stand-in for the Google Analytics SDK, written for this project: hands out trackers and
// keeps every hit they send in one process-wide list, so tests can read what was sent.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";

    private static final Object LOCK = new Object();
    private static GoogleAnalytics instance;
    private static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                Context app = context != null ? context.getApplicationContext() : null;
                instance = new GoogleAnalytics(app != null ? app : context);
                Log.i(TAG, "GoogleAnalytics instance created");
            }
            return instance;
        }
    }

    public Tracker newTracker(int configResId) {
        Log.i(TAG, "newTracker(configResId=" + configResId + ")");
        return new Tracker(configResId);
    }

    /** Observation for tests: a copy of all hits sent so far in this process, newest last. */
    public static List<Map<String, String>> getHits() {
        synchronized (LOCK) {
            return new ArrayList<Map<String, String>>(hits);
        }
    }

    static void recordHit(Map<String, String> hit) {
        synchronized (LOCK) {
            hits.add(hit);
        }
    }
}
