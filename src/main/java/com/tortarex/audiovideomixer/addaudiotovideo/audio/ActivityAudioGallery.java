package com.tortarex.audiovideomixer.addaudiotovideo.audio;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortarex.audiovideomixer.R;

import java.util.ArrayList;

import unnamed.AudioItem;
import unnamed.AudioListAdapter;
import unnamed.AudioQuery;
import unnamed.EditorClip;
import unnamed.MediaFileUtils;

/**
 * Lists the device's audio. A tap makes the one selected clip and returns to AddMusicActivity,
 * which then opens its trim dialog.
 */
public class ActivityAudioGallery extends Activity {

    ListView audioList;
    ArrayList<AudioItem> audioItems;

    /**
     * dp to px with the system density, so the widgets can call it without an instance.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_gallery);
        MediaFileUtils.galleryActivity = this;
        audioList = findViewById(R.id.audio_list);
        audioItems = AudioQuery.queryAudio(this);
        audioList.setAdapter(new AudioListAdapter(this, audioItems));
        audioList.setOnItemClickListener(new AudioClickListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MediaFileUtils.galleryActivity == this) MediaFileUtils.galleryActivity = null;
    }

    final class AudioClickListener implements AdapterView.OnItemClickListener {
        /**
         * The clip's window starts at 0 on the video and ends at the audio's end or the video's end
         * (MediaFileUtils.timestamp), whichever comes first. Its audioPath is the file the mix reads.
         */
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AudioItem item = audioItems.get(position);
            MediaFileUtils.selectedClips.clear();
            MediaFileUtils.selectedClips.add(new EditorClip(item, 50, 0, (int) item.duration,
                    Math.min(item.duration, MediaFileUtils.timestamp), false, item.path));
            setResult(RESULT_OK);
            finish();
        }
    }
}
