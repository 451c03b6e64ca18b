/*
 * Runs one trim-and-encode job per start command inside a foreground Android service; the command
 * line is ffmpeg-style and runs through Videokit. onCreate posts an ongoing notification, and
 * onStartCommand copies the intent extras into mostly static fields, then normalises codecs,
 * bitrates, channels and sample rate. It then calls startProgressMonitor, which starts
 * progressService with the clip length, records the pid of a listed service, and spawns a worker
 * thread. That thread picks one argument list from compressMode and the mode 10 options, runs it,
 * and reports through sendCompletionBroadcast before stopServiceAndExit ends the process.
 */
package com.tortarex.audiovideomixer.videoutility;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.Videokit;
import com.tortarex.audiovideomixer.activity.progressShowActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.FeatureFlags;

/**
 * A started service, not a bound one: job settings pass from onStartCommand to the worker thread
 * through fields, most of them static. A worker thread sees whatever those fields hold at the
 * moment it copies them into its locals. Each job ends the whole process, so one process normally
 * carries one job from onCreate to System.exit.
 */
public class Service3 extends Service {

    /**
     * compressMode picks the command family in the worker thread. Modes 6, 7 and 8 share one
     * compression command, mode 9 uses the custom bitrate, and mode 10 builds a conversion from
     * the per-option settings. Any other value, including the default 0 from a missing "button"
     * extra, matches no branch, so the thread ends without running ffmpeg or broadcasting.
     * widthValue and convertWidthValue hold the parsed Width and WidthInConvert extras.
     */
    static int compressMode, widthValue, convertWidthValue;
    /**
     * These job strings are shared with the worker thread. bitRate and bitrateCustomText hold
     * decimal bit-per-second values after onStartCommand halves any value above 10000000.
     * scaleFilter goes verbatim after -vf in the compression modes, and finalOutputPath is what
     * sendCompletionBroadcast reports. videoCodec and audioCodec start as mpeg4 and aac, and
     * onStartCommand replaces them with the pair for the requested container whenever a format
     * extra is present.
     */
    static String bitRate, bitrateCustomText, outputPath, finalOutputPath, scaleFilter,
            extension, inputPath, widthParam, convertWidthParam, audioCodec = "aac",
            videoCodec = "mpeg4";
    /**
     * Raw value of the bitrateCustomCompress extra, 0 when absent. onStartCommand turns it into
     * bitrateCustomText, so a missing extra yields the string "0".
     */
    long customBitrateValue;
    /**
     * Set from the videoIsPotrait extra. In mode 10, a true value with a container other than
     * .mp4, .mov, .3gp or .m4v sends the job down the branches that add transpose=1 to the video
     * filter.
     */
    static boolean portrait = false;
    /**
     * Built in onCreate and passed to startForeground, which keeps this service in the foreground
     * for as long as the encode runs.
     */
    Notification notification;
    /**
     * minTime and maxTime are the trim bounds in milliseconds: the thread turns minTime into the
     * -ss start and maxTime - minTime, kept in durationTime, into the -t length. processPid holds
     * the pid found in startProgressMonitor and keeps its initial 0 when no listed service
     * matches. sendCompletionBroadcast passes it to killProcess. operation is read from the
     * intent.
     */
    int minTime, maxTime, operation, durationTime, processPid = 0;
    /**
     * Per-option settings for mode 10. A value containing "Auto Select" leaves that option out of
     * the command, and any other value is passed verbatim. onStartCommand overwrites these
     * defaults with getStringExtra, which yields null for an absent extra. In mode 10 the FPS..,
     * Res.., Bitrate.., Abitrate.., Rate.. and Channel.. extras must therefore all be present
     * before the contains tests can run.
     */
    String audioBitrate = "Auto Select", videoBitrate = "Auto Select", channels = "Auto Select",
            frameRate = "Auto Select", format = ".mp4", sampleRate = "Auto Select",
            resolution = "Auto Select";

    /**
     * Formats a millisecond count as zero-padded HH:MM:SS for ffmpeg's -ss and -t. Each field
     * subtracts the whole larger units already counted, and the fraction of a second is dropped,
     * so 3725500 ms gives "01:02:05". Hours are not wrapped at 24 or 99: 360000000 ms gives
     * "100:00:00".
     */
    public static String formatDuration(int milliseconds) {

        // TimeUnit conversions truncate, so the sub-second part (500 ms in the example above)
        // never appears. The trim start can fall up to 999 ms before minTime, and the length can
        // come out up to 999 ms shorter than maxTime - minTime.
        return String
                .format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(milliseconds),
                        TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                .toHours(milliseconds)),
                        TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(milliseconds)));
    }

    /**
     * Ends the whole process with System.exit(0), which stops this service, its worker thread and
     * any other component in the same process together. The worker thread calls it right after
     * sendCompletionBroadcast, so the completion broadcast is handed to the system before the
     * process goes away.
     */
    public static void stopServiceAndExit() {

        if (FeatureFlags.enabled) { Log.e("Service3", "you are in stopService()"); }
        if (FeatureFlags.enabled) { Log.e("Service3", "you are in stopSelf()"); }
        System.exit(0);
        if (FeatureFlags.enabled) { Log.e("Service3", "service3 is not stoped...."); }
    }

    /**
     * Starts the job in three steps. It launches progressService with the expected length, looks
     * up the pid that sendCompletionBroadcast will kill, and runs the ffmpeg call on a new thread.
     * Service callbacks such as onStartCommand run on the app's main thread, so the blocking
     * Videokit.execute call must not run here. context is used for startService and, inside the
     * thread, for the completion broadcasts.
     */
    private void startProgressMonitor(Context context) {

        Intent startProgress = new Intent(this, progressService.class);
        // The length goes over as a string of milliseconds: minTime 2000 and maxTime 7000 give
        // "5000". progressService is started before the worker thread exists, so it is already
        // running when ffmpeg begins writing its progress file.
        startProgress.putExtra("totaltime", "" + (maxTime - minTime));
        context.startService(startProgress);

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices(1000) returns at most 1000 entries. The loop keeps the pid of the
        // last entry whose process name matches, overwriting earlier matches, and leaves
        // processPid unchanged when none match.
        List<ActivityManager.RunningServiceInfo> procInfos = activityManager.getRunningServices(1000);

        // Remember the pid of the conversion process so it can be killed once the job is done
        for (int i = 0; i < procInfos.size(); i++) {

            // contains is a substring test, so a process whose name merely includes "conandcom"
            // anywhere also counts as a match.
            if (procInfos.get(i).process.contains("conandcom")) {
                Log.e("start running process", procInfos.get(i).process + "====and pid=" + procInfos.get(i).pid);
                processPid = procInfos.get(i).pid;
            }
        }

        // An anonymous thread does all the encoding work. It is started as the last step, so
        // startProgressMonitor and onStartCommand return before ffmpeg runs, and the process later
        // ends from inside this thread through stopServiceAndExit.
        new Thread() {

            @Override
            public void run() {

                // Local copies of the job settings, taken as soon as the thread starts. The ffmpeg
                // argument arrays below use these copies, while the mode 10 branch tests read the
                // fields directly; both hold the same strings unless the fields are rewritten
                // after the copy.
                String inputFile, outputFile, ssTime, durationText, bitRateValue, scaleFilterValue,
                        bitrateCustomValue, extensionValue, videoCodecValue, audioCodecValue,
                        formatValue, frameRateValue, resolutionValue, videoBitrateValue,
                        audioBitrateValue, sampleRateValue, channelsValue;

                // outputPath is the outputvideopath extra. It becomes the last ffmpeg argument,
                // which ffmpeg treats as the output file, and it is reported back as
                // finalOutputPath.
                outputFile = outputPath;
                if (FeatureFlags.enabled) { Log.e("Service3", "value of outputvideopath is  " + outputFile); }
                if (FeatureFlags.enabled) { Log.e("Service3", "value of maxtime  " + maxTime); }
                if (FeatureFlags.enabled) { Log.e("Service3", "value of mintime  " + minTime); }

                inputFile = inputPath;
                // durationTime is stored in the field as well as used locally. With minTime 2000
                // and maxTime 7000 it is 5000, which formats to "00:00:05" for -t, while minTime
                // becomes "00:00:02" for -ss.
                durationTime = maxTime - minTime;

                // Every command below places -ss and -t before -i, so ffmpeg seeks into the input
                // before decoding and reads only that span of it; the output then starts at the
                // trim point.
                ssTime = formatDuration(minTime);
                durationText = formatDuration(durationTime);
                // bitRate reaches here already halved by onStartCommand if it exceeded 10000000,
                // so a 16000000 request is encoded at 8000000.
                bitRateValue = bitRate;
                scaleFilterValue = scaleFilter;
                // bitrateCustomText is the decimal form of the custom long, "0" when the extra was
                // absent.
                bitrateCustomValue = bitrateCustomText;
                extensionValue = extension;
                // Both codec names were chosen in onStartCommand from format. The mode 10 commands
                // pass them to -c:v and -c:a, while the compression commands give no codec option,
                // so ffmpeg chooses the encoders from the output file's extension.
                videoCodecValue = videoCodec;
                audioCodecValue = audioCodec;
                // formatValue is read only in the mode 10 portrait test. That test does not
                // evaluate it when portrait is false, so a null format cannot be dereferenced for
                // landscape jobs.
                formatValue = format;
                frameRateValue = frameRate;
                resolutionValue = resolution;
                videoBitrateValue = videoBitrate;
                audioBitrateValue = audioBitrate;
                sampleRateValue = sampleRate;
                channelsValue = channels;

                if (FeatureFlags.enabled) { Log.e("Service3", "this is value of Extension" + extensionValue); }
                if (FeatureFlags.enabled) { Log.e("Service3", "this is value of type" + compressMode); }
                if (FeatureFlags.enabled) { Log.e("Service3", "this is value og ibit" + bitRateValue); }
                if (FeatureFlags.enabled) { Log.e("Service3", "value of min is  " + ssTime); }
                if (FeatureFlags.enabled) { Log.e("Service3", "value of dif is  " + durationText); }
                if (FeatureFlags.enabled) { Log.e("Values", "value of -ss and -t are" + ssTime + "...." + durationText); }
                if (FeatureFlags.enabled) { Log.e("value", "This is path of input file------" + inputPath); }

                // Modes 6, 7 and 8 run identical argument lists, so their output differs only
                // through the bitRate and scaleFilter values the caller sent. Each sets -b:v,
                // -minrate and -maxrate to bitRate, which holds the video at that one rate, fixes
                // the audio at 32k and scales with -vf scaleFilter.
                if (compressMode == 6 || compressMode == 7 || compressMode == 8) {

                    // finalOutputPath is set before the command runs because
                    // sendCompletionBroadcast reads it for both the success and the failure
                    // broadcast.
                    finalOutputPath = outputFile;

                    if (compressMode == 6) {

                        // ffmpeg expects this argument order. -progress and -y are global, -ss and
                        // -t ahead of -i act on the input, and everything after -i applies to
                        // outputFile. -progress makes ffmpeg write key=value progress lines to the
                        // path from FFmpegBroadCastReciever.getVideoEditorsFilePath(), and -y
                        // overwrites an existing output without prompting. -strict -2 lets ffmpeg
                        // use encoders marked experimental. A false result from execute counts as
                        // failure.
                        if (!Videokit.getInstance()
                                .execute(new String[]{"-progress", FFmpegBroadCastReciever
                                        .getVideoEditorsFilePath(),
                                        "-y", "-ss", ssTime, "-t", durationText,
                                        "-i", inputFile, "-vf", scaleFilterValue, "-b:v",
                                        bitRateValue, "-minrate", bitRateValue, "-maxrate",
                                        bitRateValue, "-b:a", "32k", "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "low compress not " + "completed"); }

                            // Status 2 means failure; sendCompletionBroadcast adds 1, so receivers
                            // read SuccessCounterValue 3. That call also kills processPid before
                            // it returns, and only afterwards does stopServiceAndExit run.
                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "low compress " + "completed"); }

                            // Status 1 means success and reaches receivers as SuccessCounterValue
                            // 2.
                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else if (compressMode == 7) {

                        // Mode 7 passes exactly the mode 6 arguments, so with equal bitRate and
                        // scaleFilter values the two modes produce the same file.
                        if (!Videokit.getInstance()
                                .execute(new String[]{"-progress", FFmpegBroadCastReciever
                                        .getVideoEditorsFilePath(),
                                        "-y", "-ss", ssTime, "-t", durationText,
                                        "-i", inputFile, "-vf", scaleFilterValue, "-b:v",
                                        bitRateValue, "-minrate", bitRateValue, "-maxrate",
                                        bitRateValue, "-b:a", "32k", "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "medium compress not " + "completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "medium compress"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else if (compressMode == 8) {

                        // Mode 8 is a third copy of the same list. An edit to any one of these
                        // three argument lists leaves the other two as they were.
                        if (!Videokit.getInstance()
                                .execute(new String[]{"-progress", FFmpegBroadCastReciever.getVideoEditorsFilePath(),
                                        "-y", "-ss", ssTime, "-t", durationText, "-i", inputFile, "-vf",
                                        scaleFilterValue, "-b:v", bitRateValue, "-minrate", bitRateValue,
                                        "-maxrate", bitRateValue, "-b:a", "32k", "-strict", "-2", outputFile}))
                        {

                            if (FeatureFlags.enabled) { Log.e("Service3", "high compress not completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "high compress"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else if (compressMode == 9) {

                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss",
                                ssTime, "-t", durationText, "-i", inputFile,
                                "-b:v", bitrateCustomValue, "-minrate", bitrateCustomValue,
                                "-maxrate", bitrateCustomValue, "-b:a", "32k", "-vf",
                                scaleFilterValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    }
                } else if (compressMode == 6 || compressMode == 7 || compressMode == 8 || compressMode == 9) {

                    // In the mode 9 path this sets the reported output path before ffmpeg runs,
                    // just as the compression modes do.
                    finalOutputPath = outputFile;

                    if (compressMode == 6) {

                        if (!Videokit.getInstance()
                                .execute(new String[]{"-progress", FFmpegBroadCastReciever
                                        .getVideoEditorsFilePath(),
                                        "-y", "-ss", ssTime, "-t", durationText,
                                        "-i", inputFile, "-vf", scaleFilterValue, "-b:v",
                                        bitRateValue, "-minrate", bitRateValue, "-maxrate",
                                        bitRateValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "low compress not " + "completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "low compress " + "completed"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else if (compressMode == 7) {

                        if (!Videokit.getInstance()
                                .execute(new String[]{"-progress", FFmpegBroadCastReciever
                                        .getVideoEditorsFilePath(),
                                        "-y", "-ss", ssTime, "-t", durationText,
                                        "-i", inputFile, "-vf", scaleFilterValue, "-b:v",
                                        bitRateValue, "-minrate", bitRateValue, "-maxrate",
                                        bitRateValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "medium compress not " + "completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "medium compress"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else if (compressMode == 8) {

                        if (!Videokit.getInstance()
                                .execute(new String[]{"-progress", FFmpegBroadCastReciever.getVideoEditorsFilePath(),
                                        "-y", "-ss", ssTime, "-t", durationText, "-i", inputFile, "-vf",
                                        scaleFilterValue, "-b:v", bitRateValue, "-minrate", bitRateValue,
                                        "-maxrate", bitRateValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "high compress not completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "high compress"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else if (compressMode == 9) {

                        // Mode 9 uses bitrateCustomText for -b:v, -minrate and -maxrate; that
                        // value is the bitrateCustomCompress extra, halved when it was above
                        // 10000000. This command passes no -b:a. An extra of 16000000 therefore
                        // arrives as "8000000", and a missing extra arrives as "0". The -vf
                        // scaleFilter option is listed after the bitrates here, which ffmpeg
                        // treats the same as the earlier position.
                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime,
                                "-t", durationText, "-i", inputFile, "-b:v", bitrateCustomValue,
                                "-minrate", bitrateCustomValue, "-maxrate", bitrateCustomValue,
                                "-vf", scaleFilterValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    }
                } else if (compressMode == 10) {

                    // Mode 10 converts between containers using the codec pair chosen from format,
                    // adding each optional setting only when it is not on Auto Select. Six on/off
                    // settings give 64 combinations per orientation, and each combination reaches
                    // exactly one hand-written leaf below, so a new option or a changed flag has
                    // to be carried into every matching leaf.
                    finalOutputPath = outputFile;

                    // Options left on "Auto Select" are not passed to ffmpeg
                    if (!portrait || (formatValue.contains(".mp4")
                            || formatValue.contains(".mov") || formatValue.contains(".3gp")
                            || formatValue.contains(".m4v"))) {

                        // This is the outermost test of the non-rotated tree. The nesting goes
                        // frame rate, resolution, video bitrate, audio bitrate, sample rate, then
                        // channels, and each level splits on one of them, so the path down to a
                        // leaf spells out which options that leaf passes.
                        if (!frameRate.contains("Auto Select")) {

                            // Inside a chosen frame rate this splits on resolution.
                            // resolutionValue is passed verbatim after -vf, so it has to be a
                            // complete filter expression that ffmpeg accepts on its own.
                            if (!resolution.contains("Auto Select")) {

                                // With a video bitrate chosen, each leaf below repeats
                                // videoBitrateValue for -b:v, -minrate and -maxrate, asking the
                                // encoder to hold the video stream at that single rate.
                                if (!videoBitrate.contains("Auto Select")) {

                                    // With an audio bitrate chosen, the leaves below add -b:a
                                    // audioBitrateValue. onStartCommand turns this into "32k"
                                    // whenever WidthInConvert is 170 or less, whatever the user
                                    // picked.
                                    if (!audioBitrate.contains("Auto Select")) {

                                        // With a sample rate chosen, -ar receives the number
                                        // onStartCommand may have raised to the floor that its
                                        // table sets for this audio bitrate and container.
                                        if (!sampleRate.contains("Auto Select")) {

                                            // With channels chosen, -ac gets channelsValue.
                                            // onStartCommand forces it to "2" for audio bitrates
                                            // of 320k to 512k and for some low sample rates, even
                                            // when the user chose "1".
                                            if (!channels.contains("Auto Select")) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS"); }

                                                // All six options are chosen, giving the fullest
                                                // landscape command: -r, -ac, -ar, the pinned
                                                // -b:v/-minrate/-maxrate trio, -b:a and -vf. For
                                                // example, FPS "25", Rate "44100", Channel "2" and
                                                // Abitrate "192k" in an .mp4 job reach ffmpeg as -r
                                                // 25 -ac 2 -ar 44100 -b:a 192k. The rate passes
                                                // unchanged because it is not below the 192k floor
                                                // of 32000.
                                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                        "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                        "-b:a", audioBitrateValue, "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                    // The same status convention as the compression
                                                    // modes applies throughout mode 10: 2 on failure and
                                                    // 1 on success, each followed by the process exit.
                                                    sendCompletionBroadcast(context, 2);
                                                    stopServiceAndExit();
                                                } else {
                                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                    sendCompletionBroadcast(context, 1);
                                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                    stopServiceAndExit();
                                                }
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS"); }

                                                // Channels on Auto Select and everything else
                                                // chosen: this is the six-option command without
                                                // -ac. Audio bitrates of 320k to 512k never arrive
                                                // here, because onStartCommand already set channels
                                                // to "2" for them, which sends those jobs to the
                                                // leaf above.
                                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                        "-r", frameRateValue, "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                        "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                    sendCompletionBroadcast(context, 2);
                                                    stopServiceAndExit();
                                                } else {
                                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                    sendCompletionBroadcast(context, 1);
                                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                    stopServiceAndExit();
                                                }
                                            }
                                        } else if (!channels.contains("Auto Select")) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS"); }

                                            // Sample rate on Auto Select and channels chosen, with
                                            // frame rate, resolution and both bitrates set. -ac is
                                            // passed without -ar, and no sample-rate floor is
                                            // involved, because onStartCommand only adjusts a rate
                                            // that was actually chosen.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-r", frameRateValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate, res, FPS"); }

                                            // Frame rate, resolution and both bitrates are chosen,
                                            // with sample rate and channels on Auto: the command
                                            // has -r, the video trio, -b:a and -vf, but neither
                                            // -ar nor -ac. An audio bitrate of 320k or more cannot
                                            // land here, since it forces channels to "2".
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-r", frameRateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-b:a", audioBitrateValue, "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        }
                                    } else if (!sampleRate.contains("Auto Select")) {

                                        // Audio bitrate on Auto Select under a chosen frame rate,
                                        // resolution and video bitrate. The four leaves below
                                        // differ only in -ar and -ac, and none passes -b:a. A job
                                        // with WidthInConvert 170 or less never reaches them,
                                        // because its audio bitrate was set to 32k.
                                        if (!channels.contains("Auto Select")) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate, res, FPS"); }

                                            // Sample rate and channels chosen, audio bitrate on
                                            // Auto. -ac and -ar carry the user's picks unchanged,
                                            // since every floor in onStartCommand is keyed to a
                                            // named audio bitrate and "Auto Select" matches none
                                            // of them.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate, res, FPS"); }

                                            // Sample rate chosen, channels and audio bitrate on
                                            // Auto: -ar is passed with -r, the video trio and -vf,
                                            // and no -ac, so no channel count is forced on the
                                            // output.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-r", frameRateValue, "-ar", sampleRateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        }
                                    } else if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, res, FPS"); }

                                        // Channels chosen with sample rate and audio bitrate on
                                        // Auto: -ac follows -r, then come the video bitrate trio
                                        // and -vf. With channels "1" the output is mono, since no
                                        // bitrate rule in onStartCommand could have changed it.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ac", channelsValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, res, FPS"); }

                                        // Only frame rate, resolution and video bitrate are set:
                                        // -r, the pinned video rate and the -vf filter. No audio
                                        // option beyond the codec pair is passed, so ffmpeg's
                                        // defaults for audioCodecValue decide bitrate, rate and
                                        // layout.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!audioBitrate.contains("Auto Select")) {

                                    // Frame rate and resolution chosen, video bitrate on Auto:
                                    // leaves here pass -vf and -r but not the
                                    // -b:v/-minrate/-maxrate trio, so the video encoder picks its
                                    // own rate.
                                    if (!sampleRate.contains("Auto Select")) {

                                        if (!channels.contains("Auto Select")) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel, Abit, FPS"); }

                                            // Frame rate, resolution, audio bitrate, sample rate
                                            // and channels are chosen, with video bitrate on Auto.
                                            // -vf comes first here, then -r, -ac, -ar and -b:a;
                                            // the position of -vf among the output options does
                                            // not change the result. For a .vob job with 512k,
                                            // channels were already forced to "2" and the audio
                                            // bitrate lowered to 384k.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-vf", resolutionValue, "-r", frameRateValue, "-ac", channelsValue,
                                                    "-ar", sampleRateValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Abitrate, FPS"); }

                                            // As the previous leaf without channels: -vf, -r, -b:a
                                            // and -ar. Only audio bitrates below 320k can get
                                            // here, since higher ones force the channel count and
                                            // take the sibling above.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-vf", resolutionValue, "-r", frameRateValue, "-b:a", audioBitrateValue,
                                                    "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        }
                                    } else if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate, Channel, FPS"); }

                                        // Sample rate on Auto and channels chosen, video bitrate
                                        // on Auto: -vf, -r, -ac and -b:a. The audio keeps whatever
                                        // sample rate ffmpeg would give it by default.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-vf", resolutionValue, "-r", frameRateValue, "-ac", channelsValue,
                                                "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate, FPS"); }

                                        // Frame rate, resolution and audio bitrate only: -vf, -r
                                        // and -b:a. With WidthInConvert "160" and these choices,
                                        // -b:a is 32k whatever audio bitrate the user selected.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-vf", resolutionValue, "-r", frameRateValue, "-b:a", audioBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!sampleRate.contains("Auto Select")) {

                                    // Both bitrates on Auto under a chosen frame rate and
                                    // resolution; only sample rate and channels remain to split
                                    // on.
                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel, FPS"); }

                                        // Frame rate, resolution, sample rate and channels are
                                        // chosen, with both bitrates on Auto: -r, -vf, -ac and
                                        // -ar. The chosen rate arrives exactly as picked, because
                                        // the floors in onStartCommand act only on named audio
                                        // bitrates.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-vf", resolutionValue, "-ac", channelsValue,
                                                "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, FPS"); }

                                        // Frame rate, resolution and sample rate: -r, -vf and -ar.
                                        // Channels and bitrates are left to ffmpeg, so only the
                                        // frame timing, size and audio rate are forced.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-vf", resolutionValue, "-ar", sampleRateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Channel, FPS"); }

                                    // Frame rate, resolution and channels: -r, -vf and -ac, with
                                    // the sample rate left as ffmpeg chooses.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-vf", resolutionValue, "-ac", channelsValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, FPS"); }

                                    // Frame rate and resolution only, with all bitrate and audio
                                    // options on Auto: the command is the codec pair plus -r and
                                    // -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!videoBitrate.contains("Auto Select")) {

                                // Frame rate chosen, resolution on Auto, video bitrate chosen. No
                                // leaf under here passes -vf, so frames keep their input size
                                // while -r sets the output timing; this level splits on audio
                                // bitrate.
                                if (!audioBitrate.contains("Auto Select")) {

                                    if (!sampleRate.contains("Auto Select")) {

                                        if (!channels.contains("Auto Select")) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS"); }

                                            // Frame rate, both bitrates, sample rate and channels
                                            // are chosen, with resolution on Auto: every option
                                            // except -vf. With Abitrate "256k", Rate "16000" and
                                            // Channel "1" in an .mkv job, onStartCommand has
                                            // already turned these into -ar 22050 and -ac 2.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate, FPS"); }

                                            // The previous leaf without channels. Here -ar is
                                            // listed before -r, and ffmpeg applies both to the
                                            // output either way. A 256k choice at 16000 ends up
                                            // here only if channels stayed on Auto, and the rate
                                            // still arrives raised to 22050.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-ar", sampleRateValue, "-r", frameRateValue, "-b:a", audioBitrateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        }
                                    } else if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate, FPS"); }

                                        // Frame rate, both bitrates and channels, with sample rate
                                        // and resolution on Auto: -r, -ac, -b:a and the video
                                        // trio. Channel "1" survives here only for audio bitrates
                                        // below 320k.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate, FPS"); }

                                        // Frame rate and both bitrates: -r, the pinned video rate
                                        // and -b:a, with no audio rate or layout forced.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate, FPS"); }

                                        // Frame rate, video bitrate, sample rate and channels,
                                        // with audio bitrate and resolution on Auto: -r, -ac, -ar
                                        // and the video trio. The sample rate is passed as chosen,
                                        // since no bitrate floor matches "Auto Select".
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate, FPS"); }

                                        // Frame rate, video bitrate and sample rate: -r, -ar and
                                        // the video trio, leaving the channel layout to ffmpeg.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, FPS"); }

                                    // Frame rate, video bitrate and channels: -r, -ac and the
                                    // video trio, with audio bitrate and rate left to ffmpeg.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-ac", channelsValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, FPS"); }

                                    // Frame rate and video bitrate only: -r together with -b:v,
                                    // -minrate and -maxrate, all equal to videoBitrateValue.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!audioBitrate.contains("Auto Select")) {

                                // Under a chosen frame rate, resolution and video bitrate are on
                                // Auto and audio bitrate is chosen; the leaves below differ only
                                // in their audio options.
                                if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Rate, FPS"); }

                                        // Frame rate, audio bitrate, sample rate and channels: -r,
                                        // -ac, -b:a and -ar. With Abitrate "128k", Rate "8000" and
                                        // Channel "1" in a .3gp job this becomes -b:a 128k -ar
                                        // 11025 -ac 2. onStartCommand raised the rate to the 128k
                                        // floor and forced stereo.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                                "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Rate, Abitrate, FPS"); }

                                        // Frame rate, sample rate and audio bitrate with channels
                                        // on Auto: -r, -ar and -b:a. For .mp4 at 128k, a chosen
                                        // 8000 cannot reach this leaf, because the same rule that
                                        // raises it to 11025 also sets channels to "2".
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, FPS"); }

                                    // Frame rate, channels and audio bitrate: -r, -ac and -b:a,
                                    // with the sample rate left to ffmpeg.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Abitrate, FPS"); }

                                    // Frame rate and audio bitrate: -r and -b:a on top of the
                                    // codec pair. A narrow WidthInConvert makes the -b:a value 32k
                                    // here.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!sampleRate.contains("Auto Select")) {

                                // Frame rate chosen, with resolution and both bitrates on Auto;
                                // the remaining splits are sample rate, then channels.
                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Rate, FPS"); }

                                    // Frame rate, channels and sample rate only: -r, -ac and -ar,
                                    // all passed exactly as the user picked them.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Rate, FPS"); }

                                    // Frame rate and sample rate only: -r and -ar.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, FPS"); }

                                // Frame rate and channels only: -r and -ac. With channels "1", a
                                // mono output at the chosen frame rate.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-r", frameRateValue, "-ac", channelsValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                // Reached when frame rate is the only option chosen; this leaf
                                // adds -r to the codec pair and nothing else.
                                if (FeatureFlags.enabled) { Log.e("Service3", "FPS "); }

                                // As in every other leaf, -r stands after -i, so it sets the
                                // output's frame rate and the input keeps its own timing.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y",
                                        "-ss", ssTime, "-t", durationText, "-i", inputFile, "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!resolution.contains("Auto Select")) {

                            // Frame rate on Auto with a resolution chosen. No leaf from here on
                            // passes -r, so the output frame rate is not forced, and
                            // resolutionValue alone forms -vf.
                            if (!videoBitrate.contains("Auto Select")) {

                                if (!audioBitrate.contains("Auto Select")) {

                                    if (!sampleRate.contains("Auto Select")) {

                                        if (!channels.contains("Auto Select")) {

                                            // Every option except frame rate is chosen: -ac, -ar,
                                            // the video trio, -b:a and -vf. For a .vob job with
                                            // Abitrate "512k" and Rate "22050", onStartCommand has
                                            // turned these into 384k, 32000 and channels "2"
                                            // before this command is built.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-ac", channelsValue, "-ar", sampleRateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-b:a", audioBitrateValue, "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate, res"); }

                                            // Resolution, both bitrates and sample rate, with
                                            // channels on Auto. -ar sits right after -i, before
                                            // the codec options, and as an output option it still
                                            // applies to outputFile.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-ar", sampleRateValue, "-c:v", videoCodecValue,
                                                    "-c:a", audioCodecValue, "-b:a", audioBitrateValue,
                                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                    "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        }
                                    } else if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate, res"); }

                                        // Resolution, both bitrates and channels: -ac, -b:a, the
                                        // video trio and -vf. No -ar is passed, so no sample rate
                                        // is forced.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-ac", channelsValue, "-b:a", audioBitrateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate, res"); }

                                        // Resolution and both bitrates: the video trio, -b:a and
                                        // -vf. Only audio bitrates below 320k reach this leaf, as
                                        // higher ones force a channel count.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-b:a", audioBitrateValue, "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate, res"); }

                                        // Resolution, video bitrate, sample rate and channels:
                                        // -ac, -ar, the video trio and -vf. The rate is the user's
                                        // own, since no audio bitrate floor applies.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-ac", channelsValue, "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate, res"); }

                                        // Resolution, video bitrate and sample rate: -ar, the
                                        // video trio and -vf.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, res"); }

                                    // Resolution, video bitrate and channels: -ac, the video trio
                                    // and -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-ac", channelsValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, res"); }

                                    // Resolution and video bitrate only: the video trio and -vf,
                                    // with audio left to the codec's defaults.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!audioBitrate.contains("Auto Select")) {

                                // Resolution chosen, frame rate and video bitrate on Auto, audio
                                // bitrate chosen; the split continues on sample rate.
                                if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel, Abit"); }

                                        // Resolution, audio bitrate, sample rate and channels: -vf
                                        // ahead of the codecs, then -ac, -ar and -b:a. An .mpg job
                                        // at 32k with Rate "8000" reaches ffmpeg as -ar 16000
                                        // after onStartCommand's floor.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-vf", resolutionValue, "-c:v", videoCodecValue,
                                                "-c:a", audioCodecValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                                "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Abitrate"); }

                                        // Resolution, audio bitrate and sample rate: -vf, -b:a and
                                        // -ar. Channels stayed on Auto, so the audio bitrate is
                                        // below 320k and its rate floor did not force stereo.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-vf", resolutionValue, "-b:a", audioBitrateValue, "-ar", sampleRateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate, Channel"); }

                                    // Resolution, audio bitrate and channels: -vf, -ac and -b:a.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-vf", resolutionValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate"); }

                                    // Resolution and audio bitrate only: -vf and -b:a. A
                                    // WidthInConvert of 170 or less makes -b:a 32k here.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-vf", resolutionValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel"); }

                                    // Resolution, sample rate and channels: -vf, -ac and -ar, with
                                    // the rate passed as chosen.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", resolutionValue, "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate"); }

                                    // Resolution and sample rate: -vf and -ar.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-vf", resolutionValue, "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Res, Channel"); }

                                // Resolution and channels: -vf and -ac.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-vf", resolutionValue, "-ac", channelsValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Res"); }

                                // Resolution is the only option chosen: the command is the codec
                                // pair plus -vf resolutionValue.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-vf", resolutionValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!videoBitrate.contains("Auto Select")) {

                            // Frame rate and resolution both on Auto with a video bitrate chosen.
                            // No -r or -vf appears below, so timing and frame size follow the
                            // input, and only bitrates and audio settings vary.
                            if (!audioBitrate.contains("Auto Select")) {

                                if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, bitrate, Rate"); }

                                        // Both bitrates, sample rate and channels with frame rate
                                        // and resolution on Auto. -ac and -ar come before the
                                        // codec options, followed by the video trio and -b:a, all
                                        // as output options.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-ac", channelsValue, "-ar", sampleRateValue,
                                                "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate"); }

                                        // Both bitrates and sample rate: -ar, -b:a and the video
                                        // trio. For an .mp4 job at 384k with Rate "22050",
                                        // onStartCommand has raised -ar to 32000.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate"); }

                                    // Both bitrates and channels: -ac, -b:a and the video trio.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-ac", channelsValue, "-b:a", audioBitrateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate"); }

                                    // Both bitrates only: the video trio and -b:a, while frame
                                    // size, timing and audio layout follow the input.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate"); }

                                    // Video bitrate, sample rate and channels: -ac, -ar and the
                                    // video trio. These are the user's audio picks, untouched,
                                    // since no audio bitrate was named.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-ac", channelsValue, "-ar", sampleRateValue,
                                            "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate"); }

                                    // Video bitrate and sample rate: -ar and the video trio.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-ar", sampleRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate"); }

                                // Video bitrate and channels: -ac and the video trio.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-ac", channelsValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "bitrate"); }

                                // Video bitrate is the only option chosen. The trio comes before
                                // -c:v and -c:a, and ffmpeg accepts any order among output
                                // options.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!audioBitrate.contains("Auto Select")) {

                            // Frame rate, resolution and video bitrate are on Auto, leaving only
                            // audio options; this splits on sample rate under a chosen audio
                            // bitrate.
                            if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Rate"); }

                                    // Audio bitrate, sample rate and channels, with every video
                                    // option on Auto: -ac, -b:a and -ar. For an .mpg job with
                                    // Abitrate "32k" and Rate "8000", onStartCommand has raised
                                    // the rate to 16000.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                            "-ar", sampleRateValue, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Rate, Abitrate"); }

                                    // Audio bitrate and sample rate: -ar and -b:a. In a .vob job,
                                    // a 24k choice at 48000 arrives here as 44100.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                            "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate"); }

                                // Audio bitrate and channels: -ac and -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-ac", channelsValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Abitrate"); }

                                // Audio bitrate only: -b:a. This is where a narrow job with
                                // nothing else chosen lands, with -b:a 32k.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!sampleRate.contains("Auto Select")) {

                            // Only sample rate and channels are left to decide; no video option is
                            // passed from here to the end of the landscape tree.
                            if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Rate"); }

                                // Sample rate and channels: -ac and -ar.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-ac", channelsValue, "-ar", sampleRateValue,
                                        "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Rate"); }

                                // Sample rate only: -ar. With the audio bitrate on Auto no floor
                                // applies, so a .vob job with Rate "8000" keeps 8000.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-ar", sampleRateValue,
                                        "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!channels.contains("Auto Select")) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel"); }

                            // Channels only: -ac, here placed before the codec options.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-ac", channelsValue,
                                    "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Everything Auto select"); }

                            // Every option on Auto Select: the command only trims with -ss and -t
                            // and re-encodes with the container's codec pair.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile,
                                    "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        }
                    // Portrait input in other containers is rotated with transpose=1
                    } else if (!frameRate.contains("Auto Select")) {

                        // This is the first test of the rotated tree, under a chosen frame rate.
                        // transpose=1 turns frames 90 degrees clockwise and swaps width and
                        // height. With a resolution chosen it is chained after resolutionValue in
                        // one -vf value; otherwise it makes up the whole -vf.
                        if (!resolution.contains("Auto Select")) {

                            // This test is not negated, so the branch below covers video bitrate
                            // on Auto Select, and none of its leaves pass -b:v. The chosen-bitrate
                            // cases come further down, reached through tests that are likewise
                            // written in positive form.
                            if (videoBitrate.contains("Auto Select")) {

                                // Audio bitrate chosen with video bitrate on Auto; sample rate and
                                // channels decide the leaf.
                                if (!audioBitrate.contains("Auto Select")) {

                                    if (!sampleRate.contains("Auto Select")) {

                                        if (!channels.contains("Auto Select")) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel, Abit, FPS"); }

                                            // Frame rate, resolution, audio bitrate, sample rate
                                            // and channels are chosen, with video bitrate on Auto:
                                            // a scaled and rotated -vf, plus -r, -ac, -ar and
                                            // -b:a. If resolutionValue were scale=640:360, the
                                            // filter value would read scale=640:360,transpose=1
                                            // and frames would leave at 360 by 640.
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-vf", resolutionValue + ",transpose=1", "-r", frameRateValue,
                                                    "-ac", channelsValue, "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                                    "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Abitrate, FPS"); }

                                            // The previous leaf without channels: rotated -vf, -r,
                                            // -b:a and -ar. Audio bitrates of 320k and above
                                            // cannot reach it, because they force channels to "2".
                                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                    "-vf", resolutionValue + ",transpose=1", "-r", frameRateValue,
                                                    "-b:a", audioBitrateValue, "-ar", sampleRateValue,
                                                    "-strict", "-2", outputFile})) {

                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                                sendCompletionBroadcast(context, 2);
                                                stopServiceAndExit();
                                            } else {
                                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                                sendCompletionBroadcast(context, 1);
                                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                                stopServiceAndExit();
                                            }
                                        }
                                    } else if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate, Channel, FPS"); }

                                        // Frame rate, resolution, audio bitrate and channels:
                                        // rotated -vf, -r, -ac and -b:a.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-vf", resolutionValue + ",transpose=1", "-r", frameRateValue,
                                                "-ac", channelsValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate, FPS"); }

                                        // Frame rate, resolution and audio bitrate: rotated -vf,
                                        // -r and -b:a. A narrow WidthInConvert gives -b:a 32k
                                        // here.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-vf", resolutionValue + ",transpose=1", "-r", frameRateValue,
                                                "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel, FPS"); }

                                        // Frame rate, resolution, sample rate and channels, with
                                        // both bitrates on Auto: -r, the rotated -vf, -ac and -ar.
                                        // The rate is the user's own, since no audio bitrate floor
                                        // applies.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-vf", resolutionValue + ",transpose=1",
                                                "-ac", channelsValue, "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, FPS"); }

                                        // Frame rate, resolution and sample rate: -r, the rotated
                                        // -vf and -ar.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-vf", resolutionValue + ",transpose=1",
                                                "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Channel, FPS"); }

                                    // Frame rate, resolution and channels: -r, the rotated -vf and
                                    // -ac.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-vf", resolutionValue + ",transpose=1",
                                            "-ac", channelsValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, FPS"); }

                                    // Frame rate and resolution only: -r and the scaled, rotated
                                    // -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-vf", resolutionValue + ",transpose=1",
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (audioBitrate.contains("Auto Select")) {

                                // Reached through an inverted test: video bitrate is chosen and
                                // audio bitrate is on Auto Select, so leaves below carry the video
                                // trio and no -b:a.
                                if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate, res, FPS"); }

                                        // Frame rate, resolution, video bitrate, sample rate and
                                        // channels: -r, -ac, -ar, the video trio and the rotated
                                        // -vf. The rate is passed as chosen.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate, res, FPS"); }

                                        // Frame rate, resolution, video bitrate and sample rate:
                                        // -r, -ar, the video trio and the rotated -vf.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-r", frameRateValue, "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, res, FPS"); }

                                    // Frame rate, resolution, video bitrate and channels: -r, -ac,
                                    // the video trio and the rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-ac", channelsValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, res, FPS"); }

                                    // Frame rate, resolution and video bitrate: -r, the video trio
                                    // and the rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (sampleRate.contains("Auto Select")) {

                                // Reached with both bitrates chosen and sample rate on Auto
                                // Select, because the test above is inverted; channels decide
                                // between the next two leaves.
                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate, res, FPS"); }

                                    // Frame rate, resolution, both bitrates and channels, with
                                    // sample rate on Auto: -r, -ac, -b:a, the video trio and the
                                    // rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate, res, FPS"); }

                                    // Frame rate, resolution and both bitrates, with sample rate
                                    // and channels on Auto: -r, the video trio, -b:a and the
                                    // rotated -vf. Audio bitrates of 320k and above never get
                                    // here.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-r", frameRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-b:a", audioBitrateValue, "-vf", resolutionValue + ",transpose=1",
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate, res, FPS"); }

                                // Reached through another inverted test: both bitrates and sample
                                // rate are chosen and channels are on Auto Select, so -ar and -b:a
                                // are passed without -ac. The -ar value already reflects the floor
                                // for the chosen audio bitrate.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-r", frameRateValue, "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, bitrate, Rate, res, FPS"); }

                                // All six options are chosen for a rotated job. Unlike the
                                // neighbouring leaves, this test is not negated, so the success
                                // arm (status 1) comes first and the failure arm (status 2)
                                // second; the statuses sent are the same as elsewhere.
                                if (Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-r", frameRateValue, "-ac", channelsValue, "-ar", sampleRateValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-b:a", audioBitrateValue, "-vf", resolutionValue + ",transpose=1",
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                }
                            }
                        } else if (!videoBitrate.contains("Auto Select")) {

                            // Rotated tree with frame rate and video bitrate chosen and resolution
                            // on Auto. There is no scaling, so -vf is transpose=1 alone and the
                            // output is the input frame turned, width and height swapped: a 1280
                            // by 720 source leaves as 720 by 1280.
                            if (!audioBitrate.contains("Auto Select")) {

                                if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, bitrate, Rate, FPS"); }

                                        // Frame rate, both bitrates, sample rate and channels,
                                        // without resolution: a rotation-only -vf, plus -r, -ac,
                                        // -ar, the video trio and -b:a.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                                "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                                "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate, FPS"); }

                                        // The previous leaf without channels: rotation, -ar, -r,
                                        // -b:a and the video trio.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                                "-c:a", audioCodecValue, "-ar", sampleRateValue, "-r", frameRateValue,
                                                "-b:a", audioBitrateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate, FPS"); }

                                    // Frame rate, both bitrates and channels: rotation, -r, -ac,
                                    // -b:a and the video trio.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                            "-b:a", audioBitrateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate, FPS"); }

                                    // Frame rate and both bitrates: rotation, -r, the video trio
                                    // and -b:a.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-r", frameRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate, FPS"); }

                                    // Frame rate, video bitrate, sample rate and channels:
                                    // rotation, -r, -ac, -ar and the video trio.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                            "-ar", sampleRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate, FPS"); }

                                    // Frame rate, video bitrate and sample rate: rotation, -r, -ar
                                    // and the video trio.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-r", frameRateValue, "-ar", sampleRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, FPS"); }

                                // Frame rate, video bitrate and channels: rotation, -r, -ac and
                                // the video trio.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, FPS"); }

                                // Frame rate and video bitrate: rotation, -r and the video trio.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!audioBitrate.contains("Auto Select")) {

                            // Frame rate and audio bitrate chosen, with resolution and video
                            // bitrate on Auto; sample rate splits next.
                            if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Rate, FPS"); }

                                    // Frame rate, audio bitrate, sample rate and channels:
                                    // rotation, -r, -ac, -b:a and -ar. In an .avi job, Abitrate
                                    // "192k" with Rate "11025" and Channel "1" has already become
                                    // -ar 16000 -ac 2.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                            "-b:a", audioBitrateValue, "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Rate, Abitrate, FPS"); }

                                    // Frame rate, sample rate and audio bitrate: rotation, -r, -ar
                                    // and -b:a.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-r", frameRateValue, "-ar", sampleRateValue,
                                            "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, FPS"); }

                                // Frame rate, channels and audio bitrate: rotation, -r, -ac and
                                // -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                        "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Abitrate, FPS"); }

                                // Frame rate and audio bitrate: rotation, -r and -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue, "-b:a", audioBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!sampleRate.contains("Auto Select")) {

                            if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Rate, FPS"); }

                                // Frame rate, sample rate and channels: rotation, -r, -ac and -ar,
                                // passed as chosen.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                        "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Rate, FPS"); }

                                // Frame rate and sample rate: rotation, -r and -ar.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-r", frameRateValue, "-ar", sampleRateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!channels.contains("Auto Select")) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, FPS"); }

                            // Frame rate and channels: rotation, -r and -ac.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                    "-c:a", audioCodecValue, "-r", frameRateValue, "-ac", channelsValue,
                                    "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        } else {
                            // Frame rate is the only option chosen for a rotated job; the command
                            // adds transpose=1 and -r to the codec pair.
                            if (FeatureFlags.enabled) { Log.e("Service3", "FPS "); }

                            // As in the landscape "FPS" leaf, -r comes after -i, so it sets the
                            // output's frame rate, not the input's.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y",
                                    "-ss", ssTime, "-t", durationText, "-i", inputFile, "-vf", "transpose=1",
                                    "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-r", frameRateValue, "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        }
                    } else if (!resolution.contains("Auto Select")) {

                        // Rotated tree with frame rate on Auto and a resolution chosen. The leaves
                        // pass no -r, and -vf joins resolutionValue and transpose=1, so the scale
                        // applies before the turn.
                        if (!videoBitrate.contains("Auto Select")) {

                            if (!audioBitrate.contains("Auto Select")) {

                                if (!sampleRate.contains("Auto Select")) {

                                    if (!channels.contains("Auto Select")) {

                                        // Every option except frame rate: -ac, -ar, the video
                                        // trio, -b:a and the scaled, rotated -vf.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                                "-ac", channelsValue, "-ar", sampleRateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-b:a", audioBitrateValue, "-vf", resolutionValue + ",transpose=1",
                                                "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate, res"); }

                                        // Resolution, both bitrates and sample rate: -ar, -b:a,
                                        // the video trio and the scaled, rotated -vf.
                                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                                durationText, "-i", inputFile, "-ar", sampleRateValue, "-c:v", videoCodecValue,
                                                "-c:a", audioCodecValue, "-b:a", audioBitrateValue,
                                                "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                                "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                            sendCompletionBroadcast(context, 2);
                                            stopServiceAndExit();
                                        } else {
                                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                            sendCompletionBroadcast(context, 1);
                                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                            stopServiceAndExit();
                                        }
                                    }
                                } else if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate, res"); }

                                    // Resolution, both bitrates and channels: -ac, -b:a, the video
                                    // trio and the scaled, rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-ac", channelsValue, "-b:a", audioBitrateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate, res"); }

                                    // Resolution and both bitrates: the video trio, -b:a and the
                                    // scaled, rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-b:a", audioBitrateValue, "-vf", resolutionValue + ",transpose=1",
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate, res"); }

                                    // Resolution, video bitrate, sample rate and channels: -ac,
                                    // -ar, the video trio and the scaled, rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-ac", channelsValue, "-ar", sampleRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate, res"); }

                                    // Resolution, video bitrate and sample rate: -ar, the video
                                    // trio and the scaled, rotated -vf.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-ar", sampleRateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, res"); }

                                // Resolution, video bitrate and channels: -ac, the video trio and
                                // the scaled, rotated -vf.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-ac", channelsValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, res"); }

                                // Resolution and video bitrate: the video trio and the scaled,
                                // rotated -vf.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!audioBitrate.contains("Auto Select")) {

                            if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel, Abit"); }

                                    // Resolution, audio bitrate, sample rate and channels: the
                                    // scaled, rotated -vf, then -ac, -ar and -b:a.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", resolutionValue + ",transpose=1",
                                            "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-ac", channelsValue,
                                            "-ar", sampleRateValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Abitrate"); }

                                    // Resolution, audio bitrate and sample rate: the scaled,
                                    // rotated -vf, -b:a and -ar.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-vf", resolutionValue + ",transpose=1", "-b:a", audioBitrateValue,
                                            "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate, Channel"); }

                                // Resolution, audio bitrate and channels: the scaled, rotated -vf,
                                // -ac and -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-vf", resolutionValue + ",transpose=1", "-ac", channelsValue,
                                        "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Res, Abitrate"); }

                                // Resolution and audio bitrate: the scaled, rotated -vf and -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-vf", resolutionValue + ",transpose=1", "-b:a", audioBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!sampleRate.contains("Auto Select")) {

                            if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate, Channel"); }

                                // Resolution, sample rate and channels: the scaled, rotated -vf,
                                // -ac and -ar.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", resolutionValue + ",transpose=1",
                                        "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-ac", channelsValue,
                                        "-ar", sampleRateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Res, Rate"); }

                                // Resolution and sample rate: the scaled, rotated -vf and -ar.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-vf", resolutionValue + ",transpose=1", "-ar", sampleRateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!channels.contains("Auto Select")) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Res, Channel"); }

                            // Resolution and channels: the scaled, rotated -vf and -ac.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                    "-vf", resolutionValue + ",transpose=1", "-ac", channelsValue,
                                    "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Res"); }

                            // Resolution only: the scaled, rotated -vf is the one option beyond
                            // the codec pair.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                    "-vf", resolutionValue + ",transpose=1", "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        }
                    } else if (!videoBitrate.contains("Auto Select")) {

                        // Rotated tree with frame rate and resolution on Auto and a video bitrate
                        // chosen; from here to the end, -vf is transpose=1 alone.
                        if (!audioBitrate.contains("Auto Select")) {

                            if (!sampleRate.contains("Auto Select")) {

                                if (!channels.contains("Auto Select")) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, bitrate, Rate"); }

                                    // Both bitrates, sample rate and channels: rotation, -ac, -ar,
                                    // the video trio and -b:a.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-ac", channelsValue,
                                            "-ar", sampleRateValue, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Bitrate, Abitrate, Rate"); }

                                    // Both bitrates and sample rate: rotation, -ar, -b:a and the
                                    // video trio.
                                    if (!Videokit.getInstance().execute(new String[]{"-progress",
                                            FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                            durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                            "-c:a", audioCodecValue, "-ar", sampleRateValue, "-b:a", audioBitrateValue,
                                            "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                            "-strict", "-2", outputFile})) {

                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                        sendCompletionBroadcast(context, 2);
                                        stopServiceAndExit();
                                    } else {
                                        if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                        sendCompletionBroadcast(context, 1);
                                        if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                        stopServiceAndExit();
                                    }
                                }
                            } else if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Bitrate"); }

                                // Both bitrates and channels: rotation, -ac, -b:a and the video
                                // trio.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "bitrate, Abitrate"); }

                                // Both bitrates only: rotation, the video trio and -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!sampleRate.contains("Auto Select")) {

                            if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate, Rate"); }

                                // Video bitrate, sample rate and channels: -ac and -ar come before
                                // the rotation -vf here, which ffmpeg accepts in any order among
                                // output options.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-ac", channelsValue, "-ar", sampleRateValue,
                                        "-vf", "transpose=1", "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Rate, bitrate"); }

                                // Video bitrate and sample rate: rotation, -ar and the video trio.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-ar", sampleRateValue,
                                        "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!channels.contains("Auto Select")) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, bitrate"); }

                            // Video bitrate and channels: rotation, -ac and the video trio.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                    "-c:a", audioCodecValue, "-ac", channelsValue,
                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                    "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "bitrate"); }

                            // Video bitrate only: rotation and the video trio, given before the
                            // codec options.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-vf", "transpose=1",
                                    "-b:v", videoBitrateValue, "-minrate", videoBitrateValue, "-maxrate", videoBitrateValue,
                                    "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        }
                    } else if (!audioBitrate.contains("Auto Select")) {

                        // Only audio settings remain chosen, and the video stream is just rotated.
                        if (!sampleRate.contains("Auto Select")) {

                            if (!channels.contains("Auto Select")) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate, Rate"); }

                                // Audio bitrate, sample rate and channels with rotation: -ac, -b:a
                                // and -ar.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-ac", channelsValue,
                                        "-b:a", audioBitrateValue, "-ar", sampleRateValue, "-c:v", videoCodecValue,
                                        "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Rate, Abitrate"); }

                                // Audio bitrate and sample rate with rotation: -ar and -b:a.
                                if (!Videokit.getInstance().execute(new String[]{"-progress",
                                        FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                        durationText, "-i", inputFile, "-vf", "transpose=1", "-ar", sampleRateValue,
                                        "-b:a", audioBitrateValue, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                        "-strict", "-2", outputFile})) {

                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                    sendCompletionBroadcast(context, 2);
                                    stopServiceAndExit();
                                } else {
                                    if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                    sendCompletionBroadcast(context, 1);
                                    if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                    stopServiceAndExit();
                                }
                            }
                        } else if (!channels.contains("Auto Select")) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Abitrate"); }

                            // Audio bitrate and channels with rotation: -ac and -b:a.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                    "-c:a", audioCodecValue, "-ac", channelsValue, "-b:a", audioBitrateValue,
                                    "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Abitrate"); }

                            // Audio bitrate only with rotation: -b:a. A WidthInConvert of 170 or
                            // less makes that value 32k here.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-vf", "transpose=1", "-c:v", videoCodecValue,
                                    "-c:a", audioCodecValue, "-b:a", audioBitrateValue, "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        }
                    } else if (!sampleRate.contains("Auto Select")) {

                        if (!channels.contains("Auto Select")) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Channel, Rate"); }

                            // Sample rate and channels with rotation: -ac and -ar.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-vf", "transpose=1", "-ac", channelsValue,
                                    "-ar", sampleRateValue, "-c:v", videoCodecValue, "-c:a", audioCodecValue,
                                    "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Rate"); }

                            // Sample rate only: -ar, given before the rotation -vf.
                            if (!Videokit.getInstance().execute(new String[]{"-progress",
                                    FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                    durationText, "-i", inputFile, "-ar", sampleRateValue, "-vf", "transpose=1",
                                    "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                                sendCompletionBroadcast(context, 2);
                                stopServiceAndExit();
                            } else {
                                if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                                sendCompletionBroadcast(context, 1);
                                if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                                stopServiceAndExit();
                            }
                        }
                    } else if (!channels.contains("Auto Select")) {

                        if (FeatureFlags.enabled) { Log.e("Service3", "Channel"); }

                        // Channels only with rotation: -ac.
                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                durationText, "-i", inputFile, "-vf", "transpose=1", "-ac", channelsValue,
                                "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    } else {
                        if (FeatureFlags.enabled) { Log.e("Service3", "Everything Auto select"); }

                        // Every option on Auto Select for a rotated job: trimming, transpose=1 and
                        // the codec pair, nothing else.
                        if (!Videokit.getInstance().execute(new String[]{"-progress",
                                FFmpegBroadCastReciever.getVideoEditorsFilePath(), "-y", "-ss", ssTime, "-t",
                                durationText, "-i", inputFile, "-vf", "transpose=1",
                                "-c:v", videoCodecValue, "-c:a", audioCodecValue, "-strict", "-2", outputFile})) {

                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert not completed"); }

                            sendCompletionBroadcast(context, 2);
                            stopServiceAndExit();
                        } else {
                            if (FeatureFlags.enabled) { Log.e("Service3", "Convert"); }

                            sendCompletionBroadcast(context, 1);
                            if (FeatureFlags.enabled) { Log.e("Service3", "service4 started"); }

                            stopServiceAndExit();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Reports one finished job, then kills the recorded pid. Callers pass 1 for success and 2 for
     * failure. The broadcast carries finalOutputPath, inputPath and the status plus one under
     * fixed extra keys.
     */
    public final void sendCompletionBroadcast(Context context, int successCounter) {

        Intent returnIntent = new Intent();
        // An implicit broadcast identified only by its action string, so a receiver must register
        // for exactly this string to see it.
        returnIntent.setAction("com.dorsalia.intent.action.PROGRESS_COMPLETED");
        // finalOutputPath is set by the worker thread before ffmpeg runs, so it names this job's
        // output whether the command succeeded or not.
        returnIntent.putExtra("PathofOutputVideo", finalOutputPath);

        if (FeatureFlags.enabled) {
            Log.e("Service3", "PathofOunputVideo is " + finalOutputPath);
            Log.e("Service3", "PathofInputVideo is " + inputPath);
        }

        returnIntent.putExtra("PathofInputVideo", inputPath);
        // Receivers read 2 for success and 3 for failure.
        returnIntent.putExtra("SuccessCounterValue", successCounter + 1);
        context.sendBroadcast(returnIntent);
        // Runs as soon as sendBroadcast returns, and sendBroadcast only queues delivery.
        // processPid is the last pid that startProgressMonitor matched, or 0 when none matched.
        android.os.Process.killProcess(processPid);
    }

    /**
     * Returning null means clients cannot bind; every job arrives through onStartCommand instead.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Runs once per service instance, before the first onStartCommand. It puts the service in the
     * foreground with an ongoing notification, so Android treats the encode as user-visible work
     * while it runs.
     */
    @Override
    public void onCreate() {

        // Tapping the notification opens progressShowActivity. FLAG_ACTIVITY_NEW_TASK is needed
        // because the launch comes from outside an activity.
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and flags 0, a later getActivity call with an equal intent returns
        // this same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // setOngoing keeps the notification from being swiped away while the job runs, and
        // setAutoCancel removes it when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(2131165548);
        notification = builder.build();

        // startForeground requires a non-zero id, and posting again with the same id would replace
        // this notification.
        startForeground(2291, notification);
    }

    /**
     * Reads the job from the intent, normalises it in the fields and starts the work. The intent
     * is used without a null check, and the START_NOT_STICKY return means the system does not
     * restart the service with a null intent after killing the process.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (FeatureFlags.enabled) { Log.e("Service3", "Service3 you are in onStartCommand of process"); }

        // Extra keys must match the sender exactly, including the trailing dots on the mode 10
        // keys and the spelling videoIsPotrait. A key that differs reads as the default: 0, false
        // or null.
        compressMode = intent.getIntExtra("button", 0);
        minTime = intent.getIntExtra("min", 0);
        maxTime = intent.getIntExtra("max", 0);
        // imagePath is the input file. It follows -i in every command and is echoed back as
        // PathofInputVideo.
        inputPath = intent.getStringExtra("imagePath");
        outputPath = intent.getStringExtra("outputvideopath");
        extension = intent.getStringExtra("Extension");
        widthParam = intent.getStringExtra("Width");
        convertWidthParam = intent.getStringExtra("WidthInConvert");
        portrait = intent.getBooleanExtra("videoIsPotrait", false);
        // Each mode 10 option arrives as a string; an absent extra becomes null and replaces the
        // "Auto Select" default set on the field.
        format = intent.getStringExtra("Format..");
        frameRate = intent.getStringExtra("FPS..");
        resolution = intent.getStringExtra("Res..");
        videoBitrate = intent.getStringExtra("Bitrate..");
        audioBitrate = intent.getStringExtra("Abitrate..");
        sampleRate = intent.getStringExtra("Rate..");
        channels = intent.getStringExtra("Channel..");
        bitRate = intent.getStringExtra("bitRate");
        scaleFilter = intent.getStringExtra("scale");
        // getLongExtra returns the default 0 when the extra is absent or was not stored as a long.
        customBitrateValue = intent.getLongExtra("bitrateCustomCompress", 0);
        operation = intent.getIntExtra("SelectOperation..", 0);

        // bitrateCustomText is built from a long, so the parse a few lines down always succeeds.
        bitrateCustomText = String.valueOf(customBitrateValue);

        // Picks the codec pair from the container name by substring tests in this order, so the
        // first match wins. .mpg gives mpeg1video and mp2, .wmv gives msmpeg4 and wmav2, .vob
        // gives mpeg2video and mp2, and anything unlisted gets mpeg4 and aac. A null format leaves
        // the earlier static values, which are mpeg4 and aac in a fresh process.
        if (format != null) {
            if (format.contains(".mpg")) {
                videoCodec = "mpeg1video";
                audioCodec = "mp2";
            } else if (format.contains(".asf")) {
                videoCodec = "msmpeg4";
                audioCodec = "aac";
            } else if (format.contains(".wmv")) {
                videoCodec = "msmpeg4";
                audioCodec = "wmav2";
            } else if (format.contains(".vob")) {
                videoCodec = "mpeg2video";
                audioCodec = "mp2";
            } else if (format.contains(".m2ts")) {
                videoCodec = "mpeg2video";
                audioCodec = "aac";
            } else {
                videoCodec = "mpeg4";
                audioCodec = "aac";
            }
        }

        // The bitRate extra must be a decimal integer string: Long.parseLong throws
        // NumberFormatException on null or other text. Every start command needs it, whatever the
        // mode.
        long bitRateNumber = Long.parseLong(bitRate);

        // Values above 10000000 are halved and others kept, so 12000000 becomes "6000000" while
        // exactly 10000000 stays. Writing the number back also drops any leading zeros or plus
        // sign the parser accepted.
        if (bitRateNumber > 10000000)
            bitRate = String.valueOf(bitRateNumber / 2);
        else
            bitRate = String.valueOf(bitRateNumber);

        // The same halving applies to the custom bitrate: 16000000 becomes "8000000".
        long customBitrateNumber = Long.parseLong(bitrateCustomText);

        if (customBitrateNumber > 10000000)
            bitrateCustomText = String.valueOf(customBitrateNumber / 2);
        else
            bitrateCustomText = String.valueOf(customBitrateNumber);

        if (FeatureFlags.enabled) { Log.e("Service3", "value of iBit is  " + bitRate); }
        if (FeatureFlags.enabled) { Log.e("Service3", "value of bitrateCustomCompressString" + bitrateCustomText); }
        if (FeatureFlags.enabled) { Log.e("Service3", "value of Format is " + format); }

        // The Width extra must hold an integer, because Integer.parseInt throws on null or other
        // text, so every start command needs it.
        widthValue = Integer.parseInt(widthParam);

        // WidthInConvert is optional. When it is absent, convertWidthValue keeps the value it held
        // from an earlier job, because the field is static; the next test guards with its own null
        // check.
        if (convertWidthParam != null) {
            convertWidthValue = Integer.parseInt(convertWidthParam);
        }

        // A target width of 170 or less forces the audio bitrate to "32k", whatever was chosen.
        // Because "32k" is not "Auto Select", mode 10 then takes its audio-bitrate branches. For
        // example, WidthInConvert "160" turns Abitrate "128k" or "Auto Select" into "32k".
        if (convertWidthParam != null && convertWidthValue <= 170) {
            audioBitrate = "32k";
        }

        // Audio bitrates of 320k and above force stereo. Channels becomes "2" even when the user
        // chose "1" or left it on Auto Select, so every such mode 10 command gains -ac 2.
        if (audioBitrate != null) {
            if (audioBitrate.equals("320k") || audioBitrate.equals("384k")
                    || audioBitrate.equals("448k") || audioBitrate.equals("512k")) {
                channels = "2";
            }
        }

        // Raises a chosen sample rate to a floor that depends on the audio bitrate and the
        // container; "Auto Select" or null skips the whole step. The value must parse as an int,
        // and format and audioBitrate are dereferenced below without null checks, as is channels
        // for the 256k, 192k and 128k rules.
        if (sampleRate != null) {
            if (!sampleRate.contains("Auto Select")) {
                int checkSampleRate = Integer.parseInt(sampleRate);

                // The first container group uses substring tests, so ".m2ts" matches both ".m2ts"
                // and ".ts" and lands here either way. In this group, high audio bitrates lift the
                // sample rate to a minimum, and some middle bitrates force stereo when the rate is
                // low.
                if (format.contains(".mp4") || format.contains(".mov") || format.contains(".3gp")
                        || format.contains(".m4v") || format.contains(".avi")
                        || format.contains(".mkv") || format.contains(".mts")
                        || format.contains(".wmv") || format.contains(".m2ts")
                        || format.contains(".ts") || format.contains(".asf")) {

                    // 512k and 448k need at least 44100: a chosen 22050 becomes 44100, while 48000
                    // is kept.
                    if (audioBitrate.equals("512k")) {
                        if (checkSampleRate < 44100) {
                            checkSampleRate = 44100;
                        }
                    } else if (audioBitrate.equals("448k")) {
                        if (checkSampleRate < 44100) {
                            checkSampleRate = 44100;
                        }
                    } else if (audioBitrate.equals("384k")) {
                        // 384k and 320k need at least 32000, so 22050 becomes 32000 and 44100 is
                        // kept.
                        if (checkSampleRate < 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("320k")) {
                        if (checkSampleRate < 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("256k")) {
                        // 256k below 44100: under 22050 the rate is raised to 22050 and stereo is
                        // forced, while from 22050 up to 44100 only a mono choice becomes stereo.
                        // So 16000 with channels "1" ends as 22050 and "2", and 32000 with "1"
                        // keeps 32000 but becomes "2".
                        if (checkSampleRate < 44100) {
                            if (checkSampleRate < 22050) {
                                checkSampleRate = 22050;
                                channels = "2";
                            } else if (channels.equals("1")) {
                                channels = "2";
                            }
                        }
                    } else if (audioBitrate.equals("192k")) {
                        // 192k follows the same pattern with bounds 32000 and 16000. 11025 becomes
                        // 16000 with stereo, and 22050 with mono becomes stereo at 22050.
                        if (checkSampleRate < 32000) {
                            if (checkSampleRate < 16000) {
                                checkSampleRate = 16000;
                                channels = "2";
                            } else if (channels.equals("1")) {
                                channels = "2";
                            }
                        }
                    } else if (audioBitrate.equals("128k")) {
                        // 128k uses bounds 22050 and 11025. 8000 becomes 11025 with stereo, and
                        // 16000 with mono becomes stereo at 16000.
                        if (checkSampleRate < 22050) {
                            if (checkSampleRate < 11025) {
                                checkSampleRate = 11025;
                                channels = "2";
                            } else if (channels.equals("1")) {
                                channels = "2";
                            }
                        }
                    } else if (audioBitrate.equals("96k")) {
                        // 96k and 64k keep the rate and only force stereo below 16000 and 11025
                        // respectively. So 96k at 11025 gets "2", while 64k at 11025 is left
                        // alone.
                        if (checkSampleRate < 16000) {
                            channels = "2";
                        }
                    } else if (audioBitrate.equals("64k")) {
                        if (checkSampleRate < 11025) {
                            channels = "2";
                        }
                    }
                } else if (format.contains(".mpg") || format.contains(".vob")) {

                    // The second group, .mpg and .vob, first lowers 512k and 448k to 384k, so the
                    // chain below treats them as 384k and raises the rate to at least 32000. For
                    // example, 448k at 22050 ends as 384k at 32000. This group never changes
                    // channels.
                    if (audioBitrate.equals("512k") || audioBitrate.equals("448k")) {
                        audioBitrate = "384k";
                    }

                    if (audioBitrate.equals("512k")) {
                        if (checkSampleRate != 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("448k")) {
                        if (checkSampleRate < 44100) {
                            checkSampleRate = 44100;
                        }
                    } else if (audioBitrate.equals("384k")) {
                        // 384k and 320k need at least 32000 here, so a chosen 22050 becomes 32000.
                        if (checkSampleRate < 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("320k")) {
                        if (checkSampleRate < 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("256k")) {
                        // 256k and 192k also need 32000 in this group, a higher floor than the
                        // first group uses for the same bitrates: 22050 becomes 32000.
                        if (checkSampleRate < 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("192k")) {
                        if (checkSampleRate < 32000) {
                            checkSampleRate = 32000;
                        }
                    } else if (audioBitrate.equals("128k")) {
                        // 128k needs 22050, so 11025 becomes 22050.
                        if (checkSampleRate < 22050) {
                            checkSampleRate = 22050;
                        }
                    } else if (audioBitrate.equals("96k")) {
                        // 96k, 64k and 32k all need at least 16000, so a chosen 8000 becomes
                        // 16000.
                        if (checkSampleRate < 16000) {
                            checkSampleRate = 16000;
                        }
                    } else if (audioBitrate.equals("64k")) {
                        if (checkSampleRate < 16000) {
                            checkSampleRate = 16000;
                        }
                    } else if (audioBitrate.equals("32k")) {
                        if (checkSampleRate < 16000) {
                            checkSampleRate = 16000;
                        }
                    } else if (audioBitrate.equals("24k")) {
                        // 24k only moves 48000 down to 44100; every other rate passes through
                        // unchanged.
                        if (checkSampleRate == 48000) {
                            checkSampleRate = 44100;
                        }
                    }
                }

                // Written back as a decimal string for -ar. A container in neither group still
                // goes through the parse, so its rate keeps its numeric value.
                sampleRate = String.valueOf(checkSampleRate);
            }
        }

        // Called last, after every field the worker thread copies has been normalised. Starting
        // the thread any earlier would let it copy the raw extras instead.
        startProgressMonitor(this);

        // With START_NOT_STICKY, a killed process is not restarted to redo this job.
        return START_NOT_STICKY;
    }
}
