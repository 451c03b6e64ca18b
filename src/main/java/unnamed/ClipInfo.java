/*
 * Same fields and empty static list as ClipData, kept as a separate class with its own list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ClipInfo {
    public static List<ClipInfo> all;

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
