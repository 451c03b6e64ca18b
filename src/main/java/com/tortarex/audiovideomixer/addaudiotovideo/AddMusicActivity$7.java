package com.tortarex.audiovideomixer.addaudiotovideo;

import android.widget.TextView;

import com.tortarex.audiovideomixer.addaudiotovideo.videorangeseekbar.WindowedSeekBar;

import unnamed.MediaFileUtils;

final class AddMusicActivity$7 implements WindowedSeekBar.SeekBarChangeListener {

    final TextView leftLabel;
    final TextView rightLabel;

    final AddMusicActivity activity;

    AddMusicActivity$7(AddMusicActivity activity, TextView leftLabel, TextView rightLabel) {
        this.activity = activity;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;


    }

    @Override
    public final void onTouchStateChanged(int actionState) {
        if (actionState == 2)
            activity.actionLabel.setText("Action Stop " + actionState);
    }

    @Override
    public final void onRangeChanged(int leftThumb, int rightThumb, int actionState) {
        leftLabel.setText("Thumb 1 Value :" + leftThumb + " % ");
        rightLabel.setText("Thumb 2 Value :" + rightThumb + " %");
        double partLength = activity.clipEnd - activity.clipStart;

        double position1 = (partLength / 100.0 * leftThumb) + activity.clipStart;
        double position2 = (partLength / 100.0 * rightThumb) + activity.clipStart;
        activity.clipStartLabel.setText(activity.timeFormatter.format((long) position1));
        activity.clipEndLabel.setText(activity.timeFormatter.format((long) position2));

        if (actionState == 1)
            activity.actionLabel.setText("Action Stop " + actionState);
        else if (actionState == 2 && MediaFileUtils.selectedClips.size() == 1) {
            MediaFileUtils.selectedClips.get(0).offset = (long) position1;
            MediaFileUtils.selectedClips.get(0).length = (long) position2;
        }
    }
}
