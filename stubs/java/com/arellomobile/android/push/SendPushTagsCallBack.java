// Stand-in for the push notification SDK, written for this project: callback told when
// tags start sending and whether they were sent.
package com.arellomobile.android.push;

import java.util.Map;

public interface SendPushTagsCallBack {

    void taskStarted();

    void onSentTagsSuccess(Map<String, String> tags);

    void onSentTagsError(Exception e);
}
