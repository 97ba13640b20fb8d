/*
 * Gives each recycler item a fixed inset taken from one spacing value.
 */
package maxplayer.maxplayer.videoplayer.StaticDataUtils.Utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @Description
 * <p>    adds spacing around the items of a recycler view</p></br>
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With spacing 16, each item gets 8 left, 16 top, 8 right and 0 bottom, so neighbours in a
        // row sit 16 apart.
        outRect.set(spacing / 2, spacing, spacing / 2, 0);

    }
}
