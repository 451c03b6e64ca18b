/*
 * A two-thumb range selector drawn over an ImageView. Touches move the left thumb, the right
 * thumb, or, when a drag starts between them, both thumbs together. Positions are then clamped so
 * the window stays inside the view and at least minRange pixels wide. Both thumb positions are
 * pixel x-coordinates, and the track runs from the left thumb's width to viewWidth minus the right
 * thumb's width. After each change the positions are turned into whole percents and reported to
 * the SeekBarChangeListener with touchState. All track math uses viewWidth, which is 0 until
 * setViewWidth is called.
 */
package com.tortarex.audiovideomixer.addaudiotovideo.videorangeseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tortarex.audiovideomixer.R;

public class WindowedSeekBar extends ImageView {

    /**
     * The x of the left thumb's right edge; its bitmap is drawn from leftThumbPos minus its width,
     * so after clamping this never falls below that width.
     */
    public int leftThumbPos;
    /**
     * The x of the right thumb's left edge; its bitmap is drawn starting at this x.
     */
    public int rightThumbPos;
    public Bitmap leftThumbBitmap;
    /**
     * Written by the three setters; updatePercentages computes its own local value instead.
     */
    int trackWidth;
    /**
     * Origin of a whole-window drag, reset after each applied step so the next move adds only the
     * new delta.
     */
    float touchDownX, touchDownY;
    float dx, dy;
    // 0 = pressed, 1 = moving, 2 = released
    int touchState = 3;
    private String logTag = getClass().getSimpleName();
    /**
     * Which thumb is being dragged: 1 left, 2 right, 0 none; a drag that starts between the thumbs
     * keeps 0.
     */
    private int activeThumb;
    /**
     * Gap between the finger and the thumb edge at touch-down, so the thumb follows the finger
     * without jumping to it.
     */
    private int touchOffset;
    private int leftPercent;
    private int rightPercent;
    /**
     * Smallest allowed gap between the thumbs in pixels, set from a percent by setMinRange.
     */
    private int minRange = 0;
    private Paint paint;
    private Bitmap rightThumbBitmap;
    private SeekBarChangeListener listener;
    public int viewWidth = 0;

    /**
     * Each constructor creates the bitmap paint and decodes the two thumb images from resources.
     */
    public WindowedSeekBar(Context context) {
        super(context);
        paint = new Paint();
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newforward);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newbackward);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();

        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newforward);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newbackward);
    }

    public WindowedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        leftThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newforward);
        rightThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newbackward);
    }

    /**
     * Subtracts the left thumb width so the track start reads 0, then scales by 100 over the track
     * width with integer truncation. Example: viewWidth 500 with 50 px thumbs gives a 400 px
     * track; leftThumbPos 150 gives 100*100/400 = 25 and rightThumbPos 250 gives 50.
     */
    private void updatePercentages() {
        int trackWidth = getViewWidth() - (leftThumbBitmap.getWidth() + rightThumbBitmap.getWidth());
        leftPercent = (leftThumbPos - leftThumbBitmap.getWidth()) * 100 / trackWidth;
        rightPercent = (rightThumbPos - leftThumbBitmap.getWidth()) * 100 / trackWidth;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint myPaint = new Paint();
        int myColor = Color.parseColor("#4fa2f2");
        myPaint.setAntiAlias(true);
        myPaint.setColor(myColor);

        // The filled band runs from the left thumb's left edge to the right thumb's right edge. It
        // is drawn before the bitmaps so the thumbs sit on top of it.
        Rect rect = new Rect(leftThumbPos - leftThumbBitmap.getWidth(), 0, rightThumbPos + rightThumbBitmap.getWidth(), leftThumbBitmap.getHeight());
        canvas.drawRect(rect, myPaint);


        canvas.drawBitmap(leftThumbBitmap, leftThumbPos - leftThumbBitmap.getWidth(), 0, paint);
        canvas.drawBitmap(rightThumbBitmap, rightThumbPos, 0, paint);

        // Requesting a redraw from inside onDraw schedules another frame, so the view keeps
        // redrawing.
        invalidate();
    }

    /**
     * Defers to ImageView; the measured width is not copied into viewWidth.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int touchX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit zone is the left thumb's bitmap, and touchOffset is zero or negative.
                // Example: edge at 150 and touch at 130 give offset -20, so a move to 170 sets the
                // edge to 190, 40 px for a 40 px move.
                if (touchX >= leftThumbPos - leftThumbBitmap.getWidth() && touchX <= leftThumbPos) {
                    activeThumb = 1;
                    touchOffset = touchX - leftThumbPos;
                } else if (touchX >= rightThumbPos && touchX <= rightThumbPos + leftThumbBitmap.getWidth()) {
                    activeThumb = 2;
                    touchOffset = rightThumbPos - touchX;
                }
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeThumb == 1) {
                    // Only the track-start limit is applied here; the full left-thumb clamps run
                    // after the switch.
                    leftThumbPos = touchX - touchOffset;

                    if (leftThumbPos < leftThumbBitmap.getWidth()) {
                        leftThumbPos = leftThumbBitmap.getWidth();
                    }
                } else if (activeThumb == 2) {
                    rightThumbPos = touchX + touchOffset;
                } else if (touchX > leftThumbPos && touchX < rightThumbPos) {
                    int touchCurrentX = (int) event.getX();
                    int touchCurrentY = (int) event.getY();
                    dx = (touchCurrentX - touchDownX);
                    dy = (touchCurrentY - touchDownY);
                    if (Math.abs(dx) > Math.abs(dy)) {
                        if (dx > 0) {
                            // rightPercent is the value from the last updatePercentages call,
                            // which runs only when a listener is set.
                            if (rightPercent < 100) {
                                leftThumbPos = (int) (leftThumbPos + dx);
                                rightThumbPos = (int) (rightThumbPos + dx);
                                touchDownX = touchCurrentX;
                                touchDownY = touchCurrentY;
                                // If the right thumb passes the view edge, the left one moves back
                                // by the same overshoot. Example: limit 450, right 460, left 300
                                // become 450 and 290.
                                if (rightThumbPos > getViewWidth() - rightThumbBitmap.getWidth()) {
                                    leftThumbPos -= rightThumbPos - (getViewWidth() - rightThumbBitmap.getWidth());
                                    rightThumbPos = getViewWidth() - rightThumbBitmap.getWidth();
                                }
                                // The order matters: first cap the right thumb at the view edge
                                // (the left one goes back as far, so the window keeps its width),
                                // then keep it at least minRange+1 past the track start, then push
                                // the left thumb back if the window got narrower than minRange.
                                if (rightThumbPos <= leftThumbBitmap.getWidth() + 1 + minRange) {
                                    rightThumbPos = leftThumbBitmap.getWidth() + 1 + minRange;
                                }

                                if (rightThumbPos <= leftThumbPos + minRange) {
                                    leftThumbPos = rightThumbPos - 1 - minRange;
                                }
                            }
                        } else {
                            if (leftPercent > 0) {
                                leftThumbPos = (int) (leftThumbPos + dx);
                                rightThumbPos = (int) (rightThumbPos + dx);
                                touchDownX = touchCurrentX;
                                touchDownY = touchCurrentY;
                                // Mirrors the rightward case: the overshoot past the track start
                                // is added to the right thumb. Example: thumb width 50, left 40
                                // and right 200 become 50 and 210.
                                if (leftThumbPos < leftThumbBitmap.getWidth()) {
                                    rightThumbPos += leftThumbBitmap.getWidth() - leftThumbPos;
                                    leftThumbPos = leftThumbBitmap.getWidth();
                                }
                                if (leftThumbPos >= getViewWidth() - (rightThumbBitmap.getWidth() + minRange)) {
                                    leftThumbPos = getViewWidth() - (rightThumbBitmap.getWidth() + minRange);
                                }
                                if (leftThumbPos > rightThumbPos - minRange) {
                                    rightThumbPos = leftThumbPos + 1 + minRange;
                                }
                            }
                        }
                    }

                }
                // Set on every move event, even one that moved nothing.
                touchState = 1;
                break;

            case MotionEvent.ACTION_UP:
                // UP and CANCEL are handled the same way: the drag ends and the release is
                // reported before the range callback below.
                activeThumb = 0;
                touchState = 2;
                if (listener != null) {
                    listener.onTouchStateChanged(touchState);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activeThumb = 0;
                touchState = 2;
                if (listener != null) {
                    listener.onTouchStateChanged(touchState);
                }
                break;
            default:
                break;
        }

        // These clamps run only during an active thumb drag, and the order matters as in the
        // window case. Example: minRange 40 with a 50 px left thumb keeps the right thumb at 91 or
        // more, and left 200 with right 230 moves the left thumb to 189.
        if (activeThumb == 2) {
            if (rightThumbPos > getViewWidth() - rightThumbBitmap.getWidth()) {
                rightThumbPos = getViewWidth() - rightThumbBitmap.getWidth();
            }
            if (rightThumbPos <= leftThumbBitmap.getWidth() + 1 + minRange) {
                rightThumbPos = leftThumbBitmap.getWidth() + 1 + minRange;
            }
            if (rightThumbPos <= leftThumbPos + minRange) {
                leftThumbPos = rightThumbPos - 1 - minRange;
            }

        } else if (activeThumb == 1) {
            // The left thumb stays between the track start and viewWidth minus the right thumb's
            // width and minRange. If the gap then falls below minRange, the right thumb is placed
            // at left+1+minRange.
            if (leftThumbPos < leftThumbBitmap.getWidth()) {
                leftThumbPos = leftThumbBitmap.getWidth();
            }
            if (leftThumbPos >= getViewWidth() - (rightThumbBitmap.getWidth() + minRange)) {
                leftThumbPos = getViewWidth() - (rightThumbBitmap.getWidth() + minRange);
            }
            if (leftThumbPos > rightThumbPos - minRange) {
                rightThumbPos = leftThumbPos + 1 + minRange;
            }
        }

        // Every touch event redraws, and when a listener is set one onRangeChanged call follows,
        // including for DOWN (state 0) and UP (state 2).
        invalidate();
        if (listener != null) {
            updatePercentages();
            listener.onRangeChanged(leftPercent, rightPercent, touchState);
        }

        // Consuming the DOWN event is what makes the later MOVE and UP events of the gesture
        // arrive here.
        return true;
    }

    /**
     * position is a percent of the track. Values below 100 are raised by one before scaling, then
     * the thumb width is added so the value counts from the track start. Example: 24 on a 400 px
     * track with a 50 px thumb gives 400*25/100+50 = 150 px, which updatePercentages reads as 25.
     */
    public void setLeftThumb(double position) {
        if (position < 100) {
            position++;
        }

        trackWidth = getViewWidth() - (leftThumbBitmap.getWidth() + rightThumbBitmap.getWidth());
        leftThumbPos = (int) ((trackWidth * position) / 100);
        leftThumbPos = leftThumbPos + leftThumbBitmap.getWidth();

        // Same clamps as a left-thumb drag. A negative percent ends at the track start, and one
        // above 100 is capped by the right-side limit.
        if (leftThumbPos < leftThumbBitmap.getWidth()) {
            leftThumbPos = leftThumbBitmap.getWidth();
        }
        if (leftThumbPos >= getViewWidth() - (rightThumbBitmap.getWidth() + minRange)) {
            leftThumbPos = getViewWidth() - (rightThumbBitmap.getWidth() + minRange);
        }
        if (leftThumbPos > rightThumbPos - minRange) {
            rightThumbPos = leftThumbPos + 1 + minRange;
        }

        invalidate();
        if (listener != null) {
            updatePercentages();
            listener.onRangeChanged(leftPercent, rightPercent, touchState);
        }
    }

    /**
     * Converts a percent of the track to pixels, truncated; example: a 400 px track and 10 gives
     * 40. Unlike the thumb setters, no one is added to the percent here. Both the right-thumb and
     * left-thumb clamp sequences then run, so the current window respects the new minimum at once.
     */
    public void setMinRange(double position) {
        trackWidth = getViewWidth() - (leftThumbBitmap.getWidth() + rightThumbBitmap.getWidth());
        minRange = (int) ((trackWidth * position) / 100);

        if (rightThumbPos > getViewWidth() - rightThumbBitmap.getWidth()) {
            rightThumbPos = getViewWidth() - rightThumbBitmap.getWidth();
        }
        if (rightThumbPos <= leftThumbBitmap.getWidth() + 1 + minRange) {
            rightThumbPos = leftThumbBitmap.getWidth() + 1 + minRange;
        }
        if (rightThumbPos <= leftThumbPos + minRange) {
            leftThumbPos = rightThumbPos - 1 - minRange;
        }

        if (leftThumbPos < leftThumbBitmap.getWidth()) {
            leftThumbPos = leftThumbBitmap.getWidth();
        }
        if (leftThumbPos >= getViewWidth() - (rightThumbBitmap.getWidth() + minRange)) {
            leftThumbPos = getViewWidth() - (rightThumbBitmap.getWidth() + minRange);
        }
        if (leftThumbPos > rightThumbPos - minRange) {
            rightThumbPos = leftThumbPos + 1 + minRange;
        }

        invalidate();
        if (listener != null) {
            updatePercentages();
            listener.onRangeChanged(leftPercent, rightPercent, touchState);
        }
    }

    /**
     * Same percent scaling and offset by the left thumb width as setLeftThumb. Example: 49 on a
     * 400 px track with a 50 px thumb gives 200+50 = 250.
     */
    public void setRightThumb(double position) {
        if (position < 100) {
            position++;
        }
        trackWidth = getViewWidth() - (leftThumbBitmap.getWidth() + rightThumbBitmap.getWidth());
        rightThumbPos = (int) ((trackWidth * position) / 100);

        rightThumbPos = rightThumbPos + leftThumbBitmap.getWidth();
        // Same clamps as a right-thumb drag, which can push the left thumb down to keep the gap.
        if (rightThumbPos > getViewWidth() - rightThumbBitmap.getWidth()) {
            rightThumbPos = getViewWidth() - rightThumbBitmap.getWidth();
        }
        if (rightThumbPos <= leftThumbBitmap.getWidth() + 1 + minRange) {
            rightThumbPos = leftThumbBitmap.getWidth() + 1 + minRange;
        }
        if (rightThumbPos <= leftThumbPos + minRange) {
            leftThumbPos = rightThumbPos - 1 - minRange;
        }

        invalidate();
        if (listener != null) {
            updatePercentages();
            listener.onRangeChanged(leftPercent, rightPercent, touchState);
        }
    }

    /**
     * Only one listener is held; while it is null, no callbacks are made and the percentages are
     * not recomputed.
     */
    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the width only, with no redraw or move of the thumbs; the thumb and min-range setters
     * read it.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * onRangeChanged receives whole percents after each change; onTouchStateChanged is called only
     * on release or cancel, with 2.
     */
    public interface SeekBarChangeListener {
        void onRangeChanged(int leftThumbPercent, int rightThumbPercent, int touchState);

        void onTouchStateChanged(int touchState);
    }
}
