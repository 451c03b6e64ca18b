/*
 * Stand-in for the device's media player (MediaPlayer, and so VideoView): Robolectric's shadow plays
 * only sources a test registered, so this one registers each real file it is given with the
 * duration that ffprobe reads from it. Installed for every test through robolectric.properties.
 */
package device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class ShadowPlayer extends ShadowMediaPlayer {

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        String path = MediaStoreProvider.pathOf(dataSource);
        Probe p = path == null ? null : Probe.of(path);
        if (p != null) {
            addMediaInfo(dataSource, new MediaInfo((int) p.durationMs, 0));
        }
        super.setDataSource(dataSource);
    }
}
