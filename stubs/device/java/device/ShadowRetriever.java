/*
 * Stand-in for the device's android.media.MediaMetadataRetriever: Robolectric's shadow answers only
 * what a test registered, so this one registers, for any real file it is given, what ffprobe reads
 * from it (duration, audio and video tracks, size, rotation, mime type) and decodes frames with
 * ffmpeg. Installed for every test through robolectric.properties (shadows=).
 */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Override
    public void setDataSource(DataSource dataSource) {
        path = MediaStoreProvider.pathOf(dataSource);
        Probe p = path == null ? null : Probe.of(path);
        if (p == null) {
            addException(dataSource, new IllegalArgumentException("can't read " + path));
        } else {
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(p.durationMs));
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, p.hasAudio ? "yes" : null);
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, p.hasVideo ? "yes" : null);
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, MediaStoreProvider.mimeOf(path));
            if (p.hasVideo) {
                addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(p.width));
                addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(p.height));
                addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(p.rotation));
            }
        }
        super.setDataSource(dataSource);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        File png = path == null ? null : Probe.frame(path, timeUs);
        return png == null ? null : BitmapFactory.decodeFile(png.getPath());
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
}
