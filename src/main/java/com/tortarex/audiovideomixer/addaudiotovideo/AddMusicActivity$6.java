package com.tortarex.audiovideomixer.addaudiotovideo;

import android.view.View;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.audioseekcutter.RangeSeekBar;

final class AddMusicActivity$6 implements RangeSeekBar.OnRangeSeekBarChangeListener{

    final AddMusicActivity activity;

    AddMusicActivity$6(AddMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRangeChanged(Object obj, Object obj2) {
        // The bar reports Objects. It must be built with Integer values, or these casts throw
        // ClassCastException.
        Integer start = (Integer) obj;
        Integer end = (Integer) obj2;

        activity.startTimeLabel.setText(activity.timeFormatter.format(start.intValue()));
        activity.endTimeLabel.setText(activity.timeFormatter.format(end.intValue()));
        activity.selectionLabel.setText("" + activity.timeFormatter.format(start.intValue()));
        activity.selectionStart = start;
        activity.selectionEnd = end;

        // The values are written back so the bar's thumbs match the stored selection.
        activity.rangeSeekBar.setSelectedMinValue(start);
        activity.rangeSeekBar.setSelectedMaxValue(end);
        // Moving the range during preview pauses the player and restores the play icon, so the
        // icon matches the playback state; the range bar shows again and the play marker goes.
        if (activity.playingAudio) {
            AddMusicActivity.access$7000(activity);
            activity.playMarker.setVisibility(View.INVISIBLE);

            activity.previewPlayer.pause();
            activity.playButton.setBackgroundResource(R.drawable.ic_play);
        }
    }
}
