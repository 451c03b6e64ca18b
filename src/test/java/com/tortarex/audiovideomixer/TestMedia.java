package com.tortarex.audiovideomixer;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: makes media files with Debian's ffmpeg, reads them back with ffprobe, waits on jobs. */
public final class TestMedia {

    private TestMedia() {}

    /** Runs a command and returns its standard output; fails the test when it exits non-zero. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(false).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) out.append(line).append('\n');
            }
            if (p.waitFor() != 0) throw new AssertionError("failed: " + Arrays.toString(cmd));
            return out.toString().trim();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A tone of the given length in seconds. */
    public static File audio(File file, double seconds) {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-y", file.getPath());
        return file;
    }

    /** A small test-pattern video of the given length, with a tone when withAudio. */
    public static File video(File file, double seconds, boolean withAudio) {
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=15:duration=" + seconds));
        if (withAudio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=300:duration=" + seconds, "-shortest"));
        }
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-y", file.getPath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    /** The container's duration in seconds. */
    public static double duration(File file) {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", file.getPath()));
    }

    /** Mean level in dB of a part of the file's audio after an ffmpeg audio filter ("anull" for none). */
    public static double meanVolume(File file, double start, double length, String filter) {
        try {
            Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-ss", "" + start, "-t", "" + length, "-i", file.getPath(),
                    "-af", filter + ",volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
            StringBuilder log = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) log.append(line).append('\n');
            }
            p.waitFor();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(log);
            if (!m.find()) throw new AssertionError("no audio in " + file + " from " + start + " s");
            return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
        } catch (java.io.IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The codec types of the file's streams, e.g. "video,audio". */
    public static String streams(File file) {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", file.getPath()).replace('\n', ',');
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
