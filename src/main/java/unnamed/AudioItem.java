/*
 * Holds one audio track's metadata; toString returns the title, which list rows show as the name.
 */
package unnamed;

public final class AudioItem {
    public String title;
    public String path;
    public long duration;
    String artist;
    String album;
    long albumId;
    boolean hasView = false;
    Object cachedView;


    @Override
    public final String toString() {
        return title;
    }
}
