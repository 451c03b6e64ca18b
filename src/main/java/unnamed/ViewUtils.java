/*
 * Returns half a view's laid-out width or height in pixels, computed from its edges and kept
 * non-negative.
 */
package unnamed;

import android.view.View;

public final class ViewUtils {
    public static float getHalfWidth(View view) {
        return Math.abs((view.getRight() - view.getLeft()) / 2f);
    }

    public static float getHalfHeight(View view) {
        return Math.abs((view.getBottom() - view.getTop()) / 2f);
    }
}
