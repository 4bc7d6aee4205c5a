// Stand-in for the push notification SDK, written for this project: keeps registration state,
// a per-process registration token and the tags sent, and answers registration requests with
// the same broadcast the app listens for.
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String REGISTER_ACTION_SUFFIX = ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION";

    private static final Object LOCK = new Object();
    private static PushManager instance;

    private final Context context;
    private final String token = UUID.randomUUID().toString();
    private final Map<String, String> tags = new HashMap<String, String>();
    private boolean started;
    private boolean registered;

    private PushManager(Context context) {
        this.context = context;
    }

    public static PushManager getInstance(Context context) {
        synchronized (LOCK) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // One manager per application object (a test run may create several).
            if (instance == null || instance.context != app) {
                instance = new PushManager(app);
                Log.i(TAG, "PushManager instance created for " + instance.context.getPackageName());
            }
            return instance;
        }
    }

    public void onStartup(Context context) throws Exception {
        synchronized (this) {
            started = true;
        }
        Log.i(TAG, "onStartup");
    }

    public void registerForPushNotifications() {
        answerRegistration(true, "REGISTER_EVENT");
    }

    public void unregisterForPushNotifications() {
        answerRegistration(false, "UNREGISTER_EVENT");
    }

    /** Records the state and answers with the broadcast the app listens for, carrying the token. */
    private void answerRegistration(boolean register, String event) {
        synchronized (this) {
            registered = register;
        }
        Log.i(TAG, event + ": token " + token);
        Intent intent = new Intent(context.getPackageName() + REGISTER_ACTION_SUFFIX);
        intent.putExtra(event, token);
        context.sendBroadcast(intent);
    }

    /** Observation for tests: whether the app is currently registered for push. */
    public synchronized boolean isRegistered() {
        return registered;
    }

    /** Observation for tests: a copy of every tag sent so far. */
    public synchronized Map<String, String> getTags() {
        return new HashMap<String, String>(tags);
    }

    public static void sendTags(Context context, Map<String, Object> tags, SendPushTagsCallBack callback) {
        if (callback != null) {
            callback.taskStarted();
        }
        Map<String, String> sent;
        try {
            PushManager manager = getInstance(context);
            sent = new HashMap<String, String>();
            if (tags != null) {
                for (Map.Entry<String, Object> entry : tags.entrySet()) {
                    Object value = entry.getValue();
                    sent.put(entry.getKey(), value == null ? null : String.valueOf(value));
                }
            }
            synchronized (manager) {
                manager.tags.putAll(sent);
            }
            Log.i(TAG, "sendTags: " + sent);
        } catch (Exception e) {
            Log.e(TAG, "sendTags failed", e);
            if (callback != null) {
                callback.onSentTagsError(e);
            }
            return;
        }
        if (callback != null) {
            callback.onSentTagsSuccess(Collections.unmodifiableMap(sent));
        }
    }
}
