/*
 * Turns the extras of each start intent into one ffmpeg argument array and runs it on a new
 * thread, so the main thread only reads extras, looks up a process id and picks a branch. The
 * branch depends on whether gifName is "none", whether effectName is "none" and how many
 * allPathStringList entries there are. Each branch builds its own filter graph: the source video
 * is scaled to a height of 540, and every further layer is overlaid on it in list order.
 * getScaleFilter and getFrameRate supply per-asset filter text and input rates, while sticker
 * geometry is parsed from the list and rescaled from preview pixels to output pixels before the
 * string is assembled. servicePid is static and is written on the main thread before the worker
 * that reads it is started.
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

/**
 * Foreground service that renders an edited video with ffmpeg through Videokit. It can add an
 * animated frame layer (gifName), up to five stickers, or neither. Each accepted start command
 * spawns one worker thread, which runs a single ffmpeg command. The thread then reports the result
 * by broadcast, by starting SucessFlagGetService and by setting the SuccessFlagPrefs flag (2 on success, 3
 * on failure). After that it kills the process recorded in servicePid and stops the service.
 */
public class ApplyGifService extends Service {

    /**
     * Root folder for every animated asset. The gif layer and each sticker live in a subfolder
     * named after gifName or the sticker name, holding a numbered PNG sequence that ffmpeg reads
     * through the pattern img%4d.png. With gifName overlay_rainfall, for example, the gif input
     * becomes this root followed by overlay_rainfall/img%4d.png. The folder lookup uses the name
     * exactly as it arrives in the intent.
     */
    String filesRoot = "/sdcard/Android/data/com.dorsalia.videoeditor/.files/";

    /**
     * Process id that every worker passes to Process.killProcess after reporting. Being static,
     * one value is shared by all instances and all worker threads. onStartCommand overwrites it on
     * each start, but leaves it unchanged when no running service's process name contains the
     * searched text.
     */
    static int servicePid;
    /**
     * Sticker descriptors from the latest start intent. The field is replaced on every start
     * command, so each sticker branch copies the reference into a final local before starting its
     * thread. That thread keeps the list it was started with even if another start arrives and
     * reassigns this field.
     */
    List<String> pathStrings;
    /**
     * Foreground notification built once in onCreate and handed to startForeground; the same
     * object serves every render this instance performs.
     */
    Notification notification;

    /**
     * Returns the filter prefix for the gif layer. It always ends in a comma, so the caller can
     * append setpts directly. scale=-1:540 makes the layer 540 pixels high, and ffmpeg picks a
     * width that keeps the aspect ratio, so a 1080x1080 sequence becomes 540x540. For
     * overlay_rainfall, colorchannelmixer with aa=0.5 also halves the alpha channel, letting the
     * video show through. A null effectName would throw NullPointerException; callers pass
     * gifName, which onStartCommand has already compared with "none".
     */
    public String getScaleFilter(String effectName){
        String scaleFilter = "";
        String newScaleFilter = "scale=-1:540,";
        String transparentFilter = "scale=-1:540,colorchannelmixer=aa=0.5,";
        // equalsIgnoreCase, unlike the equals checks in onStartCommand, also matches
        // OVERLAY_RAINFALL or Overlay_Rainfall.
        if(effectName.equalsIgnoreCase("overlay_rainfall"))
        {
            scaleFilter = transparentFilter;
        }
        else
        {
            // Every other name, including one that has no folder at all, gets the plain scale at
            // full opacity.
            scaleFilter = newScaleFilter;
        }
        return scaleFilter;
    }
    /**
     * Gives the -framerate value for one sticker's image sequence input, as a string ready for the
     * argument array. The chain compares case-insensitively and stops at the first match. Only
     * stkr2_hearta (8) and stkr2_loove (6) differ from the default, so every other listed name,
     * and any name not listed, yields "5". A higher rate plays the same frames faster: 16 frames
     * last 3.2 seconds at 5 and 2 seconds at 8. The name comes from String.split, so it is never
     * null.
     */
    public String getFrameRate(String name){
        // Default for names that match no branch below; a sticker added only as a folder under
        // filesRoot gets this rate.
        String frameRate = "5";
        if(name.equalsIgnoreCase("stkr_angrybird"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_bday"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_bdayb"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_bdayc"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_bird"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_dancing"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_dancingbanana"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_ghost"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_giraffdance"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_hello"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_mankeydance"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_peguing"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_staystrong"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_thankyou"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_turtle"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr_twity"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_amazing"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_awesome"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_baloon"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_behappy"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_boys"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_doll"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_femalecap"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_friendsforever"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_friendsforevera"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_gogle"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_hearta"))
        {
            // One of the two names with a rate other than 5; its frames advance eight per second.
            frameRate = "8";
        }
        else if(name.equalsIgnoreCase("stkr2_hey"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_hurray"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_loove"))
        {
            // The other exception: six frames per second.
            frameRate = "6";
        }
        else if(name.equalsIgnoreCase("stkr2_splash"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_summera"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_summertree"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr2_tomato"))
        {
            frameRate = "5";
        }
        else if(name.equalsIgnoreCase("stkr3_sixteen"))
        {
            frameRate = "5";
        }
        return frameRate;
    }

    /**
     * Public no-argument constructor through which the Android system creates the service; all
     * setup happens in onCreate.
     */
    public ApplyGifService() {
    }

    /**
     * The service is start-only: returning null gives bindService callers no interface to talk to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called by the system once per service instance, before the first onStartCommand. It builds
     * the progress notification and enters the foreground, which keeps the process at foreground
     * priority while ffmpeg runs on a worker thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Tapping the notification opens progressShowActivity. FLAG_ACTIVITY_NEW_TASK is needed
        // because a Service context has no task to launch an activity into.
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0. A later getActivity call with an equal intent and the same
        // request code returns the existing PendingIntent rather than a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        // setOngoing keeps the notification from being swiped away while the service shows it, and
        // setWhen stamps it with the time the service was created.
        this.notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.notification_icon).build();
        // Id 2291 identifies this notification; startForeground needs a non-zero id. The
        // notification stays while the service is in the foreground.
        this.startForeground(2291, notification);
    }

    /**
     * Runs on the main thread for each startService call. It reads all extras, refreshes
     * servicePid and then picks at most one of twelve branches. A matching branch starts one
     * thread and the method returns at once, so the render outlives this call. START_NOT_STICKY
     * tells the system not to recreate the service with a null intent after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Path of the source video. It is ffmpeg input 0 in every branch, so its picture is always
        // [0:v] in the filter graphs.
        final String inPath = intent.getStringExtra("videoUri");
        // startTime and endTime are passed unparsed to -ss and -t, which follow the last input.
        // ffmpeg reads the -t value as a duration counted from the -ss point, so -ss 5 -t 10
        // writes seconds 5 to 15 of the input.
        final String startTime = intent.getStringExtra("startTime");
        final String endTime = intent.getStringExtra("endTime");
        // Output file. The trailing -y lets ffmpeg overwrite an existing file at this path instead
        // of stopping to ask.
        final String outPath = intent.getStringExtra("outputPath");
        // Folder name of the gif layer under filesRoot, or the literal "none" for no gif; the
        // comparison is case-sensitive. A missing extra is null and throws NullPointerException at
        // the first branch test, before any thread starts.
        final String gifTitle = intent.getStringExtra("gifName");
        // Only the value "none" leads to a branch. Any other effect name matches none of the
        // conditions, so that start renders nothing.
        final String effectName = intent.getStringExtra("effectName");
        // Frame rate for the gif image sequence only; each sticker input takes its rate from
        // getFrameRate instead.
        final String framerate = intent.getStringExtra("spdVal");
        // each entry: name##size##rotation##x##y##startMs##endMs##previewWidth
        pathStrings = intent.getStringArrayListExtra("allPathStringList");

        for (int j = 0; j < pathStrings.size(); j++) {

            String[] splittedStr = pathStrings.get(j).split("##");

        }

        // Looks up the pid of the process whose name contains ApplyGifService2; every worker kills
        // that process after reporting. getRunningServices is asked for at most 1000 entries.
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);

        // Each match overwrites servicePid, so when several entries match, the last one in the
        // list wins.
        for (int i = 0; i < services.size(); i++) {
            if(services.get(i).process.contains("ApplyGifService2"))
            {
                servicePid = services.get(i).pid;
            }

        }

        // The twelve conditions are mutually exclusive on gifName, effectName and list size, so
        // their order does not change which branch runs. This first case has no gif and no
        // stickers, so the video is only cut. size()<=0 means an empty list, since a size is never
        // negative.
        if(gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()<=0)
        {
            // The worker does all the ffmpeg work, so onStartCommand returns immediately instead
            // of holding the main thread for the whole render.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Path given to ffmpeg's -progress option. With it, ffmpeg writes periodic
                    // key=value progress lines to this file while it works.
                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // Cut only. Both streams are copied without re-encoding, so the output keeps
                    // the source codecs and the job is fast. With stream copy, ffmpeg cuts on
                    // packet boundaries, so the video may not begin exactly at the requested -ss
                    // point.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath, "-ss", startTime,
                            "-t", endTime, "-acodec", "copy", "-vcodec", "copy", "-y", outPath};

                    // The broadcast uses action com.dorsalia.ffmpeg.applygiffilter with extra
                    // "success" set to "success" or "fail". The service start carries flag 2 or 3
                    // and intent "video". These, plus the SuccessFlagPrefs flag, all come before
                    // killProcess, so the result is issued before the matched process is killed.
                    // Every branch repeats this sequence. Keep the codes paired in all three
                    // places: 2 for success, 3 for failure.
                    if(vk.execute(command)) {
                        // An Intent with only an action is implicit: every receiver registered for
                        // com.dorsalia.ffmpeg.applygiffilter gets it.
                        Intent intent=new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        // SucessFlagGetService is named explicitly, so only that class receives
                        // the flag and the "video" tag.
                        Intent myIntent=new Intent(ApplyGifService.this,SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        // The outcome is also stored through SuccessFlagPrefs, in addition to
                        // being sent.
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        // stopService ends the service whatever number of start commands it has
                        // received. It does not interrupt any other worker thread.
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));

                    }else{
                        // The failure broadcast uses the same action; receivers tell the two cases
                        // apart only by the success extra.
                        Intent intent=new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent=new Intent(ApplyGifService.this,SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        // 3 here matches the flag on the service intent just above.
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }
            ).start();
        }
        else if(!gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()<=0)
        {
            // Gif only: one worker renders the gif frames centred over the video.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Each worker asks for the progress path at the moment it starts, so it writes
                    // to whatever path getVideoEditorsFilePath returns then.
                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // Input 0 is the video. Input 1 is the gif's PNG sequence, read at spdVal
                    // frames per second and repeated endlessly through -loop 1. The graph scales
                    // the video to 540 high as [bg] and runs the gif through getScaleFilter as
                    // [fg]. setpts=PTS-STARTPTS makes both timelines start at 0, and [fg] is
                    // overlaid centred. shortest=1 ends the overlay with the shorter input, which
                    // is the video because the gif loops. Example: a 960x540 [bg] and a 540x540
                    // [fg] give x=(960-540)/2=210 and y=0.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", framerate, "-loop", "1", "-i", filesRoot + gifTitle + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"
                                    + getScaleFilter(gifTitle) + "setpts=PTS-STARTPTS[fg];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1",
                            "-q:v", "3", "-y", outPath};

                    // The outcome is known only when execute returns. Until then this thread is
                    // occupied, and the foreground notification stays up.
                    if(vk.execute(command)) {
                        Intent intent=new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent=new Intent(ApplyGifService.this,SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        // Process.killProcess only succeeds for a process running under this app's
                        // own user id; for any other pid the kernel refuses the signal.
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));

                    }else{
                        Intent intent=new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent=new Intent(ApplyGifService.this,SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }

                }
            }
            ).start();
        }
        else if(!gifTitle.equals("none") && effectName.equals("none") && pathStrings.size() == 1)
        {
            // Gif plus one sticker. The anonymous Runnable may capture only final locals, and the
            // field could be replaced by a later start, so the list goes into a final local.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // Runs once, since this branch requires exactly one entry. Building, running
                    // and reporting all sit inside the loop body.
                    for (int j = 0; j < stickerList.size(); j++) {

                        // split takes a regular expression; ## has no special meaning in one, so
                        // it splits on the literal pair. Trailing empty fields are dropped, so an
                        // entry whose last field is empty yields fewer than eight parts, and index
                        // 7 then throws ArrayIndexOutOfBoundsException.
                        String[] splittedStr = stickerList.get(j).split("##");
                        // The name serves both as the folder name under filesRoot and as the key
                        // for getFrameRate.
                        String stickerName = splittedStr[0];
                        // The size field must be an integer string: "150.5" makes Integer.parseInt
                        // throw NumberFormatException, while rotation and position accept
                        // decimals. An exception here escapes run() before execute, so none of the
                        // reporting steps happen.
                        int stickerSize = Integer.parseInt(splittedStr[1]);
                        double stickerRotation = Double.parseDouble(splittedStr[2]);
                        double stickerX = Double.parseDouble(splittedStr[3]);
                        double stickerY = Double.parseDouble(splittedStr[4]);
                        // Times arrive in milliseconds and are cut to whole seconds by integer
                        // division. 2500 becomes 2 and 7999 becomes 7, so each end of the window
                        // moves earlier by less than a second.
                        long stickerStartTime = Long.parseLong(splittedStr[5]) / 1000;
                        long stickerEndTime = Long.parseLong(splittedStr[6]) / 1000;
                        // previewWidth is the divisor of 540.0 below, so it sets how much every
                        // other coordinate and the size are scaled.
                        int previewWidth = Integer.parseInt(splittedStr[7]);
                        // scale from the preview size to the 540px output
                        float scaleFactorTV = (float) (540.0 / previewWidth);
                        // The fixed 20-pixel offset is added after scaling. With previewWidth 1080
                        // the factor is 540/1080 = 0.5, so x 200 becomes 200*0.5+20 = 120.0 and y
                        // 100 becomes 70.0.
                        stickerX = stickerX*scaleFactorTV + 20;
                        stickerY = stickerY*scaleFactorTV + 20;
                        // The size is scaled, truncated to int, then reduced by 44. With factor
                        // 0.5, a preview size of 300 gives 150 and then 106.
                        stickerSize = (int) (stickerSize*scaleFactorTV);
                        stickerSize = stickerSize - 44;
                        // Inputs are 0 video, 1 gif sequence and 2 sticker sequence, and both
                        // image inputs loop. The sticker is scaled to a square of stickerSize by
                        // stickerSize and rotated by stickerRotation degrees; multiplying by
                        // PI/180 gives radians, so 90 becomes PI/2. The corners are filled with
                        // black at alpha 0x00, which is transparent, and the result is labelled
                        // [fsg]. The gif goes on first as [bg2], then [fsg] at stickerX:stickerY,
                        // shown only while t is between the start and end seconds, so the sticker
                        // sits above the gif.
                        final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                                "-framerate", framerate, "-loop", "1", "-i", filesRoot + gifTitle + "/img%4d.png",
                                "-framerate", getFrameRate(stickerName), "-loop", "1", "-i", filesRoot + stickerName + "/img%4d.png",
                                "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                                "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"
                                + getScaleFilter(gifTitle)
                                + "setpts=PTS-STARTPTS[fg];[2:v]scale="
                                + stickerSize
                                + ":"
                                + stickerSize
                                + ",rotate="
                                + stickerRotation
                                + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay="
                                + stickerX
                                + ":"
                                + stickerY
                                + ":enable='between(t,"
                                + stickerStartTime
                                + ","
                                + stickerEndTime
                                + ")':shortest=1",
                                "-q:v", "3", "-y", outPath};

                        // -q:v 3 in the argument array asks the encoder for a fixed quality level
                        // instead of a bitrate. -strict experimental lets ffmpeg use encoders it
                        // marks as experimental. Every branch except the plain cut carries this
                        // pair.
                        if (vk.execute(command)) {
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                            intent.putExtra("success", "success");
                            sendBroadcast(intent);

                            Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                            myIntent.putExtra("flag", 2);
                            myIntent.putExtra("intent", "video");
                            startService(myIntent);
                            SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                            Process.killProcess(servicePid);
                            stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                            intent.putExtra("success", "fail");
                            sendBroadcast(intent);

                            Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                            myIntent.putExtra("flag", 3);
                            myIntent.putExtra("intent", "video");
                            startService(myIntent);
                            SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                            Process.killProcess(servicePid);
                            stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                        }

                    }
                }
            }
            ).start();
        }
        else if(!gifTitle.equals("none") && effectName.equals("none") && pathStrings.size() == 2)
        {
            // Gif plus two stickers. Unlike the one-sticker case, every entry is parsed into
            // per-index arrays first, because a single command needs all of them at once.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // The arrays hold exactly two entries. The loop below writes indices 0 and 1,
                    // and the size check in the branch condition keeps it in range.
                    String stickerName[] = new String[2];
                    int stickerSize[] = new int[2];
                    double stickerRotation[] = new double[2];
                    double stickerX[] = new double[2];
                    double stickerY[] = new double[2];
                    long stickerStartTime[] = new long[2];
                    long stickerEndTime[] = new long[2];
                    int previewWidth[] = new int[2];
                    float scaleFactorTV[] = new float[2];


                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        // The factor is computed per entry, so stickers recorded at different
                        // preview widths are each mapped correctly: entries with 720 and 1080 get
                        // 0.75 and 0.5.
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // Inputs 2 and 3 are the two stickers, labelled [fsg] and [fsg2]. The overlays
                    // are chained: video plus gif gives [bg2], the first sticker on top gives
                    // [bg3], and the second sticker drawn onto [bg3] is the unlabelled final
                    // output. Where the two overlap, sticker 1 covers sticker 0.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", framerate, "-loop", "1", "-i", filesRoot + gifTitle + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"
                            +getScaleFilter(gifTitle)+"setpts=PTS-STARTPTS[fg];[2:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay="
                            + stickerX[0]
                            + ":"
                            + stickerY[0]
                            + ":enable='between(t,"
                            + stickerStartTime[0]
                            + ","
                            + stickerEndTime[0]
                            + ")':shortest=1[bg3];[bg3][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};

                    // Every overlay in the chain has shortest=1, so the output ends when the video
                    // ends even though all image inputs loop forever.
                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }
            ).start();
        }
        else if(!gifTitle.equals("none") && effectName.equals("none") && pathStrings.size() == 3)
        {
            // Gif plus three stickers: the same scheme extended to inputs 2, 3 and 4.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // Sized three to match the branch condition. A different count needs different
                    // array sizes and a different command.
                    String stickerName[] = new String[3];
                    int stickerSize[] = new int[3];
                    double stickerRotation[] = new double[3];
                    double stickerX[] = new double[3];
                    double stickerY[] = new double[3];
                    long stickerStartTime[] = new long[3];
                    long stickerEndTime[] = new long[3];
                    int previewWidth[] = new int[3];
                    float scaleFactorTV[] = new float[3];


                    // The loop bound is the list size, which is three here, so no index passes the
                    // array ends.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // The stickers get labels [fsg], [fsg2] and [fsg3]. The chain goes from [bg]
                    // with the gif to [bg2], then to [bg3] and [bg4], and the last overlay is the
                    // output. Adding a sticker means adding one input triple, one scale and rotate
                    // chain and one overlay stage, and shifting every later label.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", framerate, "-loop", "1", "-i", filesRoot + gifTitle + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[2]), "-loop", "1", "-i", filesRoot + stickerName[2] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"
                            +getScaleFilter(gifTitle)+"setpts=PTS-STARTPTS[fg];[2:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[4:v]scale="
                            + stickerSize[2]
                            + ":"
                            + stickerSize[2]
                            + ",rotate="
                            + stickerRotation[2]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay="
                            + stickerX[0] + ":" + stickerY[0]
                            + ":enable='between(t," + stickerStartTime[0]
                            + "," + stickerEndTime[0]
                            + ")':shortest=1[bg3];[bg3][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1[bg4];[bg4][fsg3]overlay="
                            + stickerX[2]
                            + ":"
                            + stickerY[2]
                            + ":enable='between(t,"
                            + stickerStartTime[2]
                            + ","
                            + stickerEndTime[2]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};

                    // Only success or fail is sent with the result; neither the command nor the
                    // inputs go with it.
                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }
            ).start();
        }
        else if(!gifTitle.equals("none") && effectName.equals("none") && pathStrings.size() == 4)
        {
            // Gif plus four stickers, at inputs 2 through 5.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    String stickerName[] = new String[4];
                    int stickerSize[] = new int[4];
                    double stickerRotation[] = new double[4];
                    double stickerX[] = new double[4];
                    double stickerY[] = new double[4];
                    long stickerStartTime[] = new long[4];
                    long stickerEndTime[] = new long[4];
                    int previewWidth[] = new int[4];
                    float scaleFactorTV[] = new float[4];


                    // Worked example for one entry with previewWidth 720: the factor is 0.75, size
                    // 200 becomes 150 and then 106, x 40 becomes 50.0, and a start of 1000 ms
                    // becomes 1.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // The overlay chain runs [bg2] for the gif, then [bg3], [bg4] and [bg5], and
                    // the fourth sticker's overlay is the output. Sticker k, counted from 0, reads
                    // input k+2 because input 1 is the gif.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", framerate, "-loop", "1", "-i", filesRoot + gifTitle + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[2]), "-loop", "1", "-i", filesRoot + stickerName[2] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[3]), "-loop", "1", "-i", filesRoot + stickerName[3] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"
                            +getScaleFilter(gifTitle)+"setpts=PTS-STARTPTS[fg];[2:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[4:v]scale="
                            + stickerSize[2]
                            + ":"
                            + stickerSize[2]
                            + ",rotate="
                            + stickerRotation[2]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[5:v]scale="
                            + stickerSize[3]
                            + ":"
                            + stickerSize[3]
                            + ",rotate="
                            + stickerRotation[3]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay="
                            + stickerX[0] + ":" + stickerY[0]
                            + ":enable='between(t," + stickerStartTime[0]
                            + "," + stickerEndTime[0]
                            + ")':shortest=1[bg3];[bg3][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1[bg4];[bg4][fsg3]overlay="
                            + stickerX[2]
                            + ":"
                            + stickerY[2]
                            + ":enable='between(t,"
                            + stickerStartTime[2]
                            + ","
                            + stickerEndTime[2]
                            + ")':shortest=1[bg5];[bg5][fsg4]overlay="
                            + stickerX[3]
                            + ":"
                            + stickerY[3]
                            + ":enable='between(t,"
                            + stickerStartTime[3]
                            + ","
                            + stickerEndTime[3]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};
                    // The whole four-sticker graph runs in one ffmpeg call, so a failure in any
                    // stage reports fail, with flag 3, for the whole render.
                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }
            ).start();
        }
        else if(!gifTitle.equals("none") && effectName.equals("none") && pathStrings.size() == 5)
        {
            // Gif plus five stickers, the largest case. A sixth entry matches no condition, so
            // nothing renders for such a list.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // Five slots per array, one per list entry.
                    String stickerName[] = new String[5];
                    int stickerSize[] = new int[5];
                    double stickerRotation[] = new double[5];
                    double stickerX[] = new double[5];
                    double stickerY[] = new double[5];
                    long stickerStartTime[] = new long[5];
                    long stickerEndTime[] = new long[5];
                    int previewWidth[] = new int[5];
                    float scaleFactorTV[] = new float[5];


                    // The same per-entry parse and rescale as in the smaller branches. All five
                    // entries must have eight parseable fields before the command can be built.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // Seven inputs: the video, the gif, and stickers at indices 2 to 6 labelled
                    // [fsg] to [fsg5]. The chain runs from [bg2] through [bg6]. The fifth sticker,
                    // overlaid onto [bg6], is drawn last and so ends up on top.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", framerate, "-loop", "1", "-i", filesRoot + gifTitle + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[2]), "-loop", "1", "-i", filesRoot + stickerName[2] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[3]), "-loop", "1", "-i", filesRoot + stickerName[3] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[4]), "-loop", "1", "-i", filesRoot + stickerName[4] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]"
                            +getScaleFilter(gifTitle)+"setpts=PTS-STARTPTS[fg];[2:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[3:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[4:v]scale="
                            + stickerSize[2]
                            + ":"
                            + stickerSize[2]
                            + ",rotate="
                            + stickerRotation[2]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[5:v]scale="
                            + stickerSize[3]
                            + ":"
                            + stickerSize[3]
                            + ",rotate="
                            + stickerRotation[3]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[6:v]scale="
                            + stickerSize[4]
                            + ":"
                            + stickerSize[4]
                            + ",rotate="
                            + stickerRotation[4]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg5];[bg][fg]overlay=(main_w-overlay_w)/2:(main_h-overlay_h)/2:shortest=1[bg2];[bg2][fsg]overlay="
                            + stickerX[0] + ":" + stickerY[0]
                            + ":enable='between(t," + stickerStartTime[0]
                            + "," + stickerEndTime[0]
                            + ")':shortest=1[bg3];[bg3][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1[bg4];[bg4][fsg3]overlay="
                            + stickerX[2]
                            + ":"
                            + stickerY[2]
                            + ":enable='between(t,"
                            + stickerStartTime[2]
                            + ","
                            + stickerEndTime[2]
                            + ")':shortest=1[bg5];[bg5][fsg4]overlay="
                            + stickerX[3]
                            + ":"
                            + stickerY[3]
                            + ":enable='between(t,"
                            + stickerStartTime[3]
                            + ","
                            + stickerEndTime[3]
                            + ")':shortest=1[bg6];[bg6][fsg5]overlay="
                            + stickerX[4]
                            + ":"
                            + stickerY[4]
                            + ":enable='between(t,"
                            + stickerStartTime[4]
                            + ","
                            + stickerEndTime[4]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};
                    // getFrameRate is consulted once per sticker input, so two entries with the
                    // same name read the same folder at the same rate.
                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }
            ).start();
        }
        else if(gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()==1)
        {
            // One sticker and no gif. The sticker is overlaid straight onto the scaled video, so
            // sticker inputs start at index 1.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    // A single pass, since this branch requires exactly one entry.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");

                        String stickerName = splittedStr[0];
                        int stickerSize = Integer.parseInt(splittedStr[1]);
                        double stickerRotation = Double.parseDouble(splittedStr[2]);
                        double stickerX = Double.parseDouble(splittedStr[3]);
                        double stickerY = Double.parseDouble(splittedStr[4]);
                        long stickerStartTime = Long.parseLong(splittedStr[5]) / 1000;
                        long stickerEndTime = Long.parseLong(splittedStr[6]) / 1000;
                        int previewWidth = Integer.parseInt(splittedStr[7]);
                        // scale from the preview size to the 540px output
                        float scaleFactorTV = (float) (540.0 / previewWidth);
                        stickerX = stickerX*scaleFactorTV + 20;
                        stickerY = stickerY*scaleFactorTV + 20;
                        stickerSize = (int) (stickerSize*scaleFactorTV);
                        // The 44 is taken off after truncation. A preview size of 400 with factor
                        // 0.675 gives (int)270.0 = 270 and then 226.
                        stickerSize = stickerSize - 44;

                        // Inputs are 0 video and 1 sticker sequence, read at the rate from
                        // getFrameRate. The sticker chain becomes [fsg] and is overlaid on [bg]
                        // directly, with no intermediate label and no [fg] stage.
                        final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                                "-framerate", getFrameRate(stickerName), "-loop", "1", "-i", filesRoot + stickerName + "/img%4d.png",
                                "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                                "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale="
                                + stickerSize
                                + ":"
                                + stickerSize
                                + ",rotate="
                                + stickerRotation
                                + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[bg][fsg]overlay="
                                + stickerX
                                + ":"
                                + stickerY
                                + ":enable='between(t,"
                                + stickerStartTime
                                + ","
                                + stickerEndTime
                                + ")':shortest=1",
                                "-q:v", "3", "-y", outPath};

                        // Reporting sits inside the loop, so it runs once per entry; with the
                        // single entry this branch allows, that means once.
                        if (vk.execute(command)) {
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                            intent.putExtra("success", "success");
                            sendBroadcast(intent);

                            Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                            myIntent.putExtra("flag", 2);
                            myIntent.putExtra("intent", "video");
                            startService(myIntent);
                            SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                            Process.killProcess(servicePid);
                            stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                            intent.putExtra("success", "fail");
                            sendBroadcast(intent);

                            Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                            myIntent.putExtra("flag", 3);
                            myIntent.putExtra("intent", "video");
                            startService(myIntent);
                            SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                            Process.killProcess(servicePid);
                            stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                        }

                    }
                }
            }
            ).start();

        }
        else if(gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()==2)
        {
            // Two stickers and no gif, at inputs 1 and 2, labelled [fsg] and [fsg2].
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    String stickerName[] = new String[2];
                    int stickerSize[] = new int[2];
                    double stickerRotation[] = new double[2];
                    double stickerX[] = new double[2];
                    double stickerY[] = new double[2];
                    long stickerStartTime[] = new long[2];
                    long stickerEndTime[] = new long[2];
                    int previewWidth[] = new int[2];
                    float scaleFactorTV[] = new float[2];


                    // Each entry is rescaled with its own previewWidth before the command reads
                    // the arrays.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // The chain starts from [bg] straight away. The first sticker gives [bg2], and
                    // the second sticker drawn onto [bg2] is the output. Compared with the gif
                    // branches, every input index is one lower and there is no [fg].
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[bg][fsg]overlay="
                            + stickerX[0]
                            + ":"
                            + stickerY[0]
                            + ":enable='between(t,"
                            + stickerStartTime[0]
                            + ","
                            + stickerEndTime[0]
                            + ")':shortest=1[bg2];[bg2][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};

                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }
            ).start();

        }
        else if(gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()==3)
        {
            // Three stickers and no gif, at inputs 1 to 3.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    String stickerName[] = new String[3];
                    int stickerSize[] = new int[3];
                    double stickerRotation[] = new double[3];
                    double stickerX[] = new double[3];
                    double stickerY[] = new double[3];
                    long stickerStartTime[] = new long[3];
                    long stickerEndTime[] = new long[3];
                    int previewWidth[] = new int[3];
                    float scaleFactorTV[] = new float[3];


                    // Example entry: stkr2_hearta, size 240, rotation 45, x 60, y 80, times 0 and
                    // 4000 ms, previewWidth 1080. It becomes size 76, 45 degrees, x 50.0, y 60.0
                    // and seconds 0 to 4, read at 8 frames per second.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // The chain goes from [bg] to [bg2] to [bg3], and the third sticker's overlay
                    // is the output. stickerRotation is a double, so rotate receives text such as
                    // 45.0 followed by *PI/180.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[2]), "-loop", "1", "-i", filesRoot + stickerName[2] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale="
                            + stickerSize[2]
                            + ":"
                            + stickerSize[2]
                            + ",rotate="
                            + stickerRotation[2]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[bg][fsg]overlay="
                            + stickerX[0]
                            + ":"
                            + stickerY[0]
                            + ":enable='between(t,"
                            + stickerStartTime[0]
                            + "," + stickerEndTime[0]
                            + ")':shortest=1[bg2];[bg2][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1[bg3];[bg3][fsg3]overlay="
                            + stickerX[2]
                            + ":"
                            + stickerY[2]
                            + ":enable='between(t,"
                            + stickerStartTime[2]
                            + ","
                            + stickerEndTime[2]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};

                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }

            ).start();

        }
        else if(gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()==4)
        {
            // Four stickers and no gif, at inputs 1 to 4, labelled [fsg] to [fsg4].
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    String stickerName[] = new String[4];
                    int stickerSize[] = new int[4];
                    double stickerRotation[] = new double[4];
                    double stickerX[] = new double[4];
                    double stickerY[] = new double[4];
                    long stickerStartTime[] = new long[4];
                    long stickerEndTime[] = new long[4];
                    int previewWidth[] = new int[4];
                    float scaleFactorTV[] = new float[4];


                    // x and y stay doubles and are written into the filter with Java's double
                    // formatting, for example 120.0 or 57.5.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // The overlay chain runs [bg2], [bg3] and [bg4] and ends with the fourth
                    // sticker's overlay as the output. Each stage has its own enable window, so
                    // stickers appear and disappear independently.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[2]), "-loop", "1", "-i", filesRoot + stickerName[2] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[3]), "-loop", "1", "-i", filesRoot + stickerName[3] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            +"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            +"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale="
                            + stickerSize[2]
                            + ":"
                            + stickerSize[2]
                            + ",rotate="
                            + stickerRotation[2]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[4:v]scale="
                            + stickerSize[3]
                            + ":"
                            + stickerSize[3]
                            + ",rotate="
                            + stickerRotation[3]
                            +"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[bg][fsg]overlay="
                            + stickerX[0]
                            + ":"
                            + stickerY[0]
                            + ":enable='between(t,"
                            + stickerStartTime[0]
                            + "," + stickerEndTime[0]
                            + ")':shortest=1[bg2];[bg2][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1[bg3];[bg3][fsg3]overlay="
                            + stickerX[2]
                            + ":"
                            + stickerY[2]
                            + ":enable='between(t,"
                            + stickerStartTime[2]
                            + ","
                            + stickerEndTime[2]
                            + ")':shortest=1[bg4];[bg4][fsg4]overlay="
                            + stickerX[3]
                            + ":"
                            + stickerY[3]
                            + ":enable='between(t,"
                            + stickerStartTime[3]
                            + ","
                            + stickerEndTime[3]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};

                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }

            ).start();

        }
        else if(gifTitle.equals("none") && effectName.equals("none") && pathStrings.size()==5)
        {
            // Five stickers and no gif, the largest sticker-only case.
            final List<String> stickerList = pathStrings;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String progressfile = FFmpegBroadCastReciever.getVideoEditorsFilePath();
                    Videokit vk = Videokit.getInstance();

                    String stickerName[] = new String[5];
                    int stickerSize[] = new int[5];
                    double stickerRotation[] = new double[5];
                    double stickerX[] = new double[5];
                    double stickerY[] = new double[5];
                    long stickerStartTime[] = new long[5];
                    long stickerEndTime[] = new long[5];
                    int previewWidth[] = new int[5];
                    float scaleFactorTV[] = new float[5];


                    // All five entries are parsed before any part of the command string is built.
                    for (int j = 0; j < stickerList.size(); j++) {

                        String[] splittedStr = stickerList.get(j).split("##");
                        stickerName[j] = splittedStr[0];
                        stickerSize[j] = Integer.parseInt(splittedStr[1]);
                        stickerRotation[j] = Double.parseDouble(splittedStr[2]);
                        stickerX[j] = Double.parseDouble(splittedStr[3]);
                        stickerY[j] = Double.parseDouble(splittedStr[4]);
                        stickerStartTime[j] = Long.parseLong(splittedStr[5]) / 1000;
                        stickerEndTime[j] = Long.parseLong(splittedStr[6]) / 1000;
                        previewWidth[j] = Integer.parseInt(splittedStr[7]);
                        scaleFactorTV[j] = (float) (540.0 / previewWidth[j]);
                        stickerX[j] = stickerX[j]*scaleFactorTV[j] + 20;
                        stickerY[j] = stickerY[j]*scaleFactorTV[j] + 20;
                        stickerSize[j] = (int) (stickerSize[j]*scaleFactorTV[j]);
                        stickerSize[j] = stickerSize[j] - 44;
                    }

                    // Six inputs: the video plus stickers at 1 to 5. The chain runs from [bg2] to
                    // [bg5] and ends with the fifth sticker's overlay as the output. Every sticker
                    // stream is rotated with a transparent fill before its overlay, so the corners
                    // exposed by rotation show the video rather than black.
                    final String[] command = new String[]{"-progress", progressfile, "-i", inPath,
                            "-framerate", getFrameRate(stickerName[0]), "-loop", "1", "-i", filesRoot + stickerName[0] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[1]), "-loop", "1", "-i", filesRoot + stickerName[1] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[2]), "-loop", "1", "-i", filesRoot + stickerName[2] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[3]), "-loop", "1", "-i", filesRoot + stickerName[3] + "/img%4d.png",
                            "-framerate", getFrameRate(stickerName[4]), "-loop", "1", "-i", filesRoot + stickerName[4] + "/img%4d.png",
                            "-ss", startTime, "-t", endTime, "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-1:540,setpts=PTS-STARTPTS[bg];[1:v]scale="
                            + stickerSize[0]
                            + ":"
                            + stickerSize[0]
                            + ",rotate="
                            + stickerRotation[0]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale="
                            + stickerSize[1]
                            + ":"
                            + stickerSize[1]
                            + ",rotate="
                            + stickerRotation[1]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale="
                            + stickerSize[2]
                            + ":"
                            + stickerSize[2]
                            + ",rotate="
                            + stickerRotation[2]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[4:v]scale="
                            + stickerSize[3]
                            + ":"
                            + stickerSize[3]
                            + ",rotate="
                            + stickerRotation[3]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[5:v]scale="
                            + stickerSize[4]
                            + ":"
                            + stickerSize[4]
                            + ",rotate="
                            + stickerRotation[4]
                            + "*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg5];[bg][fsg]overlay="
                            + stickerX[0] + ":" + stickerY[0]
                            + ":enable='between(t," + stickerStartTime[0]
                            + "," + stickerEndTime[0]
                            + ")':shortest=1[bg2];[bg2][fsg2]overlay="
                            + stickerX[1]
                            + ":"
                            + stickerY[1]
                            + ":enable='between(t,"
                            + stickerStartTime[1]
                            + ","
                            + stickerEndTime[1]
                            + ")':shortest=1[bg3];[bg3][fsg3]overlay="
                            + stickerX[2]
                            + ":"
                            + stickerY[2]
                            + ":enable='between(t,"
                            + stickerStartTime[2]
                            + ","
                            + stickerEndTime[2]
                            + ")':shortest=1[bg4];[bg4][fsg4]overlay="
                            + stickerX[3]
                            + ":"
                            + stickerY[3]
                            + ":enable='between(t,"
                            + stickerStartTime[3]
                            + ","
                            + stickerEndTime[3]
                            + ")':shortest=1[bg5];[bg5][fsg5]overlay="
                            + stickerX[4]
                            + ":"
                            + stickerY[4]
                            + ":enable='between(t,"
                            + stickerStartTime[4]
                            + ","
                            + stickerEndTime[4]
                            + ")':shortest=1",
                            "-q:v", "3", "-y", outPath};
                    // The report is the same as in every branch; receivers cannot tell from the
                    // broadcast how many stickers were rendered.
                    if (vk.execute(command)) {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "success");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 2);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(2);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.dorsalia.ffmpeg.applygiffilter");
                        intent.putExtra("success", "fail");
                        sendBroadcast(intent);

                        Intent myIntent = new Intent(ApplyGifService.this, SucessFlagGetService.class);
                        myIntent.putExtra("flag", 3);
                        myIntent.putExtra("intent", "video");
                        startService(myIntent);
                        SuccessFlagPrefs.getInstance(ApplyGifService.this).setSuccessFlag(3);
                        Process.killProcess(servicePid);
                        stopService(new Intent(ApplyGifService.this, ApplyGifService.class));
                    }
                }
            }

            ).start();

        }

        // Reached right after a worker starts, or directly when no condition matched. In both
        // cases onStartCommand does no ffmpeg work itself.
        return START_NOT_STICKY;

    }
}
