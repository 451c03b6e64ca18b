package com.tortarex.audiovideomixer.addaudiotovideo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.Process.TrimAudioProcess;
import com.tortarex.audiovideomixer.addaudiotovideo.broadcast.TrimAudioBroadcast;

import unnamed.MediaFileUtils;

final class AddMusicActivity$11 implements View.OnClickListener {

    final AddMusicActivity activity;

    AddMusicActivity$11(AddMusicActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        // The trim bounds are written to the first clip before the length checks, so they change
        // even when the trim is rejected.
        MediaFileUtils.selectedClips.get(0).trimStart = activity.selectionStart;
        MediaFileUtils.selectedClips.get(0).trimEnd = activity.selectionEnd;

        if (activity.previewPlayer != null) {
            activity.previewPlayer.release();
            AddMusicActivity.access$8600(activity);
            AddMusicActivity.access$7000(activity);
        }

        // The selection must span more than 1 s (the trim is sent in whole seconds). Otherwise
        // a toast is shown and the dialog stays open.
        if (activity.selectionEnd - activity.selectionStart > 1000) {
            // The trim service starts only when the selection is shorter than the clip's audio
            // duration. A full-length selection just dismisses the dialog.
            if (activity.selectionEnd - activity.selectionStart < MediaFileUtils.selectedClips.get(0).audio.duration) {
                TrimAudioBroadcast.handledCount = 0;

                String trimedaudiotrack = activity.sourceUri.toString().trim();
                // The extension is the text after the last '.' in the source URI, so
                // ".../song.mp3" gives "mp3". Without a dot, lastIndexOf returns -1 and the whole
                // string is used.
                String stringBuilder2 = MediaFileUtils.getTempPath("trim" + System.currentTimeMillis(), trimedaudiotrack.substring(trimedaudiotrack.lastIndexOf(".") + 1, trimedaudiotrack.length()));
                MediaFileUtils.selectedClips.get(0).audioPath = stringBuilder2;

                Intent intent = new Intent(activity, TrimAudioProcess.class);
                intent.putExtra("trim_start_time", MediaFileUtils.formatTime(activity.selectionStart));
                // This carries the length, not the end point. Start 5000 and end 12000 send
                // formatTime(7000).
                intent.putExtra("trim_end_time", MediaFileUtils.formatTime(activity.selectionEnd - activity.selectionStart));
                intent.putExtra("inputpath", activity.sourceUri.toString());
                intent.putExtra("outputpath", stringBuilder2);
                activity.startService(intent);

                MediaFileUtils.progressDialog = new ProgressDialog(activity);
                ProgressDialog progressDialog = MediaFileUtils.progressDialog;
                progressDialog.setTitle("Wait For Few Second");
                progressDialog.show();

            }
            activity.dialog.dismiss();
        } else {
            Toast.makeText(activity, activity.getString(R.string.longer_trim_video), 0).show();

        }
    }
}
