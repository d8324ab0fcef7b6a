/*
 * Draws a vertical slider as a track, a progress drawable and a thumb, all centred on the view's
 * middle column, and turns vertical drags into a progress from 0 at the top to 1 at the bottom.
 * onMeasure stores the size and sizes the track and progress. Touch moves and setProgress both
 * place the thumb through setThumbTop, which clamps it and reports the new progress to the
 * listener only during a touch. setThumbRes should run first, since thumbHeight feeds every bounds
 * computation.
 */
package com.evnolin.equalizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalSeekBar extends View {

    private int width = 0;

    private int height = 0;

    private int translateX = 0;

    private boolean isEnable = true;

    private Drawable bg = null;

    private Rect bgBounds = new Rect();

    // thumb
    private Drawable thumb = null;

    private Drawable thumbPressed = null;

    private Drawable thumbDisabled = null;

    private Rect thumbBounds = new Rect();

    private int thumbHeight = 0;

    // progress
    private Drawable mainProgress = null;

    private Rect mainProgressBounds = new Rect();

    private float eventX = 0;

    private float eventY = 0;

    private boolean isInTouch = false;

    private OnVSeekBarChangeListener onVSeekBarChangeListener = null;

    private float progress = 0.5f;

    public VerticalSeekBar(Context context) {

        this(context, null);

    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Build.VERSION.SDK is the API level as a string; above 13 the view draws on a software
        // layer.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB_MR2) {

            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        }

    }

    // - bg

    private void drawBg(Canvas canvas) {

        if (bg != null) {

            canvas.save();

            bg.setBounds(bgBounds);

            bg.draw(canvas);

            canvas.restore();

        }

    }

    // - progress

    private void drawProgress(Canvas canvas) {

        if (mainProgress != null) {

            canvas.save();

            mainProgress.setBounds(mainProgressBounds);

            mainProgress.draw(canvas);

            canvas.restore();

        }

    }

    // - thumb

    private void drawThumb(Canvas canvas) {

        if (thumb != null) {

            canvas.save();

            thumb.setBounds(thumbBounds);

            thumb.draw(canvas);

            canvas.restore();

        }

    }

    /**
     * Falls back to the normal thumb when no disabled drawable is set; drawThumbPressd does the
     * same for the pressed drawable.
     */
    private void drawThumbDisabled(Canvas canvas) {

        if (thumbDisabled == null) {

            drawThumb(canvas);

        } else {

            canvas.save();

            thumbDisabled.setBounds(thumbBounds);

            thumbDisabled.draw(canvas);

            canvas.restore();

        }

    }

    private void drawThumbPressd(Canvas canvas) {

        if (thumbPressed == null) {

            drawThumb(canvas);

        } else {

            canvas.save();

            thumbPressed.setBounds(thumbBounds);

            thumbPressed.draw(canvas);

            canvas.restore();

        }

    }

    /**
     * The track runs from half a thumb below the top to half a thumb above the bottom, so its ends
     * meet the thumb centre at both extremes: height 400 with a 40 px thumb gives 20 to 380. Left
     * and right are centred on x 0, which onDraw shifts to the view's middle.
     */
    private void setBgBounds() {

        if (bg != null) {

            int bwidth = bg.getIntrinsicWidth();

            int left = -bwidth / 2;

            int right = bwidth / 2;

            int top = thumbHeight / 2;

            int bottom = height - thumbHeight / 2;

            bgBounds.set(left, top, right, bottom);

        }
    }

    private void setProgressBounds() {

        if (mainProgress != null) {

            int width = mainProgress.getIntrinsicWidth();

            int left = -width / 2;

            int right = width / 2;

            int top = thumbHeight / 2;

            int bottom = height - thumbHeight / 2;

            mainProgressBounds.set(left, top, right, bottom);

        }

    }

    private void setThumbBounds(int top) {

        if (thumb != null) {

            int width = thumb.getIntrinsicWidth();

            int left = -width / 2;

            int right = width / 2;

            int bottom = top + thumbHeight;

            thumbBounds.set(left, top, right, bottom);

        }

    }

    /**
     * Does nothing while disabled, so the thumb stays put. The top is clamped to the range 0 to
     * height - thumbHeight, and progress is recomputed only while a finger is down, so setProgress
     * outside a touch never notifies the listener.
     */
    private void setThumbTop(int top) {

        if (isEnable) {

            int bottom = height - thumbHeight;

            if (top > bottom) {

                top = bottom;

            }

            if (top < 0) {

                top = 0;

            }

            if (onVSeekBarChangeListener != null && isInTouch) {

                // Progress is the top divided by the travel range: with height 400 and a 40 px
                // thumb, top 90 gives 90 / 360 = 0.25.
                progress = 1f * top / bottom;

                onVSeekBarChangeListener.onProgressChange(progress);

            }

            setThumbBounds(top);

        }

    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        canvas.translate(translateX, 0);

        drawBg(canvas);

        drawProgress(canvas);

        // The disabled thumb takes precedence over the pressed one, and the track and progress are
        // drawn first so the thumb sits on top.
        if (!isEnable) {

            drawThumbDisabled(canvas);

        } else {

            if (!isInTouch) {

                drawThumb(canvas);

            } else {

                drawThumbPressd(canvas);

            }

        }

    }

    /**
     * Thumb bounds are not recomputed here, so a thumb placed before measuring keeps its old
     * position until the next setProgress or drag.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        height = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);

        width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);

        setMeasuredDimension(width, height);

        translateX = width / 2;

        setBgBounds();

        setProgressBounds();

    }

    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action) {

            // A press alone does not move the thumb; it only switches to the pressed look and lets
            // the following moves report progress.
            case MotionEvent.ACTION_DOWN:

                isInTouch = true;

                break;

            case MotionEvent.ACTION_MOVE:

                // The finger is taken as the thumb centre: Y 30 with a 40 px thumb gives round(30
                // - 20 + 0.5) = 11 as the top.
                setThumbTop(Math.round(event.getY() - thumbHeight / 2 + 0.5f));

                break;

            case MotionEvent.ACTION_CANCEL:

            case MotionEvent.ACTION_UP:

                isInTouch = false;

                break;

            default:
                break;

        }

        invalidate();

        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;

    }

    public void setEnable(boolean enabled) {

        isEnable = enabled;

        invalidate();

    }

    public void setMainProgressRes(int resID) {

        mainProgress = getResources().getDrawable(resID);

        setProgressBounds();

        invalidate();

    }

    public void setOnVSeekBarChangeListener(OnVSeekBarChangeListener listener) {

        onVSeekBarChangeListener = listener;

    }

    public void setProgress(float progress) {

        if (progress < 0) {

            progress = 0;

        }

        if (progress > 1) {

            progress = 1;

        }

        this.progress = progress;

        // The thumb top is placed at progress * (height - thumbHeight), as a drag reads it: 0.5
        // with height 400 and a 40 px thumb gives top 180. Height is 0 before measuring, so call
        // this after layout.
        setThumbTop((int) (progress * (height - thumbHeight) + 0.5f));

        invalidate();

    }

    public void setSeekBarBgRes(int resID) {

        bg = getResources().getDrawable(resID);

        setBgBounds();

        invalidate();
    }

    public void setThumbDisabledRes(int resID) {

        thumbDisabled = getResources().getDrawable(resID);

        invalidate();

    }

    public void setThumbPressedRes(int resID) {

        thumbPressed = getResources().getDrawable(resID);

        invalidate();

    }

    /**
     * Only the thumb height is refreshed here; the track and progress bounds pick it up on the
     * next measure or when their drawables are set.
     */
    public void setThumbRes(int resID) {

        thumb = getResources().getDrawable(resID);

        thumbHeight = thumb.getIntrinsicHeight();

        invalidate();

    }

    public static interface OnVSeekBarChangeListener {

        public void onProgressChange(float progress);

    }

    /**
     * Returns the last value stored by setProgress or a drag, even when a disabled bar kept the
     * thumb where it was.
     */
    public float getProgress() {

        return progress;

    }

}
