/*
 * Runs VideoToMp3Service on a generated 4 s clip through TestMedia.runWorker and checks the file
 * it writes with ffprobe. Each call to extract asks for the range from second 1 to second 2. The
 * tests then compare four things: the broadcast result, the output's stream codecs, its duration,
 * and the flag left in SuccessFlagPrefs.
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
import unnamed.CrashPrefs;

import static com.tortarex.audiovideomixer.TestMedia.duration;
import static com.tortarex.audiovideomixer.TestMedia.run;
import static com.tortarex.audiovideomixer.TestMedia.runWorker;
import static com.tortarex.audiovideomixer.TestMedia.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoToMp3ServiceTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Returns the broadcast's "success" extra. runWorker also replays the worker's
     * SucessFlagGetService start, so the flag in SuccessFlagPrefs is the one the screens would
     * read.
     */
    private String extract(String in, File out, String codec) {
        Intent intent = new Intent(ctx, VideoToMp3Service.class)
                .putExtra("videoUri", in)
                .putExtra("startTime", "00:00:01")
                .putExtra("endTime", "00:00:02")
                .putExtra("outputPath", out.getPath())
                .putExtra("audiocodec", codec);
        return runWorker(VideoToMp3Service.class, intent, "com.dorsalia.ffmpeg.videoeditorvideotomp3");
    }

    /** The codec names of the file's streams, e.g. "mp3". */
    private static String codecs(File f) {
        // ffprobe prints one codec per line, and run trims the trailing newline, so a file with
        // one audio stream reads just "mp3".
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", f.getPath())
                .replace('\n', ',');
    }

    @Test
    public void extractsTheRangeAsMp3OrByCopy() throws Exception {
        File in = video(tmp.newFile("in.mp4"), 4, true);
        File mp3 = new File(tmp.getRoot(), "out.mp3");
        // A 00:00:01 to 00:00:02 range of a 4 s input must give a single mp3 stream of 2.0 s,
        // within 0.1 s.
        assertEquals("success", extract(in.getPath(), mp3, "mp3"));
        assertEquals("mp3", codecs(mp3));
        assertEquals(2.0, duration(mp3), 0.1);
        assertEquals(mp3.getPath(), CrashPrefs.getFilePath(ctx, CrashPrefs.outputPathKey));
        // 2 is the flag paired with a "success" result; the failure test expects 3.
        assertEquals(2, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());

        // A second run on the same input with codec "aac" must still give one aac stream of 2 s.
        File aac = new File(tmp.getRoot(), "out.aac");
        assertEquals("success", extract(in.getPath(), aac, "aac"));
        assertEquals("aac", codecs(aac));
        assertEquals(2.0, duration(aac), 0.1);
    }

    @Test
    public void missingInputFails() {
        File out = new File(tmp.getRoot(), "out.mp3");
        // The input path names a file never created and the codec is null; the worker must report
        // "fail", write no output and leave flag 3.
        assertEquals("fail", extract(new File(tmp.getRoot(), "none.mp4").getPath(), out, null));
        assertFalse(out.exists());
        assertEquals(3, SuccessFlagPrefs.getInstance(ctx).getSuccessFlagVideo());
    }
}
