package com.torvotor.mbsdemo.common;

import android.content.Context;
import android.util.AttributeSet;

import com.torvotor.mbs.customviews.DynamicExpandableListView;

/**
 * The demo's step list with drag reordering. The demo shows the same step objects as the live
 * app, so it is the live DynamicExpandableListView under the demo's name.
 */
public class DemoDynamicExpandableListView extends DynamicExpandableListView {

    public DemoDynamicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
