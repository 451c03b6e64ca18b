/*
 * Backs a list of audio tracks. getView builds or reuses a row and fills in the name, the album
 * and an hh:mm:ss duration; an item marked hasView returns its cachedView instead. The constructor
 * also picks a random spanCount from 1 to 3 that does not exceed the item count. It stores that
 * value in a static field shared by every instance.
 */
package unnamed;

import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortarex.audiovideomixer.R;
import com.facebook.ads.NativeAd;
import com.tortarex.audiovideomixer.addaudiotovideo.audio.ActivityAudioGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class AudioListAdapter extends ArrayAdapter<AudioItem> {
    public static int spanCount = 2;
    private List<NativeAd> nativeAds = new ArrayList<>();
    int selectedPosition = 0;
    String[] mediaColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_ADDED};
    List<Object> adItems = new ArrayList<>();
    ArrayList<AudioItem> items;
    ActivityAudioGallery activity;
    LayoutInflater inflater;
    LayoutInflater listInflater;

    public AudioListAdapter(ActivityAudioGallery activity, ArrayList<AudioItem> items) {
        super(activity, 2131427365, items);
        this.items = items;
        this.activity = activity;

        inflater = LayoutInflater.from(activity);
        listInflater = LayoutInflater.from(activity);
        // With no items, spanCount keeps its previous value, because the loop in randomSpanCount
        // could never end when every candidate exceeds the size.
        if (items.size() > 0) spanCount = randomSpanCount();
    }

    private int randomSpanCount() {
        int spanCt;
        do {
            // nextInt(3)+1 gives 1, 2 or 3, and the loop redraws until the value fits the item
            // count; with 2 items, a draw of 3 is rejected.
            spanCt = new Random().nextInt(3) + 1;
        } while (items.size() < spanCt);
        return spanCt;
    }

    final class RowHolder {
        ImageView thumb;

        TextView nameText;

        TextView durationText;

        TextView albumText;

        LinearLayout container;
        int position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // An item with hasView set skips binding and returns its cachedView as is, so none of its
        // text is updated here.
        if (items.get(position).hasView) {
            view = (View) items.get(position).cachedView;
        } else {
            View rowView = convertView;
            RowHolder holder = null;

            // convertView is reused only if it is a LinearLayout that carries a RowHolder tag;
            // otherwise a fresh row is inflated and tagged.
            if (rowView != null && rowView instanceof LinearLayout) {
                if (rowView.getTag() != null) {
                    holder = (RowHolder) rowView.getTag();
                    // container is the thumbnail's parent layout, and it is looked up again on
                    // every reuse.
                    holder.container = (LinearLayout) holder.thumb.getParent();

                } else {
                    rowView = inflater.inflate(2131427365, parent, false);
                    holder = new RowHolder();

                    holder.thumb = (ImageView) rowView.findViewById(R.id.icon);
                    holder.nameText = (TextView) rowView.findViewById(2131231219);
                    holder.albumText = (TextView) rowView.findViewById(2131231225);
                    holder.durationText = (TextView) rowView.findViewById(2131231224);

                    holder.thumb.setPadding(5, 5, 5, 5);
                    rowView.setTag(holder);

                    holder.container = (LinearLayout) holder.thumb.getParent();
                }
            } else {
                rowView = inflater.inflate(2131427365, parent, false);
                holder = new RowHolder();

                holder.thumb = (ImageView) rowView.findViewById(R.id.icon);
                holder.nameText = (TextView) rowView.findViewById(2131231219);
                holder.albumText = (TextView) rowView.findViewById(2131231225);
                holder.durationText = (TextView) rowView.findViewById(2131231224);

                holder.thumb.setPadding(5, 5, 5, 5);
                rowView.setTag(holder);

                holder.container = (LinearLayout) holder.thumb.getParent();
            }

            AudioItem audio = items.get(position);
            holder.nameText.setText(audio.toString());
            holder.albumText.setText(audio.album);

            // Splits the duration into hours, the minutes left after whole hours and the seconds
            // left after whole minutes; 3725000 ms becomes 01:02:05.
            holder.durationText.setText(String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(audio.duration),
                    TimeUnit.MILLISECONDS.toMinutes(audio.duration) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(audio.duration)),
                    TimeUnit.MILLISECONDS.toSeconds(audio.duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(audio.duration))));
            // Records which item the row last showed.
            holder.position = position;

            view = rowView;
        }
        return (view);
    }
}
