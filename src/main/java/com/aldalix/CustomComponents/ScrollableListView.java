/*
 * Adds no behaviour to ListView: both constructors pass straight through, and layout inflation
 * uses the two-argument one.
 */
package com.aldalix.CustomComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that sits inside a scroll view; ImageUtils.setListViewHeight gives it the height of
 * all its rows.
 */
public class ScrollableListView extends ListView {

    public ScrollableListView(Context context) {
        super(context);
    }

    public ScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
