/*
 * Handles the result broadcast of the audio trim, acting only on the first one received until the
 * static counter is reset from outside. On success it dismisses the shared progress dialog and
 * finishes the gallery activity, both held in static MediaFileUtils fields. On failure it only
 * dismisses the dialog, leaving the gallery open.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.MediaFileUtils;

public class TrimAudioBroadcast extends BroadcastReceiver {

    /**
     * This counter is static, so one handled broadcast blocks later ones across all receiver
     * instances.
     */
    public static int handledCount = 0;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // only the first result broadcast is handled
        if(handledCount == 0) {
            handledCount += 1;

            if (intent.getStringExtra("status").equals("trim_sucess")) {
                Log.e("TrimAudio", "Success");

                if (MediaFileUtils.progressDialog != null) {
                    MediaFileUtils.progressDialog.dismiss();
                    MediaFileUtils.progressDialog = null;
                }

                // The reference is nulled after finishing, so the static field does not keep the
                // finished activity.
                if (MediaFileUtils.galleryActivity != null) {
                    MediaFileUtils.galleryActivity.finish();
                    MediaFileUtils.galleryActivity = null;
                }
            } else {
                Log.e("TrimAudio", "Fail");
                if (MediaFileUtils.progressDialog != null) {
                    MediaFileUtils.progressDialog.dismiss();
                    MediaFileUtils.progressDialog = null;
                }
            }
        }
    }
}
