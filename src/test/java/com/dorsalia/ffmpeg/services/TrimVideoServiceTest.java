/*
 * Tests TrimVideoService through runWorker, which runs the service and returns the value broadcast
 * on the trim action. The input is a 4 s clip with a key frame each second, and every call passes
 * the same start and end strings while the millisecond range and selectFlag vary. Flag "1" keeps
 * the range by copy and "0" removes it; both keep sound when the input has it. A missing input
 * must report "fail", leave no output and store flag 3.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TrimVideoServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Application context for intents and the success flag preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A 4 s clip with a key frame every second, as a camera writes them, so a copy can start at 1 s. */
    private File clip(String name, boolean withAudio) {
        File out = new File(tmp.getRoot(), name);
        // At 15 fps, -g 15 puts a key frame at each whole second; "-an" drops the tone input for
        // the silent version.
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=4",
                "-f", "lavfi", "-i", "sine=duration=4", withAudio ? "-shortest" : "-an",
                "-g", "15", "-pix_fmt", "yuv420p", "-y", out.getPath());
        return out;
    }

    /**
     * startTime and endTime are always the same strings; only stMs, etMs and the flag change.
     */
    private String trim(File in, File out, String flag, long stMs, long etMs) {
        Intent intent = new Intent(ctx, TrimVideoService.class)
                .putExtra("videoUri", in.getPath())
                .putExtra("startTime", "00:00:01")
                .putExtra("endTime", "00:00:02")
                .putExtra("outputPath", out.getPath())
                .putExtra("stNonSelected", stMs)
                .putExtra("etNonSelected", etMs)
                .putExtra("selectFlag", flag);
        return runWorker(TrimVideoService.class, intent, "com.dorsalia.ffmpeg.videoeditortrim");
    }

    @Test
    public void keepsTheRangeByCopy() {
        File out = new File(tmp.getRoot(), "kept.mp4");
        // Keeping 1000 to 3000 ms gives 2 s; the 0.25 s margin allows for a copied cut landing on
        // a key frame.
        assertEquals("success", trim(clip("in.mp4", true), out, "1", 1000, 3000));
        assertEquals(2.0, duration(out), 0.25);
        assertEquals("video,audio", streams(out));
        assertEquals(2, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }

    @Test
    public void cutsTheRangeOutWithAndWithoutAudio() {
        File out = new File(tmp.getRoot(), "cut.mp4");
        // Removing 1000 to 3000 ms from the 4 s clip leaves 2 s.
        assertEquals("success", trim(clip("in.mp4", true), out, "0", 1000, 3000));
        assertEquals(2.0, duration(out), 0.1);
        assertEquals("video,audio", streams(out));

        File mute = new File(tmp.getRoot(), "cutmute.mp4");
        // Flag "0" on a clip with no audio, with a range starting at 1500 ms.
        assertEquals("success", trim(clip("mute.mp4", false), mute, "0", 1500, 3000));
        assertEquals(2.0, duration(mute), 0.1);
        // No sound in the input means no audio stream in the output.
        assertEquals("video", streams(mute));
        assertEquals(2, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }

    @Test
    public void missingInputFails() {
        for (String flag : new String[]{"1", "2"}) {  // copy, cut out
            File out = new File(tmp.getRoot(), "kept.mp4");
            // The flag is passed as the assertion message so a failure shows which mode broke.
            assertEquals(flag, "fail", trim(new File(tmp.getRoot(), "none.mp4"), out, flag, 1000, 3000));
            // The same output name is used in each pass, so a file left by the first pass would
            // fail the second.
            assertFalse(out.exists());
            assertEquals(3, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
        }
    }
}
