/*
 * Trims an audio file with ffmpeg in a started service and reports the outcome by broadcast.
 * onStartCommand first records the pid of a running service whose process name contains
 * "trim_audio_process", then reads the input path, output path and trim times from the intent. The
 * ffmpeg call runs on a new thread, and its boolean result picks the status string.
 * sendBroadcastAndStopService sends that status, kills the recorded pid, stops the service and
 * posts a toast.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.Process;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.ffmpeg.Videokit;

import java.util.List;

/**
 * Runs one ffmpeg trim per start on a worker thread, then broadcasts "trim_sucess" or "trim_fail"
 * under the action "com.dorsalia.TrimAudio" and ends the process whose pid was found at start.
 */
public class TrimAudioProcess extends Service {

    /**
     * Pid found by the scan in onStartCommand; it keeps its default of 0 when no service process
     * name matches.
     */
    int servicePid;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    /**
     * Static, so it uses the passed context for the broadcast, the stop request and the toast. The
     * result string goes under the "status" extra of an intent that carries only the given action.
     */
    public static void sendBroadcastAndStopService(int pidNumber, String action,
                                                    String result, Context context) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("status", result);
        context.sendBroadcast(intent);
        android.os.Process.killProcess(pidNumber);
        context.stopService(new Intent(context, TrimAudioProcess.class));
        // Called from the worker thread, where a toast can't be made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,"trim process broadcast calling",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Checks up to 1000 running services; when several match, the last one in the list sets
        // servicePid.
        List<ActivityManager.RunningServiceInfo> services = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i<services.size(); i++){
            ActivityManager.RunningServiceInfo serviceInfo = services.get(i);
            if (serviceInfo.process.contains("trim_audio_process")){
                servicePid = serviceInfo.pid;
            }
        }

        final String inputPath = intent.getStringExtra("inputpath");
        final String out = intent.getStringExtra("outputpath");
        final String artist = "AudioTrim";
        final String title = "who r u";
        final String startTime = intent.getStringExtra("trim_start_time");
        final String endTime = intent.getStringExtra("trim_end_time");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A start of exactly "00:00:00.000" leaves out -ss, so ffmpeg reads from the
                // beginning. endTime is passed to -t in both branches, with no adjustment.
                if(startTime.equals("00:00:00.000")){
                    // "-c:a copy" copies the audio stream without re-encoding, and "-y" overwrites
                    // an existing output file. execute's boolean result picks which status is
                    // broadcast.
                    if (Videokit.getInstance().execute(new String[] {"-i",inputPath,
                            "-metadata", "title="+title,
                            "-metadata", "artist="+artist,
                            "-t",endTime,
                            "-c:a","copy",
                            "-y", (out)})) {
                        sendBroadcastAndStopService(servicePid,"com.dorsalia.TrimAudio","trim_sucess",TrimAudioProcess.this);
                    } else {
                        sendBroadcastAndStopService(servicePid,"com.dorsalia.TrimAudio","trim_fail",TrimAudioProcess.this);

                    }
                }else {
                    Log.e("start process ","for karoke");
                    if (Videokit.getInstance().execute(new String[] {"-i",inputPath,
                            "-metadata", "title="+title,
                            "-metadata", "artist="+artist,
                            "-ss",startTime,
                            "-t",endTime,
                            "-c:a","copy",
                            "-y", (out)})) {
                        sendBroadcastAndStopService(servicePid,"com.dorsalia.TrimAudio","trim_sucess",TrimAudioProcess.this);
                        Log.e("start process ","for karoke success");
                    } else {
                        sendBroadcastAndStopService(servicePid,"com.dorsalia.TrimAudio","trim_fail",TrimAudioProcess.this);
                        Log.e("start process ","for karoke fail");
                    }
                }

            }
        }).start();

        // START_NOT_STICKY tells the system not to restart the service if its process is killed
        // before another start request arrives.
        return START_NOT_STICKY;
    }
}
