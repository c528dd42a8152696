package com.torvotor.mbs.customviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.listeners.CommandListInterFace;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Any component pretends to send command normally will use this view.
 * This view containing a command list and has the functionality to
 * expand or collapse the view.
 */
public class CommandView  extends LinearLayout implements View.OnTouchListener, View.OnClickListener{

	private LayoutInflater inflater;
	private Context mContext;
	private View mSelfView;
	private LinearLayout mCommandList;
	private LinearLayout mPullUpView;
	private TextView mPendingInfo;
	private LinearLayout mCommandItemList;
	/*
	 * index specifications for different buttons.
	 */
	public static final int SEND_BTN_INDEX    		= 0;
	public static final  int DONT_SEND_BTN_INDEX 	= 1;
	public static final  int SEND_ERASE_BTN_INDEX = 2;
	private final String UP_ARROW 			= "up";
	private final String DOWN_ARROW 		= "down";
	private ScrollView mScrollView;
	private Button mSendBtn;
	private Button mDontSendBtn;
	private Button mSendEraseBtn;
	private int noOfComent = 0;
	private View childView;
	private int fromViewHgt;
	private CommandListInterFace mCommandInterface;
	private int currentDiff = 0;
	private int previousDiff = 0;
	private int initialY = 0;
	private int mCmdViewHgt = 0;
	private boolean canAnimate = true;
	private int mCommandViewHeight;
	private int mCurrentCommandViewHeight;
	private boolean isViewVisible;
	private boolean isExpanding;
	private ViewGroup mTransparentView;//To make background transparent
	private TextView leftText;
	private TextView rightText;
	private boolean mIsAuxLink = false;
	private ImageView mDirectionImage;
	private MBSTextView mOffText;
	private MBSTextView mAutoText;
	public static String LOCAL_COMMAND = "LocalSetting";
	
	/**
	 * Constructor
	 * 
	 * @param context - Activity context
	 */
	public CommandView(Context context){
		super(context);
		mContext = context;
	}
	/**
	 * Constructor
	 * 
	 * @param context - Activity context
	 * @param attributes - Attribute set
	 */
	public CommandView(Context context, AttributeSet attributes){
		super(context, attributes);
		mContext = context;
	}
	
	/**
	 * To initialize class variables and other UI related works.
	 */
	public void initView(){
		
		// Must run before setListener, setCommandListItem or any touch, since those all use the
		// views found here. The inflated layout becomes a child of this view at the end.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelfView = inflater.inflate(R.layout.command_view, null);
		
		mCommandList = (LinearLayout) mSelfView.findViewById(R.id.container);
		mPullUpView = (LinearLayout) mSelfView.findViewById(R.id.pull_down_view);
		mCommandItemList = (LinearLayout) mSelfView.findViewById(R.id.row_view_container);
		mDirectionImage = (ImageView)mSelfView.findViewById(R.id.direction_icon_imag);
		mScrollView = (ScrollView)mSelfView.findViewById(R.id.command_list_view);
		mPendingInfo = (TextView)mSelfView.findViewById(R.id.pending_info_label);
		mSendBtn = (Button)mSelfView.findViewById(R.id.btn_send);
		mDontSendBtn = (Button)mSelfView.findViewById(R.id.btn_dont_send);
		mSendEraseBtn = (Button)mSelfView.findViewById(R.id.btn_send_erase);
		
		// The list container starts at zero height (collapsed), and the arrow tag starts as up.
		mCommandList.getLayoutParams().height = 0;
		mDirectionImage.setTag(UP_ARROW);
		mPullUpView.setOnTouchListener(this);
		addView(mSelfView);
		
	}
	
	/**
	 * To reset all the variable values and UI modifications once dialog is closed.
	 */
	public void resetView(){
		// Returns to the collapsed state set up by initView. It also clears the rows and the
		// measured row height, so the next setCommandListItem measures from zero.
		mDirectionImage.setTag(UP_ARROW);
		mCommandList.getLayoutParams().height = 0;
		mScrollView.getLayoutParams().height = 0;
		isViewVisible = false;
		mCmdViewHgt = 0;
		noOfComent = 0;
		mCommandItemList.removeAllViews();
		mDirectionImage.setImageResource(R.drawable.up_arrow_new);
		setTransBckGrnd(true);
	}
	
	public void invalidateCommandView(){
		// Keeps the parent's dimming in step with isViewVisible: dimmed while expanded, clear
		// while collapsed.
		if (!isViewVisible) {
			setTransBckGrnd(true);
		} else {
			setTransBckGrnd(false);
		}
		
		invalidate();
	}
	
	/**
	 * To make the Background of the activity window as dimmed or Transparent.
	 * 
	 * @param isTransparent
	 */
	private void setTransBckGrnd(boolean isTransparent) {
		// Does nothing until setParent supplies the overlay. While dimmed, the overlay is
		// clickable, so it takes touches meant for views behind it.
		if (mTransparentView != null) {
			if (isTransparent) {
				mTransparentView.setBackgroundDrawable(null);
				mTransparentView.setClickable(false);
			} else {
				mTransparentView.setBackgroundColor(getResources().getColor(
						R.color.disabled_background));
				mTransparentView.setClickable(true);
			}
		}
	}

	/**
	 * To register CommandListInterFace
	 * 
	 * @param commandInterface
	 */
	public void setListener(CommandListInterFace commandInterface, boolean isAuxLink){
		// The button click listeners are attached only here, so the buttons do nothing before this
		// call. isAuxLink should be set before setCommandListItem, because it changes how row keys
		// are shown.
		this.mCommandInterface = commandInterface;
		mSendBtn.setOnClickListener(this);
		mDontSendBtn.setOnClickListener(this);
		mSendEraseBtn.setOnClickListener(this);
		mIsAuxLink = isAuxLink;
	}
	
	public void setSendRunEraseButtonVisibility(boolean setVisible){
		if(setVisible){
			mSendEraseBtn.setVisibility(View.VISIBLE);
		}else{
			mSendEraseBtn.setVisibility(View.GONE); 
		}
	}
	
	/**
	 * To pass Transparent View
	 * @param transView
	 */
	public void setParent(ViewGroup transView){
		this.mTransparentView = transView;
	}
	
	
	
	/**
	 * Waits for the row's layout pass, adds its height to mCmdViewHgt once, then removes itself so
	 * later layouts don't add it again. The scroll view takes the running total each time.
	 */
	private void calculateViewHgt(final View calculateView){
		calculateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				mCmdViewHgt += calculateView.getHeight(); 
				calculateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mScrollView.getLayoutParams().height = mCmdViewHgt;
			}
		});
	}
	
	/**
	 * To dynamically add the command list
	 * 
	 * @param commandList
	 */
	public void setCommandListItem(LinkedHashMap<String, String> commandList) {
		// Clears the old rows and the height total first; otherwise the new rows' heights would
		// add onto the previous list's.
		mCommandItemList.removeAllViews();
		noOfComent = 0;
		mCmdViewHgt = 0;
		if (commandList != null && commandList.size() > 0) {
			//each item is inflated into a row view and added dynamically.
			for (Map.Entry<String, String> entryVal : commandList.entrySet()) {
				// The local-setting key (case-insensitive) gets the Off/Auto segment row instead
				// of a key/value row. With several such keys, only the last row's texts are kept
				// in mOffText and mAutoText.
				if (entryVal.getKey().equalsIgnoreCase(LOCAL_COMMAND)) {
					childView = inflater
							.inflate(R.layout.pump_station_local, null);
					mOffText = (MBSTextView) childView
							.findViewById(R.id.off_text);
					mOffText.setOnClickListener(this);
					mAutoText = (MBSTextView) childView
							.findViewById(R.id.auto_text);
					mAutoText.setOnClickListener(this);
				} else {
					childView = inflater.inflate(R.layout.text_layout, null);
					leftText = (TextView) childView.findViewById(R.id.left_text);
					rightText = (TextView) childView.findViewById(R.id.right_text);
					// If Aux Link then remove first character and set as text
					if (mIsAuxLink) {
						// Keys must be non-empty here: substring(1) on an empty key throws.
						leftText.setText(entryVal.getKey().substring(1));
					} else {
						leftText.setText(entryVal.getKey());
					}
					rightText.setText(entryVal.getValue());
				}
				
				noOfComent++;
				//To calculate the exact hgt of the view
				if(noOfComent <= 5){
					calculateViewHgt(childView);
				}else{
					// new Handler() binds to the calling thread's looper, so this method must run
					// on a looper thread, normally the UI thread.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mScrollView.getLayoutParams().height = mCmdViewHgt;
						}
					}, 500);
				}
				
				mCommandItemList.addView(childView);
			}
		}
	}


	private int mRawY;
	private int mAbsoluteYVal;
	private int[] mViewCoordXY = new int[2];
	private int mViewTopCoordinate;
	private int mInnerTouchYCoordinate;
	private int mTouchableViewHeight;
	private long mDownTime;
	private long mUpTime;
	private int mTouchErrorCorrection;
	private boolean isActionMove;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only the pull bar drives the drag; initView attaches this listener to nothing else.
		if(v.getId() == R.id.pull_down_view){
			return performTouch(v, event);
		}else{
			return false;
		}

	}

	/**
	 * To perform the swiping animation
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean performTouch(View v, MotionEvent event){
		
		// While a resize animation runs, canAnimate is false and touches return false. A refused
		// ACTION_DOWN gets no further events for that gesture.
		if (canAnimate) {
			// Both heights are re-read on every event, because row measurement and button
			// visibility can change between gestures.
			mCommandViewHeight = returnCmndViewHgt();
			mCurrentCommandViewHeight = getCurrentHeight();

			/*
			 * Get the Y coordinate of the way of measuring the distance from
			 * Top.
			 */
			mRawY = (int) event.getRawY();

			switch (event.getAction()) {
			
			// Handle the first Y Touch coordination
			case MotionEvent.ACTION_DOWN:

				isActionMove = false;

				/*
				 * Get the view position coordination, (touch occurs at this
				 * view)
				 */
				v.getLocationOnScreen(mViewCoordXY);

				/*
				 * For the below formula, Read the coordinates from left to
				 * right I added names to make the formula and process readable.
				 * First get the start position of the view, return "coordXY"
				 * then get the inner position of the Y by subtract the most far
				 * top y coordinates of screen - starting coordinates of the
				 * view Now we have the inner y position of the view Now we need
				 * to get the view height to know how many pixels to the bottom
				 * coordinates, and then get the close coordinates of the way of
				 * measuring the distance from Top.
				 */
				mViewTopCoordinate = mViewCoordXY[1];
				mTouchableViewHeight = v.getBottom() - v.getTop();
				mInnerTouchYCoordinate = mRawY - mViewTopCoordinate;
				// The correction makes mAbsoluteYVal the pull bar's bottom edge at touch-down,
				// wherever the finger lands. E.g. top 800, height 60, touch at 830: inner 30,
				// correction 30, value 860.
				mTouchErrorCorrection = mTouchableViewHeight - mInnerTouchYCoordinate;
				/*
				 * get the current absolute Y value
				 */
				mAbsoluteYVal = mRawY + mTouchErrorCorrection;

				initialY = mAbsoluteYVal;
				// The down time feeds the tap-versus-drag test on ACTION_UP.
				mDownTime = System.currentTimeMillis();
				break;

			// Handle movements Y touch coordination
			case MotionEvent.ACTION_MOVE:

				isActionMove = true;

				mAbsoluteYVal = mRawY + mTouchErrorCorrection;

				// Positive when the finger moved up, since screen Y shrinks upward. E.g. initialY
				// 860 and current value 760: diff 100, so the list opens to 100 px.
				currentDiff = initialY - mAbsoluteYVal;

				//Expand the list
				if (currentDiff > 0 && currentDiff <= mCommandViewHeight && mCommandViewHeight > mCurrentCommandViewHeight) {

					/*
					 * If Y is superior then scroll up The smallest Y value is
					 * up of the screen
					 */
					fromViewHgt = currentDiff;
					// Expands only while the drag stays within the full height and the list is not
					// already at it. fromViewHgt remembers where the release animation starts.
					modifyViewHgt(currentDiff);
					
				} else if (currentDiff < 0) {
					
					//collapse the list
					if(mCommandList.getLayoutParams().height > 0){
						
						// Shrinks from the current height by the downward distance. modifyViewHgt
						// clamps a negative result to 0, but fromViewHgt can stay negative for the
						// release step.
						fromViewHgt = mCommandList.getLayoutParams().height + currentDiff;
						
						/*
						 * If Y is inferior then scroll down 
						 * The higher Y value is down of the screen
						 */
						
						modifyViewHgt(fromViewHgt);
					}
				}
				
				break;
				
			// Handle touch Y coordination
			case MotionEvent.ACTION_UP:
				// More than 100 ms with movement counts as a drag and settles by position;
				// anything else counts as a tap and toggles.
				mUpTime = System.currentTimeMillis();
				//if The view will slide to up
				if (mUpTime - mDownTime > 100 && isActionMove) {
					expandOrCollapseViewByTouch();
				//If there is no finger movement
				}else{
					expandOrCollapseView();
				}
	
				isActionMove = false;
				
				break;
				
			default:
				break;
			}
		}else{
			return false;
		}
		
		
		return true;
	}
	
	/**
	 * To change the direction arrow towards up or down based on expanding or collapsing operation.
	 * @param direction
	 */
	private void changeTheArrowIndicator(String direction){
		// Any value other than UP_ARROW shows the down arrow.
		if (direction.equals(UP_ARROW)) {
			mDirectionImage.setImageResource(R.drawable.up_arrow_new);
		} else {
			mDirectionImage.setImageResource(R.drawable.down_arrow_new);
		}
	}

	/**
	 * To modify the Command View height
	 * 
	 * @param newViewHgt
	 */
	private void modifyViewHgt(int newViewHgt) {
		// Clamps to 0 so a drag past the bottom never yields a negative layout height.
		if (newViewHgt < 0) {
			newViewHgt = 0;
		} 

		// New params with MATCH_PARENT width and the new height make the parent lay out the list
		// again.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, newViewHgt);
		mCommandList.setLayoutParams(params);
		mCommandList.getLayoutParams().height = newViewHgt;
	}
	
	/**
	 * To expand or collapse the animation based on Touch move action.
	 */
	private void expandOrCollapseViewByTouch(){
		int animDuration = 0;
		// A drag that ended below zero height animates from 1 px for 5 ms, so it settles almost at
		// once.
		if(fromViewHgt < 0){
			fromViewHgt = 1; 
			animDuration = 5;
		}else{
			animDuration = 300;
		}
		
		// Halfway rule: released past half the full height it opens, otherwise it closes. E.g.
		// full height 400 px: released at 250 it opens, at 150 it closes.
		isExpanding = fromViewHgt > (returnCmndViewHgt()/2) ? true : false;
		
		if(isExpanding){
			setCommandListHgt(fromViewHgt, returnCmndViewHgt(), animDuration, true);
			setTransBckGrnd(false);
			isViewVisible = true;
			
		}else{
			setCommandListHgt(fromViewHgt, 0, animDuration, true);
			setTransBckGrnd(true);
			isViewVisible = false;
		}
		
		invalidate();
	}
	
	/**
	 * To convert dp to px
	 * @param dp
	 * @return
	 */
	private int dpToPx(int dp)
	{
	    // E.g. density 2.0 turns 70 dp into 140 px; any fraction is truncated.
	    float density = getContext().getResources().getDisplayMetrics().density;
	    return (int) (dp * density);
	}
	
	/**
	 * To return the command view height considering the visibility the 
	 * "send, don't send, send and erase" buttons.
	 * @return
	 */
	private int returnCmndViewHgt(){
		
		// Full height is the measured rows plus fixed space for the buttons: 130 dp with
		// send-and-erase shown, 70 dp without. E.g. density 2.0, rows 300 px, button hidden: 440
		// px.
		if(mSendEraseBtn.getVisibility() == View.VISIBLE){
			return dpToPx(130) + mCmdViewHgt;
		}else{
			return dpToPx(70) + mCmdViewHgt;
		}
	}
	
	/**
	 * To get the current view hgt considering the "buttons visibility".
	 * @return
	 */
	private int getCurrentHeight(){
		// Adds 60 dp when send-and-erase is shown, which is the 130 dp minus 70 dp difference in
		// returnCmndViewHgt.
		if(mSendEraseBtn.getVisibility() == View.VISIBLE){
			return dpToPx(60) + mCommandList.getLayoutParams().height;
		}else{
			return mCommandList.getLayoutParams().height;
		}
	}
	
	/**
	 * To check the view visibility and expand or collapse with animation. 
	 */
	private void expandOrCollapseView(){
		
		// A tap always animates the full range, 0 to full height or back, in 300 ms. isViewVisible
		// flips at once, before the animation ends.
		if (!isViewVisible) {
			setCommandListHgt(0, returnCmndViewHgt(), 300, true);
			setTransBckGrnd(false);

		} else {
			setCommandListHgt(returnCmndViewHgt(), 0, 300, true);
			setTransBckGrnd(true);
		}
		isViewVisible = !isViewVisible;
	}
	
	/**
	 * To set animation for Command list view
	 * 
	 * @param fromHgt
	 * @param endHgt
	 */
	private void setCommandListHgt(final int fromHgt, final int endHgt, int duration,
			 final boolean shouldVisible) {
		// canAnimate is cleared for the whole run, so touches are refused until the animation
		// ends.
		ResizeAnimation animation = new ResizeAnimation(mCommandList);
		animation.setDuration(duration);
		animation.setParams(fromHgt, endHgt);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				canAnimate = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canAnimate = true;
				// Shows up after shrinking and down otherwise, including when both heights are
				// equal.
				if(fromHgt > endHgt){
					changeTheArrowIndicator(UP_ARROW);
				}else{
					changeTheArrowIndicator(DOWN_ARROW);
				}
				// Every caller here passes true, so this view stays visible.
				if (!shouldVisible) {
					CommandView.this.setVisibility(View.GONE);
				}
			}
		});
		mCommandList.startAnimation(animation);
		invalidate();
	}
	
	/**
	 * Off is drawn solid and Auto outlined; enableAutoText is the mirror. Both need the
	 * local-setting row that setCommandListItem inflates.
	 */
	private void enableOnText() {
		mOffText.setCustomBackground(getResources().getDrawable(R.drawable.two_segment_1_solid));
		mOffText.setTextColor(getResources().getColor(R.color.white));
		mAutoText.setCustomBackground(getResources().getDrawable(R.drawable.two_segment_2_ol));
		mAutoText.setTextColor(getResources().getColor(R.color.lgn_btn));
	}

	private void enableAutoText() {
		mOffText.setCustomBackground(getResources().getDrawable(R.drawable.two_segment_1_ol));
		mOffText.setTextColor(getResources().getColor(R.color.lgn_btn));
		mAutoText.setCustomBackground(getResources().getDrawable(R.drawable.two_segment_2_solid));
		mAutoText.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View view) {
		// All five ids go to the listener with the clicked view's id, so setListener must have run
		// first. Off and Auto also restyle their segments after the callback.
		switch (view.getId()) {

		case R.id.btn_send:
		case R.id.btn_dont_send:
		case R.id.btn_send_erase:
			mCommandInterface.onCommandViewBtnClk(view.getId());
			break;
		case R.id.off_text:
			Log.e("TEST", "OFFText");
			mCommandInterface.onCommandViewBtnClk(view.getId());
			enableOnText();
			break;
		case R.id.auto_text:
			mCommandInterface.onCommandViewBtnClk(view.getId());
			enableAutoText();
			Log.e("TEST", "AutoText");
			break;
		}
	}
}
