package com.tortarex.audiovideomixer.addaudiotovideo;

import android.widget.SeekBar;

final class AddMusicActivity$2 implements SeekBar.OnSeekBarChangeListener {

    final AddMusicActivity activity;

    float volume;

    AddMusicActivity$2(AddMusicActivity activity) {
        this.activity = activity;
        this.volume = 0.0f;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // 100 is clamped to 99 as in the other sliders: log(0) would make the gain infinite.
            progress = progress == 100 ? 99 : progress;
            // One slider drives all four volume fields, so the window-specific sliders and
            // onPrepared start from the same value.
            activity.volumeLevel = progress;
            activity.pendingVolume = progress;
            activity.volumePercent = progress;
            activity.volumeTarget = progress;
            // 25 gives 1 - ln75/ln100 ≈ 0.06. An exception from setVolume is ignored after the
            // fields above are already set.
            volume = (float) (1.0 - Math.log(100 - progress) / Math.log(100.0));
            activity.mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
