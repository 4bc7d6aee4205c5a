// Stand-in for the push notification SDK, written for this project: receiver that passes
// each push message broadcast on to onMessageReceive.
package com.arellomobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PushManager", "push message received: " + (intent == null ? null : intent.getExtras()));
        onMessageReceive(intent);
    }

    protected abstract void onMessageReceive(Intent intent);
}
