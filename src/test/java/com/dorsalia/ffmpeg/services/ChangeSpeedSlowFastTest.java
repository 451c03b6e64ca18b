/*
 * Tests ChangeSpeedSlowFast through runWorker, which runs the service and returns the "success"
 * value broadcast on the speed action. The speeds used show the rule the service must keep: a
 * positive value divides the length, a negative value multiplies it by its size, and 1.0 keeps it.
 * For example, 2 s at 2.0 becomes 1 s and 2 s at -3.0 becomes 6 s. Audio is carried through when
 * the input has it, and a missing input gives "fail", flag 3 and no file.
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
import static com.tortarex.audiovideomixer.TestMedia.runWorker;
import static com.tortarex.audiovideomixer.TestMedia.streams;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChangeSpeedSlowFastTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application, used to build intents and read the stored success flag.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns "success" or "fail" as reported by the service for this one run.
     */
    private String speed(File in, File out, String speed) {
        Intent intent = new Intent(ctx, ChangeSpeedSlowFast.class)
                .putExtra("videoUri", in.getPath())
                .putExtra("speed", speed)
                .putExtra("ouputpath", out.getPath());
        return runWorker(ChangeSpeedSlowFast.class, intent, "com.dorsalia.ffmpeg.videoeditorvideospeed");
    }

    @Test
    public void playsFasterAndSlower() throws Exception {
        // A 2 s clip with sound, used for both the fast and the slow run.
        File in = video(tmp.newFile("in.mp4"), 2, true);
        File fast = new File(tmp.getRoot(), "fast.mp4");
        assertEquals("success", speed(in, fast, "2.0"));
        // Speed 2.0 halves the length: 2 s becomes 1 s.
        assertEquals(1.0, duration(fast), 0.15);
        assertEquals("video,audio", streams(fast));
        assertEquals(2, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());

        File slow = new File(tmp.getRoot(), "slow.mp4");
        assertEquals("success", speed(in, slow, "-3.0"));
        // Speed -3.0 makes 2 s last 6 s.
        assertEquals(6.0, duration(slow), 0.15);
        assertEquals("video,audio", streams(slow));

        File mute = new File(tmp.getRoot(), "mute.mp4");
        // A silent 2 s clip at -2.0 must come out 4 s long with no audio stream added.
        assertEquals("success", speed(video(tmp.newFile("mute_in.mp4"), 2, false), mute, "-2.0"));
        assertEquals(4.0, duration(mute), 0.15);
        assertEquals("video", streams(mute));
    }

    @Test
    public void speedOneKeepsTheLength() throws Exception {
        File mute = new File(tmp.getRoot(), "mute.mp4");
        // Speed 1.0 is checked on silent and sounding input, and both keep their 2 s.
        assertEquals("success", speed(video(tmp.newFile("mute_in.mp4"), 2, false), mute, "1.0"));
        assertEquals(2.0, duration(mute), 0.15);
        File same = new File(tmp.getRoot(), "same.mp4");
        assertEquals("success", speed(video(tmp.newFile("in.mp4"), 2, true), same, "1.0"));
        assertEquals(2.0, duration(same), 0.15);
        assertEquals("video,audio", streams(same));
    }

    @Test
    public void missingInputFails() {
        File out = new File(tmp.getRoot(), "fast.mp4");
        // The input never exists, so the run reports "fail".
        assertEquals("fail", speed(new File(tmp.getRoot(), "none.mp4"), out, "2.0"));
        assertFalse(out.exists());
        assertEquals(3, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }
}
