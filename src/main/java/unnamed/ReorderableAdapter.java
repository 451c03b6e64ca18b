/*
 * Keeps its own copy of the data, registers stable IDs for it on construction, and reorders that
 * copy in place.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class ReorderableAdapter extends BaseStableAdapter {

    private ArrayList<Object> items = new ArrayList<>();
    private int layoutId;
    protected Context context;

    public ReorderableAdapter(Context context, List<?> data, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        registerIds(data);
        items.addAll(data);
    }

    @Override
    public final int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final void moveItem(int start, int end) {
        if (end < getCount()) {
            // Removes then reinserts: with [A, B, C], moveItem(0, 2) removes A to give [B, C] and
            // inserts at 2, giving [B, C, A]. An end at or above the count is ignored.
            items.add(end, items.remove(start));
            notifyDataSetChanged();
        }
    }
}
