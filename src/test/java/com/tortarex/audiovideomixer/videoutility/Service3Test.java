/*
 * Tests run Service3 on real media files created with the ffmpeg and ffprobe tools through
 * TestMedia, then check the output's streams, size, duration, frame rate and pixel colours. setUp
 * opens progressShowActivity with flag "Conandcom" first, so the service's completion report
 * reaches a live screen. Each test calls convert, which starts the service with a 1 s to 3 s
 * window and blocks until the intercepted exit is recorded. The tests then check the progress
 * total, the saved paths, the completion flags and whether the screen shows the result or closes.
 */
package com.tortarex.audiovideomixer.videoutility;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.activity.progressShowActivity;
import com.tortarex.audiovideomixer.videoutility.BroadcastReciever.CompletionReciever;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import unnamed.CrashPrefs;

import static com.tortarex.audiovideomixer.TestMedia.await;
import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.pixel;
import static com.tortarex.audiovideomixer.TestMedia.run;
import static com.tortarex.audiovideomixer.TestMedia.size;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Compress and convert, reported to the progress screen (flag "Conandcom") through the manifest's
 * CompletionReciever. Service3 ends its process with System.exit(0) once it has reported; here a
 * SecurityManager turns that call into an exception on the worker thread and records it.
 */
@RunWith(RobolectricTestRunner.class)
public class Service3Test {

    /**
     * A fresh directory for each test, so inputs and outputs never carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every status passed to System.exit, in call order; convert expects exactly one 0.
     */
    private final List<Integer> exits = new ArrayList<>();
    private progressShowActivity screen;

    @Before
    public void setUp() {
        // The two empty checkPermission overrides let every other check pass, so only exit calls
        // are intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing stops the exit, so the JVM that runs the tests keeps going.
                throw new SecurityException("System.exit(" + status + ") in a test");
            }
        });
        screen = Robolectric.buildActivity(progressShowActivity.class,
                new Intent(app, progressShowActivity.class).putExtra("flag", "Conandcom")).setup().get();
    }

    @After
    public void tearDown() {
        // Removes the interceptor so later tests run with the usual exit behaviour.
        System.setSecurityManager(null);
    }

    /** Runs Service3 on 2 s from second 1 of the input until it ends its process. */
    private void convert(Intent intent, File in, File out) {
        // min 1000 and max 3000 are milliseconds, giving a 2000 ms clip; that is the 2.0 s
        // duration and the "2000" total the tests check.
        intent.setClass(app, Service3.class)
                .putExtra("min", 1000)
                .putExtra("max", 3000)
                .putExtra("imagePath", in.getPath())
                .putExtra("outputvideopath", out.getPath())
                .putExtra("Width", "160")
                .putExtra("bitRate", "200000");
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(Service3.class, intent).create().startCommand(0, 1);
        // The service reports from a worker thread, so this polls until the exit has been
        // recorded.
        await(() -> !exits.isEmpty());
        // Runs the broadcasts and callbacks that the service posted to the main thread before
        // exiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", exits.toString());
    }

    private String audio(File file) {
        // Gives the first audio stream as "codec,sample rate,channels", for example "aac,22050,1".
        return run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries",
                "stream=codec_name,sample_rate,channels", "-of", "csv=p=0", file.getPath());
    }

    @Test
    public void compressWritesTheScaledClipAndCompletesTheProgressScreen() {
        File in = video(new File(tmp.getRoot(), "in.mp4"), 4, true);
        File out = new File(tmp.getRoot(), "small.mp4");
        // Button 6 with the filter "scale=80:60" asks for a compressed copy, so the output is
        // 80x60.
        convert(new Intent().putExtra("button", 6).putExtra("scale", "scale=80:60"), in, out);
        assertEquals("video,audio", streams(out));
        assertEquals("80x60", size(out));
        assertEquals(2.0, duration(out), 0.15);

        // the host runs progressService as Service3 started it: the total the percentage is of
        Intent progress = shadowOf(app).getNextStartedService();
        assertEquals("2000", progress.getStringExtra("totaltime"));
        Robolectric.buildService(progressService.class, progress).create().startCommand(0, 1);
        assertEquals(2000L, (long) CrashPrefs.getTotalTime(app, CrashPrefs.totalTimeKey));
        screen.durationSeconds = "1000000";  // ffmpeg's out_time_ms, in microseconds
        // out_time 1000000 µs is 1000 ms, and 1000 / 2000 ms total = 50 %.
        assertEquals(50.0, screen.getProgressPercent(), 0.001);

        // Both the receiver's static field and CrashPrefs record the input path; the output path
        // goes to CrashPrefs as well.
        assertEquals(in.getPath(), CompletionReciever.originalPath);
        assertEquals(out.getPath(), CrashPrefs.getFilePath(app, CrashPrefs.outputPathKey));
        assertEquals(in.getPath(), CrashPrefs.getFilePath(app, CrashPrefs.inputPathKey));
        // the screen polls every 2 s, then shows the original and the created video
        await(() -> screen.findViewById(R.id.rel_created).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.linear_progress).getVisibility());
        // On success the screen stays open; with a missing input it finishes.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void convertUsesTheChosenFormatAndOptions() {
        File in = video(new File(tmp.getRoot(), "in.mp4"), 4, true);
        File out = new File(tmp.getRoot(), "conv.mkv");
        // a portrait video kept in a format that has no rotation flag is turned upright
        convert(new Intent().putExtra("button", 10).putExtra("Format..", ".mkv").putExtra("FPS..", "10")
                .putExtra("Res..", "scale=80:60").putExtra("Bitrate..", "Auto Select").putExtra("Abitrate..", "64k")
                .putExtra("Rate..", "22050").putExtra("Channel..", "1").putExtra("videoIsPotrait", true), in, out);
        // Joins the codec and frame rate with the size: "scale=80:60" on a portrait video kept as
        // .mkv comes out as 60x80.
        assertEquals("mpeg4,10/1,60x80", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,r_frame_rate", "-of", "csv=p=0", out.getPath()) + "," + size(out));
        // The chosen "Rate.." and "Channel.." values arrive as 22050 Hz mono; the audio is encoded
        // as AAC.
        assertEquals("aac,22050,1", audio(out));
        assertEquals(2.0, duration(out), 0.15);
        // A static flag that the conversion sets when it completes, checked here without looking
        // at the screen.
        assertTrue(FFmpegBroadCastReciever.finished);
        assertEquals(out.getPath(), CrashPrefs.getFilePath(app, CrashPrefs.outputPathKey));
    }

    @Test
    public void aFrameRateAloneIsTheOutputsAndKeepsTheTiming() {
        // red for 2 s, then blue for 2 s: the clip from second 1 turns blue at its second 1
        File in = new File(tmp.getRoot(), "in.mp4");
        // Joins 2 s of red and 2 s of blue into one 4 s input at 15 fps.
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "color=red:s=160x120:r=15:d=2", "-f", "lavfi",
                "-i", "color=blue:s=160x120:r=15:d=2", "-filter_complex", "[0][1]concat", "-pix_fmt", "yuv420p", "-y", in.getPath());
        for (String format : new String[]{".mp4", ".mkv"}) {  // landscape; portrait, turned upright
            File out = new File(tmp.getRoot(), "fps" + format);
            // Clears the previous pass's exit so that convert's "[0]" check sees only this run.
            exits.clear();
            convert(new Intent().putExtra("button", 10).putExtra("Format..", format).putExtra("FPS..", "10")
                    .putExtra("Res..", "Auto Select").putExtra("Bitrate..", "Auto Select").putExtra("Abitrate..", "Auto Select")
                    .putExtra("Rate..", "Auto Select").putExtra("Channel..", "Auto Select")
                    .putExtra("videoIsPotrait", format.equals(".mkv")), in, out);
            assertEquals("10/1", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=r_frame_rate", "-of", "csv=p=0", out.getPath()));
            // With "Res.." on Auto Select the source 160x120 is kept, and turned to 120x160 for
            // the portrait .mkv.
            assertEquals(format.equals(".mkv") ? "120x160" : "160x120", size(out));
            // 1.6 s into the clip is 2.6 s into the input, inside the blue part; a strong blue and
            // a weak red show that the new frame rate did not shift the timing.
            int[] rgb = pixel(out, 1.6, 40, 40);
            assertTrue(format + " at 1.6 s: " + java.util.Arrays.toString(rgb), rgb[2] > 200 && rgb[0] < 50);
        }
    }

    @Test
    public void missingInputClosesTheProgressScreen() {
        File out = new File(tmp.getRoot(), "small.mp4");
        // Button 7 pointed at a file that does not exist.
        convert(new Intent().putExtra("button", 7).putExtra("scale", "scale=80:60"),
                new File(tmp.getRoot(), "absent.mp4"), out);
        assertFalse(out.exists());
        assertTrue(FFmpegBroadCastReciever.finished);
        // Failure closes the progress screen and shows the generic error toast.
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.toast_something_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
