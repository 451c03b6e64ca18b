/*
 * Sets up one VideoView in onCreate, with a media controller and the extra's path, and starts it
 * at once. onDestroy stops playback, so the file plays only while this activity lives.
 */
package com.dorsalia.fragmentexample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tortarex.audiovideomixer.R;

/**
 * Plays the file named by the "videofilename" extra. The only "flag" sent is "video".
 */
public class ActivityViewVideo extends Activity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        videoView = findViewById(R.id.view_video);
        // The controller gives the user pause and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videofilename"));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback stops the video and frees the player the view holds.
        videoView.stopPlayback();
    }
}
