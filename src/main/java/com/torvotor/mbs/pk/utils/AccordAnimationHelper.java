/*
 * Animates an accordion section open or closed by changing one view's layout height frame by frame
 * while an arrow image rotates, and calls AccodionAnimationListener once both animations have
 * ended. expandView and collapseView each build a new height animation, start the arrow rotation
 * chosen from the arrow's tag, then start the height animation with a duration scaled from the
 * pixel height. The helper listens to all three animations, and two flags set on start and end
 * gate the single completion callback.
 */
package com.torvotor.mbs.pk.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.listeners.AccodionAnimationListener;

public class AccordAnimationHelper implements Animation.AnimationListener {
    public static final String EXPAND = "expand";
    public static final String COLLAPSE = "collapse";
    private View mAnimatedView;
    private ImageView mArrowImageView;
    private Context mContext;
    /**
     * mIfViewAnimated and mifArrowAnimated are cleared in onAnimationStart and set in
     * onAnimationEnd; the listener is called only when an end event leaves both true.
     */
    private boolean mIfViewAnimated;
    private boolean mifArrowAnimated;
    private Animation mImageRotateUp;
    private Animation mImageRotateDown;
    /**
     * Replaced on every expand or collapse; onAnimationEnd treats any ending animation that is not
     * one of the two rotations as this one.
     */
    private Animation mAnimationHolder;
    private AccodionAnimationListener mListener;

    /**
     * AccordAnimationHelper
     *
     * @param mAnimatedView-represents View to be animated.(can be LinearLayout or any other view)
     * @param mArrowImageView-represents arrow imageview.
     * @param mContext
     * @param mListener
     */
    public AccordAnimationHelper(View mAnimatedView, ImageView mArrowImageView,
                                 Context mContext, AccodionAnimationListener mListener) {
        super();
        this.mAnimatedView = mAnimatedView;
        this.mArrowImageView = mArrowImageView;
        this.mContext = mContext;
        this.mImageRotateUp = AnimationUtils.loadAnimation(this.mContext,
                R.anim.rotate_arrow_up);
        this.mImageRotateDown = AnimationUtils.loadAnimation(this.mContext,
                R.anim.rotate_arrow_down);
        mImageRotateDown.setAnimationListener(this);
        mImageRotateUp.setAnimationListener(this);
        this.mListener = mListener;
    }

    /**
     * helps to expand the view.
     * This function animates view by increasing the height of layout param
     * implimenting abstract class Animation
     */
    public void expandView() {
        // Measuring at the parent's exact width with unspecified height gives the height the
        // content wants when fully open, which becomes the target; the parent must already be laid
        // out, since its width is read here.
        int matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(((View) mAnimatedView.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mAnimatedView.measure(matchParentMeasureSpec, wrapContentMeasureSpec);
        final int initialHeight = mAnimatedView.getMeasuredHeight();
        // Height is set to 0 before the view becomes visible so the first frame does not flash the
        // full content.
        mAnimatedView.getLayoutParams().height = 0;
        mAnimatedView.setVisibility(View.VISIBLE);
        mAnimationHolder = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // Frames before the last use a fixed pixel height, e.g. a 300 px target at time
                // 0.5 gives 150; the last frame switches to WRAP_CONTENT so the open view can
                // later resize with its content.
                mAnimatedView.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (initialHeight * interpolatedTime);
                mAnimatedView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        mAnimationHolder.setAnimationListener(this);
        toggleArrowImage();
        setDuration(initialHeight);
    }

    /**
     * helps to collapse the view.
     * This function animates view by decreasing the height of layout param
     * implimenting abstract class Animation
     */
    public void collapseView() {
        // Starts from the last measured height, so the view must have been laid out or measured by
        // expandView before collapsing.
        final int initialHeight = mAnimatedView.getMeasuredHeight();
        mAnimationHolder = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // The last frame hides the view with GONE instead of setting height 0; earlier
                // frames shrink it, e.g. 200 px at time 0.25 gives 200 - 50 = 150.
                if (interpolatedTime == 1) {
                    mAnimatedView.setVisibility(View.GONE);
                } else {
                    mAnimatedView.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    mAnimatedView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        mAnimationHolder.setAnimationListener(this);
        toggleArrowImage();
        setDuration(initialHeight);
    }

    /**
     * helps to set the duration for view animation
     *
     * @param initialHeight
     */
    private void setDuration(int initialHeight) {
        float density = mAnimatedView.getContext().getResources().getDisplayMetrics().density;
        if(density > 1) {//if variable is grater then 1, it means HDPI or XHDPI
            density = (float) (density/1.5); //divide it by a constant
        }
        // Duration in ms is height in px over the adjusted density: density 3.0 becomes 2.0, so
        // 300 px takes 150 ms; at density 1.0, 300 px takes 300 ms.
        int duration = (int) (initialHeight / density);
        mAnimationHolder.setDuration(duration);
        mAnimatedView.startAnimation(mAnimationHolder);
    }

    /**
     * helps to change the arrow image which collapses & expands
     * checks for View Tag to perform animation by using two imageview animation.
     */
    private void toggleArrowImage() {
        // A tag equal to EXPAND plays rotate-up and any other tag plays rotate-down;
        // onAnimationEnd then stores the opposite tag so the next toggle reverses direction.
        if (mArrowImageView.getTag().equals(EXPAND)) {
            mArrowImageView.startAnimation(mImageRotateUp);
        } else {
            mArrowImageView.startAnimation(mImageRotateDown);
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == mImageRotateUp) {
            mifArrowAnimated = true;
            mArrowImageView.setTag(COLLAPSE);
        } else if (animation == mImageRotateDown) {
            mifArrowAnimated = true;
            mArrowImageView.setTag(EXPAND);
        } else {
            mIfViewAnimated = true;
        }
        if (mifArrowAnimated && mIfViewAnimated) {
            mListener.onAnimationComplete();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Clearing the flag on start stops an end left over from an earlier toggle from counting
        // toward the new one.
        if (animation == mImageRotateDown || animation == mImageRotateUp) {
            mifArrowAnimated = false;
        } else {
            mIfViewAnimated = false;
        }
    }
}
