/*
 * SeekBar that is drawn and touched vertically. The measure and size passes hand swapped width and
 * height to the base class, and drawing rotates the canvas by -90 degrees. A touch maps the
 * vertical position to progress, with the top as max. An optional custom thumb read from XML is
 * drawn before the base drawing, placed from the progress and reflected for right-to-left layouts
 * when mirrorForRtl is set.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import maxplayer.maxplayer.videoplayer.R;

/**
 * @Description
 * <p>vertical seek bar class</p></br>
 * user touch listener handled
 */
public class VerticalSeekBar extends SeekBar {

    // custom thumb drawn by this view
    private Drawable customThumb;
    /**
     * Read from android:mirrorForRtl. When it is true in a right-to-left layout, the custom
     * thumb's position is reflected along the bar.
     */
    private boolean mirrored = false;

    /**
     * This constructor reads no attributes, so no custom thumb is set and mirrored stays false.
     */
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Index 0 of the VerticalSeekBar styleable is read as the thumb drawable. When that
        // attribute is absent the drawable is null and no custom thumb is drawn.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyle, 0);
        this.setCustomThumb(array.getDrawable(0));
        TypedArray mirrorArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.mirrorForRtl});
        this.mirrored = mirrorArray.getBoolean(0, false);
        array.recycle();
        mirrorArray.recycle();
    }

    private void drawThumb(Canvas canvas) {
        Drawable customThumb = this.getCustomThumb();
        if (customThumb != null) {
            Rect oldBounds = customThumb.getBounds();
            int barHeight = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
            int drawableWidth = customThumb.getIntrinsicWidth();
            // With a bar height of 400, no padding, a 40-wide thumb and offset 0, the range is
            // 360. At progress 25 of 100 the thumb starts at 90, or at 270 when mirrored.
            int barRange = barHeight - drawableWidth + this.getThumbOffset() * 2;
            int thumbBarLeft = (int) (this.getScale() * barRange + 0.5F);
            int top;
            int bottom;
            // With an offset of Integer.MIN_VALUE the thumb keeps its current vertical bounds.
            if (this.getThumbOffset() == Integer.MIN_VALUE) {
                Rect topBound = customThumb.getBounds();
                top = topBound.top;
                bottom = topBound.bottom;
            } else {
                top = 0;
                bottom = customThumb.getIntrinsicHeight();
            }

            if (this.isRtl() && this.mirrored) {
                thumbBarLeft = barRange - thumbBarLeft;
            }

            int thumbBarRight = thumbBarLeft + drawableWidth;
            customThumb.setBounds(thumbBarLeft, top, thumbBarRight, bottom);
            canvas.save();
            // onDraw has already turned the canvas -90 degrees, and turning it back 90 degrees
            // about the thumb's previous center draws the drawable upright.
            canvas.rotate(90.0F, oldBounds.exactCenterX(), oldBounds.exactCenterY());
            customThumb.draw(canvas);
            canvas.restore();
        }

    }

    private boolean isRtl() {
        return this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private float getScale() {
        int max = this.getMax();
        // A max of 0 or less gives a scale of 0 rather than dividing by it.
        return max > 0 ? (float) this.getProgress() / max : 0.0F;
    }

    public Drawable getCustomThumb() {
        return this.customThumb;
    }

    protected void onDraw(Canvas c) {
        c.rotate(-90.0F);
        // Rotating by -90 degrees and shifting by the height maps the base class's horizontal bar
        // onto the view's vertical extent.
        c.translate(-this.getHeight(), 0.0F);
        this.drawThumb(c);
        super.onDraw(c);
    }

    // width and height are swapped for the vertical orientation
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    // width and height are swapped for the vertical orientation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                // Down, up and move are handled alike, and the progress jumps to the touch point.
                // With max 100 and height 400, y 300 gives 25.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    int max = this.getMax();
                    this.setProgress(max - (int) (max * event.getY() / this.getHeight()));
                    // Runs the swapped size pass again at the current size, so the base class
                    // positions its drawables for the new progress. setProgress clamps values
                    // outside 0 to max.
                    this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
            }

            return true;
        }
    }

    public void setCustomThumb(Drawable customThumb) {
        this.customThumb = customThumb;
        this.invalidate();
    }
}
