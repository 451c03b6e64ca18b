/*
 * Stand-in for the device's media decoder, used by the media stand-ins beside it: facts about a real
 * file, read with Debian's ffprobe, and frames decoded with Debian's ffmpeg.
 */
package device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

final class Probe {

    long durationMs;
    boolean hasAudio;
    boolean hasVideo;
    int width;
    int height;
    int rotation;

    private Probe() {}

    /** The facts of a file, or null when ffprobe can't read it. */
    static Probe of(String path) {
        String out = run("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_type,width,height:stream_tags=rotate:stream_side_data=rotation",
                "-of", "default=nw=1", path);
        if (out == null) return null;
        Probe p = new Probe();
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) continue;
            switch (kv[0]) {
                case "duration": p.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                case "codec_type":
                    p.hasAudio |= kv[1].equals("audio");
                    p.hasVideo |= kv[1].equals("video");
                    break;
                case "width": p.width = Integer.parseInt(kv[1]); break;
                case "height": p.height = Integer.parseInt(kv[1]); break;
                case "TAG:rotate": case "rotation": p.rotation = (Integer.parseInt(kv[1]) + 360) % 360; break;
                default:
            }
        }
        return p;
    }

    /** The video frame at the time as a PNG file, or null. */
    static File frame(String path, long timeUs) {
        try {
            File png = File.createTempFile("frame", ".png");
            png.deleteOnExit();
            String at = String.valueOf(Math.max(0, timeUs) / 1000000.0);
            return run("ffmpeg", "-nostdin", "-v", "error", "-ss", at, "-i", path, "-frames:v", "1",
                    "-y", png.getPath()) != null && png.length() > 0 ? png : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return p.waitFor() == 0 ? out.toString("UTF-8") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
