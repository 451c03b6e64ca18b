/*
 * Stand-in for wseemann's FFmpegMediaMetadataRetriever: the served AAR's native part can't load on
 * a desktop JVM, so this replacement asks Debian's ffprobe instead. It answers only the key the
 * app asks for, the audio codec: the codec name of the first audio stream (e.g. "aac", "mp3"), or
 * null when there is no data source, no audio stream, or ffprobe cannot read the file. As the
 * library does, setDataSource refuses a file that can't be opened with an IllegalArgumentException.
 */
package wseemann.media;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FFmpegMediaMetadataRetriever {

    public static final String METADATA_KEY_AUDIO_CODEC = "audio_codec";

    private String dataSource;

    public FFmpegMediaMetadataRetriever() {
    }

    public void setDataSource(String path) {
        try {
            if (new ProcessBuilder("ffprobe", "-v", "quiet", path)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() != 0) {
                throw new IllegalArgumentException("setDataSource failed: " + path);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalArgumentException(e);
        }
        dataSource = path;
    }

    public String extractMetadata(String key) {
        if (dataSource == null || !METADATA_KEY_AUDIO_CODEC.equals(key)) {
            return null;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-select_streams", "a:0",
                    "-show_entries", "stream=codec_name", "-of", "default=noprint_wrappers=1:nokey=1",
                    dataSource).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            while (reader.readLine() != null) {
            }
            reader.close();
            if (process.waitFor() != 0 || line == null || line.trim().isEmpty()) {
                return null;
            }
            return line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        dataSource = null;
    }
}
