package unnamed;

public final class EditorClip {
    public AudioItem audio;
    public int volume = 50;
    public int trimStart;
    public int trimEnd;
    public long offset;
    public long length;
    public String label = "";
    public int balance = 50;
    private boolean muted;

    public EditorClip(AudioItem audio, int volume, int trimStart,
                      int trimEnd, long offset, boolean muted, String label) {
        super();
        this.audio = audio;
        this.volume = volume;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        // The offset argument is stored as length, and offset itself always starts at 0.
        this.offset = 0;
        this.length = offset;
        this.muted = muted;
        this.label = label;
    }
}
