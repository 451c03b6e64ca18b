/*
 * Tests FilterService through runWorker, which runs the service and returns the value broadcast on
 * the filter action. A solid red clip is filtered with a hue value of 120, and ffprobe's
 * signalstats reads the average hue of the first frame before and after to check that it moved by
 * 120 degrees. Further tests cover an input without sound and a missing input, which must give
 * "fail", flag 3 and no output.
 */
package com.dorsalia.ffmpeg.services;

import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.SuccessFlagPrefs;

import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.run;
import static com.tortarex.audiovideomixer.TestMedia.runWorker;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Application context for the intents and the success flag preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Only the hue changes between calls; saturation and brightness extras are passed as "1" and
     * "b=0".
     */
    private String filter(File in, File out, String hue) {
        Intent intent = new Intent(ctx, FilterService.class)
                .putExtra("outPutPath", out.getPath())
                .putExtra("videoUri", in.getPath())
                .putExtra("hColor", hue)
                .putExtra("sColor", "1")
                .putExtra("bColor", "b=0");
        return runWorker(FilterService.class, intent, "com.dorsalia.ffmpeg.videoeditorfilter");
    }

    /** The first frame's average hue in degrees. */
    private static double hue(File f) {
        // Reads the file through the lavfi movie source with signalstats, limits reading to the
        // first frame with "%+#1", and prints only the HUEAVG value; parseDouble fails the test if
        // ffprobe prints anything else.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + f.getPath() + ",signalstats",
                "-read_intervals", "%+#1", "-show_entries", "frame_tags=lavfi.signalstats.HUEAVG", "-of", "csv=p=0"));
    }

    @Test
    public void turnsTheHue() {
        File in = new File(tmp.getRoot(), "red.mp4");
        // A single flat colour gives one clear average hue to compare against.
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "color=c=red:size=160x120:rate=15:duration=2",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", "-pix_fmt", "yuv420p", "-y", in.getPath());
        File out = new File(tmp.getRoot(), "hue.mp4");
        assertEquals("success", filter(in, out, "120"));
        assertEquals(2.0, duration(out), 0.1);
        assertEquals("video,audio", streams(out));
        // The output hue must equal the input hue minus 120, within 5 degrees.
        assertEquals(hue(in) - 120, hue(out), 5);
        assertEquals(2, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }

    @Test
    public void filtersAVideoWithoutSound() throws Exception {
        File out = new File(tmp.getRoot(), "hue.mp4");
        // A 1 s silent clip must still be filtered and keep its 1 s length.
        assertEquals("success", filter(video(tmp.newFile("mute.mp4"), 1, false), out, "120"));
        assertEquals(1.0, duration(out), 0.1);
        assertEquals("video", streams(out));
    }

    @Test
    public void missingInputFails() {
        File out = new File(tmp.getRoot(), "hue.mp4");
        // The input does not exist, so the service reports "fail" and writes nothing.
        assertEquals("fail", filter(new File(tmp.getRoot(), "none.mp4"), out, "120"));
        assertFalse(out.exists());
        assertEquals(3, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }
}
