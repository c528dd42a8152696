/*
 * A ListView that sets its own height to the total of all its rows plus dividers as soon as an
 * adapter is attached. This lets it sit inside a scrolling parent without scrolling itself. The
 * sizing runs only from setAdapter, so later data changes do not resize it.
 */
package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A simple subclass of ListView that sizes its height to fit all of its children.
 * 
 * 
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context) {
        super(context);
    }

    /**
     * After the adapter is attached, the height is recomputed from every row the adapter currently
     * reports.
     */
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        setListViewHeightBasedOnChildren();
    }
    
    private void setListViewHeightBasedOnChildren() {
        // The adapter is assumed to be a BaseAdapter; with no adapter the height is left
        // unchanged.
        BaseAdapter listAdapter = (BaseAdapter) getAdapter();
        if (listAdapter == null) return;

        int totalHeight = 0;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            View child = listAdapter.getView(index, null, this);
            // UNSPECIFIED lets each row report its natural height, unconstrained by the list's
            // width or height.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            totalHeight += child.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // n rows have n−1 dividers, so three 40px rows with a 2px divider give 120 + 4 = 124; an
        // empty adapter gives 0.
        params.height = totalHeight + (getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        setLayoutParams(params);
        requestLayout();
    }

}
