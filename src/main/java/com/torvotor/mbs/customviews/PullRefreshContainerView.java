package com.torvotor.mbs.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.pk.utils.LogUtil;

/**
 * This layout container allows user to drag down the
 * {@link ListView} to show the "Pull to refresh" header view. User may
 * release the header view to refresh the list, which will makes callback to
 * the implementation, which should be listening for the
 * {@link #STATE_LOADING} state
 * after the call to {@link #refresh()}.
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class PullRefreshContainerView extends LinearLayout implements View.OnTouchListener {
    /**
     * The header view container.
     */
    private LinearLayout mHeaderContainer;

    private View mHeaderView;
    private View mSegmentView;

    private ListView mList;
    private MBSTextView mNoPgmRunning; // No Program Running Text

    /**
     * Current state of this view.
     */
    private int mState;
    /**
     * The drag moves the state between PULL and RELEASE. A release in RELEASE goes to LOADING,
     * which lasts until completeRefresh() returns to IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_LOADING = 3;

    /**
     * Initial position of the first touch on the list.
     */
    private int mLastMotionY;

    /**
     * The height of the refresh view.
     */
    private int REFRESH_VIEW_HEIGHT = 50;

    private ImageView mTabImage;
    private MBSTextView mRunningOlyText; // Running Only Program Text
    private MBSTextView mOnPanelText; // Programs On Panel Text
    private LayoutInflater mInflater;
    private boolean mIsRunningView; // True if the current view is running program
    private OnChangeStateListener mOnChangeStateListener;

    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

    public PullRefreshContainerView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    /**
     * Scales the refresh height by the screen density and builds the header,
     * segment, list and "no program running" views.
     * 
     * @param context
     *            the application's context.
     */
    private void init(Context context) {
        mState = STATE_IDLE;

        final float density = context.getResources().getDisplayMetrics().density;
        // Compound assignment truncates to int: 50 at density 1.5 gives 75 px, at 2.0 gives 100
        // px. Each instance runs init once, so the scaling happens once.
        REFRESH_VIEW_HEIGHT *= density;

        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOrientation(LinearLayout.VERTICAL);

        // Children are added in the order header, segment, list, no-program text, and the vertical
        // layout shows them in that order.
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mHeaderContainer.setGravity(Gravity.CENTER);
        mHeaderContainer.setBackgroundColor(getResources().getColor(R.color.pull_down_backgrnd));
        addView(mHeaderContainer);

        // mCurRefreshViewHeight starts at 50, so this call is not skipped by the equality check
        // and the header starts at its 1x1 idle size.
        setRefreshViewHeight(1);
        
        setSegment(context);

        setList(new ListView(context));

        setNoPrgmRunningView(context);
    }

    private void setSegment(Context context) {
        // Inflate the Program View
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as root, inflate attaches the layout to this container and returns this
        // container, so the lookups below search the whole container.
        mSegmentView = mInflater.inflate(R.layout.program_segment, this);

        mTabImage = (ImageView) mSegmentView.findViewById(R.id.programs_control);
        mRunningOlyText = (MBSTextView) mSegmentView.findViewById(R.id.running_pgm);
        mOnPanelText = (MBSTextView) mSegmentView.findViewById(R.id.panel_pgm);
        // mIsRunningView is still false here, so the segment starts in the programs-on-panel
        // style.
        toggleProgramView();

        mTabImage.setOnTouchListener(this);
    }

    private boolean mScrollingList = true;
    private float mInterceptY;
    private boolean mScrollable = true;

    public void setScrollingEnabled(boolean enable) {
        mScrollable = enable;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    /**
     * <p>
     * Governs the pull-to-refresh behavior. On touch down, the location of
     * the touch finger is recorded. While the list is at its top and the finger
     * moves down, the header view is expanded instead of scrolling the list.</p>
     * <p>On {@link MotionEvent#ACTION_UP}, a released header starts the refresh,
     * otherwise the header collapses back. While in {@link #STATE_LOADING}
     * touches are passed on unchanged.</p>
     * 
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // f is the Y of the previous event, so mInterceptY - f is the move since the last event,
        // not since touch down.
        float f = mInterceptY;
        mInterceptY = ev.getY();
        Log.e("PullToRefresh", "dispatch Touch event");

        // While loading, the pull logic is bypassed and the list gets every event unchanged.
        if (mState == STATE_LOADING) {
            Log.e("PullToRefresh", "STATE_LOADING");
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means this view gets no further events of that
                // gesture.
                if (!mScrollable) return mScrollable;
                mLastMotionY = (int) ev.getY();
                mScrollingList = true;
                Log.e("PullToRefresh", "ACTION_DOWN");
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:

                Log.e("PullToRefresh", "ACTION_MOVE");
                // A pull may start only when the list is at its very top: the first item is
                // visible with its top flush, or there are no rows.
                if (mList.getFirstVisiblePosition() == 0) {
                    if (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0) {

                        // Pulling starts when the finger moves down more than 5 px in one event.
                        // Once in PULL or RELEASE it continues regardless of speed.
                        if (mInterceptY - f > 5 || mState == STATE_PULL || mState == STATE_RELEASE) {
                            mScrollingList = false;
                            applyHeaderHeight(ev);
                            // Consuming the move without calling super keeps the list from
                            // scrolling while the header grows.
                            return true;
                        }

                        mScrollingList = true;
                        return super.dispatchTouchEvent(ev);
                    }
                }

                if (mScrollingList) {
                    return super.dispatchTouchEvent(ev);
                }

                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Only a header dragged into RELEASE starts a refresh. Any shorter pull collapses
                // back to 1 px.
                if (mState == STATE_RELEASE) {
                    refresh();
                } else {
                    changeState(STATE_IDLE);
                }

                // If its not scrolling list then the pull gesture consumes the event
                if (mScrollingList) {
                    return super.dispatchTouchEvent(ev);
                } else {
                    return true;
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Expand or contract the container height to give user
     * feedback when the user scrolls.
     * 
     * @param ev
     */
    private void applyHeaderHeight(final MotionEvent ev) {
        // One MOVE can batch several samples. Applying each in order steps the header through the
        // thresholds instead of jumping.
        final int historySize = ev.getHistorySize();

        if (historySize > 0) {
            for (int i = 0; i < historySize; ++i) {
                updateRefreshView((int) ev.getHistoricalY(i) - mLastMotionY);
            }
        } else {
            updateRefreshView((int) ev.getY() - mLastMotionY);
        }
    }

    /**
     * Update header view height based on finger track.
     * 
     * @param offset
     *            finger move Y distance from the last touchdown point.
     */
    private void updateRefreshView(int offset) {
        // Positions above the touch-down point leave the header at its last height until the
        // gesture ends.
        if (offset <= 0) {
            return;
        }

        // Thresholds use the height from before this update, so the state trails the finger by one
        // sample. Below a quarter of the full height the header follows the finger without a state
        // change.
        if (REFRESH_VIEW_HEIGHT / 4 <= mCurRefreshViewHeight && mCurRefreshViewHeight < REFRESH_VIEW_HEIGHT) {
            setRefreshViewHeight(offset);
            changeState(STATE_PULL);
        } else if (mCurRefreshViewHeight >= REFRESH_VIEW_HEIGHT) {
            // Drag beyond the full height is damped. With a 100 px full height, offset 200 gives
            // 100 + 100*100/200 = 150, and the height stays below twice the full height.
            final int scale = offset > REFRESH_VIEW_HEIGHT ? (int) (REFRESH_VIEW_HEIGHT + (offset - REFRESH_VIEW_HEIGHT)
                    * REFRESH_VIEW_HEIGHT * 1.0f / offset) : offset;
            setRefreshViewHeight(scale);
            changeState(STATE_RELEASE);
        } else {
            setRefreshViewHeight(offset);
        }
    }

    private int mCurRefreshViewHeight = 50;

    /**
     * 
     * @param height must >= 1px 
     */
    private void setRefreshViewHeight(int height) {

        // Skips the relayout when the height is unchanged.
        if (mCurRefreshViewHeight == height) {
            return;
        }

        // The idle header is kept at 1x1 instead of full width.
        if (height == 1) {
            mHeaderContainer.setLayoutParams(new LayoutParams(1, 1));
        } else {
            mHeaderContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        mCurRefreshViewHeight = height;
    }

    /**
     * Pull-to-reresh state changes, the client may make a respective response
     * according to the state.
     * 
     * @param state
     *            one of the STATE_* constants.
     */
    private void changeState(int state) {
        // The listener is notified on every call, even when the state is unchanged, so it receives
        // STATE_PULL or STATE_RELEASE once per processed sample.
        switch (state) {
            case STATE_IDLE:
                setRefreshViewHeight(1);
                break;

            case STATE_PULL:
                break;

            case STATE_RELEASE:
                break;

            case STATE_LOADING:
                setRefreshViewHeight(REFRESH_VIEW_HEIGHT);
                break;

            default:
                break;
        }

        mState = state;

        notifyStateChanged();
    }

    /**
     * Set the list view contained in this layout.
     * 
     * @param list
     *            {@link ListView}
     */
    public void setList(ListView list) {
        // Only the previous list is removed. The header, segment and no-program text stay.
        if (mList != null) {
            removeView(mList);
        }

        mList = list;

        // A view can have only one parent, and addView throws if the list is still attached
        // elsewhere.
        if (mList.getParent() != null) {
            ((ViewGroup) mList.getParent()).removeView(mList);
        }

        mList.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A transparent selector hides the row press highlight.
        mList.setSelector(new ColorDrawable(0));
        // Because it is added last, a replacement list comes after the no-program text.
        addView(mList);
    }

    // Set the View for No program Running
    public void setNoPrgmRunningView(Context context) {
        mNoPgmRunning = new MBSTextView(context);
        ViewGroup.LayoutParams layoutPrams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mNoPgmRunning.setLayoutParams(layoutPrams);
        mNoPgmRunning.setGravity(Gravity.CENTER);
        mNoPgmRunning.setTextColor(getResources().getColor(R.color.black));
        mNoPgmRunning.setText(getResources().getString(R.string.no_pgms));

        // This repeats the pull logic for touches on the no-program text. It returns false
        // wherever dispatchTouchEvent would pass the event on.
        mNoPgmRunning.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                float f = mInterceptY;
                mInterceptY = ev.getY();
                Log.e("PullToRefresh", "dispatch Touch event");

                if (mState == STATE_LOADING) {
                    Log.e("PullToRefresh", "STATE_LOADING");
                    return false;
                }

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionY = (int) ev.getY();
                        mScrollingList = true;
                        Log.e("PullToRefresh", "ACTION_DOWN");
                        // Consuming ACTION_DOWN lets this view receive the rest of the gesture.
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        Log.e("PullToRefresh", "ACTION_MOVE");
                        if (mList.getFirstVisiblePosition() == 0) {
                            if (mList.getChildCount() == 0 || mList.getChildAt(0).getTop() == 0) {

                                if (mInterceptY - f > 5 || mState == STATE_PULL || mState == STATE_RELEASE) {
                                    mScrollingList = false;
                                    applyHeaderHeight(ev);
                                    return true;
                                }

                                mScrollingList = true;
                                return false;
                            }
                        }

                        if (mScrollingList) {
                            return false;
                        }

                        return false;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        if (mState == STATE_RELEASE) {
                            refresh();
                        } else {
                            changeState(STATE_IDLE);
                        }

                        // If its not scrolling list then the pull gesture consumes the event
                        if (mScrollingList) {
                            return false;
                        } else {
                            return true;
                        }
                }

                return false;
            }
        });

        addView(mNoPgmRunning);
    }

    /**
     * Get the list object contained in this layout.
     * 
     * @return list view
     */
    public ListView getList() {
        return mList;
    }

    /**
     * Get the text view of No Program Running
     * 
     * @return the "no program running" text view
     */
    public MBSTextView getNoPgmRngText() {
        return mNoPgmRunning;
    }

    /**
     * Set the refresh header view, replacing the previously set one.
     * 
     * @param header View, must not be null
     */
    public void setRefreshHeader(View header) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }

        if (header == null)
            throw new RuntimeException("Please supply a non-null header container.");

        // Index 0 puts the header before any other child of the header container.
        mHeaderContainer.addView(header, 0);

        mHeaderView = header;
    }

    /**
     * Call to start the refresh.
     */
    public void refresh() {
        changeState(STATE_LOADING);
    }

    /**
     * Call to reset the whole container to its original state. Recommended to
     * call
     * it after you finished the refresh task.
     */
    public void completeRefresh() {
        // Collapses the header to 1 px and reports STATE_IDLE.
        changeState(STATE_IDLE);
    }

    private void notifyStateChanged() {
        if (mOnChangeStateListener != null) {
            mOnChangeStateListener.onChangeState(this, mState);
        }
    }

    public void setOnChangeStateListener(OnChangeStateListener listener) {
        mOnChangeStateListener = listener;
    }

    /**
     * State change callback. Refresh initialization should be invoked while the
     * state is changed to {@link #STATE_LOADING}.
     * 
     */
    public interface OnChangeStateListener {
        public void onChangeState(PullRefreshContainerView view, int state);

        public void onViewChange(boolean isRunningView);
    }

    /**
     * Requires a listener from setOnChangeStateListener before the segment is touched.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mLogger.e("On Touch Original ID : " + mSegmentView.getId());
        mLogger.e("On Touch got id" + v.getId());
        // Left half of the segment selects the running programs
        if ((v.getWidth() / 2) > event.getX()) {
            mIsRunningView = true;
        } else {
            mIsRunningView = false;
        }

        toggleProgramView();
        mOnChangeStateListener.onViewChange(mIsRunningView);
        // Returning false leaves the event to the segment image's own handling.
        return false;
    }

    // if mIsRunningView is true then we are toggling to show the running views
    // else to programs on view
    private void toggleProgramView() {
        if (mIsRunningView) {
            mTabImage.setBackgroundResource(R.drawable.segment_endgun);
            mRunningOlyText.setTextColor(getResources().getColor(R.color.white));
            mOnPanelText.setTextColor(getResources().getColor(R.color.mbs_default_blue));
        } else {
            mTabImage.setBackgroundResource(R.drawable.segment_wb);
            mRunningOlyText.setTextColor(getResources().getColor(R.color.mbs_default_blue));
            mOnPanelText.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
