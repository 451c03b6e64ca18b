/*
 * Handles the result broadcast of the add-audio-to-video operation. It acts only on the first
 * broadcast, because the static counter stays at 1 unless reset from outside. On success it marks
 * FFmpegBroadCastReciever finished and stores success flag 2. On failure it stores flag 3, shows
 * an error toast, finishes the running progress activity, clears temporary files, deletes the
 * output file whose path CrashPrefs holds, and dismisses the shared progress dialog.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.io.File;

import unnamed.SuccessFlagPrefs;
import unnamed.CrashPrefs;
import unnamed.MediaFileUtils;

public class AddAudioWithVideoBroadcast extends BroadcastReceiver {

    /**
     * This is static, so it is shared by every receiver instance.
     */
    public static int handledCount = 0;
    SuccessFlagPrefs flagPrefs;

    @Override
    public void onReceive(final Context context, Intent intent) {

        flagPrefs = SuccessFlagPrefs.getInstance(context);
        Log.e("AddAudioWithVideo", "recieved");
        // only the first result broadcast is handled
        if(handledCount == 0) {
            handledCount += 1;

            if (intent.getStringExtra("status").equals("add_audio_sucess")) {
                Log.e("AddAudioWithVideo", "Success");

                FFmpegBroadCastReciever.finished = true;
                flagPrefs.setSuccessFlag(2);

            } else {
                Log.e("AddAudioWithVideo", "fail");
                flagPrefs.setSuccessFlag(3);

                Toast.makeText(context, context.getResources().getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                if (progressShowActivity.activeInstance != null) {
                    progressShowActivity.activeInstance.finish();
                }

                FFmpegBroadCastReciever.finished = true;
                FFmpegBroadCastReciever.clearTempFiles();
                // Errors while deleting the output are swallowed, so the dialog cleanup below
                // still runs.
                try {
                    File outputFile = new File(CrashPrefs.getFilePath(context, CrashPrefs.outputPathKey));
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                } catch (Exception e) {

                }
                // The static field is nulled after dismissing, so a later handler does not dismiss
                // the same dialog again.
                if (MediaFileUtils.progressDialog != null) {
                    MediaFileUtils.progressDialog.dismiss();
                    MediaFileUtils.progressDialog = null;
                }
            }
        }
    }
}
