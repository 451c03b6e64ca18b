/*
 * Declares what a card backend must provide for a Card: setup, corner radius, background colors,
 * elevation and maximum elevation, minimum size, padding updates and corner-overlap handling. Each
 * per-card method receives the Card it acts on; initStatic takes none.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public interface CardDelegate {

    void initialize(Card card);

    void initStatic();

    void initializeCard(Card card, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setRadius(Card card, float radius);

    void setBackgroundColor(Card card, ColorStateList color);

    float getRadius(Card card);

    float getMinWidth(Card card);

    float getMinHeight(Card card);

    ColorStateList getBackgroundColor(Card card);

    void updatePadding(Card card);

    void setElevation(Card card, float elevation);

    float getElevation(Card card);

    void setMaxElevation(Card card, float elevation);

    float getMaxElevation(Card card);

    void preventCornerOverlap(Card card);
}
