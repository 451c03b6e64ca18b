package com.tortarex.audiovideomixer.addaudiotovideo;

import android.content.DialogInterface;

final class AddMusicActivity$13 implements DialogInterface.OnCancelListener {

    final AddMusicActivity activity;

    AddMusicActivity$13(AddMusicActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the dialog releases the preview player, the same way the dialog buttons do.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        if (activity.previewPlayer != null) {
            activity.previewPlayer.release();
            AddMusicActivity.access$8600(activity);
            AddMusicActivity.access$7000(activity);
        }
    }
}
