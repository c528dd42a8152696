/*
 * Stand-in for the TableFixHeaders library's view: a table whose header row stays on top and
 * whose header column stays on the left while the body scrolls by touch drag. Every cell view is
 * made once from the adapter and sized with its getWidth/getHeight (pixels).
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class TableFixHeaders extends ViewGroup {
    private final int mTouchSlop;
    private BaseTableAdapter mAdapter;
    /** Row and column of each child, by child index (-1 for the headers). */
    private int[] mCellRows = new int[0];
    private int[] mCellColumns = new int[0];
    private int mOffsetX;
    private int mOffsetY;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private float mLastX;
    private float mLastY;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        mAdapter = adapter;
        mOffsetX = 0;
        mOffsetY = 0;
        removeAllViews();
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();
        mCellRows = new int[(rows + 1) * (columns + 1)];
        mCellColumns = new int[mCellRows.length];
        // Body first, then the header row, the header column and the corner, so the fixed cells
        // are drawn over the scrolled ones.
        int index = 0;
        for (int kind = 0; kind < 4; kind++) {
            for (int row = -1; row < rows; row++) {
                for (int column = -1; column < columns; column++) {
                    if ((row == -1 ? 1 : 0) + (column == -1 ? 2 : 0) == kind) {
                        mCellRows[index] = row;
                        mCellColumns[index] = column;
                        index++;
                        addView(adapter.getView(row, column, null, this));
                    }
                }
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter's widths may follow this view's width, so the width is what the parent offers.
        int height = 0;
        if (mAdapter != null) {
            for (int row = -1; row < mAdapter.getRowCount(); row++) {
                height += mAdapter.getHeight(row);
            }
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutCells();
    }

    /** Places every cell: headers fixed, body moved by the scroll offsets (clamped). */
    private void layoutCells() {
        if (mAdapter == null) {
            return;
        }
        int columns = mAdapter.getColumnCount();
        int rows = mAdapter.getRowCount();
        // lefts[c + 1] is the left edge of column c; lefts[columns + 1] the total width.
        int[] lefts = new int[columns + 2];
        for (int column = -1; column < columns; column++) {
            lefts[column + 2] = lefts[column + 1] + mAdapter.getWidth(column);
        }
        int[] tops = new int[rows + 2];
        for (int row = -1; row < rows; row++) {
            tops[row + 2] = tops[row + 1] + mAdapter.getHeight(row);
        }
        mHeaderWidth = lefts[1];
        mHeaderHeight = tops[1];
        mOffsetX = Math.max(0, Math.min(mOffsetX, lefts[columns + 1] - getWidth()));
        mOffsetY = Math.max(0, Math.min(mOffsetY, tops[rows + 1] - getHeight()));
        for (int i = 0; i < getChildCount(); i++) {
            int row = mCellRows[i];
            int column = mCellColumns[i];
            int width = lefts[column + 2] - lefts[column + 1];
            int height = tops[row + 2] - tops[row + 1];
            int x = lefts[column + 1] - (column == -1 ? 0 : mOffsetX);
            int y = tops[row + 1] - (row == -1 ? 0 : mOffsetY);
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, y, x + width, y + height);
        }
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Scrolled cells are cut where they pass under the fixed header row or column.
        int index = indexOfChild(child);
        canvas.save();
        canvas.clipRect(mCellColumns[index] == -1 ? 0 : mHeaderWidth, mCellRows[index] == -1 ? 0 : mHeaderHeight,
                getWidth(), getHeight());
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastX = event.getX();
            mLastY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - mLastX) > mTouchSlop || Math.abs(event.getY() - mLastY) > mTouchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (mLastX - event.getX());
                int dy = (int) (mLastY - event.getY());
                mOffsetX += dx;
                mOffsetY += dy;
                mLastX -= dx;
                mLastY -= dy;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                layoutCells();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
