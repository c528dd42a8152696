package com.torvotor.mbsdemo.common;

import android.content.Context;
import android.util.AttributeSet;

import com.torvotor.mbs.customviews.DynamicListView;

/**
 * The demo's command list with drag reordering. The demo shows the same command objects as the
 * live app, so it is the live DynamicListView under the demo's name.
 */
public class DemoDynamicListView extends DynamicListView {

    public DemoDynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
