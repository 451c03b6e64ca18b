/*
 * Applies one named ffmpeg video effect to a time range of a source video inside a foreground
 * service. onStartCommand reads the source, range, output path, effect name and preview flag from
 * the intent, records the pid of a matching running service, and hands the work to a new thread.
 * That thread turns the effect name into a filter with getEffectFilter, probes the source for an
 * audio codec, and runs one of four command variants through Videokit. Each run reports its
 * outcome by broadcast, by starting SucessFlagGetService and by a stored success flag, then kills
 * the recorded pid and stops this service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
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

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ApplyEffectService extends Service {
    String outputDir = "/sdcard/Android/data/com.dorsalia.videoeditor/.files/";
    Notification notification;
    /**
     * Static, so it keeps its value between start commands; onStartCommand overwrites it only when
     * a running service's process name matches, otherwise the earlier value, or 0 at first, is
     * what the worker kills.
     */
    static int pid;

    /**
     * Returns the filtergraph fragment for an effect name, matched case-insensitively, so "SEPIA"
     * and "sepia" both give the colorchannelmixer string. An unmatched name returns null, and the
     * string concatenation in each command then inserts the text "null" after the scale filter.
     */
    public final String getEffectFilter(String effectName) {

        String complexFilter = null;

        if (effectName.equalsIgnoreCase("Sepia")) {
            complexFilter = "colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
        } else if (effectName.equalsIgnoreCase("invert_color")) {
            // The curves=<name> entries select ffmpeg's built-in curves presets, so these effects
            // need no tone points of their own.
            complexFilter = "curves=negative";
        } else if (effectName.equalsIgnoreCase("gray_scale")) {
            // Every output channel takes the same weighted mix of red, green and blue, so all
            // three come out equal and the frame turns gray.
            complexFilter = "colorchannelmixer=.33:.59:.11:0:.33:.59:.11:0:.33:.59:.11";
        } else if (effectName.equalsIgnoreCase("lighter")) {
            complexFilter = "curves=lighter";
        } else if (effectName.equalsIgnoreCase("Hue")) {
            complexFilter = "hue=h=90:s=1";
        } else if (effectName.equalsIgnoreCase("sharpen")) {
            // The convolution filter takes one 3x3 matrix per plane, four here; this kernel's
            // weights sum to 1 (5 minus four 1s), so flat areas keep their level while edges are
            // boosted.
            complexFilter = "convolution=0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0";
        } else if (effectName.equalsIgnoreCase("blur")) {
            // Nine weights of 1, each scaled by 1/9, average every pixel with its eight
            // neighbours; the four 1/9 values are the per-plane divisors that follow the matrices.
            complexFilter = "convolution=1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1/9:1/9:1/9:1/9";
        } else if (effectName.equalsIgnoreCase("edgeenhance")) {
            // After the four matrices come per-plane divisors then biases; the kernel sums to 0,
            // so flat areas give 0 on the first plane and 128, mid-level, on the other three.
            complexFilter = "convolution=0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:5:1:1:1:0:128:128:128";
        } else if (effectName.equalsIgnoreCase("edgedetect")) {
            // Same layout with divisors 5:5:5:1 and biases 0:128:128:128; the kernel sums to 0
            // (four 1s and a -4), so only changes in level survive.
            complexFilter = "convolution=0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:5:5:5:1:0:128:128:128";
        } else if (effectName.equalsIgnoreCase("emboss")) {
            // The weights sum to 1 (-2-1-1+1+1+1+2), so flat areas keep their level and diagonal
            // edges turn into raised or sunken shading.
            complexFilter = "convolution=-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2";
        } else if (effectName.equalsIgnoreCase("ColorNegative")) {
            complexFilter = "curves=color_negative";
        } else if (effectName.equalsIgnoreCase("CrossProcess")) {
            complexFilter = "curves=cross_process";
        } else if (effectName.equalsIgnoreCase("darker")) {
            complexFilter = "curves=darker";
        } else if (effectName.equalsIgnoreCase("increase_contrast")) {
            complexFilter = "curves=increase_contrast";
        } else if (effectName.equalsIgnoreCase("linear_contrast")) {
            complexFilter = "curves=linear_contrast";
        } else if (effectName.equalsIgnoreCase("medium_contrast")) {
            complexFilter = "curves=medium_contrast";
        } else if (effectName.equalsIgnoreCase("strong_contrast")) {
            complexFilter = "curves=strong_contrast";
        } else if (effectName.equalsIgnoreCase("Vintage")) {
            complexFilter = "curves=vintage";
        } else if (effectName.equalsIgnoreCase("Brightness")) {
            // Raising each channel's output minimum to 0.5 maps black to half level, so the whole
            // range is lifted into the upper half.
            complexFilter = "colorlevels=romin=0.5:gomin=0.5:bomin=0.5";
        } else if (effectName.equalsIgnoreCase("Vignette")) {
            complexFilter = "vignette=PI/4";
        }

        return complexFilter;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Tapping the notification opens progressShowActivity; FLAG_ACTIVITY_NEW_TASK is needed
        // because the activity is started from a service context rather than an activity.
        Intent i = new Intent(this, progressShowActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                i, 0);
        // setOngoing keeps the notification from being swiped away while the job runs.
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!").setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent).setOngoing(true)
                .setAutoCancel(true).setSmallIcon(R.drawable.tf_logo)
                .build();

        // Promoting the service to the foreground right away, with notification id 2291, makes the
        // system less likely to kill it during a long ffmpeg run; the notification goes when the
        // service stops.
        startForeground(2291, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only previewVal has a default; a missing string extra arrives as null and is passed as
        // is into the metadata probe and the command.
        final String videoUri = intent.getStringExtra("videoUri");
        final String startTime = intent.getStringExtra("startTime");
        final String endTime = intent.getStringExtra("endTime");
        final String outputPath = intent.getStringExtra("outputPath");
        final String effectName = intent.getStringExtra("effectName");
        // previewVal 0 chooses the 270-pixel-high output below; any other value chooses 720.
        int previewVal = intent.getIntExtra("previewVal", 0);

        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningServiceInfo> list = manager.getRunningServices(1000);
        for(int i=0;i<list.size();i++)
        {

            // Up to 1000 running services are scanned; a process name containing
            // "ApplyEffectService2" anywhere matches, and when several match the last one's pid is
            // kept.
            if(list.get(i).process.contains("ApplyEffectService2"))
            {
                pid = list.get(i).pid;
            }
        }

        if (previewVal == 0) {
            // The native call blocks until ffmpeg finishes, so it runs on a new thread and
            // onStartCommand returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // -progress makes ffmpeg write periodic key=value progress lines to this path
                    // while it encodes.
                    String progressFile = FFmpegBroadCastReciever
                            .getVideoEditorsFilePath();
                    String filter = getEffectFilter(effectName);
                    String audioCodec = null;
                    // audioCodec stays null if the retriever reports no audio codec, the native
                    // library fails to load or the source cannot be opened. In each case the
                    // video-only command is used.
                    FFmpegMediaMetadataRetriever metadataRetriever = null;
                    try {
                        metadataRetriever = new FFmpegMediaMetadataRetriever();
                        // This first lookup comes before setDataSource and its result is
                        // discarded; only the second call sets audioCodec.
                        metadataRetriever
                                .extractMetadata("audio_codec");
                        metadataRetriever.setDataSource(videoUri);
                        audioCodec = metadataRetriever
                                .extractMetadata("audio_codec");
                        metadataRetriever.release();
                    } catch (UnsatisfiedLinkError e) {

                    } catch (IllegalArgumentException e) {
                        // A source the retriever cannot open fails the command below too, which
                        // then sends the fail broadcast.
                        metadataRetriever.release();
                    }

                    // With an audio codec the command adds -map 0:a so the source's audio goes
                    // into the output; without one only the filtered video is mapped, since
                    // mapping absent audio would make ffmpeg stop with an error.
                    if (audioCodec == null) {
                        // Placed after -i, -ss and -t apply to the output: ffmpeg decodes from the
                        // start, drops frames before startTime and then writes endTime as a
                        // duration, so startTime 5 and endTime 10 give the span 5 to 15.
                        // scale=-1:270 sets the height to 270 and derives the width from the
                        // aspect ratio, turning 1920x1080 into 480x270, and the filter output
                        // labelled [bg] is the only video mapped.
                        if (Videokit.getInstance().execute(
                                new String[] {
                                        // progress output
                                        "-progress",
                                        progressFile,
                                        // Input video file
                                        "-i",
                                        videoUri,
                                        "-ss",
                                        startTime,
                                        "-t",
                                        endTime,
                                        "-strict",
                                        "experimental",
                                        "-filter_complex",
                                        "[0:v]scale=-1:270," + filter + "[bg]",
                                        "-map", "[bg]",
                                        "-q:v", "3", "-y", outputPath }))
                        {
                            // Listeners for "com.dorsalia.ffmpeg.applyeffectfilter" read the
                            // "success" extra as either "success" or "fail".
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "success");
                            sendBroadcast(intent);

                            // SucessFlagGetService receives flag 2 for success and 3 for failure,
                            // with "intent" set to "video" in every branch, and the same number is
                            // stored through SuccessFlagPrefs.
                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 2);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(2);


                        } else

                        {

                            // A false return from execute takes this branch; listeners get "fail"
                            // and the flag becomes 3.
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "fail");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 3);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(3);
                        }
                        // Both outcomes end here: the recorded pid is killed, then this service is
                        // stopped, which also removes its foreground notification.
                        Process.killProcess(pid);
                        ApplyEffectService.this.stopService(new Intent(ApplyEffectService.this,ApplyEffectService.class));
                    } else {
                        // Same command as above plus -map 0:a, so the output carries the source's
                        // audio cut to the same span.
                        if (Videokit.getInstance().execute(
                                new String[] {
                                        // progress output
                                        "-progress",
                                        progressFile,
                                        // Input video file
                                        "-i",
                                        videoUri,
                                        "-ss",
                                        startTime,
                                        "-t",
                                        endTime,
                                        "-strict",
                                        "experimental",
                                        "-filter_complex",
                                        "[0:v]scale=-1:270," + filter + "[bg]",
                                        "-map", "[bg]",
                                        "-map", "0:a",
                                        "-q:v", "3", "-y", outputPath })) {
                            // Reporting is identical to the video-only branch: success broadcast
                            // and flag 2.
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "success");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 2);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(2);

                        } else {

                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "fail");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 3);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(3);
                        }
                        Process.killProcess(pid);
                        ApplyEffectService.this.stopService(new Intent(ApplyEffectService.this,ApplyEffectService.class));
                    }
                }
            }).start();

        } else {
            // The preview branch repeats the steps above; the only difference is the scale height,
            // 720 instead of 270, so a 1920x1080 source comes out 1280x720.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String progressFile = FFmpegBroadCastReciever
                            .getVideoEditorsFilePath();
                    String filter = getEffectFilter(effectName);
                    String audioCodec = null;
                    // audioCodec ends up null here in the same cases as in the first thread, and
                    // then the video-only command runs.
                    FFmpegMediaMetadataRetriever metadataRetriever = null;
                    try {
                        metadataRetriever = new FFmpegMediaMetadataRetriever();
                        metadataRetriever
                                .extractMetadata("audio_codec");
                        metadataRetriever.setDataSource(videoUri);
                        audioCodec = metadataRetriever
                                .extractMetadata("audio_codec");
                        metadataRetriever.release();
                    } catch (UnsatisfiedLinkError e) {

                    } catch (IllegalArgumentException e) {
                        // A source the retriever cannot open fails the command below too, which
                        // then sends the fail broadcast.
                        metadataRetriever.release();
                    }

                    if (audioCodec == null) {
                        // scale=-1:720 keeps the aspect ratio at height 720; otherwise this
                        // matches the first video-only command.
                        if (Videokit.getInstance().execute(
                                new String[] {
                                        // progress output
                                        "-progress",
                                        progressFile,
                                        // Input video file
                                        "-i",
                                        videoUri,
                                        "-ss",
                                        startTime,
                                        "-t",
                                        endTime,
                                        "-strict",
                                        "experimental",
                                        "-filter_complex",
                                        "[0:v]scale=-1:720," + filter + "[bg]",
                                        "-map", "[bg]",
                                        "-q:v", "3", "-y", outputPath }))
                        {
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "success");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 2);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(2);


                        } else

                        {

                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "fail");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 3);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(3);
                        }
                        Process.killProcess(pid);
                        ApplyEffectService.this.stopService(new Intent(ApplyEffectService.this,ApplyEffectService.class));
                    } else {
                        // Audio variant for the 720 branch, mapping 0:a alongside the filtered
                        // video.
                        if (Videokit.getInstance().execute(
                                new String[] {
                                        // progress output
                                        "-progress",
                                        progressFile,
                                        // Input video file
                                        "-i",
                                        videoUri,
                                        "-ss",
                                        startTime,
                                        "-t",
                                        endTime,
                                        "-strict",
                                        "experimental",
                                        "-filter_complex",
                                        "[0:v]scale=-1:720," + filter + "[bg]",
                                        "-map", "[bg]",
                                        "-map", "0:a",
                                        "-q:v", "3", "-y", outputPath })) {
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "success");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 2);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(2);

                        } else {

                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applyeffectfilter");
                            intent.putExtra("success", "fail");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent(
                                    ApplyEffectService.this,
                                    SucessFlagGetService.class);
                            intent2.putExtra("flag", 3);
                            intent2.putExtra("intent", "video");
                            startService(intent2);

                            SuccessFlagPrefs.getInstance(ApplyEffectService.this).setSuccessFlag(3);
                        }
                        // As in every branch, the recorded pid is killed and the service stopped
                        // whatever the result.
                        Process.killProcess(pid);
                        ApplyEffectService.this.stopService(new Intent(ApplyEffectService.this,ApplyEffectService.class));
                    }
                }
            }).start();

        }

        // START_NOT_STICKY tells the system not to recreate the service if its process is killed,
        // so an unfinished job is not restarted.
        return START_NOT_STICKY;
    }

}
