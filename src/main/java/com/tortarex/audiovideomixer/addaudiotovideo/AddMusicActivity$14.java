package com.tortarex.audiovideomixer.addaudiotovideo;

import android.widget.SeekBar;

import unnamed.MediaFileUtils;

final class AddMusicActivity$14 implements SeekBar.OnSeekBarChangeListener {

    final AddMusicActivity activity;

    float volume;

    AddMusicActivity$14(AddMusicActivity activity) {
        this.activity = activity;
        this.volume = 0.0f;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // 100 is clamped to 99 because log(100 - 100) is log(0), which is -Infinity, and that
            // would give an infinite gain.
            progress = progress == 100 ? 99 : progress;
            activity.volumePercent = progress;
            // The gain is applied only while playback lies between the first clip's offset and
            // length. Otherwise the value is only stored.
            if (activity.videoView.getCurrentPosition() >= MediaFileUtils.selectedClips.get(0).offset
                    && activity.videoView.getCurrentPosition() <= MediaFileUtils.selectedClips.get(0).length
                    && activity.videoView.isPlaying()) {
                // Logarithmic fader. 50 gives 1 - ln50/ln100 ≈ 0.15, 99 gives 1.0, and 0 gives 0.
                volume = (float) (1.0 - Math.log(100 - activity.volumePercent) / Math.log(100.0));
                activity.mediaPlayer.setVolume(volume, volume);
            }
        } catch (Exception e) {
        }

    }

    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
