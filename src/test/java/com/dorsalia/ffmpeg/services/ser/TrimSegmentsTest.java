/*
 * Drives the "trimwithblankaudio" task under Robolectric. startProcessing only records service
 * starts, and trim then runs them by hand in order: TrimSegments first, then MergeAudio only if
 * TrimSegments queued it for a clip without sound. A receiver registered in setUp collects the
 * "success" extra of every broadcast on the trim action. Each test reads that list together with
 * the segment in the .videoseg folder, the flag replayed through reportedFlag,
 * FFmpegBrocastReceiver.succeeded and whether the wait dialog was closed.
 */
package com.dorsalia.ffmpeg.services.ser;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegBrocastReceiver;
import com.tortarex.audiovideomixer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.FirstActivity;
import unnamed.VideoGridAdapter;

import static com.tortarex.audiovideomixer.TestMedia.audio;
import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.reportedFlag;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "trimwithblankaudio" task as FFmpegBroadCastReciever.startProcessing runs it: TrimSegments,
 * MergeAudio for a clip without sound, and FFmpegBrocastReceiver taking their result.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimSegmentsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in broadcast order by the receiver from setUp; trim waits for it to become non-empty,
     * and a test clears it before a second trim.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Segments are named by the position argument, e.g. position "0" gives 0.mp4 here.
     */
    private final File segments = new File(Environment.getExternalStorageDirectory(), ".videoseg");

    @Before
    public void setUp() {
        // Registered on the application so results broadcast by any service started in the test
        // reach this list.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("success"));
            }
        }, new IntentFilter("com.dorsalia.ffmpeg.trimve"));
        // the wait dialog the result closes
        VideoGridAdapter.dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        VideoGridAdapter.dialog.show();
    }

    /** The blank track FirstActivity copies from R.raw.blankaudio at launch. */
    private void copyBlankTrack() throws Exception {
        // Tests needing the silent track copy it first; missingBlankTrackFailsTheMerge leaves it
        // out so the merge runs without it.
        try (InputStream in = app.getResources().openRawResource(R.raw.blankaudio)) {
            Files.copy(in, new File(FirstActivity.getBlankMp3Path()).toPath());
        }
    }

    /** The blank-audio list TrimSegments handed to MergeAudio in the last trim. */
    private String blankList;

    /**
     * startProcessing, then the host runs the services it and TrimSegments start. The processes
     * startProcessing ends first are forgotten, so a test sees only those the services end.
     */
    private void trim(File video, long startMs, long endMs, String pos) throws Exception {
        // Arguments are start ms, end ms, a third value of 8000, the input path and the segment
        // position.
        new FFmpegBroadCastReciever().startProcessing(new String[] {"" + startMs, "" + endMs, "8000",
                video.getPath(), pos}, "trimwithblankaudio", app);
        // Clears kills recorded so far, so a later wasKilled reflects only kills made while the
        // services run.
        ShadowProcess.clearKilledProcesses();
        // next both removes the queued start and asserts it is TrimSegments; startCommand is what
        // runs the work.
        Robolectric.buildService(TrimSegments.class, next(TrimSegments.class)).create().startCommand(0, 1);
        // Stops waiting on either outcome: a result already arrived (a clip with sound, or a
        // failure), or MergeAudio was queued next.
        await(() -> !results.isEmpty() || handedOver());
        if (handedOver()) {
            // The list is read before MergeAudio runs, because after the merge the list file no
            // longer exists (as clipWithoutSound asserts).
            blankList = new String(Files.readAllBytes(new File(TrimSegments.getSegmentListPath()).toPath()));
            Robolectric.buildService(MergeAudio.class, next(MergeAudio.class)).create().startCommand(0, 1);
            await(() -> !results.isEmpty());
        }
        // Delivers anything still posted, so the result receivers and the dialog close have run
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** TrimSegments started MergeAudio for a clip without sound. */
    private boolean handedOver() {
        // peek leaves the start queued, so next can still take it afterwards.
        Intent next = shadowOf(app).peekNextStartedService();
        return next != null && next.getComponent().getClassName().equals(MergeAudio.class.getName());
    }

    private Intent next(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void clipWithSoundIsCutIntoTheSegmentFolder() throws Exception {
        // A 4 s clip with sound, cut from 1000 to 3000 ms at position 0, must give a 2 s segment
        // with both streams, within 0.25 s.
        trim(video(new File(tmp.getRoot(), "in.mp4"), 4, true), 1000, 3000, "0");
        assertEquals("[success]", results.toString());
        File out = new File(segments, "0.mp4");
        assertEquals("video,audio", streams(out));
        assertEquals(2.0, duration(out), 0.25);
        assertEquals(2, reportedFlag(app));
        assertTrue(FFmpegBrocastReceiver.succeeded);
        assertFalse(VideoGridAdapter.dialog.isShowing());
    }

    @Test
    public void clipWithoutSoundGetsBlankAudioForItsWholeLength() throws Exception {
        copyBlankTrack();
        // 7 s needs two 5 s blank entries in the list
        trim(video(new File(tmp.getRoot(), "in.mp4"), 8, false), 0, 7000, "1");
        assertEquals("[success]", results.toString());
        File out = new File(segments, "1.mp4");
        assertEquals("video,audio", streams(out));
        assertEquals(7.0, duration(out), 0.3);
        // Neither the intermediate 1audio.mp4 nor the list file may remain after the merge.
        assertFalse(new File(segments, "1audio.mp4").exists());
        assertFalse(new File(TrimSegments.getSegmentListPath()).exists());
        assertEquals(2, reportedFlag(app));
        assertTrue(FFmpegBrocastReceiver.succeeded);
        assertFalse(VideoGridAdapter.dialog.isShowing());
    }

    /**
     * Two clips without sound in one process: each list names only its own blanks, the job ends
     * only its own processes, and other files in the Audio folder stay.
     */
    @Test
    public void silentClipsInOneProcessKeepToTheirOwn() throws Exception {
        copyBlankTrack();
        File song = audio(new File(Environment.getExternalStorageDirectory(), "Audio/song.mp3"), 1);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        // Four fake running services with pids 100 to 103. The job must kill only the processes
        // named service1 and service3 (pids 100 and 102), leaving 101 and 103 alive.
        for (String name : new String[] {"service1", "videospeedservice1", "service3", "videotomp3service3"}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.process = "com.tortarex.audiovideomixer:" + name;
            info.pid = 100 + running.size();
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        // One list line per blank entry, naming the copied blank track.
        String blank = "file '" + FirstActivity.getBlankMp3Path() + "'\n";

        trim(video(new File(tmp.getRoot(), "long.mp4"), 8, false), 0, 7000, "1");
        // The 7 s clip needs two blank entries, so the list holds the line twice.
        assertEquals(blank + blank, blankList);
        // the first job ends with MergeAudio stopped, its result report started before that
        await(() -> {
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && stopped.getComponent().getClassName().equals(MergeAudio.class.getName());
        });
        // Drains the first job's remaining queued starts so the second trim's next sees only its
        // own.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        results.clear();
        trim(video(new File(tmp.getRoot(), "short.mp4"), 3, false), 0, 2000, "4");
        assertEquals("[success]", results.toString());
        // The 2 s clip needs one entry, so the list must not carry over the first job's lines.
        assertEquals(blank, blankList);
        assertEquals(2.0, duration(new File(segments, "4.mp4")), 0.3);
        assertTrue(ShadowProcess.wasKilled(100) && ShadowProcess.wasKilled(102));
        assertFalse(ShadowProcess.wasKilled(101) || ShadowProcess.wasKilled(103));
        // An unrelated file in the Audio folder must survive the cleanup, while MergeAudio's own
        // audio file is removed.
        assertTrue(song.exists());
        assertFalse(new File(MergeAudio.getAudioFilePath()).exists());
    }

    @Test
    public void missingInputReportsFailure() throws Exception {
        // The input path names a file never created; the run must report fail, leave no 2.mp4 and
        // give flag 3.
        trim(new File(tmp.getRoot(), "absent.mp4"), 1000, 3000, "2");
        assertEquals("[fail]", results.toString());
        assertFalse(new File(segments, "2.mp4").exists());
        assertEquals(3, reportedFlag(app));
        assertFalse(FFmpegBrocastReceiver.succeeded);
        assertFalse(VideoGridAdapter.dialog.isShowing());
    }

    @Test
    public void missingBlankTrackFailsTheMerge() throws Exception {
        // A silent clip with no blank track copied: the result is fail and no 3.mp4 is written.
        trim(video(new File(tmp.getRoot(), "in.mp4"), 3, false), 0, 2000, "3");
        assertEquals("[fail]", results.toString());
        assertFalse(new File(segments, "3.mp4").exists());
        assertEquals(3, reportedFlag(app));
        assertFalse(FFmpegBrocastReceiver.succeeded);
    }
}
