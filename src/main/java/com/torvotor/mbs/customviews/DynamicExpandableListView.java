package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;

import java.util.ArrayList;

/**
 * An ExpandableListView of program steps (one group a step, plus the adapter's last group holding
 * the action buttons) whose steps the user reorders by drag. While reorder is enabled, a finger
 * going down on a step header's visible reorder handle starts a drag; as it passes other step
 * headers the step moves there in the backing list, the steps are renumbered and the adapter is
 * told to redraw. In a special program the first step is fixed: it cannot be dragged and no step
 * can be moved above it.
 */
public class DynamicExpandableListView extends ExpandableListView {

    /* The list the adapter shows, shared so that moves here are seen by the adapter */
    private ArrayList<StepData> mStepList;
    private boolean mIsSpecialProgram;
    /* Step number (group id) of a special program's first step, the one locked at the top */
    private long mFirstStepGroupId;
    private boolean mIsReOrderEnabled;

    /* Group position of the step being dragged, or -1 when no drag runs */
    private int mDragGroup = -1;

    public DynamicExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStepList(ArrayList<StepData> stepList) {
        mStepList = stepList;
    }

    public void setSpecialProgram(boolean isSpecialProgram) {
        mIsSpecialProgram = isSpecialProgram;
    }

    public void setFirstStepGroupId(long firstStepGroupId) {
        mFirstStepGroupId = firstStepGroupId;
    }

    public void enableReOrder() {
        mIsReOrderEnabled = true;
    }

    public void disableReorder() {
        mIsReOrderEnabled = false;
    }

    /**
     * Numbers the steps 1..n by their order in the list, the number shown as "Step n". A special
     * program's first step never leaves the top, so it stays step 1.
     */
    public void refreshDisplayablePositions() {
        for (int i = 0; i < mStepList.size(); i++) {
            mStepList.get(i).setListDisplayableNumber(i + 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mIsReOrderEnabled && mStepList != null) {
            int flatPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            int group = movableGroupAt(flatPosition);
            if (group != -1 && isOnHandle(getChildAt(flatPosition - getFirstVisiblePosition()), ev)) {
                mDragGroup = group;
                // Keeps an enclosing scroll view from taking the drag as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                markDraggedRow();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragGroup == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = movableGroupAt(pointToPosition((int) ev.getX(), (int) ev.getY()));
                if (target != -1 && target != mDragGroup) {
                    mStepList.add(target, mStepList.remove(mDragGroup));
                    mDragGroup = target;
                    refreshDisplayablePositions();
                    ((BaseExpandableListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
                }
                // Near the top or bottom edge the list scrolls, so steps out of sight can be
                // reached.
                int edge = getHeight() / 8;
                if (ev.getY() < edge) {
                    smoothScrollBy(-edge, 100);
                } else if (ev.getY() > getHeight() - edge) {
                    smoothScrollBy(edge, 100);
                }
                markDraggedRow();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragGroup = -1;
                getParent().requestDisallowInterceptTouchEvent(false);
                markDraggedRow();
                break;
        }
        return true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        markDraggedRow();
    }

    /**
     * @return the group position of the step header at the flat list position, or -1 when it is
     * a child row, the action-button group or a special program's fixed first step
     */
    private int movableGroupAt(int flatPosition) {
        if (flatPosition == INVALID_POSITION) {
            return -1;
        }
        long packed = getExpandableListPosition(flatPosition);
        if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_GROUP) {
            return -1;
        }
        int group = getPackedPositionGroup(packed);
        if (group >= mStepList.size() || (mIsSpecialProgram && group == 0)) {
            return -1;
        }
        return group;
    }

    /* Dims the header of the step being dragged so the user sees which step moves */
    private void markDraggedRow() {
        int dragFlat = mDragGroup == -1 ? INVALID_POSITION
                : getFlatListPosition(getPackedPositionForGroup(mDragGroup));
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragFlat ? 0.5f : 1f);
        }
    }

    /* Tells whether the touch falls on the header's visible reorder handle */
    private boolean isOnHandle(View row, MotionEvent ev) {
        View handle = row.findViewById(R.id.iv_step_reorder_btn);
        return handle != null && handle.getVisibility() == View.VISIBLE
                && DynamicListView.isInside(this, handle, ev);
    }
}
