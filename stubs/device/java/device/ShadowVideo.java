/*
 * Stand-in for the device's VideoView playback: on a device, setting a video path or URI prepares a
 * MediaPlayer on that file and hands it to the view's OnPreparedListener on the main thread.
 * Robolectric's shadow only records the source, so this one prepares a MediaPlayer (ShadowPlayer
 * gives it the file's duration from ffprobe) and posts the listener's call to the main looper; a
 * file that can't be prepared calls nothing. Installed for every test through robolectric.properties.
 */
package device;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class ShadowVideo extends ShadowVideoView {

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        prepare(Uri.parse(path));
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        prepare(uri);
    }

    private void prepare(Uri uri) {
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(RuntimeEnvironment.getApplication(), uri);
            player.prepare();
        } catch (Exception e) {
            player.release();
            return;
        }
        setDuration(player.getDuration());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(player);
        });
    }
}
