// Stand-in for the Google Analytics SDK, written for this project: a tracker that tags each
// hit with the current screen name and hands it to GoogleAnalytics to keep.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (params != null) {
            hit.putAll(params);
        }
        if (hit.get(HitBuilders.KEY_HIT_TYPE) == null) {
            hit.put(HitBuilders.KEY_HIT_TYPE, "event");
        }
        hit.put("screenName", screenName);
        Map<String, String> kept = Collections.unmodifiableMap(hit);
        GoogleAnalytics.recordHit(kept);
        Log.i(TAG, "send(tracker config " + configResId + "): " + kept);
    }
}
