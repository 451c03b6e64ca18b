/*
 * Runs as a foreground Android service that lays a chosen audio file over a video with FFmpeg
 * commands sent through Videokit, or, when no audio is given, only rescales the video's own sound.
 * onStartCommand reads paths, times and volumes from the start intent, probes durations and
 * whether the video has sound, writes a concat list that repeats the audio until it covers the
 * video, turns percent volumes into gains and millisecond times into whole seconds, and then picks
 * a command by the flag, by whether the video has sound and by the extension. Each choice runs on
 * a new worker thread that may first run MergeAudioRunnable and, for "trim", CutVideoRunnable,
 * joining each before the final command. Those runnables read shared fields (concatListText,
 * mergedAudioPath, trimmedVideoPath, audioStartTime, audioEndTime), so the fields must be set
 * before their threads start. finishWithStatus ends every path: it saves a flag, broadcasts the
 * status, kills the found process and stops the service.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.Process;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.SuccessFlagPrefs;
import unnamed.MediaFileUtils;

public class AddAudioWithVideoProcess extends Service
{
    /**
     * A null value sends onStartCommand down the branch that only rescales the video's own sound.
     */
    private String audioInputPath = null;
    private String videoInputPath = null;
    /**
     * Kept as the millisecond strings from the intent, because CutVideoRunnable parses them as
     * milliseconds; the local copies in onStartCommand become whole seconds.
     */
    private String audioStartTime = null;
    private String audioEndTime = null;
    /**
     * Only the exact value "trim" picks the branches that cut the video to the selection first.
     */
    private String flag = "";
    private HashMap<String, String> inputData = null;

    /**
     * Holds the concat list text while it is built, then is replaced by the list file's path,
     * which MergeAudioRunnable passes to FFmpeg as its input.
     */
    private String concatListText = "";
    String mergedAudioPath=null; // merged audio file
    String trimmedVideoPath=null; // trimmed video file
    /**
     * Starts at one copy's length and grows by one copy for each extra list entry, until it
     * reaches the video's length.
     */
    private long remainingAudioDuration = 0; // accumulated length of the looped audio
    long audioDuration = 0; // length of one audio
    long videoDuration = 0;
    /**
     * Set from the running-service scan in onStartCommand, and stays 0 when no process name
     * matches.
     */
    int pid;
    private String videoDurationSeconds;

    /**
     * Created once in onCreate, and a Java Thread can be started only once, so each runs at most
     * once per service instance.
     */
    Thread mergeThread;
    Thread cutThread;

    /**
     * These four fields are set only in the trim branch for a video with no sound and a non-mp4
     * extension; that worker reads them instead of local copies.
     */
    String outputPath;
    String cutVideoInputPath;
    String progressFilePath;
    Context context;

    Notification notification;
    /**
     * Every run writes the same fixed file at the external storage root, so each new list
     * overwrites the one before.
     */
    private String getMergeFilePath()
    {
        return Environment.getExternalStorageDirectory() + "/mergefile.txt";
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onCreate() {
        mergeThread = new Thread(new MergeAudioRunnable(this));
        cutThread = new Thread(new CutVideoRunnable(this));
        Intent progressIntent = new Intent(this, progressShowActivity.class);
        // Tapping the notification opens progressShowActivity; FLAG_CANCEL_CURRENT replaces any
        // earlier pending intent for it.
        PendingIntent notifyIntent = PendingIntent.getActivity(this, 0, progressIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(notifyIntent).setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon).build();


        // Puts the service in the foreground with the notification built above, under id 2291.
        startForeground(2291, notification);

        super.onCreate();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("service  addAudio", " " + intent + " " + flags + " " + startId);
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 1000 running services and keeps the pid of the last one whose process name
        // contains "add_audio_with_video_process"; finishWithStatus later kills that pid.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(1000);

        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).process.contains("add_audio_with_video_process")) {
                 pid = runningServices.get(i).pid;
            }
        }

        String audio_volume = null;
        String video_volume = null;
        String selected_Video_volume = null;
        String audio_start_time = null;
        String audio_end_time = null;
        String progress = null;
        String video_outputpath = null;

        if (intent != null) {
            // The map uses the keys read below; a missing key gives null, and each later step
            // treats null in its own way.
            inputData = (HashMap<String, String>) intent.getSerializableExtra("input_data");
            audioInputPath = inputData.get("audio_inputpath");
            videoInputPath = inputData.get("video_inputpath");
            audio_volume = inputData.get("audio_volume");
            video_volume = inputData.get("video_volume");
            selected_Video_volume = inputData.get("selected_video_volume");
            audio_start_time = inputData.get("audio_start_time");
            audio_end_time = inputData.get("audio_end_time");
            progress = inputData.get("progress");
            flag = inputData.get("flag");
            video_outputpath = inputData.get("video_outputpath");

            audioStartTime = audio_start_time;
            audioEndTime = audio_end_time;
        }
        String ext = null;

        boolean isAudioAvail = true;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoInputPath);
            // METADATA_KEY_HAS_AUDIO gives a non-null value only when the file has a sound track,
            // so null here means the video has no sound.
            String isAudioAvailable = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            if (isAudioAvailable != null) {
                isAudioAvail = true;
            } else {
                isAudioAvail = false;
            }
            // Durations come back as millisecond strings, so videoDuration and audioDuration are
            // in milliseconds.
            videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            if (audioInputPath != null) {
                retriever.setDataSource(audioInputPath);
                audioDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // The loop below counts coverage from a single copy of the audio.
                remainingAudioDuration = audioDuration;
            }


        } catch (Exception e) {
            // If probing fails, the video is assumed to have sound, and any duration not yet read
            // stays 0, so the loop below writes a single entry.
            isAudioAvail = true;
        }
        if (audioInputPath != null) {
            // repeat the audio in the concat list until it covers the video (once when its length
            // could not be read); a quote in the path is written as '\'' inside the quotes
            while (true) {
                concatListText += "file '" + audioInputPath.replace("'", "'\\''") + "'\n";
                // Example: with a 30000 ms audio and a 70000 ms video, entries are added at 30000,
                // 60000 and 90000 ms of coverage, and the loop stops at 90000 ≥ 70000 with three
                // entries.
                if (remainingAudioDuration >= videoDuration || audioDuration == 0) {
                    break;
                }
                remainingAudioDuration += audioDuration;
                Log.e("mergeaa_duration", audioDuration + "");
                Log.e("mergevideo_duration", videoDuration + "");
            }


            FileOutputStream fos = null;
            try {
                File listFile = new File(getMergeFilePath());

                // FileOutputStream creates the file itself, so createNewFile on the next line
                // finds it already there. A write failure is swallowed, and the merge step then
                // reads whatever file is present.
                fos = new FileOutputStream(listFile);
                listFile.createNewFile();
                fos.write(concatListText.getBytes());
                fos.flush();

            } catch (Exception e) {

            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            concatListText = getMergeFilePath();
            // The merged file takes the audio's own extension because the merge stream-copies the
            // audio. If the path has no dot, lastIndexOf gives -1 and the whole path is used as
            // the extension.
            mergedAudioPath = MediaFileUtils.getTempPath("merge", audioInputPath.trim().substring(audioInputPath.trim().lastIndexOf(".") + 1, audioInputPath.trim().length()));

        }
        if (videoInputPath != null) {
            // The extension decides between the mp4 and non-mp4 commands below; it is found the
            // same way as the audio extension above.
            ext = videoInputPath.trim().substring(videoInputPath.trim().lastIndexOf(".") + 1, videoInputPath.trim().length());
        }
        Log.e("audio_inputpath", "  " + audioInputPath);
        Log.e("video_inputpath", "  " + videoInputPath);
        Log.e("audio_volume", "  " + audio_volume);
        Log.e("video_volume", "  " + Float.parseFloat(video_volume) / 100);
        Log.e("audio_start_time", "  " + audio_start_time);
        Log.e("audio_end_time", "  " + audio_end_time);
        Log.e("progress", "  " + progress);
        Log.e("video_outputpath", "  " + video_outputpath);
        Log.e("extention", "  " + ext);
        Log.e("isAudioAvailable", "  " + isAudioAvail);
        Log.e("video_segmente_volume", "  " + selected_Video_volume);

        if (video_volume != null) {
            int volume = 99;

            try {
                // Converts a percent to a gain with 1 − ln(100 − p)/ln(100). Example: 90 gives 1 −
                // ln 10/ln 100 = 0.5, 0 gives 0, and 100 is first clamped to 99, which gives 1.0.
                // If parsing fails here, the original string is kept.
                volume = (int) Float.parseFloat(video_volume);
                if (volume == 100) {
                    volume = 99;
                }

                int complement = 100 - volume;
                Log.e("video_volume11", "  " + volume);

                float gain = (float) (1 - (Math.log(complement) / Math.log(100)));
                video_volume = gain + "";
            } catch (Exception e) {

            }

        }

        if (audio_volume != null) {
            // Same percent-to-gain rule as for the video volume, but without a try block, so a
            // value that is not a number throws here.
            int volume = (int) Float.parseFloat(audio_volume);
            Log.e("video_volume11", "  " + volume);
            if (volume == 100) {
                volume = 99;
            }
            int complement = 100 - volume;

            float gain = (float) (1 - (Math.log(complement) / Math.log(100)));

            audio_volume = gain + "";
        }
        if (selected_Video_volume != null) {

            // The gain applied to the part of the video's own sound that lies under the added
            // audio; same conversion rule.
            int volume = (int) Float.parseFloat(selected_Video_volume);
            if (volume == 100) {
                volume = 99;
            }
            int complement = 100 - volume;
            Log.e("video_volume11", "  " + volume);
            float gain = (float) (1 - (Math.log(complement) / Math.log(100)));
            selected_Video_volume = gain + "";


        }
        // Milliseconds become whole seconds by truncation, so 12500 becomes "12"; the FFmpeg
        // filters below use these second values.
        int seconds = (int) (Float.parseFloat(audio_start_time) / 1000);
        audio_start_time = seconds + "";

        seconds = (int) (Float.parseFloat(audio_end_time) / 1000);
        audio_end_time = seconds + "";

        videoDurationSeconds = (videoDuration / 1000) + "";

        Log.e("audio_inputpath", "  " + audioInputPath);
        Log.e("video_inputpath", "  " + videoInputPath);
        Log.e("audio_volume", "  " + audio_volume);
        Log.e("video_volume", "  " + video_volume);
        Log.e("audio_start_time", "  " + audio_start_time);
        Log.e("audio_end_time", "  " + audio_end_time);
        Log.e("progress", "  " + progress);
        Log.e("video_outputpath", "  " + video_outputpath);
        Log.e("extention", "  " + ext);
        Log.e("isAudioAvailable", "  " + isAudioAvail);
        Log.e("video_segmente_volume", "  " + selected_Video_volume);

        // Passed to every final command as the -progress target, so FFmpeg writes its progress
        // reports to this file.
        String filePath = FFmpegBroadCastReciever.getVideoEditorsFilePath();
        // Copied into final locals so the anonymous worker runnables can capture them.
        final String finalAudio_volume = audio_volume;
        final String finalVideo_volume = video_volume;
        final String finalSelected_Video_volume = selected_Video_volume;
        final String finalVideo_outputpath = video_outputpath;
        final String finalAudio_start_time = audio_start_time;
        final String finalAudio_end_time = audio_end_time;
        final String finalExt = ext;
        if (audioInputPath != null) {
            Log.e("Add Audio Process", "  " + flag);
            // In the trim branch the video is first cut to the selection, and the added audio is
            // laid over that clip only.
            if (flag.equals("trim")) {
                Log.e("Add Audio Process", " true== " + flag);
                final String audio = audioInputPath;
                final String video = videoInputPath;
                if (isAudioAvail) {

                    // Example: start 12 s and end 42 s give a selection of 30, the length the
                    // added audio is trimmed to.
                    float selectionLength = (Float.parseFloat(audio_end_time) - Float.parseFloat(audio_start_time));
                    final String finalTime = (int) selectionLength + "";
                    if (ext.equalsIgnoreCase("mp4")) {

                        Log.e("addelectedPart", "111111");
                        new Thread(new Runnable() {
                            public void run() {
                                // mp4

                                try {
                                    // The looped audio is merged only when one copy is shorter
                                    // than the video; otherwise the original audio file is used as
                                    // it is.
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }
                                } catch (InterruptedException e) {
                                }

                                // Must be set before cutThread starts, because CutVideoRunnable
                                // writes its output to this path; the timestamp keeps each run's
                                // file name apart.
                                trimmedVideoPath = MediaFileUtils.getTempPath("trimvideotest" + System.currentTimeMillis(), video.trim().substring(video.trim().lastIndexOf(".") + 1, video.trim().length()));

                                cutThread.start();
                                try {
                                    cutThread.join();
                                } catch (InterruptedException e) {
                                }

                                Log.e("addVideoSelectedPart", "1111112222");
                                // Trims the added audio to the selection length and resets its
                                // timestamps, scales the clip's own sound by the selected gain and
                                // the added audio by the audio gain, then mixes the two and stops
                                // at the shorter. The clip's video stream is kept and the mix
                                // becomes the sound track.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i",trimmedVideoPath, "-i", mergedAudioPath, "-strict", "experimental", "-filter_complex",
                                        "[1:a]atrim=0:" + finalTime + ",asetpts=PTS-STARTPTS[aud1];[0:a]volume=" + finalSelected_Video_volume + "[vv_aud2];[aud1]volume="+finalAudio_volume+"[av_aud1];[vv_aud2][av_aud1]amix=inputs=2:duration=shortest[m_out]", "-map", "0:v", "-map", "[m_out]", "-q:v", "5", "-shortest", "-y", finalVideo_outputpath});

                                if (result) {
                                    Log.e("process", "success mp4");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                                } else {
                                    Log.e("process", "fail mp4");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);

                                }
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            public void run() {
                                // not mp4
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                trimmedVideoPath = MediaFileUtils.getTempPath("trimvideotest" + System.currentTimeMillis(), video.trim().substring(video.trim().lastIndexOf(".") + 1, video.trim().length()));

                                cutThread.start();
                                try {
                                    cutThread.join();
                                } catch (InterruptedException e) {
                                }
                                // The same mix as the mp4 command, with the sound re-encoded at
                                // 32k.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", trimmedVideoPath, "-i", mergedAudioPath, "-strict", "experimental", "-filter_complex",
                                        "[1:a]atrim=0:" + finalTime + ",asetpts=PTS-STARTPTS[aud1];[0:a]volume=" + finalSelected_Video_volume + "[vv_aud2];[aud1]volume="+finalAudio_volume+"[av_aud1];[vv_aud2][av_aud1]amix=inputs=2:duration=shortest[m_out]", "-map", "0:v", "-map", "[m_out]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", finalVideo_outputpath});
                                if (result) {
                                    Log.e("process", "success excuding mp4");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);
                                }
                            }
                        }).start();
                    }
                } else {
                    if (ext.equals("mp4")) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                trimmedVideoPath = MediaFileUtils.getTempPath("trimvideotest" + System.currentTimeMillis(), video.trim().substring(video.trim().lastIndexOf(".") + 1, video.trim().length()));

                                cutThread.start();
                                try {
                                    cutThread.join();
                                } catch (InterruptedException e) {
                                }
                                // With no sound to mix, the clip's video is stream-copied and the
                                // merged audio becomes the only sound track; -shortest ends the
                                // output at the shorter stream.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i",trimmedVideoPath, "-i", mergedAudioPath, "-strict", "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", finalVideo_outputpath});
                                if (result) {
                                    Log.e("process", "success");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);

                                }
                            }
                        }).start();
                    } else {
                        // video without audio and not mp4: pad the added audio
                        cutVideoInputPath = video;
                        progressFilePath = filePath;
                        outputPath = video_outputpath;
                        context = this;
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                trimmedVideoPath = MediaFileUtils.getTempPath("trimvideotest" + System.currentTimeMillis(), cutVideoInputPath.trim().substring(cutVideoInputPath.trim().lastIndexOf(".") + 1, cutVideoInputPath.trim().length()));

                                cutThread.start();
                                try {
                                    cutThread.join();
                                } catch (InterruptedException e) {
                                }
                                // Pads the added audio with silence, re-encodes the video at
                                // quality 5 and the sound at 32k, and -shortest ends the output
                                // with the video.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", progressFilePath, "-i", trimmedVideoPath, "-i", mergedAudioPath, "-filter_complex", "[1:a]apad", "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", outputPath});
                                if (result) {
                                    Log.e("process", "success");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",context);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",context);
                                }
                            }
                        }).start();
                    }
                }

            } else {
                // Without "trim", the whole video is kept and only the selected span of its sound
                // is mixed with the added audio.
                Log.e("Add Audio Process", "Else==" + flag);
                final String audio = audioInputPath;
                final String video = videoInputPath;
                if (isAudioAvail) {

                    float selectionLength = (Float.parseFloat(audio_end_time) - Float.parseFloat(audio_start_time));
                    final String finalTime = (int) selectionLength + "";
                    if (ext.equals("mp4")) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                // Splits the video's sound at the start and end seconds into
                                // before, selection and after. The before and after parts get the
                                // video gain, the selection gets the selected gain mixed with the
                                // added audio trimmed to the selection length, and the three are
                                // joined again. Example: 12 and 42 give 0–12, 12–42 and 42 to the
                                // end, and 30 s of added audio.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", video, "-i", mergedAudioPath, "-strict", "experimental", "-filter_complex", "[0:a]atrim=0:" + finalAudio_start_time + ",asetpts=PTS-STARTPTS[v_aud1];[0:a]atrim=" + finalAudio_start_time + ":" + finalAudio_end_time + ",asetpts=PTS-STARTPTS[v_aud2];[0:a]atrim=start=" + finalAudio_end_time + ",asetpts=PTS-STARTPTS[v_aud3];[1:a]atrim=0:" + finalTime + ",asetpts=PTS-STARTPTS[aud1];[v_aud1]volume=" + finalVideo_volume + "[vv_aud1];[v_aud2]volume=" + finalSelected_Video_volume + "[vv_aud2];[v_aud3]volume=" + finalVideo_volume + "[vv_aud3];[aud1]volume=" + finalAudio_volume + "[av_aud1];[vv_aud2][av_aud1]amix=inputs=2:duration=shortest[m_out];[vv_aud1][m_out][vv_aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-shortest", "-y", finalVideo_outputpath});

                                if (result) {
                                    Log.e("process", "success mp4");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);

                                }
                            }
                        }).start();
                    } else {

                        new Thread(new Runnable() {
                            public void run() {
                                // not mp4
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                // The same split, mix and join as the mp4 command, with the sound
                                // re-encoded at 32k.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", video, "-i", mergedAudioPath, "-strict", "experimental", "-filter_complex", "[0:a]atrim=0:" + finalAudio_start_time + ",asetpts=PTS-STARTPTS[v_aud1];[0:a]atrim=" + finalAudio_start_time + ":" + finalAudio_end_time + ",asetpts=PTS-STARTPTS[v_aud2];[0:a]atrim=start=" + finalAudio_end_time + ",asetpts=PTS-STARTPTS[v_aud3];[1:a]atrim=0:" + finalTime + ",asetpts=PTS-STARTPTS[aud1];[v_aud1]volume=" + finalVideo_volume + "[vv_aud1];[v_aud2]volume=" + finalSelected_Video_volume + "[vv_aud2];[v_aud3]volume=" + finalVideo_volume + "[vv_aud3];[aud1]volume=" + finalAudio_volume + "[av_aud1];[vv_aud2][av_aud1]amix=inputs=2:duration=shortest[m_out];[vv_aud1][m_out][vv_aud3]concat=n=3:v=0:a=1[aout]", "-map", "0:v", "-map", "[aout]", "-q:v", "5", "-b:a", "32k", "-shortest", "-y", finalVideo_outputpath});
                                if (result) {
                                    Log.e("process", "success excuding mp4");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);

                                }
                            }
                        }).start();
                    }
                } else {
                    if (ext.equals("mp4")) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                // Stream-copies the full video and uses the merged audio as its
                                // only sound track, ending at the shorter stream.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", video, "-i", mergedAudioPath, "-strict", "experimental", "-c:v", "copy", "-map", "0:v:0", "-map", "1:a:0", "-shortest", "-y", finalVideo_outputpath});
                                if (result) {
                                    Log.e("process", "success");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);

                                }
                            }
                        }).start();

                    } else {

                        // video without audio and not mp4: pad the added audio
                        context = this;
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    if (audioDuration < videoDuration) {
                                        mergeThread.start();
                                        mergeThread.join();
                                    } else {
                                        mergedAudioPath = audio;
                                    }

                                } catch (InterruptedException e) {
                                }
                                // Pads the added audio with silence against the full video,
                                // re-encodes at video quality 5 and 32k sound, and ends with the
                                // video.
                                boolean result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", video, "-i", mergedAudioPath, "-filter_complex", "[1:a]apad", "-strict", "experimental", "-map", "0:v:0", "-map", "1:a:0", "-b:a", "32k", "-qscale:v", "5", "-shortest", "-y", finalVideo_outputpath});
                                if (result) {
                                    Log.e("process", "success");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",context);

                                } else {
                                    Log.e("process", "fail");
                                    finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",context);
                                }
                            }
                        }).start();
                    }
                }
            }
        } else {
            // no audio insert
            if (isAudioAvail) {

                // With no added audio, only the video's own sound is rescaled by the video gain.
                final String video = videoInputPath;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("volume_control_video", " " + filePath);
                        Log.e("volume_control_video", " " + video);
                        Log.e("volume_control_video", " " + finalVideo_outputpath);
                        boolean result = false;
                        if (finalExt.equalsIgnoreCase("mp4")) {
                            // For mp4 the video stream is copied and only the sound passes through
                            // the volume filter.
                            result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", video, "-strict", "experimental", "-vcodec", "copy","-af", "volume=" + finalVideo_volume,"-q:v","5","-y", finalVideo_outputpath});
                            if (result) {
                                Log.e("process", "successsssssss");
                                finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                            } else {
                                finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);
                                Log.e("process", "fail");
                            }
                        } else {

                            // For other extensions the video's sound is scaled into two labelled
                            // copies, these are mixed, and the mix is mapped with the video.
                            result = Videokit.getInstance().execute(new String[]{"-progress", filePath, "-i", video, "-strict", "experimental", "-filter_complex", "[0:a]volume=" + finalVideo_volume + "[vv_aud2];[0:a]volume=" + finalVideo_volume + "[av_aud1];[vv_aud2][av_aud1]amix=inputs=2:duration=shortest[m_out]", "-map", "0:v", "-map", "[m_out]", "-q:v", "5", "-b:a", "32k", "-shortest", finalVideo_outputpath});
                            if (result) {
                                Log.e("process", "successsssssss");
                                finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_sucess",AddAudioWithVideoProcess.this);

                            } else {
                                finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);
                                Log.e("process", "fail");
                            }
                        }
                    }
                }).start();

            } else {
                // Neither an added audio nor one of the video's own: nothing to mix.
                finishWithStatus(pid,"com.dorsalia.AddAudio", "add_audio_fail",AddAudioWithVideoProcess.this);
            }
        }
        // START_NOT_STICKY keeps the system from restarting the service after its process is
        // killed, which finishWithStatus does at the end of every run.
        return START_NOT_STICKY;
    }


    // joins the looped audio listed in the concat file into one audio file
    final class MergeAudioRunnable implements Runnable {
        final AddAudioWithVideoProcess process;
        MergeAudioRunnable(AddAudioWithVideoProcess process) {
            this.process = process;
        }

        /**
         * Runs on mergeThread, which the worker joins before reading mergedAudioPath.
         */
        public final void run()
        {
            Log.d("merging","start");
            // The concat demuxer reads the list file and stream-copies the repeated audio into one
            // file ("-safe 0": the list names absolute paths). It needs concatListText and
            // mergedAudioPath to be set in onStartCommand before the thread starts.
            boolean result = Videokit.getInstance().execute(new String[]{"-f", "concat", "-safe", "0", "-i",concatListText, "-codec", "copy", "-y", mergedAudioPath});
            // The result is only logged; the caller goes on and the final command reads
            // mergedAudioPath either way, so a failed merge shows up as a failed final command.
            if (result)
            {
                Log.d("merging","start");

                Log.e("Audio Cut Process", "success");
            } else
            {
                Log.d("merging","start");

                Log.e("Audio Cut Process", "fail");
            }
        }

    }

    // cuts the selected part out of the input video
    final class CutVideoRunnable implements Runnable {

        final AddAudioWithVideoProcess process;

        CutVideoRunnable(AddAudioWithVideoProcess process) {
            this.process = process;
        }

        /**
         * Reads the millisecond times kept on the service and formats them as HH:MM:SS. Example:
         * start 12500 and end 42500 give "00:00:12" and "00:00:30".
         */
        public final void run() {
            String start = AddAudioWithVideoProcess.formatDuration((int) Float.parseFloat(process.audioStartTime));
            int diff = (int) (Float.parseFloat(process.audioEndTime) - Float.parseFloat(process.audioStartTime));
            String length = AddAudioWithVideoProcess.formatDuration((int)Float.parseFloat(""+diff));
            Log.e("Audio Cut Process",start);
            // Both streams are copied rather than re-encoded, with -ss and -t after the input, and
            // the output goes to trimmedVideoPath, which the caller set before starting this
            // thread.
            boolean result = Videokit.getInstance().execute(new String[]{"-i", process.videoInputPath, "-ss", start, "-t",length, "-acodec", "copy", "-vcodec", "copy", "-y", process.trimmedVideoPath});
            if (result) {
                Log.e("Audio Cut Process", "video trim success");
            } else {
                Log.e("Audio Cut Process", "video trim fail");
            }
        }

    }
    /**
     * Splits milliseconds into whole hours, minutes left over and seconds left over, dropping any
     * spare milliseconds. Example: 3725000 gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
     * seconds, so "01:02:05".
     */
    public static String formatDuration(long millis) {

        return  String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Reports 2 to SuccessFlagPrefs on success and 3 otherwise, then broadcasts the status. Only the exact
     * string "add_audio_sucess" counts as success, and receivers must match that spelling.
     */
    public final void finishWithStatus(int pid, String actionName, String status, Context context)
    {

        // The flag is saved before the broadcast so a receiver that reads the preferences sees the
        // final state.
        SuccessFlagPrefs flagPrefs = SuccessFlagPrefs.getInstance(context);

        if (status.equals("add_audio_sucess"))
        {
            flagPrefs.setSuccessFlag(2);
        } else
        {
            flagPrefs.setSuccessFlag(3);
        }

        Log.e("sedn","broadcast method calling"+status);
        Intent broadcast = new Intent();
        broadcast.setAction(actionName);
        broadcast.putExtra("status", status);
        context.sendBroadcast(broadcast);
        // When pid is this service's own process, killProcess ends it at once, which is why the
        // flag and the broadcast are done first.
        android.os.Process.killProcess(pid);
        context.stopService(new Intent(context,AddAudioWithVideoProcess.class));
        // The workers call this off the main thread, where a toast can't be made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The toast is posted to the main looper, because a worker thread has no looper of
                // its own.
                Toast.makeText(context,"trim process broadcast calling",Toast.LENGTH_SHORT).show();
            }
        });

    }
}
