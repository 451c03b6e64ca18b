/*
 * Runs one hue-filter job per start. onStartCommand first records its process pid by name, then
 * reads the source, output and three hue-parameter extras and hands a single ffmpeg command to
 * Videokit on a new thread. The worker reports success or failure by broadcast, by starting
 * SucessFlagGetService with flag 2 or 3, and through SuccessFlagPrefs, and only then kills the
 * recorded process and stops the service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.util.List;

import unnamed.SuccessFlagPrefs;

/**
 * Foreground service that applies an ffmpeg hue filter to a video through Videokit and reports the
 * outcome by broadcast on "com.dorsalia.ffmpeg.videoeditorfilter".
 */
public class FilterService extends Service {
    /**
     * Pid of the last running process whose name contains "filterser"; static, so every start in
     * the same process shares and overwrites it.
     */
    static int servicePid;
    Notification notification;


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent intent = new Intent(this, progressShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(
                        PendingIntent.getActivity(this, 0, intent, 0))
                .setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon).build();
        // Same notification id 2291 as ChangeSpeedSlowFast, so a job of either service appears in
        // one notification slot.
        startForeground(2291, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The scan finishes before the worker thread starts, so servicePid is set by the time the
        // worker kills it; with no matching name it keeps its prior value.
        List<RunningServiceInfo> services = manager.getRunningServices(1000);
        // remember the pid of this service's process so it can be killed when done
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).process
                    .contains("filterser")) {
                servicePid = services.get(i).pid;
            }
        }

        final String outPutPath = intent.getStringExtra("outPutPath");
        final String videoUri = intent.getStringExtra("videoUri");
        // The three colour extras are concatenated into the filter unchecked; a missing one
        // becomes the text "null" inside the filter string.
        final String hColor = intent.getStringExtra("hColor");
        final String sColor = intent.getStringExtra("sColor");
        final String bColor = intent.getStringExtra("bColor");
        new Thread(new Runnable() {
            public void run() {
                String progressUri = FFmpegBroadCastReciever
                        .getVideoEditorsFilePath();


                // With hColor "0", sColor "1" and bColor "b=0", the filter reads
                // "[0:v]hue=0:s=1:b=0[out]". bColor gets no key of its own. The trailing "?" of
                // "-map 0:a?" lets an input without audio give a video-only output.
                String[] complexCommand = {
                        "-progress",
                        progressUri,
                        "-i",
                        videoUri,
                        "-strict",
                        "experimental",
                        "-filter_complex",
                        ("[0:v]hue=" + hColor + ":s=" + sColor + ":"
                                + bColor + "[out]"), "-map", "[out]", "-map",
                        "0:a?", "-q:v", "5", "-y", outPutPath};
                // Quality is -q:v 5 here, and the boolean from execute alone picks the success or
                // failure report.
                boolean success = Videokit.getInstance().execute(
                        complexCommand);
                if (success) {
                    Intent intent = new Intent();
                    intent.setAction("com.dorsalia.ffmpeg.videoeditorfilter");
                    intent.putExtra("success", "success");
                    sendBroadcast(intent);
                    Intent intent2 = new Intent(
                            FilterService.this,
                            SucessFlagGetService.class);
                    intent2.putExtra("flag", 2);
                    intent2.putExtra("intent", "video");
                    startService(intent2);

                    // Every report is issued before killProcess, because the kill can end this
                    // thread before any later line runs; flag 2 marks success both here and in
                    // SucessFlagGetService.
                    SuccessFlagPrefs.getInstance(
                            FilterService.this).setSuccessFlag(2);
                    Process.killProcess(servicePid);
                    FilterService.this.stopService(new Intent(
                            FilterService.this,
                            FilterService.class));
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.dorsalia.ffmpeg.videoeditorfilter");
                    intent.putExtra("success", "fail");
                    sendBroadcast(intent);
                    Intent intent2 = new Intent(
                            FilterService.this,
                            SucessFlagGetService.class);
                    intent2.putExtra("flag", 3);
                    intent2.putExtra("intent", "video");
                    startService(intent2);

                    // The failure path mirrors the success path with flag 3 in both the service
                    // start and the stored preference.
                    SuccessFlagPrefs.getInstance(
                            FilterService.this).setSuccessFlag(3);
                    Process.killProcess(servicePid);
                    FilterService.this.stopService(new Intent(
                            FilterService.this,
                            FilterService.class));
                }

            }
        }).start();

        // Not sticky: the killed process is not restarted to rerun the filter unless new start
        // intents are pending.
        return START_NOT_STICKY;
    }

}
