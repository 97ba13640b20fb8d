package com.battleent.ribbonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ribbon label library, which is not served here: a plain TextView that shows its
 * text.
 */
public class RibbonTag extends TextView {

    public RibbonTag(Context context) {
        super(context);
    }

    public RibbonTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
