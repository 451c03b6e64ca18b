/*
 * Lists video folders and, on a tap, queries the media store for that folder's videos and shows
 * them in the activity's grid through a VideoGridAdapter. The constructor sets
 * GalleryActivityNew.galleryMode to 1, switches the activity's grid to one column and publishes a
 * random spanCount from 1 to 3 in a static field. getView builds or reuses a row showing a square
 * thumbnail of the bucket's samplePath, its title and the sample's parent folder. A bucket with
 * selected set returns its tag view instead. The tap handler stores its cursor in
 * activity.videoCursor and hides the bucket list.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class FolderAdapter extends ArrayAdapter {
    public static int spanCount = 2;
    public static FolderAdapter instance;
    int selectedBucketId = 0;
    private List<NativeAd> nativeAds = new ArrayList<>();
    int selectedIndex = 0;
    List<Object> adItems = new ArrayList<>();
    private ArrayList<BucketItem> buckets;
    private GalleryActivityNew activity;
    private int screenWidth;
    private boolean ready;
    LayoutInflater inflater;

    public FolderAdapter(GalleryActivityNew activity, ArrayList<BucketItem> menu) {
        super(activity, 0, menu);
        GalleryActivityNew.galleryMode = 1;
        buckets = menu;
        this.activity = activity;
        ready = true;

        inflater =  LayoutInflater.from(this.activity);

        this.activity.gridView.setNumColumns(1);
        // The random draw is skipped for an empty list, because the loop in randomSpanCount could
        // never end there.
        if (buckets.size() > 0) spanCount = randomSpanCount();
    }

    private int randomSpanCount() {
        int spanCt;
        do {
            // Redraws 1, 2 or 3 until the value is at most the bucket count; with one bucket, only
            // 1 is accepted.
            spanCt = new Random().nextInt(3) + 1;
        } while (buckets.size() < spanCt);
        return spanCt;
    }

    /**
     * Builds a MediaItem from each row's DATA column and installs a new VideoGridAdapter in the
     * activity's grid. Rows are read by absolute position, so the cursor's starting position does
     * not matter. An empty cursor changes nothing, and the grid keeps its previous adapter.
     */
    private void showClips(Cursor cursor, String bucketName, int bucketId) {
        if (cursor.getCount() > 0) {
            List<MediaItem> items = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String path = cursor.getString(dataColumnIndex).toString();
                // The check is case sensitive, so a path ending in .FLV is kept.
                if (!path.endsWith(".flv")) {
                    MediaItem item = new MediaItem(cursor.getString(dataColumnIndex).toString());
                    items.add(item);
                }
            }
            if (activity instanceof GalleryActivityNew) {
                activity.videoAdapter = new VideoGridAdapter(activity, items, this, bucketName, bucketId);
                activity.gridView.setAdapter(activity.videoAdapter);
            }
        }
    }

    @Override
    public final int getCount() {
        return buckets.size();
    }

    @Override
    public final Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    final class FolderHolder {
        ImageView thumb;
        TextView nameText;
        TextView pathText;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        // A bucket flagged selected returns its stored tag view and skips inflation and binding.
        if (buckets.get(position).selected) view = (View) buckets.get(position).tag;
        else {
            View rowView = convertView;
            FolderHolder holder;
            LinearLayout container;
            if (rowView != null && rowView instanceof LinearLayout) {
                if (rowView.getTag() != null) {
                    holder = (FolderHolder) rowView.getTag();
                    container = (LinearLayout) holder.thumb.getParent();
                } else {
                    // screenWidth is refreshed only when a row is inflated; reused rows use the
                    // last value read.
                    screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

                    rowView = inflater.inflate(2131427384, parent, false);
                    holder = new FolderHolder();

                    holder.thumb = (ImageView) rowView.findViewById(2131230946);
                    holder.nameText = (TextView) rowView.findViewById(2131231038);
                    holder.pathText = (TextView) rowView.findViewById(2131231037);

                    container = (LinearLayout) holder.thumb.getParent();
                    rowView.setTag(holder);
                }
            } else {
                screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

                rowView = inflater.inflate(2131427384, parent, false);
                holder = new FolderHolder();

                holder.thumb = (ImageView) rowView.findViewById(2131230946);
                holder.nameText = (TextView) rowView.findViewById(2131231038);
                holder.pathText = (TextView) rowView.findViewById(2131231037);

                container = (LinearLayout) holder.thumb.getParent();
                rowView.setTag(holder);
            }
            try {

                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.thumb.getLayoutParams();
                // The thumbnail is a square a quarter of the screen width, for example 270 pixels
                // on a 1080-pixel screen.
                param.width = screenWidth / 4;
                param.height = screenWidth / 4;
                holder.thumb.setLayoutParams(param);

                // samplePath is treated as a file path for the thumbnail. The placeholder shows
                // while it loads, and load errors are ignored.
                Glide.with(activity).load(buckets.get(position).samplePath.toString()).placeholder(2131165387).centerCrop().into(holder.thumb);
            } catch (Exception ignored) {
            }
            // The listener is set on the row's container at every bind, replacing the earlier one,
            // so it uses the position of the latest bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bucket name comes from the row's title text, which getView set to the
                    // bucket's title.
                    TextView titleText = (TextView) v.findViewById(2131231038);
                    String bucketName = titleText.getText().toString();
                    int bucketId = buckets.get(position).id;
                    String selection = null;
                    try {
                        // The name is passed as a selection argument, while the id is written into
                        // the selection text; results are ordered newest first by DATE_TAKEN.
                        selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ? And " + MediaStore.Video.Media.BUCKET_ID + " = " + bucketId;
                        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
                        activity.videoCursor = activity.getContentResolver().
                                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{bucketName},
                                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
                        showClips(activity.videoCursor, bucketName, bucketId);
                    } catch (Exception e) {
                        // If the query or showClips fails, the trace is printed and the header and
                        // list updates below still run.
                        e.printStackTrace();
                    }
                    if (activity instanceof GalleryActivityNew) {
                        activity.bucketTitle.setText(titleText.getText().toString());
                    }
                    activity.bucketList.setVisibility(View.GONE);
                    // Records the id of the tapped bucket.
                    selectedBucketId = buckets.get(position).id;
                }
            });
            holder.nameText.setText(buckets.get(position).title);
            try {
                // Shows the folder of the bucket's sample file. If samplePath is null, the exception
                // is ignored and the text keeps its previous value.
                String path = new File(buckets.get(position).samplePath).getParent();
                holder.pathText.setText(path);
            } catch (Exception ignored) {
            }
            view = rowView;
        }
        return (view);
    }
}
