/*
 * Video grid adapter with two modes chosen by constructor. Built for GalleryActivityNew, it sizes
 * square thumbnails from the activity's column count, shows each file's size, and on a tap checks
 * the clip's length and audio before opening AddMusicActivity. Built for
 * ActivityOutputFragmentNew, outputActivity is non-null and getView hands every cell to
 * getOutputView, where a tap plays the file and a long press offers delete or rename. Both modes
 * read MediaItem paths and share the ViewHolder stored as each view's tag.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorsalia.ffmpeg.FFmpegBrocastReceiver;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.facebook.ads.NativeAd;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.AddMusicActivity;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import wseemann.media.FFmpegMediaMetadataRetriever;

public final class VideoGridAdapter extends ArrayAdapter {
    GalleryActivityNew activity;
    FolderAdapter folderAdapter;
    public static Dialog dialog;
    private List<MediaItem> mediaItems;
    private String bucketName;
    private int bucketId;
    private boolean busy;
    /**
     * Static, so the value is shared by every instance; the gallery constructor replaces it with 1
     * to 3 when the list is non-empty.
     */
    public static int randomCount = 2;
    private List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Tap handling in gallery mode runs only while this is true.
     */
    boolean clickable = true;
    int adCount = 0;
    FFmpegBrocastReceiver receiver = new FFmpegBrocastReceiver();
    int firstAdIndex = 0;
    int adInterval = 0;
    List<Object> gridItems = new ArrayList<Object>();
    LayoutInflater inflater;
    private int screenWidth;
    ActivityOutputFragmentNew outputActivity;
    private int outputColumns;

    /**
     * Gallery mode: this also configures the activity's grid, so activity.gridView and columnCount
     * must be ready before construction.
     */
    public VideoGridAdapter(GalleryActivityNew activity, List<MediaItem> mediaItems, FolderAdapter folderAdapter, String bucketName, int bucketId) {

        super(activity, 0, mediaItems);
        this.activity = activity;
        // Resets the static GalleryActivityNew.defaultColumns to 2 each time a gallery adapter is
        // built.
        GalleryActivityNew.defaultColumns = 2;
        this.mediaItems = mediaItems;
        busy = false;
        this.folderAdapter = folderAdapter;
        this.bucketName = bucketName;
        this.bucketId = bucketId;

        inflater = LayoutInflater.from(this.activity);
        this.activity.gridView.setNumColumns(this.activity.columnCount);
        // With two columns the grid gets 20 px horizontal and 5 px vertical spacing and 10 px side
        // margins, all raw pixels; the cast requires the grid's layout parameters to be
        // RelativeLayout.LayoutParams.
        if (this.activity.columnCount == 2) {

            this.activity.gridView.setHorizontalSpacing(20);
            this.activity.gridView.setVerticalSpacing(5);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.activity.gridView.getLayoutParams();
            layoutParams.setMargins(10, 0, 10, 0);

            this.activity.gridView.setLayoutParams(layoutParams);

        }
        clickable = true;

        // Guarded because pickRandomCount loops until a draw fits the list size, which with an
        // empty list would never happen.
        if (this.mediaItems.size() > 0)
            randomCount = pickRandomCount();
    }

    /**
     * The output grid of ActivityOutputFragmentNew: a tap plays the file, a long press offers
     * delete and rename.
     */
    public VideoGridAdapter(ActivityOutputFragmentNew outputActivity, List<MediaItem> mediaItems, int columns) {
        super(outputActivity, 0, mediaItems);
        this.outputActivity = outputActivity;
        this.mediaItems = mediaItems;
        outputColumns = columns;
        inflater = LayoutInflater.from(outputActivity);
    }

    /**
     * Draws 1, 2 or 3 until the value does not exceed the item count: with one item only 1 is
     * accepted, and with three or more the first draw is.
     */
    private int pickRandomCount() {
        int p = 1;
        while (true) {
            Random r = new Random();
            p = r.nextInt(3) + 1; //p is a random number from 1 to 3
            if (mediaItems.size() >= p) {
                return p;
            }
        }
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mediaItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Output mode bypasses all gallery binding below.
        if (outputActivity != null) {
            return getOutputView(position, convertView, parent);
        }
        View view;
        // A cached view is returned as it is, with no size, thumbnail or click binding, and
        // convertView is ignored.
        if (mediaItems.get(position).hasView) {
            view = (View) mediaItems.get(position).view;
        } else {
            ViewHolder holder = null;
            if (convertView != null) {
                // A recycled view is reused only when it is a LinearLayout carrying a holder tag;
                // every other case inflates a new cell.
                if (convertView instanceof LinearLayout) {
                    if (convertView.getTag() != null) {
                        // This reuse path does not refresh screenWidth, so it keeps the width
                        // measured at the most recent inflate.
                        holder = (ViewHolder) convertView.getTag();
                        view = convertView;
                    } else {
                        screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
                        view = inflater.inflate(R.layout.video_single_item, parent, false);
                        holder = new ViewHolder();
                        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                        holder.sizeText = (TextView) view.findViewById(R.id.header_size_textview);
                        view.setTag(holder);
                    }

                } else {
                    screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
                    view = inflater.inflate(R.layout.video_single_item, parent, false);
                    holder = new ViewHolder();
                    holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                    holder.sizeText = (TextView) view.findViewById(R.id.header_size_textview);
                    view.setTag(holder);
                }


            } else {
                screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
                view = inflater.inflate(R.layout.video_single_item, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                holder.sizeText = (TextView) view.findViewById(R.id.header_size_textview);
                view.setTag(holder);
            }
            try {

                // Everything from here to the Glide load sits in one try, so a failure, such as a
                // non-RelativeLayout parameter or a column count of 0, leaves the cell unbound
                // without notice.
                RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams();

                // Square cells: a 1080 px wide screen with 2 columns gives 1080 / 2 - 30 = 510 px,
                // while 3 columns give 360 px with nothing subtracted.
                if (this.activity.columnCount == 2) {
                    thumbParams.width = screenWidth / this.activity.columnCount - 30;
                    thumbParams.height = screenWidth / this.activity.columnCount - 30;// This sets height

                } else {
                    thumbParams.width = screenWidth / this.activity.columnCount;
                    thumbParams.height = screenWidth / this.activity.columnCount;// This sets height
                }
                holder.thumbnail.setLayoutParams(thumbParams);


                try {
                    // File.length returns 0 for a missing file, so "0 byte" appears only when this
                    // line throws, as with a null path; that null path then also fails the Glide
                    // line and is caught by the outer try.
                    long size = new File(mediaItems.get(position).path).length();
                    holder.sizeText.setText(new StorageUtils().formatSize(size));
                } catch (Exception e) {
                    holder.sizeText.setText("0 byte");
                }
                Glide.with(activity).load(mediaItems.get(position).path.toString()).placeholder(R.drawable.ic_placeholder).into(holder.thumbnail);
            } catch (Exception e) {

            }


            // A new listener is set on every bind, replacing any earlier one on this recycled
            // thumbnail, and it captures this position.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public FFmpegMediaMetadataRetriever ffRetriever;
                public String audioCodec;

                @Override
                public void onClick(View v) {


                    if (clickable) {


                        String videoPath = mediaItems.get(position).path;
                        long videoDurationinMilliSeconds = 0;
                        try {


                            // If the file can't be read or has no duration, the exception is
                            // swallowed and the duration stays 0, which the next check rejects.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(videoPath);
                            String videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            videoDurationinMilliSeconds = Long.parseLong(videoDuration);
                            retriever.release();
                            // Added before the one-second check and before the audio check, so a
                            // 500 ms clip or a mute one still increases totalDuration on each tap.
                            activity.totalDuration = activity.totalDuration + videoDurationinMilliSeconds;

                        } catch ( Exception e) {
                        }


                        // Clips under 1000 ms get a non-cancelable alert whose OK button closes it
                        // through CancelListener.
                        if (videoDurationinMilliSeconds < 1000) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                            alertDialog.setTitle("Info");
                            alertDialog.setMessage("Video should be more than 1 second.");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("Ok", new CancelListener());
                            alertDialog.create().show();

                        } else if (activity.type.equals("AddAudio")) {
                            Log.i("jj", "onClick: j " + videoDurationinMilliSeconds);


                            // If the native library is unavailable, the codec is assumed to be mp3 so
                            // the pick can proceed; a file it can't open counts as having no sound.
                            try {
                                ffRetriever = new FFmpegMediaMetadataRetriever();
                                ffRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                                ffRetriever.setDataSource(videoPath.toString());
                                this.audioCodec = ffRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                                Log.i("jj", "onClick: audiocodec " + this.audioCodec);
                                ffRetriever.release();
                            } catch (UnsatisfiedLinkError e) {
                                audioCodec = "mp3";
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                audioCodec = null;
                                e.printStackTrace();
                            }
                            // A null codec, whether set by the catch above or returned by
                            // extractMetadata, shows a toast and the pick stops.
                            if (audioCodec == null) {
                                Toast.makeText(activity, "You Select Mute Video! Please, Select Valid Video", Toast.LENGTH_SHORT).show();
                            } else {
                                clickable = true;
                                Intent intent = new Intent(activity, AddMusicActivity.class);
                                // AddMusicActivity receives the file path as a plain string under
                                // "videouri".
                                intent.putExtra("videouri", videoPath);
                                activity.startActivity(intent);
                            }

                        }

                    }
                }
            });


        }

        return view;
    }


    /**
     * Output mode binding: a view is reused whenever it carries a tag; otherwise a new cell is
     * inflated and tagged.
     */
    private View getOutputView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null || view.getTag() == null) {
            view = inflater.inflate(R.layout.video_single_item, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.sizeText = (TextView) view.findViewById(R.id.header_size_textview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Captured as final so the tap and long-press listeners act on this cell's file.
        final String path = mediaItems.get(position).path;
        // Square cells sized from the screen width, as in the gallery grid.
        screenWidth = outputActivity.getResources().getDisplayMetrics().widthPixels;
        // The layout parameters are changed in place: 1080 px and 3 columns give 1080 / 3 - 30 =
        // 330 px. Unlike gallery mode this runs outside any try, so a column count of 0 throws.
        holder.thumbnail.getLayoutParams().width = screenWidth / outputColumns - 30;
        holder.thumbnail.getLayoutParams().height = screenWidth / outputColumns - 30;
        // A missing file reports length 0, so its size text is formatted from 0.
        holder.sizeText.setText(new StorageUtils().formatSize(new File(path).length()));
        Glide.with(outputActivity).load(path).placeholder(R.drawable.ic_placeholder).centerCrop().into(holder.thumbnail);

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityViewVideo gets the path under "videofilename" and the fixed flag
                // "video".
                Intent intent = new Intent(outputActivity, ActivityViewVideo.class);
                intent.putExtra("videofilename", path);
                intent.putExtra("flag", "video");
                outputActivity.startActivity(intent);
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(outputActivity).setItems(new String[]{"Delete", "Rename"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Index 0 is Delete; any other choice renames, passing the path and the
                        // text after its last dot: "clip.mp4" gives "mp4", and a path with no dot
                        // passes the whole path, since lastIndexOf returns -1.
                        if (which == 0) {
                            ActivityOutputFragmentNew.deleteVideo(path);
                        } else {
                            outputActivity.renameVideo(path, path.substring(path.lastIndexOf(".") + 1));
                        }
                    }
                }).show();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
        return view;
    }

    /**
     * Shared by both modes and stored as the view tag.
     */
    final class ViewHolder {
        TextView sizeText;
        ImageView thumbnail;
    }

    /**
     * Closes the short-clip alert by cancelling it.
     */
    final class CancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }


}
