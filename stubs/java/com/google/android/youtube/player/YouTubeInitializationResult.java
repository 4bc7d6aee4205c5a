// Stand-in for the YouTube player API, written for this project: the outcome of starting the
// player, with a dialog explaining an error to the user.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    private static final String TAG = "YouTubeInitResult";

    /** Builds, without showing, a dialog for this result; SUCCESS has nothing to show and gives null. */
    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        Log.i(TAG, "getErrorDialog(" + name() + ", requestCode=" + requestCode + ")");
        if (this == SUCCESS) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("YouTube");
        builder.setMessage("The YouTube app is missing from this device. Install it to watch videos.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Install", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.youtube"));
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "no app store to install YouTube from", e);
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
