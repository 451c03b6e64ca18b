/*
 * Stand-in for the device's android.media.MediaMetadataRetriever: Robolectric's shadow answers only
 * what a test registered, so this one registers, for any real file it is given (by path, or by a
 * file descriptor open on it, as Glide's video thumbnails give it), what ffprobe reads from it
 * (duration, audio and video tracks, size, rotation, mime type) and decodes frames with ffmpeg.
 * Installed for every test through robolectric.properties (shadows=).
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
import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Override
    public void setDataSource(DataSource dataSource) {
        path = MediaStoreProvider.pathOf(dataSource);
        Probe p = path == null ? null : Probe.of(path);
        // A failed read is not registered: Robolectric would keep it for the source, and a read
        // that was only cut short (Glide interrupts the loads it cancels) would spoil later ones.
        if (p == null) {
            throw new IllegalArgumentException("can't read " + path);
        }
        // Robolectric keeps these facts in shared maps that are not thread-safe, and Glide reads
        // video thumbnails off the main thread: registering and reading take turns.
        synchronized (ShadowRetriever.class) {
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(p.durationMs));
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, p.hasAudio ? "yes" : null);
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, p.hasVideo ? "yes" : null);
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, MediaStoreProvider.mimeOf(path));
            if (p.hasVideo) {
                addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(p.width));
                addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(p.height));
                addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(p.rotation));
            }
            super.setDataSource(dataSource);
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        synchronized (ShadowRetriever.class) {
            return super.extractMetadata(keyCode);
        }
    }

    /** The file the descriptor is open on (the whole file), found through /proc/self/fd. */
    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            Field n = FileDescriptor.class.getDeclaredField("fd");
            n.setAccessible(true);
            setDataSource(DataSource.toDataSource(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + n.getInt(fd))).toString()));
        } catch (Exception e) {
            super.setDataSource(fd, offset, length);
        }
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
