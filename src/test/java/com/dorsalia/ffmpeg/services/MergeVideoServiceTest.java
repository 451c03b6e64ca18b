/*
 * Tests MergeVideoService through runWorker, which returns the value broadcast on the merge
 * action. Direct runs pass a flag, an output path, a list-file path and the clip paths; one test
 * instead starts the merge the way the app does, through FFmpegBroadCastReciever.startProcessing
 * with GalleryActivityNew.selectedPaths, and runs the intent that call started. The merged output
 * must last the sum of its clips, keep sound and come out 480x480, whatever the sizes of the
 * inputs.
 */
package com.dorsalia.ffmpeg.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import unnamed.SuccessFlagPrefs;

import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.run;
import static com.tortarex.audiovideomixer.TestMedia.runWorker;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MergeVideoServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Application context for intents, the shadow service queue and the flag preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The list-file path points into the temporary folder; the test does not create that file.
     */
    private String merge(String flag, File out, String... paths) {
        Intent intent = new Intent(ctx, MergeVideoService.class)
                .putExtra("flag", flag)
                .putExtra("outpuPath", out.getPath())
                .putExtra("inputTextUri", new File(tmp.getRoot(), "videos.txt").getPath())
                .putStringArrayListExtra("allPathStringList", new ArrayList<>(Arrays.asList(paths)));
        return runWorker(MergeVideoService.class, intent, "com.dorsalia.ffmpeg.videoeditormerge");
    }

    /** A 1 s clip of the given size, with a tone. */
    private String clip(String name, String size) {
        File f = new File(tmp.getRoot(), name);
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=15:duration=1",
                "-f", "lavfi", "-i", "sine=duration=1", "-shortest", "-pix_fmt", "yuv420p", "-y", f.getPath());
        return f.getPath();
    }

    /**
     * Prints the first video stream's size as WIDTHxHEIGHT, the same form as the expected strings.
     */
    private static String size(File f) {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", f.getPath());
    }

    @Test
    public void mergesClipsOfSameAndDifferentSizesInOneProcess() {
        String a = clip("a.mp4", "160x120");
        String b = clip("b.mp4", "160x120");
        File out = new File(tmp.getRoot(), "same.mp4");
        // Flag "txt" with two clips of the same size.
        assertEquals("success", merge("txt", out, a, b));
        assertEquals(2.0, duration(out), 0.15);
        assertEquals("video,audio", streams(out));
        // Even same-sized 160x120 clips are merged into a 480x480 output.
        assertEquals("480x480", size(out));
        // The source clip still lasts 1 s after the merge, so it can be reused in the mixed run
        // below.
        assertEquals(1.0, duration(new File(a)), 0.1);
        assertEquals(2, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());

        File mixed = new File(tmp.getRoot(), "mixed.mp4");
        // Three clips of different sizes and orientations, 1 s each, so 3 s in total.
        assertEquals("success", merge("diffrent", mixed, clip("c.mp4", "176x144"), a, clip("d.mp4", "120x160")));
        assertEquals(3.0, duration(mixed), 0.15);
        assertEquals("video,audio", streams(mixed));
        assertEquals("480x480", size(mixed));
    }

    @Test
    public void mergesClipsOfDifferentFrameRatesFromTheSelection() {
        File a = video(new File(tmp.getRoot(), "slow.mp4"), 2, true);
        File b = new File(tmp.getRoot(), "fast.mp4");
        // A 3 s clip at 25 fps, while video() writes the other clip; the merge must join both
        // rates.
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=3",
                "-f", "lavfi", "-i", "sine=duration=3", "-shortest", "-pix_fmt", "yuv420p", "-y", b.getPath());
        // startProcessing takes the clips from this static list, so it is set first and emptied
        // afterwards for the tests that follow.
        GalleryActivityNew.selectedPaths = new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()));
        // No arguments and the "Mergevideo" mode; the call only asks the application to start
        // MergeVideoService, which Robolectric records instead of running.
        new FFmpegBroadCastReciever().startProcessing(new String[0], "Mergevideo",
                Robolectric.buildActivity(Activity.class).setup().get());
        GalleryActivityNew.selectedPaths = new ArrayList<>();
        // The recorded start intent carries the extras startProcessing chose, including the output
        // path.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("success", runWorker(MergeVideoService.class, started, "com.dorsalia.ffmpeg.videoeditormerge"));
        // The output name is chosen by startProcessing, so it is read back from the started
        // intent.
        File out = new File(started.getStringExtra("outpuPath"));
        // 2 s plus 3 s gives 5 s.
        assertEquals(5.0, duration(out), 0.15);
        assertEquals("video,audio", streams(out));
    }

    @Test
    public void missingInputFails() {
        File out = new File(tmp.getRoot(), "merged.mp4");
        // One real clip and one path that does not exist; the whole merge must fail and leave no
        // file.
        assertEquals("fail", merge("diffrent", out, clip("a.mp4", "160x120"), new File(tmp.getRoot(), "none.mp4").getPath()));
        assertFalse(out.exists());
        assertEquals(3, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }
}
