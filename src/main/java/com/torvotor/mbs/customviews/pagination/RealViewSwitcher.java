package com.torvotor.mbs.customviews.pagination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages its children sideways: each child is one screen as wide as the switcher, laid out left
 * to right. A horizontal swipe drags the screens and, on release, snaps to the nearest one (or the
 * next one in the fling's direction). The listener hears the screen once a snap has settled;
 * setCurrentScreen jumps without telling it.
 */
public class RealViewSwitcher extends ViewGroup {

    /**
     * OnScreenSwitchListener is told the index of the screen shown after a swipe has settled.
     */
    public static interface OnScreenSwitchListener {
        void onScreenSwitched(int screen);
    }

    /* A fling faster than this, in pixels per second, moves one screen whatever the distance. */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnScreenSwitchListener mOnScreenSwitchListener;
    private int mCurrentScreen = 0;
    /* The screen a running snap heads to, or -1 while none runs. */
    private int mNextScreen = -1;
    private int mTouchSlop;
    private float mLastMotionX;
    private float mDownX;
    private boolean mIsBeingDragged;

    public RealViewSwitcher(Context context) {
        super(context);
        init();
    }

    public RealViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        mOnScreenSwitchListener = onScreenSwitchListener;
    }

    /**
     * Shows the given screen at once, without animation and without calling the listener.
     * @param currentScreen index of the child to show, kept within the children present
     */
    public void setCurrentScreen(int currentScreen) {
        mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));
        mNextScreen = -1;
        mScroller.forceFinished(true);
        removeCallbacks(mSnapStep);
        scrollTo(mCurrentScreen * getWidth(), 0);
        invalidate();
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // Wrapping height takes the tallest screen, so every page fits.
        int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxChildHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
                childLeft += width;
            }
        }
        // Children may have been removed since the screen was chosen, and the width may be new.
        if (mScroller.isFinished() && !mIsBeingDragged) {
            mCurrentScreen = Math.max(0, Math.min(mCurrentScreen, getChildCount() - 1));
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps go to the pages; a sideways move past the slop turns into a swipe of the switcher.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastMotionX = ev.getX();
                mIsBeingDragged = false;
                finishSnap();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                finishSnap();
                mDownX = x;
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && Math.abs(x - mDownX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    // The drag stops at the first and the last screen.
                    int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                    int newX = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                    scrollTo(newX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        snapToScreen(mCurrentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                        snapToScreen(mCurrentScreen + 1);
                    } else {
                        snapToDestination();
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    snapToDestination();
                }
                endDrag();
                break;
        }
        return true;
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /* A touch during a snap completes it at once, so the new drag starts from a settled screen. */
    private void finishSnap() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            scrollTo(mScroller.getFinalX(), 0);
            removeCallbacks(mSnapStep);
            mSnapStep.run();
        }
    }

    /* Snaps to the screen that fills more than half of the view. */
    private void snapToDestination() {
        int width = getWidth();
        if (width > 0) {
            snapToScreen((getScrollX() + (width / 2)) / width);
        }
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mNextScreen = whichScreen;
        int delta = (whichScreen * getWidth()) - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        removeCallbacks(mSnapStep);
        postOnAnimation(mSnapStep);
    }

    /*
     * Steps the snap one frame at a time. It runs on the animation clock rather than in
     * computeScroll, so a snap settles (and the listener hears it) even where nothing is drawn.
     */
    private final Runnable mSnapStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            } else if (mNextScreen != -1) {
                mCurrentScreen = mNextScreen;
                mNextScreen = -1;
                if (mOnScreenSwitchListener != null) {
                    mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen);
                }
            }
        }
    };
}
