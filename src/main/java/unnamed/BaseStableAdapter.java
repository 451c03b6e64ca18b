/*
 * Gives adapters stable IDs by numbering each registered data object in a map keyed by the object
 * itself, so an item keeps its ID when moved.
 */
package unnamed;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class BaseStableAdapter extends BaseAdapter implements Reorderable {

    private HashMap<Object, Integer> positions = new HashMap<>();
    private int nextId = 0;

    protected final void registerIds(List<?> data) {
        for (Object o : data) {
            positions.put(o, nextId++);
        }
    }

    @Override
    public final long getItemId(int position) {
        // Bounded by map size, not item count: three items of which two are equal give two
        // entries, so position 2 returns -1.
        return (position >= 0 && position < positions.size())
                ? positions.get(getItem(position))
                : -1;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
