/*
 * Video picker screen that opens on a list of the device's video folders, built from one
 * MediaStore query. It keeps its state in public fields, reachable from outside through the static
 * instance. onCreate binds every view before loadBuckets fills bucketList. Back steps from a
 * folder's grid to the folder list and closes that folder's cursor; it closes the screen only when
 * the list already shows. playClip swaps the gallery layout and footer for the preview layout and
 * footer, then starts playback.
 */
package com.tortarex.audiovideomixer.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortarex.audiovideomixer.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClipThumbAdapter;
import unnamed.FolderAdapter;
import unnamed.BucketItem;
import unnamed.VideoClip;
import unnamed.VideoGridAdapter;

/**
 * Video picker. The folder list (FolderAdapter) lies over the grid of the chosen folder's videos
 * (VideoGridAdapter); the adapters handle the taps. The merge-mode members serve ClipThumbAdapter.
 */
public class GalleryActivityNew extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no gallery screen exists;
     * readers must check it.
     */
    public static GalleryActivityNew instance;
    /**
     * Static, so selections outlive this screen; the merge task reads its clip list from here, as
     * the test's merge cases show.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static List<VideoClip> selectedVideos = new ArrayList<>();
    public static int defaultColumns = 2;
    public static int galleryMode = 0;

    // Both hold the "flag" extra: VideoGridAdapter reads type, ClipThumbAdapter actionType.
    public String type;
    public String actionType;
    public GridView gridView;
    public int columnCount = defaultColumns;
    public VideoGridAdapter videoAdapter;
    /**
     * Null until assigned; onBackPressed closes it when leaving a folder, and onDestroy closes it
     * on exit.
     */
    public Cursor videoCursor;
    public TextView bucketTitle;
    public ListView bucketList;
    public FolderAdapter bucketAdapter;
    public Spinner spinner;
    public long totalDuration = 0;
    /**
     * Index of the previewed clip, which playClip updates just before clipAdapter is told to
     * redraw.
     */
    public int selectedClip = 0;
    public ClipThumbAdapter clipAdapter;
    public GridView clipGrid;
    public TextView clipCountText;
    public View galleryLayout;
    public View previewLayout;
    public VideoView videoView;
    public View galleryFooter;
    public View previewFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_new);
        instance = this;
        type = getIntent().getStringExtra("flag");
        // An absent extra becomes "", so type and actionType are never null after onCreate.
        if (type == null) type = "";
        actionType = type;

        bucketTitle = findViewById(R.id.bucket_title);
        spinner = findViewById(R.id.gallery_spinner);
        galleryLayout = findViewById(R.id.gallery_layout);
        gridView = findViewById(R.id.video_grid);
        bucketList = findViewById(R.id.bucket_list);
        clipCountText = findViewById(R.id.clip_count_text);
        galleryFooter = findViewById(R.id.gallery_footer);
        clipGrid = findViewById(R.id.clip_grid);
        previewLayout = findViewById(R.id.preview_layout);
        videoView = findViewById(R.id.preview_video_view);
        previewFooter = findViewById(R.id.preview_footer);

        // Needs bucketList, so it must follow the findViewById calls above.
        loadBuckets();
        bucketList.setVisibility(View.VISIBLE);
        // Header text for the folder list, uppercased; onBackPressed sets the same text when the
        // list returns.
        bucketTitle.setText(getResources().getString(2131689474).toUpperCase());
    }

    /**
     * One BucketItem per video bucket: its id, its name and its newest video as the sample path.
     * BucketItem equality is by id, so contains() skips the bucket's other rows.
     */
    public void loadBuckets() {
        ArrayList<BucketItem> buckets = new ArrayList<>();
        // Read back by position with getInt(0), getString(1) and getString(2), so this order must
        // match those reads.
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
        // Newest first, so the first row of each bucket carries its newest video. For bucket 7
        // with rows added at 300 and 100, row 300 builds the item and row 100 is skipped as equal.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BucketItem bucket = new BucketItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
                if (!buckets.contains(bucket)) buckets.add(bucket);
            }
            cursor.close();
        }
        bucketAdapter = new FolderAdapter(this, buckets);
        bucketList.setAdapter(bucketAdapter);
    }

    /**
     * clipAdapter is dereferenced first, so it must be assigned before this is called.
     */
    public void playClip(String path, int index) {
        selectedClip = index;
        clipAdapter.notifyDataSetChanged();
        galleryLayout.setVisibility(View.GONE);
        galleryFooter.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);
        previewFooter.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.start();
    }

    /**
     * Back from a folder's grid shows the folder list again; back from the list closes the screen.
     */
    @Override
    public void onBackPressed() {
        // Any state of the folder list other than VISIBLE means a folder's grid is up.
        if (bucketList.getVisibility() != View.VISIBLE) {
            if (videoCursor != null) videoCursor.close();
            bucketList.setVisibility(View.VISIBLE);
            bucketTitle.setText(getResources().getString(2131689474).toUpperCase());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        if (videoCursor != null) videoCursor.close();
        videoView.stopPlayback();
    }
}
