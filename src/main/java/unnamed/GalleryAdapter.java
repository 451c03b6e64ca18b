/*
 * Fills a list or grid with AppLink entries, one row per item showing the item's name and its icon
 * loaded by Glide. getView inflates row_gallery_category only when no recycled view is given,
 * sizes the new row to a third of the screen width, and keeps its child views in a ViewHolder tag
 * for reuse.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tortarex.audiovideomixer.R;

import java.util.ArrayList;

public final class GalleryAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    ArrayList<AppLink> items = new ArrayList<>();
    int itemWidth;
    private Activity activity;

    public GalleryAdapter(Activity activity, ArrayList<AppLink> items) {
        this.activity = activity;
        // Keeps the caller's list itself rather than a copy, so getCount and getView always read
        // its current contents.
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AppLink; callers index items
        // themselves.
        return position;
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Example: on a 1080-pixel-wide screen each new row is 360 pixels wide; recycled rows keep
        // the width they got when inflated.
        itemWidth = activity.getResources().getDisplayMetrics().widthPixels;
        ViewHolder holder;
        if (convertView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.row_gallery_category, parent, false);
            rowView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.img);
            holder.title = (TextView) rowView.findViewById(R.id.title);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.title.setText(items.get(position).name);
        // The no_media placeholder shows in the thumbnail until the icon has loaded.
        Glide.with(activity).load(items.get(position).iconLink).placeholder(R.drawable.no_media).into(holder.thumbnail);
        System.gc();
        return rowView;
    }

    /**
     * Stored in the row's tag so findViewById runs once per inflated row.
     */
    static final class ViewHolder {
        ImageView thumbnail;
        TextView title;

        ViewHolder() {
        }
    }
}
