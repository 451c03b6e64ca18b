/*
 * Provides an ImageView that draws a horizontal range track and lets the user drag a range inside
 * fixed absolute bounds. The range is kept as two normalized positions in [0,1], normalizedMin and
 * normalizedMax. Touch handling converts pixels to normalized positions with pixelToNormalized,
 * and onDraw converts them back with normalizedToPixel; both inset the track by thumbPadding at
 * each end. The public getters and setters map between normalized positions and values of the same
 * Number subclass as the absolute minimum. The normalized pair is saved to and restored from a
 * Bundle across instance-state changes.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.audioseekcutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.audio.ActivityAudioGallery;

import java.math.BigDecimal;

/**
 * The type argument T fixes the boxed type that getSelectedMinValue and getSelectedMaxValue
 * return, chosen through NumberType from the constructor's minimum.
 */
public final class RangeSeekBarPlay<T extends Number> extends ImageView {

    public static final int highlightColor = Color.parseColor("#0033ff");

    /**
     * NumberType.fromNumber throws IllegalArgumentException for any other Number class, so
     * construction fails for such values. Thumb geometry comes from the resized 20x80 bitmap:
     * halfThumbWidth 10, halfThumbHeight 40, trackHalfHeight 0.3*40 = 12, and thumbPadding 10.
     */
    public RangeSeekBarPlay(T absoluteMinValue, T absoluteMaxValue, Context context){
        super(context);
        Log.e("hi","in inside rangeseekbar");
        absoluteMin = absoluteMinValue;
        absoluteMax = absoluteMaxValue;
        absoluteMinDouble = absoluteMin.doubleValue();
        absoluteMaxDouble = absoluteMax.doubleValue();
        numberType = NumberType.fromNumber(absoluteMinValue);

        // The constructor fixes isHighlighted to false, and it is final, so onDraw always takes
        // its else branch.
        isHighlighted = false;
        rangeColor = 0;
        backgroundColor = 0;
        selectedRangeColor = 0;
        outerRangeColor = 0;

        minThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_arrow_player_custom);
        maxThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_arrow_player_custom);

        // The thumbs must be resized before the geometry lines below read their width and height.
        minThumbBitmap = resizeThumb(minThumbBitmap);
        maxThumbBitmap = resizeThumb(maxThumbBitmap);

        thumbWidth = minThumbBitmap.getWidth();
        halfThumbWidth = 0.5f * thumbWidth;
        halfThumbHeight = 0.5f * minThumbBitmap.getHeight();
        trackHalfHeight = 0.3f * halfThumbHeight;
        thumbPadding = halfThumbWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);
        // touchSlop is the horizontal distance a finger must travel in ACTION_MOVE before a drag
        // starts without one.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

     public final T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public final T getAbsoluteMinValue() {
        return absoluteMin;
    }

    /**
     * Maps normalizedMax back through the absolute range. For example, with Integer bounds 0..100
     * and normalizedMax 0.755, this returns 75 because the cast truncates.
     */
    public final T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    public final T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    @Override
    protected final synchronized void onDraw(android.graphics.Canvas canvas)
    {
        super.onDraw(canvas);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setAntiAlias(true);
        if (isHighlighted) {
            // The highlighted path draws three segments: the part left of min at trackHalfHeight
            // tall (12 px, centred vertically), the selected part at 5dp tall, and the part right
            // of max.
            final android.graphics.RectF rect = new android.graphics.RectF(thumbPadding, (getHeight() - trackHalfHeight) * 0.5f, normalizedToPixel(normalizedMin), (getHeight() + trackHalfHeight) * 0.5f);
            paint.setColor(backgroundColor);
            canvas.drawRect(rect, paint);
            final android.graphics.RectF selectedValuesRect = new android.graphics.RectF(thumbPadding, (getHeight() - ActivityAudioGallery.dpToPx(5)) * 0.5f, getWidth() - thumbPadding, (getHeight() + ActivityAudioGallery.dpToPx(5)) * 0.5f);
            selectedValuesRect.left = normalizedToPixel(normalizedMin);
            selectedValuesRect.right = normalizedToPixel(normalizedMax);
            paint.setColor(selectedRangeColor);
            canvas.drawRect(selectedValuesRect, paint);
            final android.graphics.RectF rectMax = new android.graphics.RectF(normalizedToPixel(normalizedMax), (getHeight() - trackHalfHeight) * 0.5f, getWidth() - thumbPadding, (getHeight() + trackHalfHeight) * 0.5f);
            paint.setColor(outerRangeColor);
            canvas.drawRect(rectMax, paint);
        } else {
            // First a 5dp bar across the whole padded width is painted transparent, then the same
            // rectangle is narrowed to the min..max pixels and painted in rangeColor.
            final android.graphics.RectF rect = new android.graphics.RectF(thumbPadding, (getHeight() - ActivityAudioGallery.dpToPx(5)) * 0.5f, getWidth() - thumbPadding, (getHeight() + ActivityAudioGallery.dpToPx(5)) * 0.5f);
            paint.setColor(android.graphics.Color.TRANSPARENT);
            canvas.drawRect(rect, paint);
            rect.left = normalizedToPixel(normalizedMin);
            rect.right = normalizedToPixel(normalizedMax);
            paint.setColor(rangeColor);
            canvas.drawRect(rect, paint);
        }
        // Only one thumb is drawn, centred on the max position. Both bitmaps come from the same
        // resource, so pressedThumb does not change what appears.
        final float normalizedToScreen = normalizedToPixel(normalizedMax);;
        canvas.drawBitmap(Thumb.MAX.equals(pressedThumb) ? maxThumbBitmap : minThumbBitmap, normalizedToScreen - halfThumbWidth, 0.5f * getHeight() - halfThumbHeight, null);
    }

    /**
     * Width is 200 when unspecified, otherwise the offered size. Height is the thumb height (80),
     * capped by any offered height, so even an exact larger height yields 80.
     */
    @Override
    protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 200;
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = minThumbBitmap.getHeight();
        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Expects the Bundle built by onSaveInstanceState; the "SUPER", "MIN" and "MAX" keys must
     * match there. The values are assigned directly, without the clamping the setters apply.
     */
    @Override
    protected final void onRestoreInstanceState(android.os.Parcelable parcelable) {
        final android.os.Bundle bundle = (android.os.Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    @Override
    protected final android.os.Parcelable onSaveInstanceState() {
        final android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            // The newest pointer becomes active. A thumb is hit if the touch lies within
            // halfThumbWidth (10 px) of its x position.
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                touchX = event.getX(event.findPointerIndex(activePointerId));
                final boolean touchOnMin = isTouchOnThumb(touchX, normalizedMin);
                final boolean touchOnMax = isTouchOnThumb(touchX, normalizedMax);
                // When both thumbs are hit, they overlap. A touch in the right half picks MIN and
                // a touch in the left half picks MAX. For example, if both sit at 1.0, MAX cannot
                // move because it may not go below min, while MIN can be dragged left.
                if (touchOnMin && touchOnMax) pressedThumb = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
                else if (touchOnMin) pressedThumb = Thumb.MIN;
                else if (touchOnMax) pressedThumb = Thumb.MAX;
                else pressedThumb = null;
                if (pressedThumb != null) {
                    setPressed(true);
                    invalidate();
                    isDragging = true;
                    moveThumbToEvent(event);
                    disallowParentIntercept();
                } else return super.onTouchEvent(event);
                break;
            }
            // A second finger takes over as the active pointer, and its x becomes the new
            // reference for the slop check.
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    if (isDragging) {
                        moveThumbToEvent(event);
                    }
                    else {
                        // start dragging only once the finger has moved beyond the touch slop
                        if (Math.abs(event.getX(event.findPointerIndex(activePointerId)) - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            isDragging = true;
                            moveThumbToEvent(event);
                            disallowParentIntercept();
                        }
                    }
                    if (notifyWhileDragging && rangeListener != null) {
                        getSelectedMinValue();
                        getSelectedMaxValue();
                    }
                }
                break;
            // In both branches the thumb jumps to where the finger lifted. moveThumbToEvent does
            // not read isDragging, so the temporary true only keeps the flag consistent.
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    moveThumbToEvent(event);
                    isDragging = false;
                    setPressed(false);
                } else {
                    isDragging = true;
                    moveThumbToEvent(event);
                    isDragging = false;
                }
                // Clearing pressedThumb ends the gesture, so later moves change nothing until a
                // new ACTION_DOWN hits a thumb.
                pressedThumb = null;
                invalidate();
                if (rangeListener != null) {
                    getSelectedMinValue();
                    getSelectedMaxValue();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Extracts which pointer lifted. If it was the active one, tracking switches to
                // the other of the first two pointers.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    touchX = event.getX(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                invalidate();
                break;
            // A cancelled gesture stops dragging but leaves the thumb where it is and keeps
            // pressedThumb.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    public final void setNormalizedMaxValue(double value) {
        // Clamps the value to at least normalizedMin, then to [0,1]. For example, with min 0.4, an
        // input of 0.3 gives 0.4 and an input of 1.2 gives 1.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    public final void setNormalizedMinValue(double value) {
        // Mirror of the max setter: the value cannot exceed normalizedMax. For example, with max
        // 0.6, an input of 0.9 gives 0.6 and an input of -0.2 gives 0.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    public final void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    public final void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        rangeListener = listener;
    }

    public final void setSelectedMaxValue(T value) {
        // A zero-width absolute range cannot be normalized, so the max pins to the right end.
        if (0 == (absoluteMaxDouble - absoluteMinDouble)) setNormalizedMaxValue(1d);
        else setNormalizedMaxValue(valueToNormalized(value));
    }

    public final void setSelectedMinValue(T value) {
        // With a zero-width absolute range, the min pins to the left end.
        if (0 == (absoluteMaxDouble - absoluteMinDouble)) setNormalizedMinValue(0d);
        else setNormalizedMinValue(valueToNormalized(value));
    }

    private final double absoluteMinDouble, absoluteMaxDouble;
    public final int rangeColor, backgroundColor, selectedRangeColor, outerRangeColor;
    public final boolean isHighlighted;
    private boolean isDragging, notifyWhileDragging = true;
    private float touchX;
    private int activePointerId = 255;
    private final float thumbWidth, halfThumbWidth, halfThumbHeight, trackHalfHeight, thumbPadding;
    private int touchSlop;
    private final NumberType numberType;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap maxThumbBitmap, minThumbBitmap;
    private Thumb pressedThumb = null;
    /**
     * The setters keep 0 <= normalizedMin <= normalizedMax <= 1, starting from the full range.
     */
    private double normalizedMax = 1d, normalizedMin = 0d;
    private final T absoluteMax, absoluteMin;
    private OnRangeSeekBarChangeListener<T> rangeListener;

    public interface OnRangeSeekBarChangeListener<T> {
    }

    /**
     * Identifies the thumb the current gesture drags; pressedThumb is null when none is.
     */
    enum Thumb {
        MIN, MAX;
    }

    enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;
        /**
         * Checks run in this order. Other Number classes, such as BigInteger, reach the exception.
         */
        public static <E extends Number> NumberType fromNumber(E value) throws IllegalArgumentException {
            if (value instanceof Long) return LONG;
            if (value instanceof Double) return DOUBLE;
            if (value instanceof Integer) return INTEGER;
            if (value instanceof Float) return FLOAT;
            if (value instanceof Short) return SHORT;
            if (value instanceof Byte) return BYTE;
            if (value instanceof BigDecimal) return BIG_DECIMAL;
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }
    }

    private double pixelToNormalized(float screenCoord) {
        final int viewWidth = getWidth();
        // A view no wider than both paddings (20 px) has no usable track, so 0 is returned instead
        // of dividing by zero or a negative width.
        if (viewWidth <= thumbPadding * 2) return 0d;
        else return Math.min(1d, Math.max(0d, (screenCoord - thumbPadding) / (viewWidth - thumbPadding * 2)));
    }

    private float normalizedToPixel(double normalizedCoord) {
        // This is the inverse of pixelToNormalized, without clamping. With width 220, 0.5 maps to
        // 10 + 0.5*200 = 110.
        return (float) (thumbPadding + normalizedCoord * (getWidth() - 2f * thumbPadding));
    }

    private T normalizedToValue(double normalized) {
        // Linear interpolation between the bounds; the casts below truncate toward zero. For
        // example, with Integer bounds 10..20, 0.25 gives 12.5 and returns 12.
        final double v = (absoluteMinDouble + normalized * (absoluteMaxDouble - absoluteMinDouble));
        switch (numberType) {
            case LONG: return (T) new Long((long) v);
            case DOUBLE: return (T) new Double(v);
            case INTEGER: return (T) new Integer((int) v);
            case FLOAT: return (T) new Float(v);
            case SHORT: return (T) new Short((short) v);
            case BYTE: return (T) new Byte((byte) v);
            case BIG_DECIMAL: return (T) new BigDecimal(v);
        }
        // This is reached only if the switch matches no NumberType constant.
        throw new InstantiationError("can't convert " + numberType + " to a Number object");
    }

    private double valueToNormalized(T value) {
        if (0.0 == absoluteMaxDouble - absoluteMinDouble) return 0d;
        // The result is not clamped here. For example, 150 in bounds 0..100 gives 1.5, which the
        // normalized setters then clamp to 1.
        return (value.doubleValue() - absoluteMinDouble) / (absoluteMaxDouble - absoluteMinDouble);
    }

    /**
     * Stops a parent view from taking over later touch events while a thumb is dragged.
     */
    private void disallowParentIntercept() {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    // Scales the thumb to cover a 20x80 bitmap, centred, keeping its aspect ratio.
    private Bitmap resizeThumb(Bitmap thumb) {
        int width = thumb.getWidth();
        int height = thumb.getHeight();

        float scaleX = 20f / width;
        float scaleY = 80f / height;
        // Taking the larger scale makes the image cover the target. For example, a 40x40 source
        // gets scale max(0.5, 2) = 2, becomes 80x80, and sits at left -30, so its sides are
        // cropped.
        float scale = Math.max(scaleX, scaleY);

        float scaledWidth = width * scale;
        float scaledHeight = height * scale;

        float left = (20f - scaledWidth) / 2f;
        float top = (80f - scaledHeight) / 2f;

        RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        Bitmap scaledBitmap = Bitmap.createBitmap(20, 80, thumb.getConfig());
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(thumb, null, destRect, null);

        return scaledBitmap;
    }

    /**
     * Uses the active pointer's x position. With no pressed thumb, nothing changes.
     */
    private final void moveThumbToEvent(MotionEvent motionEvent) {
        final float screenCoord = motionEvent.getX(motionEvent.findPointerIndex(activePointerId));
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(pixelToNormalized(screenCoord));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(pixelToNormalized(screenCoord));
        }
    }

    private boolean isTouchOnThumb(float touchX, double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToPixel(normalizedThumbValue)) <= halfThumbWidth;
    }

}
