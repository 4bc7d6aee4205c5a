/*
 * Sends one "Localizador" tag to the push service on a background AsyncTask and receives the
 * service's callbacks. mSyncObject guards mTask, which shows that a send has been started, and
 * submitTags starts one only while mTask is null.
 */
package net.normelor.keer.core.lib.Infra.GCM;

import android.content.Context;
import android.os.AsyncTask;

import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.SendPushTagsCallBack;

import java.util.HashMap;
import java.util.Map;

public class SendTagsPushWoosh implements SendPushTagsCallBack {

    /**
     * Value sent as the tag. An empty string sends an empty tag map.
     */
    private String localizador;

    public SendTagsPushWoosh(String localizador) {
        this.localizador = localizador;
    }

    private final Object mSyncObject = new Object();

    private AsyncTask<Void, Void, Void> mTask;

    public boolean canSendTags() {
        synchronized (mSyncObject) {
            return mTask == null;
        }
    }

    public void submitTags(final Context context) {
        synchronized (mSyncObject) {
            // canSendTags also locks mSyncObject. Java monitors are reentrant, so the nested lock
            // does not block.
            if (canSendTags()) {
                final Map<String, Object> tags = generateTags(localizador);
                mTask = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Runs on a worker thread. Results come back through the callback methods
                        // below, because this object is passed as the callback.
                        PushManager.sendTags(context, tags, SendTagsPushWoosh.this);
                        return null;
                    }
                };
                mTask.execute((Void) null);
            }
        }
    }

    @Override
    public void taskStarted() {
        synchronized (mSyncObject) {

        }
    }

    @Override
    public void onSentTagsSuccess(Map<String, String> stringStringMap) {
        synchronized (mSyncObject) {

        }
    }

    @Override
    public void onSentTagsError(Exception e) {
        synchronized (mSyncObject) {

        }
    }

    private Map<String, Object> generateTags(String tagString) {
        Map<String, Object> tags = new HashMap<String, Object>();
        if (tagString.length() != 0) {
            tags.put("Localizador", localizador);
        }
        return tags;
    }
}
