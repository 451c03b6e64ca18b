/*
 * Opens ActivityViewVideo with an intent naming a generated 1 s clip. It checks that the VideoView
 * is shown, was given exactly that path, and had start called, as recorded by Robolectric's
 * ShadowVideoView.
 */
package com.dorsalia.fragmentexample;

import android.content.Intent;
import android.os.Environment;
import android.widget.VideoView;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewVideoTest {

    @Test
    public void playsTheFileItIsGiven() {
        File video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "VideoEditors/AddAudio/out.mp4"), 1, true);
        ActivityViewVideo screen = Robolectric.buildActivity(ActivityViewVideo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityViewVideo.class)
                        .putExtra("videofilename", video.getPath()).putExtra("flag", "video")).setup().get();
        VideoView view = screen.findViewById(R.id.view_video);
        assertTrue(view.isShown());
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}
