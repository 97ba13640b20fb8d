package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

/**
 * @Description
 * <p>vertical progress bar class</p></br>
 * user touch listener handled
 */
public class VerticalProgressBar extends ProgressBar {
    /**
     * The last size seen by onSizeChanged, which setProgress replays.
     */
    private int width;
    private int height;
    private int oldWidth;
    private int oldHeight;

    public VerticalProgressBar(Context context) {
        super(context);
    }


    public VerticalProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and shifting by the height draws the horizontal bar bottom to top inside
        // the swapped bounds.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }


    /**
     * overridden because the height an width are actually reversed. and this resolves the issue of elongation
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * overridden because the height an width are actually reversed. and this resolves the issue of elongation
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
        width = w;
        height = h;
        oldWidth = oldw;
        oldHeight = oldh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int max = getMax();
                // The top of the view maps to max and the bottom to 0. With max 100 and height
                // 400, y 100 gives 75. A touch below the view gives a negative value, which
                // setProgress turns into 0.
                setProgress(max - (int)(max * event.getY() / getHeight()));
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                break;

            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                break;
        }

        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Negative progress is stored as 0.
        if(progress >= 0){
            super.setProgress(progress);
        }else{
            super.setProgress(0);
        }
        // Replays the stored size through the swapping override after every change. Before the
        // first size change all four values are 0.
        onSizeChanged(width, height, oldWidth, oldHeight);
    }

}
