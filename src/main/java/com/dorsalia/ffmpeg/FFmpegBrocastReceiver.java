package com.dorsalia.ffmpeg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dorsalia.ffmpeg.services.ser.TrimSegments;

import java.io.File;

import unnamed.VideoGridAdapter;

/**
 * Handles the end of an ffmpeg job. It records success, and for trim jobs or any failure it kills
 * the worker process and stops TrimSegments.
 */
public class FFmpegBrocastReceiver extends BroadcastReceiver {
    public static String taskType;
    public static boolean cancelled = false;
    public static boolean succeeded = false;
    public static String outputExtension = "mp4";
    static int processPid;
    static int receiveCount = 0;
    public static boolean restartPending = false;
    public static long lastEventTime = 0;
    String status = "";
    int progress = 0;
    public boolean enabled = false;
    private static File audioDir;

    /**
     * succeeded and receiveCount are static, so creating any receiver clears the flag for every
     * reader and lets the next result be handled; startProcessing makes one for each trim job.
     */
    public FFmpegBrocastReceiver() {
        succeeded = false;
        receiveCount = 0;
    }

    /**
     * Only builds path objects; no directory is created on disk.
     */
    private static void createStorageDirs() {

        File outputDir;
        try {
            outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg");
        } catch (Exception e) {
        }


        try {
            audioDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio");
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the "success" extra leaves result null, and the equals call below
        // then throws.
        String result = intent.getStringExtra("success");

        // Only the first broadcast after a receiver is created is acted on; later broadcasts do
        // nothing until the next receiver resets the counter.
        if (receiveCount == 0) {
            receiveCount++;

            if (result.equals("success")) {
                succeeded = true;
                if (FFmpegBroadCastReciever.taskType.equals("trimwithblankaudio")) {

                    try {
                        progress = 0;
                        // Killing the recorded pid before stopService ends the worker even if it
                        // ignores the stop request.
                        android.os.Process.killProcess(processPid);

                        context.stopService(new Intent(context, TrimSegments.class));

                        try {
                            if (VideoGridAdapter.dialog != null)
                                VideoGridAdapter.dialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }

                    createStorageDirs();
                }
            } else {
                succeeded = false;
                try {
                    progress = 0;
                    android.os.Process.killProcess(processPid);

                    context.stopService(new Intent(context, TrimSegments.class));

                    try {
                        if (VideoGridAdapter.dialog != null)
                            VideoGridAdapter.dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }

                createStorageDirs();
                createStorageDirs();
            }

        }


    }

}
