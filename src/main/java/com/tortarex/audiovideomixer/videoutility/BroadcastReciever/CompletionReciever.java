package com.tortarex.audiovideomixer.videoutility.BroadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.io.File;

import unnamed.CrashPrefs;

/**
 * Receives Service3's com.dorsalia.intent.action.PROGRESS_COMPLETED and completes the progress
 * screen, which registers no receiver of its own for flag "Conandcom". SuccessCounterValue is 2
 * for success and 3 for failure.
 */
public class CompletionReciever extends BroadcastReceiver {

    /**
     * The input of the last finished job; progressShowActivity tells the original card by it.
     */
    public static String originalPath = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String outputPath = intent.getStringExtra("PathofOutputVideo");
        originalPath = intent.getStringExtra("PathofInputVideo");
        CrashPrefs.setString(context, CrashPrefs.inputPathKey, originalPath);
        CrashPrefs.setString(context, CrashPrefs.outputPathKey, outputPath);

        if (intent.getIntExtra("SuccessCounterValue", 3) == 2) {
            FFmpegBroadCastReciever.finished = true;
            FFmpegBroadCastReciever.clearTempFiles();
            MediaScannerConnection.scanFile(context, new String[]{outputPath}, null, null);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
            if (progressShowActivity.activeInstance != null) {
                progressShowActivity.activeInstance.finish();
            }
            FFmpegBroadCastReciever.finished = true;
            FFmpegBroadCastReciever.clearTempFiles();
            File outputFile = new File(outputPath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
    }
}
