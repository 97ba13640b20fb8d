/*
 * RecyclerView that scales the vertical velocity of every fling before the base class handles it,
 * leaving the horizontal velocity unchanged.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView{

    /**
     * Only the one-argument constructor assigns this field. The attribute-set constructors leave
     * it null.
     */
    Context context;

    public MyRecyclerView(Context context) {
        super(context);
        this.context=context;
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // slows down vertical flinging
        velocityY = (int)(velocityY * 0.9);
        // A vertical velocity of 1000 becomes 900, and the int cast truncates toward zero.
        return super.fling(velocityX, velocityY);
    }
}
