package com.tortarex.audiovideomixer.addaudiotovideo;

import android.view.View;

final class AddMusicActivity$10 implements View.OnClickListener {

    final AddMusicActivity activity;

    AddMusicActivity$10(AddMusicActivity activity) {
        this.activity = activity;
    }

    /**
     * The preview player is released only when one exists. The dialog is then dismissed, and the
     * null token clears every pending message and runnable on the handler.
     */
    public final void onClick(View view) {
        if (activity.previewPlayer != null) {
            activity.previewPlayer.release();
            AddMusicActivity.access$8600(activity);
        }
        activity.dialog.dismiss();

        AddMusicActivity.access$6200(activity);
        AddMusicActivity.access$7500(activity);
        AddMusicActivity.access$8100(activity);
        AddMusicActivity.access$8700(activity);
        AddMusicActivity.access$7600(activity);
        AddMusicActivity.access$7000(activity);
        activity.handler.removeCallbacksAndMessages(null);
    }
}
