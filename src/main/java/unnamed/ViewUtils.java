package unnamed;

import android.view.View;

public final class ViewUtils {
    public static float getHalfWidth(View view) {
        // Integer division happens before the float conversion, so odd sizes round down, e.g. 101
        // gives 50.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    public static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }
}
