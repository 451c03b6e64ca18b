/*
 * Fills grid cells from a list of AppItem, setting each title and loading each image URL into the
 * icon with Glide. Cells are recycled through a ViewHolder stored as the view tag.
 */
package unnamed;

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

public final class AppGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<AppItem> items;
    LayoutInflater inflater;

    public AppGridAdapter(Context context, ArrayList<AppItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed position rather than the AppItem.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppGridAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new AppGridAdapter.ViewHolder();
            // Inflated without a parent, so the grid does not apply the root's layout_ attributes
            // from dialog_item.
            convertView = inflater.inflate(R.layout.dialog_item, null);
            convertView.setTag(holder);
        } else {
            holder = (AppGridAdapter.ViewHolder) convertView.getTag();
        }

        // Both views are looked up again on every call, recycled cells included.
        holder.icon = (ImageView) convertView.findViewById(R.id.fantacy_icon);
        holder.title = (TextView) convertView.findViewById(R.id.fantacy_title);
        holder.title.setText(items.get(position).title);
        Glide.with(context).load(items.get(position).imageUrl).into(holder.icon);
        return convertView;
    }

    final class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
