/*
 * Robolectric tests of FFmpegBroadCastReciever.startProcessing, which turns a task name and string
 * arguments into a started worker service, an optional launch of progressShowActivity and paths
 * saved in CrashPrefs. The helpers read these results back: start returns the next started
 * service, progressFlag the next launch's flag, prefs a saved path. extras prints an intent's
 * short class name with chosen extras, so one string comparison checks them all. Shadow queues are
 * consumed in order, so after each start the test reads exactly the launch that start made. The
 * later tests build real clips and run ffmpeg.
 */
package com.dorsalia.ffmpeg;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.dorsalia.ffmpeg.services.ApplyEffectService;
import com.dorsalia.ffmpeg.services.ApplyGifService;
import com.dorsalia.ffmpeg.services.ApplyTextService;
import com.dorsalia.ffmpeg.services.ChangeSpeedSlowFast;
import com.dorsalia.ffmpeg.services.MergeVideoService;
import com.dorsalia.ffmpeg.services.TrimVideoService;
import com.dorsalia.ffmpeg.services.VideoToMp3Service;
import com.dorsalia.ffmpeg.services.ser.TrimSegments;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.SuccessFlagPrefs;
import unnamed.ClipInfo;
import unnamed.CrashPrefs;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.run;
import static com.tortarex.audiovideomixer.TestMedia.runWorker;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FFmpegBroadCastRecieverTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /** The caller: a screen of the app. */
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns null when the task started no service, as the videoTomp3 dialog and error cases
     * assert.
     */
    private Intent start(String task, String... args) {
        new FFmpegBroadCastReciever().startProcessing(args, task, screen);
        return shadowOf(app).getNextStartedService();
    }

    /** The flag of the progress screen the task opened, or null when it opened none. */
    private String progressFlag() {
        // Each call pops one queued launch, so calling it twice for one start would skip a screen.
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(progressShowActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return i.getStringExtra("flag");
    }

    private String prefs(String key) {
        return CrashPrefs.getFilePath(app, key);
    }

    private static String extras(Intent i, String... keys) {
        StringBuilder s = new StringBuilder(i.getComponent().getShortClassName());
        // A missing extra prints as null, which the merge case with differing sizes relies on for
        // inputTextUri.
        for (String k : keys) s.append(' ').append(k).append('=').append(i.getExtras().get(k));
        return s.toString();
    }

    @Test
    public void startsEachTaskWithItsExtrasAndProgressScreen() {
        // a merge left from an earlier task, and its failed result
        ActivityManager.RunningServiceInfo leftover = new ActivityManager.RunningServiceInfo();
        // A running service in a merge process with pid 77. Starting trim must kill it and reset
        // the stored failure flag from 3 to 1, as asserted below.
        leftover.process = "com.tortarex.audiovideomixer:videotomergeservice4";
        leftover.pid = 77;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(leftover));
        SuccessFlagPrefs.getInstance(app).setSuccessFlag(3);
        // Arguments are input, start ms, end ms, output and select flag. startTime is 5000 ms as
        // 00:00:05, while endTime is the length 12000 - 5000 = 7000 ms as 00:00:07. The raw
        // millisecond values also pass as stNonSelected and etNonSelected.
        Intent trim = start("trimvideo", "/v/in.mp4", "5000", "12000", "/v/out.mp4", "1");
        assertEquals(TrimVideoService.class.getName() + " videoUri=/v/in.mp4 startTime=00:00:05 endTime=00:00:07"
                        + " outputPath=/v/out.mp4 stNonSelected=5000 etNonSelected=12000 selectFlag=1",
                extras(trim, "videoUri", "startTime", "endTime", "outputPath", "stNonSelected", "etNonSelected", "selectFlag"));
        assertEquals("Fragment_TrimVideo", progressFlag());
        assertEquals("/v/out.mp4", prefs(CrashPrefs.outputPathKey));
        assertEquals("/v/in.mp4", prefs(CrashPrefs.inputPathKey));
        assertTrue(ShadowProcess.wasKilled(77));
        assertEquals(1, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());

        // Each ClipInfo in ClipInfo.all becomes one string joined by ##, in the order path,
        // height, speed, start, end, duration, size and width. Speed and both seconds print as
        // 15.0, 20.0 and 30.0, so those fields are floating point.
        ClipInfo sticker = new ClipInfo();
        sticker.path = "stkr";
        sticker.height = 100;
        sticker.speed = 15;
        sticker.startSeconds = 20;
        sticker.endSeconds = 30;
        sticker.durationMs = 0;
        sticker.sizeBytes = 1000;
        sticker.width = 400;
        ClipInfo.all.add(sticker);
        // Arguments are input, start ms, end ms, output, overlay name, effect name and speed
        // value; 0 to 3000 ms gives 00:00:00 and a length of 00:00:03.
        Intent gif = start("filter", "/v/g.mp4", "0", "3000", "/v/gout.mp4", "overlay_rainfall", "none", "12");
        // Cleared at once so the text task below sees an empty list.
        ClipInfo.all.clear();
        assertEquals(ApplyGifService.class.getName() + " videoUri=/v/g.mp4 startTime=00:00:00 endTime=00:00:03"
                        + " outputPath=/v/gout.mp4 gifName=overlay_rainfall effectName=none spdVal=12"
                        + " allPathStringList=[stkr##100##15.0##20.0##30.0##0##1000##400]",
                extras(gif, "videoUri", "startTime", "endTime", "outputPath", "gifName", "effectName", "spdVal", "allPathStringList"));
        assertEquals("filter", progressFlag());
        assertEquals("/v/gout.mp4", prefs(CrashPrefs.outputPathKey));

        // The trailing 1 is the preview value: no progress screen opens, and the saved output path
        // stays /v/gout.mp4 from the overlay task.
        Intent effect = start("effect", "/v/e.mp4", "1000", "4000", "/v/eout.mp4", "Sepia", "1");
        assertEquals(ApplyEffectService.class.getName() + " videoUri=/v/e.mp4 startTime=00:00:01 endTime=00:00:03"
                        + " outputPath=/v/eout.mp4 effectName=Sepia previewVal=1",
                extras(effect, "videoUri", "startTime", "endTime", "outputPath", "effectName", "previewVal"));
        assertNull(progressFlag());
        assertEquals("/v/gout.mp4", prefs(CrashPrefs.outputPathKey));

        // Start 2000 and end 3000 give endTime 00:00:01, again the length; the list is empty
        // because ClipInfo.all was cleared.
        Intent text = start("textonvideo", "/v/t.mp4", "2000", "3000", "/v/tout.mp4");
        assertEquals(ApplyTextService.class.getName() + " videoUri=/v/t.mp4 startTime=00:00:02 endTime=00:00:01"
                        + " outputPath=/v/tout.mp4 allPathStringList=[]",
                extras(text, "videoUri", "startTime", "endTime", "outputPath", "allPathStringList"));
        assertEquals("textonvideo", progressFlag());
        assertEquals("/v/tout.mp4", prefs(CrashPrefs.outputPathKey));

        // Arguments are input, speed and output. The speed text passes through unchanged, and the
        // output key is spelled ouputpath, which the assertion must match exactly.
        Intent speed = start("videospeed", "/v/s.mp4", "-2.0", "/v/sout.mp4");
        assertEquals(ChangeSpeedSlowFast.class.getName() + " videoUri=/v/s.mp4 speed=-2.0 ouputpath=/v/sout.mp4",
                extras(speed, "videoUri", "speed", "ouputpath"));
        assertEquals("videospeed", progressFlag());
        assertEquals("/v/sout.mp4", prefs(CrashPrefs.outputPathKey));
        assertEquals("/v/s.mp4", prefs(CrashPrefs.inputPathKey));

        // Arguments are start ms, end ms, total ms, path and position. The length 9500 - 2000 =
        // 7500 ms appears as maxtime 00:00:07, whole seconds only, while blankAudioDuration keeps
        // the full 7500.
        Intent segment = start("trimwithblankaudio", "2000", "9500", "20000", "/v/b.mp4", "3");
        assertEquals(TrimSegments.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TrimSegments.class.getName() + " mintime=00:00:02 maxtime=00:00:07 sttime=2000 endt=9500 counter=0"
                        + " videopath=/v/b.mp4 totalduration=20000 pos=3",
                extras(segment, "mintime", "maxtime", "sttime", "endt", "counter", "videopath", "totalduration", "pos"));
        assertEquals(7500, FFmpegBroadCastReciever.blankAudioDuration);
        assertNull(progressFlag());
        assertEquals("trimwithblankaudio", FFmpegBroadCastReciever.taskType);
    }

    @Test
    public void videoTomp3ChoosesTheFormatByTheAudioCodec() throws Exception {
        // Converted audio is written under VideoEditors/VideoTomp3 in external storage, as the
        // output path patterns check.
        String mp3Dir = new File(Environment.getExternalStorageDirectory(), "VideoEditors/VideoTomp3").getPath();

        // A one-second clip with an AAC audio track; mute.mp4 below passes false and has no audio.
        String aac = video(tmp.newFile("aac.mp4"), 1, true).getPath();
        // With AAC audio no service starts yet: a dialog first offers to keep AAC or convert to
        // MP3.
        assertNull(start("videoTomp3", aac, "1000", "3000"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button keep = dialog.findViewById(R.id.button2);
        assertEquals("AAC(Recommended)", keep.getText().toString());
        assertEquals("MP3", ((Button) dialog.findViewById(R.id.button1)).getText().toString());
        // Keeping AAC dismisses the dialog and starts the service; 1000 to 3000 ms gives start
        // 00:00:01 and length 00:00:02.
        keep.performClick();
        assertFalse(dialog.isShowing());
        Intent copy = shadowOf(app).getNextStartedService();
        assertEquals(VideoToMp3Service.class.getName() + " videoUri=" + aac + " startTime=00:00:01 endTime=00:00:02 audiocodec=aac",
                extras(copy, "videoUri", "startTime", "endTime", "audiocodec"));
        // The file is named VideoEditor, then digits, then the chosen codec's extension.
        assertTrue(copy.getStringExtra("outputPath").matches(mp3Dir + "/VideoEditor\\d+\\.aac"));
        assertEquals("videotomp3", progressFlag());
        assertEquals(copy.getStringExtra("outputPath"), prefs(CrashPrefs.outputPathKey));

        start("videoTomp3", aac, "1000", "3000");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Intent mp3 = shadowOf(app).getNextStartedService();
        assertEquals("mp3", mp3.getStringExtra("audiocodec"));
        assertTrue(mp3.getStringExtra("outputPath").matches(mp3Dir + "/VideoEditor\\d+\\.mp3"));
        assertEquals("videotomp3", progressFlag());

        File pcm = new File(tmp.getRoot(), "pcm.mkv");
        // Copies the video and rewrites the audio as 16-bit PCM, giving a track that is neither
        // AAC nor absent.
        run("ffmpeg", "-nostdin", "-v", "error", "-i", aac, "-c:v", "copy", "-c:a", "pcm_s16le", "-y", pcm.getPath());
        Dialog before = ShadowDialog.getLatestDialog();
        Intent other = start("videoTomp3", pcm.getPath(), "0", "1000");
        // Non-AAC audio shows no dialog and goes straight to an mp3 output.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("mp3", other.getStringExtra("audiocodec"));
        assertTrue(other.getStringExtra("outputPath").endsWith(".mp3"));
        assertEquals("videotomp3", progressFlag());

        // A clip without audio, and then a missing file, both give the audio-format toast and
        // start nothing.
        assertNull(start("videoTomp3", video(tmp.newFile("mute.mp4"), 1, false).getPath(), "0", "1000"));
        assertEquals(app.getString(R.string.unable_to_get_audio_format), ShadowToast.getTextOfLatestToast());
        assertNull(progressFlag());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Clears the last toast so the next check sees only the missing file's toast.
        ShadowToast.reset();
        assertNull(start("videoTomp3", new File(tmp.getRoot(), "gone.mp4").getPath(), "0", "1000"));
        assertEquals(app.getString(R.string.unable_to_get_audio_format), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergeListsTheSelectedClips() throws Exception {
        String a = video(tmp.newFile("a.mp4"), 1, true).getPath();
        String b = video(tmp.newFile("b.mp4"), 1, true).getPath();
        File list = new File(Environment.getExternalStorageDirectory(), "VideoEditors/videos.txt");
        String mergeDir = new File(Environment.getExternalStorageDirectory(), "VideoEditors/VideoMerge").getPath();

        // The merge reads its clips from this static list; the test resets it at the end so other
        // tests start empty.
        GalleryActivityNew.selectedPaths = new ArrayList<>(Arrays.asList(a, b));
        Intent same = start("Mergevideo");
        assertEquals(MergeVideoService.class.getName() + " flag=txt allPathStringList=[" + a + ", " + b + "] inputTextUri=" + list,
                extras(same, "flag", "allPathStringList", "inputTextUri"));
        // One line per clip in the form file '<path>', the list format read by ffmpeg's concat
        // demuxer.
        assertEquals("file '" + a + "'\nfile '" + b + "'\n", new String(Files.readAllBytes(list.toPath())));
        assertTrue(same.getStringExtra("outpuPath").matches(mergeDir + "/VideoEditor\\d+\\.mp4"));
        assertEquals("Mergevideo", progressFlag());
        assertEquals(a, prefs(CrashPrefs.inputPathKey));
        assertEquals(same.getStringExtra("outpuPath"), prefs(CrashPrefs.outputPathKey));

        File c = new File(tmp.getRoot(), "c.mp4");
        // Rescales a to 176x144 so its frame size differs from the other clips.
        run("ffmpeg", "-nostdin", "-v", "error", "-i", a, "-vf", "scale=176:144", "-y", c.getPath());
        GalleryActivityNew.selectedPaths = new ArrayList<>(Arrays.asList(a, c.getPath()));
        Intent diff = start("Mergevideo");
        assertEquals(MergeVideoService.class.getName() + " flag=diffrent allPathStringList=[" + a + ", " + c + "] inputTextUri=null",
                extras(diff, "flag", "allPathStringList", "inputTextUri"));
        // The merge with differing sizes passes no list file and leaves videos.txt empty.
        assertEquals(0, list.length());
        assertEquals("Mergevideo", progressFlag());
        assertEquals(diff.getStringExtra("outpuPath"), prefs(CrashPrefs.outputPathKey));

        // only the first of three differs in size
        GalleryActivityNew.selectedPaths = new ArrayList<>(Arrays.asList(c.getPath(), a, b));
        // A mismatch at the first position is enough for the diffrent flag.
        assertEquals("diffrent", start("Mergevideo").getStringExtra("flag"));
        assertEquals("Mergevideo", progressFlag());
        GalleryActivityNew.selectedPaths = new ArrayList<>();
    }

    /** Opens the progress screen the task asked for, as the system would. */
    private progressShowActivity openProgress() {
        // Consumes the launch intent the task queued, so call it right after start.
        return Robolectric.buildActivity(progressShowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void successCompletesTheProgressScreen() throws Exception {
        // A two-second input at speed 2.0 should yield about one second, checked within 0.15 s.
        File in = video(tmp.newFile("in.mp4"), 2, true);
        File out = new File(tmp.getRoot(), "fast.mp4");
        Intent speed = start("videospeed", in.getPath(), "2.0", out.getPath());
        progressShowActivity progress = openProgress();
        // The worker runs under the given action and reports success, which completes the job.
        assertEquals("success", runWorker(ChangeSpeedSlowFast.class, speed, "com.dorsalia.ffmpeg.videoeditorvideospeed"));
        assertTrue(FFmpegBroadCastReciever.finished);
        assertEquals(1.0, duration(out), 0.15);
        // Success hands the output to the media scanner and empties the temp file at
        // getVideoEditorsFilePath.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        assertEquals(0, new File(FFmpegBroadCastReciever.getVideoEditorsFilePath()).length());
        Button done = progress.findViewById(R.id.btnCancel);
        // The button text changes asynchronously, so the test polls for it instead of reading it
        // once.
        await(() -> done.getText().toString().equals("View Video"));
        assertFalse(progress.isFinishing());
        // The screen stays open and the stored flag is 2 for success.
        assertEquals(2, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
    }

    @Test
    public void failureClosesTheProgressScreenAndDropsTheOutput() throws Exception {
        File out = tmp.newFile("cut.mp4");
        // A three-byte output that exists before the job, to show that failure deletes it.
        Files.write(out.toPath(), new byte[] {1, 2, 3});
        Intent trim = start("trimvideo", new File(tmp.getRoot(), "none.mp4").getPath(), "0", "1000", out.getPath(), "1");
        progressShowActivity progress = openProgress();
        assertEquals("fail", runWorker(TrimVideoService.class, trim, "com.dorsalia.ffmpeg.videoeditortrim"));
        assertTrue(FFmpegBroadCastReciever.finished);
        // The trim fails on the absent input; failure finishes the progress screen, shows the
        // error toast, deletes the output and stores flag 3.
        assertTrue(progress.isFinishing());
        assertEquals(app.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
        assertEquals(3, SuccessFlagPrefs.getInstance(app).getSuccessFlagVideo());
        // Stops the screen's polling so it does not run past this test.
        progress.keepPolling = false;
    }
}
