/*
 * Spinner adapter for GalleryActivityNew that lists strings. The closed spinner uses
 * ArrayAdapter's default view from gallery_spinner_item, whose root must then be a TextView, while
 * each open row is built here and marked when it matches the activity spinner's current selection.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import java.util.List;

public final class GalleryDropDownAdapter extends ArrayAdapter<String> {
    List<String> items;
    int itemLayout;
    GalleryActivityNew activity;
    LayoutInflater inflater;

    public GalleryDropDownAdapter(GalleryActivityNew activity, List<String> items) {
        super(activity, R.layout.gallery_spinner_item, items);
        this.items = items;
        this.itemLayout = R.layout.gallery_spinner_item;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call; convertView is ignored.
        View view = inflater.inflate(R.layout.gallery_spinner_dropdown_item, parent, false);
        TextView checkMark = (TextView) view.findViewById(R.id.image);
        // Reads activity.spinner, so that field must be set before the list opens; the selected
        // row gets ic_right, every other row ic_right_test.
        if (activity.spinner.getSelectedItemPosition() == position) {
            checkMark.setBackgroundResource(R.drawable.ic_right);
        } else {

            checkMark.setBackgroundResource(R.drawable.ic_right_test);
        }


        TextView nameText = (TextView) view.findViewById(R.id.spinner_item_name);

        nameText.setText(items.get(position));

        return view;
    }
}
