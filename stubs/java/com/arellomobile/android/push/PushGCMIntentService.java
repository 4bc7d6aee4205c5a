// Stand-in for the push notification SDK, written for this project: a service that takes
// each push message delivered to it as an Intent and rebroadcasts its extras to the app.
package com.arellomobile.android.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class PushGCMIntentService extends Service {

    private static final String TAG = "PushManager";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i(TAG, "onMessage: " + extras);
        Intent message = new Intent(context.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        if (extras != null) {
            message.putExtras(extras);
        }
        context.sendBroadcast(message);
    }
}
