/*
 * Mutable holder of one clip's size, path, dimensions, duration, speed and start and end seconds,
 * with a static list that starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ClipData {
    public static List<ClipData> all;

    static {
        all = new ArrayList<>();
    }

    public long sizeBytes;
    public String path;
    public int width;
    public int height;
    public long durationMs;
    public double speed;
    public double startSeconds;
    public double endSeconds;
}
