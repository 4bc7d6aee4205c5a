// Stand-in for the YouTube player API, written for this project: builds the intent that asks
// the standalone player to play a video, carrying everything it was given as extras.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class YouTubeStandalonePlayer {

    private static final String TAG = "YouTubeStandalonePlayer";
    private static final String ACTION_PLAY_VIDEO = "com.google.android.youtube.player.action.PLAY_VIDEO";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        Intent intent = new Intent(ACTION_PLAY_VIDEO);
        intent.putExtra("developer_key", developerKey);
        intent.putExtra("video_id", videoId);
        intent.putExtra("start_time_millis", timeMillis);
        intent.putExtra("autoplay", autoplay);
        intent.putExtra("lightbox_mode", lightboxMode);
        intent.putExtra("calling_package", activity.getPackageName());
        Log.i(TAG, "createVideoIntent: video " + videoId + " at " + timeMillis + " ms, autoplay="
                + autoplay + ", lightbox=" + lightboxMode);
        return intent;
    }
}
