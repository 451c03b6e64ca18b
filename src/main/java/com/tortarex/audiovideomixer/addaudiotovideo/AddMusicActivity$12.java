package com.tortarex.audiovideomixer.addaudiotovideo;

import android.view.View;

final class AddMusicActivity$12 implements View.OnClickListener {

    final AddMusicActivity activity;

    AddMusicActivity$12(AddMusicActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        try {
            // The range bar is hidden before the helper call. Any exception is only logged.
            activity.rangeSeekBar.setVisibility(View.INVISIBLE);
            AddMusicActivity.access$8300(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
