package com.tortarex.audiovideomixer.addaudiotovideo;

import android.media.MediaPlayer;

import unnamed.MediaFileUtils;

final class AddMusicActivity$9 implements MediaPlayer.OnPreparedListener {

    final AddMusicActivity activity;

    AddMusicActivity$9(AddMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The prepared player is kept on the activity because the volume sliders call setVolume on
        // it later.
        activity.mediaPlayer = mediaPlayer;
        // The initial gain uses the same log curve. volumeLevel must stay below 100 for the gain
        // to remain finite.
        float gain = (float) (1.0 - Math.log(100 - activity.volumeLevel) / Math.log(100.0));
        activity.mediaPlayer.setVolume(gain, gain);
        activity.progressBar.setMax(activity.mediaPlayer.getDuration());
        activity.duration = activity.mediaPlayer.getDuration();
        MediaFileUtils.timestamp = activity.duration;
        AddMusicActivity.access$2000(activity);
        // clipEnd becomes the full duration, which the windowed bar treats as 100 %.
        activity.clipEnd = activity.duration;
        activity.durationLabel.setText(MediaFileUtils.formatTime((int) activity.duration));
    }
}
