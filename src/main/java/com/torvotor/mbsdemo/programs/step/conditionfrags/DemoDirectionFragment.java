package com.torvotor.mbsdemo.programs.step.conditionfrags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DirectionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler.ResetChangeListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;

/**
 * Edits the forward/reverse direction condition of the selected step. The choice is made by
 * touching one side of the control image.
 */
public class DemoDirectionFragment
	extends DemoBaseFragment
	implements OnClickListener, OnTouchListener
{
	/* local */
	private DemoSessionHandler mSessionInstance = DemoSessionHandler.INSTANCE;
	private ResetDataHandler mResetHandle =  ResetDataHandler.INSTANCE;
	private DemoConditionCommandSelectionScreen mParentActivity; //parent activity
	private ResetChangeListener mParentsResetChangeListener;
	
	/* class objects */
	private DirectionCondition mCondition;
	private StepData mCurrentlySelectedStepObject;
	
	/* views */
	private LinearLayout mParentView;
	private View mDirectionConditionView;
	private MBSTextView mDoneButton;
	private ImageView mDirectionCtrlImage;
	private MBSTextView mDirectionForward;
	private MBSTextView mDirectionReverse;
	
	/* misc */
	private final String SPACE_STRING = " ";
	private int mSelectedStepNumber;
	private boolean mIsReverse;
	/**
	 * True only while setDefaultsValue restores the stored direction. This stops toggleProgramView
	 * from enabling reset for that programmatic change.
	 */
	private boolean mIfSettingDefaults;
	
	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no condition and shows nothing: the parent fragment puts a new editor in its place.
	 */
	public DemoDirectionFragment()
	{
	}

	/**
	 * Public Constructor for DemoDirectionFragment.
	 * 
	 * @param pParent
	 * 				Instance of parent command/condition activity or any class
	 * 				that implements {@link DemoBaseController}.
	 */
	public DemoDirectionFragment(MBSTextView doneButton, int selectedStepNumber, DemoBaseController pParent,
								BaseCondition abstrCond, ResetChangeListener resetChangeListener)
	{
		// pParent must be a DemoConditionCommandSelectionScreen, or this cast throws
		// ClassCastException.
		mParentActivity = (DemoConditionCommandSelectionScreen) pParent;

		/* class conditions object */
		mCondition = new DirectionCondition();

		/* callbacks objects and required callers information */
		mDoneButton = doneButton;
		mSelectedStepNumber = selectedStepNumber;
		// abstrCond is not used. A new condition of type DIRECTION_REVERSE is created every time,
		// and the stored direction is read from the step in setDefaultsValue.
		mCondition.setConditionType(ConditionTypes.DIRECTION_REVERSE);
		mParentsResetChangeListener = resetChangeListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater pInflator, ViewGroup pContainer, Bundle pSavedState)
	{
		if (mCondition == null) {
			return null;
		}
		return initializeView ( pInflator, pContainer,  pSavedState) ;
	}
	
	/**
	 * This method initializes layout for {@link DemoDirectionFragment}.
	 */
	private View initializeView(LayoutInflater pInflator, ViewGroup pContainer, Bundle pSavedState)
	{
		/* load the resource */
		int resId = mCondition.getResouceLayoutId();
		mDirectionConditionView = pInflator.inflate(resId, null);
		
		/* get references to controls */
		mDirectionCtrlImage = (ImageView) mDirectionConditionView.findViewById(R.id.direction_ctrl);
		mDirectionForward = (MBSTextView) mDirectionConditionView.findViewById(R.id.cond_forward_label);
		mDirectionReverse = (MBSTextView) mDirectionConditionView.findViewById(R.id.cond_reverse_label);
		mParentView = (LinearLayout) mDirectionConditionView.findViewById(R.id.ll_main_cond_direction);
		
		/* register wanted events */
		mDirectionCtrlImage.setOnTouchListener(this);
		mDoneButton.setOnClickListener(this);
		
		/* get selected step object */
		mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
		
		/* set default values */
		setDefaultsValue();
		
		return mDirectionConditionView; //Main view for whole layout.
	}
	
	private void setDefaultsValue()
	{
		//disable views
		if(isProgramRunning())
			disablingViewGroupTouch(mParentView, false);
		
		//then check if already previously set
		startSettingDevaultValues();
		// Only a stored forward or reverse condition is restored. Otherwise mIsReverse stays false
		// and toggleProgramView is not called, so the image and labels keep their layout look.
		if(mCurrentlySelectedStepObject.getStepCondition() != null)
		{	
			ConditionTypes condType = mCurrentlySelectedStepObject.getStepCondition().getConditionType();
			if(condType == ConditionTypes.DIRECTION_FORWARD || condType == ConditionTypes.DIRECTION_REVERSE)
			{
				// This cast relies on the type check above.
				mIsReverse = ((DirectionCondition)mCurrentlySelectedStepObject.getStepCondition()).getIsReverse();
				toggleProgramView();
			}
		}
		// Must follow the restore so that later user touches enable reset.
		stopSettingDefaultValues();
	}
	
	private void stopSettingDefaultValues()
	{
		mIfSettingDefaults = false;
	}
	
	private void startSettingDevaultValues()
	{
		mIfSettingDefaults = true;
	}
	
	@Override
	public void onClick(View pView)
	{
		switch (pView.getId())
		{
			case R.id.tv_done_action:
				storeChangesMade();
				break;
		}
	}
	
	private void storeChangesMade()
	{
		mCondition.setIsReserve(mIsReverse);
		
		StringBuilder builder = new StringBuilder();
		
		// The label depends on the condition type, not on mIsReverse. Forward text appears only
		// when the type is DIRECTION_FORWARD.
		String direction = (mCondition.getConditionType() == ConditionTypes.DIRECTION_FORWARD)?
								getString(R.string.forward) : getString(R.string.reverse);
								
		builder.append( getString ( R.string.direction ) ).append( SPACE_STRING ).append(direction);
		
		//set displayable name to display at step detail screen
		mCondition.setConditionDisplayableValue(builder.toString());
		
		//store condition object inside step object
		mCurrentlySelectedStepObject.setStepCondition( mCondition );
				
		//disable reset button
		mResetHandle.disableReset(mParentsResetChangeListener);
		
		//refresh local data copy in this case should be condition
		mResetHandle.refreshLocalDuplicateCopy();
				
		//close the screen
		mParentActivity.onBackPressed();
	}
	
	/*
	 * Touch listener for Direction Fragment. Change State based on which side of view is touched
	 * {non-Javadoc}
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View pView, MotionEvent pEvent)
	{
		// Touches left of the middle select reverse, and the rest select forward. For example,
		// with a width of 300, a touch at x=100 selects reverse.
		int screenMidPoint = pView.getWidth()/2;
		
		/* change state based on which side of view user touches e.g. forward or reverse */
		mIsReverse = (screenMidPoint > pEvent.getX());
		
		/* change view to show selected direction */
		toggleProgramView();
		
		// Returns false so later events of the gesture still arrive and re-evaluate the side.
		return false;
	}
	
	private void toggleProgramView()
	{
		// Any user touch enables reset, even one that reselects the current direction.
		if(!mResetHandle.isResetEnabled() && !mIfSettingDefaults)
			mResetHandle.enableReset(mParentsResetChangeListener);
		
		/* switch the State of the Program Image */
		if (mIsReverse)
		{
			mDirectionCtrlImage.setBackgroundResource(R.drawable.segment_endgun);
			mDirectionReverse.setTextColor(getResources().getColor(R.color.white));
			mDirectionForward.setTextColor(getResources().getColor(R.color.mbs_default_blue));
		} else {
			mDirectionCtrlImage.setBackgroundResource(R.drawable.segment_wb);
			mDirectionReverse.setTextColor(getResources().getColor(R.color.mbs_default_blue));
			mDirectionForward.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onFragmentUpdateCallback() {}

	@Override
	public void onShowing() {}

}
