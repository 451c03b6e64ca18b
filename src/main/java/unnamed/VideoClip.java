package unnamed;

/**
 * One video picked in the gallery. Equality stays by identity, so the same file picked twice
 * gives two clips.
 */
public final class VideoClip {
    public String path;

    public VideoClip(String path) {
        this.path = path;
    }
}
