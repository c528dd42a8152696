package com.torvotor.mbs.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;

import java.util.ArrayList;

/**
 * A ListView of step program commands that the user reorders by drag. A drag starts when a finger
 * goes down on a row's visible hamburger handle (shown by the adapter only in reorder mode). As
 * the finger passes over other rows the dragged command moves there in the backing list, the
 * commands are renumbered by their new order and the adapter is told to redraw.
 */
public class DynamicListView extends ListView {

    /* The list the adapter shows, shared so that moves here are seen by the adapter */
    private ArrayList<BaseCommand> mCommandList;

    /* List position of the command being dragged, or INVALID_POSITION when no drag runs */
    private int mDragPosition = INVALID_POSITION;

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param commandList Type:ArrayList<BaseCommand> the list the adapter shows; drags move
     *                    commands within it
     */
    public void setCommandList(ArrayList<BaseCommand> commandList) {
        mCommandList = commandList;
    }

    /**
     * Numbers the commands 1..n in their list order: the number id (the adapter's item id) and
     * the number shown on the row.
     *
     * @param commandList Type:ArrayList<BaseCommand> the commands to renumber
     */
    public void refreshCommandNumberIdsByOrder(ArrayList<BaseCommand> commandList) {
        for (int i = 0; i < commandList.size(); i++) {
            commandList.get(i).setCommandNumberId(i + 1);
            commandList.get(i).setCommandListDisplayableValue(i + 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mCommandList != null) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && position < mCommandList.size()
                    && isOnHandle(getChildAt(position - getFirstVisiblePosition()), ev)) {
                mDragPosition = position;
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
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != mDragPosition && target < mCommandList.size()) {
                    mCommandList.add(target, mCommandList.remove(mDragPosition));
                    mDragPosition = target;
                    refreshCommandNumberIdsByOrder(mCommandList);
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                }
                // Near the top or bottom edge the list scrolls, so rows out of sight can be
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
                mDragPosition = INVALID_POSITION;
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

    /* Dims the row being dragged so the user sees which command moves */
    private void markDraggedRow() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == mDragPosition ? 0.5f : 1f);
        }
    }

    /* Tells whether the touch falls on the row's visible reorder handle */
    private boolean isOnHandle(View row, MotionEvent ev) {
        View handle = row.findViewById(R.id.iv_command_hamburger_btn);
        return handle != null && handle.getVisibility() == View.VISIBLE
                && isInside(this, handle, ev);
    }

    /**
     * Tells whether the touch, given in the coordinates of the list, falls inside the view, a
     * descendant of the list.
     */
    static boolean isInside(View list, View view, MotionEvent ev) {
        int left = 0;
        int top = 0;
        for (View v = view; v != list; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            left += v.getLeft() - parent.getScrollX();
            top += v.getTop() - parent.getScrollY();
        }
        return ev.getX() >= left && ev.getX() < left + view.getWidth()
                && ev.getY() >= top && ev.getY() < top + view.getHeight();
    }
}
