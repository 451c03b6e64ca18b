/*
 * A two-thumb horizontal range selector drawn over an ImageView, typed by the Number subclass of
 * its bounds. The two thumb positions are kept as normalized doubles between 0 and 1. Touches are
 * turned into normalized values with xToNormalized, and the getters turn them into T with
 * normalizedToValue, using the NumberType detected from the minimum bound. onTouchEvent picks the
 * thumb under the finger, moves it, and calls the listener. onDraw converts the normalized
 * positions back to pixels to draw the track and the thumbs.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.audioseekcutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.addaudiotovideo.audio.ActivityAudioGallery;

import java.math.BigDecimal;

/**
 * T must be one of the Number types that NumberType.fromNumber recognizes, or the constructor
 * throws.
 */
public final class RangeSeekBar<T extends Number> extends ImageView {
    public static final int SELECTED_COLOR = Color.parseColor("#66e77545");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final boolean highlightEnabled;
    public final int highlightColor;

    public final int leftTrackColor;

    public final int selectedTrackColor;

    public final int rightTrackColor;
    private Bitmap normalThumbBitmap;
    private Bitmap pressedThumbBitmap;
    private final float thumbWidth;
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;
    private final float trackHalfHeight;
    private final float thumbPadding;
    private final T absoluteMinValue;
    private final T absoluteMaxValue;
    private final double absoluteMinAsDouble;
    private final double absoluteMaxAsDouble;
    /**
     * The setters keep 0 <= normalizedMin <= normalizedMax <= 1, so the min thumb is never drawn
     * right of the max thumb.
     */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Null while no thumb is held; it is set on ACTION_DOWN and cleared on ACTION_UP.
     */
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = true;
    private OnRangeSeekBarChangeListener<T> rangeListener;
    /**
     * Minimum horizontal travel, in pixels, before a move counts as a drag when dragging is not
     * already set.
     */
    private int touchSlop;
    private boolean dragging;
    private final NumberType numberType;
    private float lastTouchX;
    /**
     * Replaced on each ACTION_DOWN and pointer change; it is always looked up through
     * findPointerIndex before use.
     */
    private int activePointerId = 255;

    public RangeSeekBar(final T absoluteMinValue, final T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        absoluteMinAsDouble = this.absoluteMinValue.doubleValue();
        absoluteMaxAsDouble = this.absoluteMaxValue.doubleValue();
        // The type is taken from the minimum bound only. An unsupported type, such as
        // AtomicInteger, throws IllegalArgumentException here.
        numberType = NumberType.fromNumber(absoluteMinValue);
       

        // With highlighting off, onDraw always takes the gray track branch, so the three track
        // colors set below are never read there.
        this.highlightEnabled = false;
        this.highlightColor = Color.parseColor("#ff177cb0");

        this.leftTrackColor = 0;
        this.selectedTrackColor =0;
        this.rightTrackColor = 0;

       
        this.normalThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.handle);
      
        this.pressedThumbBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.handle);

        // Both bitmaps are rescaled to 20x80 pixels. That makes thumbWidth 20, thumbHalfHeight 40
        // and trackHalfHeight 0.3 * 40 = 12.
        this.normalThumbBitmap = this.createThumbBitmap(this.normalThumbBitmap);
        this.pressedThumbBitmap = this.createThumbBitmap(this.pressedThumbBitmap);

        this.thumbWidth = this.normalThumbBitmap.getWidth();
        this.thumbHalfWidth = 0.5f * this.thumbWidth;
        this.thumbHalfHeight = 0.5f * this.normalThumbBitmap.getHeight();
        this.trackHalfHeight = 0.3f * this.thumbHalfHeight;

        // Insetting the track by half a thumb (10 px) on each side lets a thumb at 0 or 1 stay
        // fully inside the view.
        this.thumbPadding = this.thumbHalfWidth;


        
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    /**
     * Draws the "normal" resp. "pressed" thumb image on specified x-coordinate.
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        // Centers the bitmap horizontally on screenCoord and vertically within the view's height.
        canvas.drawBitmap(pressed ? pressedThumbBitmap : normalThumbBitmap, screenCoord
                - thumbHalfWidth, 0.5f * (this.getHeight()) - thumbHalfHeight, paint);
    }

    private final void updateThumbFromEvent(MotionEvent event) {
        // Uses the x of the active pointer, not index 0, so a second finger does not move the
        // thumb. When pressedThumb is null nothing changes.
        float x = event.getX(event.findPointerIndex(activePointerId));
        if (Thumb.MIN.equals(pressedThumb)) {
            setNormalizedMinValue(xToNormalized(x));
        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(xToNormalized(x));
        }
    }

    /**
     * Handles thumb selection and movement. Notifies listener callback on certain
     * events.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        }

        // Masking removes the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for every finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                {

                    // The newest pointer becomes the active one.
                    this.activePointerId = event.getPointerId(event.getPointerCount() - 1);

                    final int pointerIndex = event.findPointerIndex(this.activePointerId);
                    this.lastTouchX = event.getX(pointerIndex);



                    final float touchedX = this.lastTouchX;


                    boolean minThumbPressed = isTouchingThumb(touchedX, normalizedMin);
                    boolean maxThumbPressed = isTouchingThumb(touchedX, normalizedMax);

                    // decide which thumb is going to be pressed for "hybrid thumbs"
                    pressedThumb = null;
                    // Stacked thumbs: a touch in the right half picks MIN and one in the left half
                    // picks MAX. Both at 1.0 with MAX chosen could not move, because
                    // setNormalizedMaxValue keeps max >= min = 1. With width 400, a touch at x=300
                    // gives 0.75 > 0.5, so MIN is picked and can be dragged left.
                    if (minThumbPressed && maxThumbPressed) {
                        pressedThumb = (touchedX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
                    } else if (minThumbPressed) {
                        pressedThumb = Thumb.MIN;
                    } else if (maxThumbPressed) {
                        pressedThumb = Thumb.MAX;
                    }

                    // On a hit, the thumb jumps to the finger at once and the parent is blocked
                    // from stealing the gesture. On a miss, ImageView handles the event and its
                    // result is returned.
                    if (this.pressedThumb != null) {
                        this.setPressed(true);
                        this.invalidate();
                        this.dragging = true;
                        this.updateThumbFromEvent(event);
                        this.disallowParentIntercept();
                    } else {
                        return super.onTouchEvent(event);
                    }
                } break;

            // The slop test runs only while a thumb is held and dragging is false, for example
            // after ACTION_CANCEL, which clears dragging but not pressedThumb.
            case MotionEvent.ACTION_MOVE:
                if (this.pressedThumb != null) {
                    if (this.dragging) {
                        this.updateThumbFromEvent(event);

                    } else {
                        final int pointerIndex = event.findPointerIndex(this.activePointerId);
                        final float x = event.getX(pointerIndex);


                        if (Math.abs(x - this.lastTouchX) > this.touchSlop) {
                            this.setPressed(true);
                            this.invalidate();
                            this.dragging = true;
                            this.updateThumbFromEvent(event);
                            this.disallowParentIntercept();
                        }
                    }

                    // Live updates during a drag can be turned off with setNotifyWhileDragging;
                    // the final update on ACTION_UP is sent regardless.
                    if (this.notifyWhileDragging && this.rangeListener != null) {
                        this.rangeListener.onRangeChanged(this.getSelectedMinValue(), this.getSelectedMaxValue());
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (this.dragging) {
                    this.dragging = false;
                    this.setPressed(false);
                }
                invalidate();
                break;

            // Both branches apply the release x to the held thumb. The listener is then called
            // even when no thumb was held, in which case the values are unchanged.
            case MotionEvent.ACTION_UP:
                if (this.dragging) {
                    this.updateThumbFromEvent(event);
                    this.dragging = false;
                    this.setPressed(false);
                } else {
                    this.dragging = true;
                    this.updateThumbFromEvent(event);
                    this.dragging = false;
                }
                // Clearing the held thumb makes onDraw use the normal bitmap again, and later
                // moves are ignored until the next ACTION_DOWN.
                this.pressedThumb = null;

                this.invalidate();
                if (this.rangeListener != null) {
                    this.rangeListener.onRangeChanged(this.getSelectedMinValue(), this.getSelectedMaxValue());
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                    // A newly added finger becomes the active pointer; it only moves a thumb if
                    // one is already held.
                    final int pointerIndex = event.getPointerCount() - 1;
                    final float x = event.getX(pointerIndex);
                    this.lastTouchX = x;
                    this.activePointerId = event.getPointerId(pointerIndex);
                    this.invalidate();
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                    // Pulls the index of the lifted pointer out of the action bits.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    final int pointerId = event.getPointerId(pointerIndex);

                    if (pointerId == this.activePointerId) {
                        // this was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        this.lastTouchX = event.getX(newPointerIndex);
                        this.activePointerId = event.getPointerId(newPointerIndex);
                    }
                    this.invalidate();
                }
                break;
        }

        return true;
    }

    /**
     * Sets normalized min value to value so that 0 <= value <= 1.
     */
    public final void setNormalizedMinValue(final double value) {
        // Clamped against the current max, then into [0, 1]. With max 0.6 and value 0.8, min(0.8,
        // 0.6) gives 0.6, so the min thumb stops at the max thumb.
        this.normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, this.normalizedMax)));
        this.invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= value <= 1.
     */
    public final void setNormalizedMaxValue(final double value) {
        // Mirror of the min setter: it is raised to at least normalizedMin before being clamped
        // into [0, 1].
        this.normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, this.normalizedMin)));
        this.invalidate();
    }

    /**
     * Converts a pixel coordinate to a normalized value.
     */
    private double xToNormalized(final float x) {
        int width = this.getWidth();

        // A view no wider than both paddings has no usable track, so every x maps to 0. Otherwise,
        // with width 400 and padding 10, x=210 gives 200 / 380 ≈ 0.526, and the result is clamped
        // into [0, 1].
        if (width <= 2 * this.thumbPadding) {
            return 0d;
        } else {
            return Math.min(1d, Math.max(0d, (x - this.thumbPadding) / (width - 2 * this.thumbPadding)));
        }
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     */
    private T normalizedToValue(final double normalized) {
        // Linear interpolation between the bounds: with bounds 0 and 120, 0.5 gives 60.0.
        final double v = this.absoluteMinAsDouble + (this.absoluteMaxAsDouble - this.absoluteMinAsDouble) * normalized;

        final Number result;

        // Integer types are cast, which truncates toward zero: 59.9 becomes 59 for INTEGER.
        switch (this.numberType) {
            case LONG:
                result = new Long((long) v);
                break;
            case DOUBLE:
                result = v;
                break;
            case INTEGER:
                result = new Integer((int) v);
                break;
            case FLOAT:
                result = new Float((float) v);
                break;
            case SHORT:
                result = new Short((short) v);
                break;
            case BYTE:
                result = new Byte((byte) v);
                break;
            case BIG_DECIMAL:
                // The BigDecimal(double) constructor keeps the double's exact binary value, so
                // results can carry long fractional tails.
                result = new BigDecimal(v);
                break;
            default:
                throw new InstantiationError("can't convert " + this.numberType + " to a Number object");
        }

        // The unchecked cast holds because the boxed type always matches the class detected from
        // absoluteMinValue.
        return (T) result;
    }

    /**
     * Converts the given Number value to a normalized double.
     */
    private double valueToNormalized(final T value) {
        // Equal bounds would divide by zero, so every value maps to 0.
        if (0 == this.absoluteMaxAsDouble - this.absoluteMinAsDouble) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        return (value.doubleValue() - this.absoluteMinAsDouble) / (this.absoluteMaxAsDouble - this.absoluteMinAsDouble);
    }

    /**
     * Converts normalized value into screen space.
     */
    private float normalizedToX(final double normalizedPosition) {
        // Inverse of xToNormalized without clamping: with width 400 and padding 10, 0.5 maps to 10
        // + 0.5 * 380 = 200.
        return (float) (this.thumbPadding + normalizedPosition * (this.getWidth() - 2 * this.thumbPadding));
    }

    /**
     * Keeps a scrolling parent from intercepting the rest of the gesture once a thumb is being
     * dragged.
     */
    private void disallowParentIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Scales the given bitmap to cover a 20x80 thumb bitmap, centered.
     */
    private final Bitmap createThumbBitmap(final Bitmap bitmap) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        // Taking the larger scale makes the image cover the whole 20x80 area, cropping the excess.
        // A 40x100 image scales by max(0.5, 0.8) = 0.8 to 32x80, with left = -6, so 6 px are cut
        // from each side.
        final float scaleFactor = Math.max(20.0f / bitmapWidth, 80.0f / bitmapHeight);
        final float scaledW = bitmapWidth * scaleFactor;
        final float scaledH = bitmapHeight * scaleFactor;
        final float left = (20.0f - scaledW) / 2.0f;
        final float top = (80.0f - scaledH) / 2.0f;
        final RectF rectF = new RectF(left, top, left + scaledW, top + scaledH);
        final Bitmap thumbBitmap = Bitmap.createBitmap(20,
                80, bitmap.getConfig());
        final Canvas canvas = new Canvas(thumbBitmap);
        canvas.drawBitmap(bitmap, null, rectF, null);

        return thumbBitmap;
    }

    /**
     * A touch hits a thumb when it falls within half a thumb width (10 px) of the thumb's center,
     * so stacked thumbs can both report a hit.
     */
    private boolean isTouchingThumb(final float touchedX, final double normalizedThumbValue) {
        final float thumbPos = this.normalizedToX(normalizedThumbValue);
        final float distance = Math.abs(touchedX - thumbPos);
        return distance <= this.thumbHalfWidth;
    }

    /**
     * Draws the seek bar handles, in their correct position.
     */
    @Override
    protected final synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);

        // draw seek bar active range line
        if (this.highlightEnabled) {
           
            // In highlight mode the track is drawn as three separate pieces: left of min, between
            // the thumbs, and right of max.
            final RectF leftTrackRect = new RectF(this.thumbPadding, (this.getHeight() - this.trackHalfHeight) * 0.5f, this.normalizedToX(this.normalizedMin), (this.getHeight()+this.trackHalfHeight) * 0.5f);
            this.paint.setColor(this.leftTrackColor);
            canvas.drawRect(leftTrackRect, this.paint);

                final RectF selectedTrack = new RectF(this.thumbPadding, (this.getHeight() - ActivityAudioGallery.dpToPx(4)) * 0.5f, this.getWidth() - this.thumbPadding, (this.getHeight() + ActivityAudioGallery.dpToPx(4)) * 0.5f);
                selectedTrack.left = this.normalizedToX(this.normalizedMin);
                selectedTrack.right = this.normalizedToX(this.normalizedMax);

                this.paint.setColor(this.selectedTrackColor);
                canvas.drawRect(selectedTrack, this.paint);
            
            final RectF rightTrackRect = new RectF(this.normalizedToX(this.normalizedMax), (this.getHeight() - this.trackHalfHeight) * 0.5f, this.getWidth() - this.thumbPadding, (this.getHeight() + this.trackHalfHeight) * 0.5f);
            this.paint.setColor(this.rightTrackColor);
            canvas.drawRect(rightTrackRect, this.paint);
        } else {
            // The track is ActivityAudioGallery.dpToPx(4) tall and vertically centered. Gray is
            // drawn across the full padded width, then the same rect is narrowed to the span
            // between the thumbs and filled with highlightColor.
            final RectF track = new RectF(this.thumbPadding, (this.getHeight() - ActivityAudioGallery.dpToPx(4)) * 0.5f, this.getWidth() - this.thumbPadding, (this.getHeight() + ActivityAudioGallery.dpToPx(4)) * 0.5f);

            this.paint.setColor(Color.GRAY);
            canvas.drawRect(track, this.paint);

            track.left = this.normalizedToX(this.normalizedMin);
            track.right = this.normalizedToX(this.normalizedMax);

            this.paint.setColor(this.highlightColor);
            
            canvas.drawRect(track, this.paint);
        }

        // Thumbs are drawn last so they sit on top of the track; the pressed bitmap is used only
        // for the thumb equal to pressedThumb.
        this.drawThumb(this.normalizedToX(this.normalizedMin), Thumb.MIN.equals(this.pressedThumb), canvas);
        this.drawThumb(this.normalizedToX(this.normalizedMax), Thumb.MAX.equals(this.pressedThumb), canvas);
    }

    @Override
    protected final synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 200 px is used only when the parent places no limit on width; otherwise the parent's
        // size is taken as-is.
        int width = 200;

        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(widthMeasureSpec)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // Height is the thumb bitmap's height (80), reduced only when the parent gives less.
        int height = this.normalThumbBitmap.getHeight();

        if (MeasureSpec.UNSPECIFIED != MeasureSpec.getMode(heightMeasureSpec)) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        // Only the normalized positions are saved; restoring them keeps the same fractions even if
        // the view's width has changed.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.normalizedMin);
        bundle.putDouble("MAX", this.normalizedMax);
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(final Parcelable parcel) {
        // Expects the Bundle produced by onSaveInstanceState above. The values are assigned
        // directly, without going through the clamping setters.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.normalizedMin = bundle.getDouble("MIN");
        this.normalizedMax = bundle.getDouble("MAX");
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     */
    public final T getAbsoluteMaxValue() {
        return this.absoluteMaxValue;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     */
    public final T getAbsoluteMinValue() {
        return this.absoluteMinValue;
    }

    /**
     * Returns the currently selected max value.
     */
    public final T getSelectedMaxValue() {
        // Returned through normalizedToValue, so integer types come back truncated.
        return this.normalizedToValue(this.normalizedMax);
    }

    /**
     * Returns the currently selected min value.
     */
    public final T getSelectedMinValue() {
        return this.normalizedToValue(this.normalizedMin);
    }

    /**
     * Controls only the ACTION_MOVE callbacks; ACTION_UP always notifies when a listener is set.
     */
    public final void setNotifyWhileDragging(final boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Sets the listener who wants to be notified on start and end positions changes.
     */
    public final void setOnRangeSeekBarChangeListener(final OnRangeSeekBarChangeListener<T> listener) {
        this.rangeListener = listener;
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     */
    public final void setSelectedMinValue(final T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (this.absoluteMaxAsDouble - this.absoluteMinAsDouble)) {
            // With equal bounds the selection collapses to the ends, min at 0 here and max at 1 in
            // setSelectedMaxValue, whatever value is passed.
            this.setNormalizedMinValue(0d);
        } else {
            // A value outside the bounds normalizes below 0 or above 1 and is then clamped by
            // setNormalizedMinValue.
            this.setNormalizedMinValue(this.valueToNormalized(value));
        }
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     */
    public final void setSelectedMaxValue(final T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (this.absoluteMaxAsDouble - this.absoluteMinAsDouble)) {
            this.setNormalizedMaxValue(1d);
        } else {
            // Clamped by setNormalizedMaxValue, so a value below the current min is raised to it.
            this.setNormalizedMaxValue(this.valueToNormalized(value));
        }
    }

    /**
     * Thumb constants (min and max).
     */
    enum Thumb {MIN, MAX}

    /**
     * The Listener to listen for upon thumbs value change.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Called from onTouchEvent, with both values converted to T through normalizedToValue.
         */
        void onRangeChanged(T minValue, T maxValue);
    }

    /**
     * Utility enumeration used to convert between Numbers and doubles.
     */
    enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        /**
         * The first matching instanceof check wins. A null value matches none of them and then
         * throws NullPointerException at value.getClass().
         */
        public static <E extends Number> RangeSeekBar.NumberType fromNumber(final E value) throws IllegalArgumentException {
            if (value instanceof Long) {
                return RangeSeekBar.NumberType.LONG;
            }
            if (value instanceof Double) {
                return RangeSeekBar.NumberType.DOUBLE;
            }
            if (value instanceof Integer) {
                return RangeSeekBar.NumberType.INTEGER;
            }
            if (value instanceof Float) {
                return RangeSeekBar.NumberType.FLOAT;
            }
            if (value instanceof Short) {
                return RangeSeekBar.NumberType.SHORT;
            }
            if (value instanceof Byte) {
                return RangeSeekBar.NumberType.BYTE;
            }
            if (value instanceof BigDecimal) {
                return RangeSeekBar.NumberType.BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }
    }
}
