package com.tortarex.audiovideomixer.addaudiotovideo;

import android.widget.SeekBar;

import unnamed.MediaFileUtils;

final class AddMusicActivity$15 implements SeekBar.OnSeekBarChangeListener {

    final AddMusicActivity activity;

    AddMusicActivity$15(AddMusicActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Clamped to 99 for the same reason as the other slider: log(0) would make the gain
        // infinite.
        if (progress == 100) {
            progress = 99;
        }
        activity.volumeLevel = progress;
        activity.volumeTarget = progress;

        // The gain is applied only while playback is outside the window, either at or after length
        // or at or before offset. Inside the window the value is only stored.
        if (activity.videoView.getCurrentPosition() >= MediaFileUtils.selectedClips.get(0).length
                && activity.videoView.isPlaying()) {
            // Same curve as the other sliders. 90 gives 1 - ln10/ln100 = 0.5.
            activity.volumeGain = (float) (1.0 - Math.log(100 - activity.volumeTarget) / Math.log(100.0));
            activity.mediaPlayer.setVolume(activity.volumeGain, activity.volumeGain);
        }
        if (activity.videoView.getCurrentPosition() <= MediaFileUtils.selectedClips.get(0).offset
                && activity.videoView.isPlaying()) {
            activity.volumeGain = (float) (1.0 - Math.log(100 - activity.volumeTarget) / Math.log(100.0));
            activity.mediaPlayer.setVolume(activity.volumeGain, activity.volumeGain);
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
