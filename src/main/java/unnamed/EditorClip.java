/*
 * Groups one audio track with the settings chosen for it in the editor. The constructor sets each
 * setting from its arguments, except balance, which keeps its default of 50.
 */
package unnamed;

public final class EditorClip {
    public AudioItem audio;
    public int volume = 50;
    public int trimStart;
    public int trimEnd;
    public long offset;
    public long length;
    public String audioPath = "";
    public int balance = 50;
    private boolean muted;

    public EditorClip(AudioItem audio, int volume, int trimStart,
                      int trimEnd, long length, boolean muted, String audioPath) {
        super();
        this.audio = audio;
        this.volume = volume;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        // offset always starts at 0.
        this.offset = 0;
        this.length = length;
        this.muted = muted;
        this.audioPath = audioPath;
    }
}
