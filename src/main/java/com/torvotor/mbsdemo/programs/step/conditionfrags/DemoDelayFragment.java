package com.torvotor.mbsdemo.programs.step.conditionfrags;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DelayCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler.ResetChangeListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;

/**
 * Edits the delay condition of the selected step. The value is a whole number from 1 to 60000, in
 * seconds or minutes. Done or the keyboard's done action stores it.
 */
public class DemoDelayFragment
	extends DemoBaseFragment
	implements OnClickListener, OnTouchListener, OnEditorActionListener, TextWatcher
{
	/* local objects */
	private DemoSessionHandler mSessionInstance = DemoSessionHandler.INSTANCE;
	private ResetDataHandler mResetHandle =  ResetDataHandler.INSTANCE;
	private DemoConditionCommandSelectionScreen mParentActivity; //parent activity
	private ResetChangeListener mParentsResetChangeListener;
	
	/* class objects */
	private DelayCondition mCondition;
	private StepData mCurrentlySelectedStepObject;
	
	/* views */
	private LinearLayout mParentView;
	private View mDelayConditionView;
	private AngleEditText mDelayValueField;	//Delay in minutes or seconds screen
	private MBSTextView mDelaySeconds;		//seconds label
	private MBSTextView mDelayMinutes;		//minutes label
	private ImageView mDelayCntrImage;		//shows image to toggle among states
	private MBSTextView mDoneButton;		//Done button
	
	/* misc */
	private final String SPACE_SEPERATOR = " ";
	/**
	 * The inclusive bounds checked by ifIsValid. They apply to the number in either unit.
	 */
	private final int MAX_DELAY = 60000;
	private final int MIN_DELAY = 1;
		
	/**
	 * True when the seconds side is selected. It starts from the condition's stored unit and is
	 * written back on store.
	 */
	private boolean IsSecondsScreen;
	private long mDelayTime;				// delay entered by user
	private int mSelectedStepNumber;		// position of selected step
	
	//for resets
	private String mBeforeTextChanged;
	private String mAfterTextChanged;
		
	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no condition and shows nothing: the parent fragment puts a new editor in its place.
	 */
	public DemoDelayFragment()
	{
	}

	/**
	 * Public Constructor for DemoDelayFragment.
	 * 
	 * @param pParent
	 * 				Instance of parent command/condition activity or any class
	 * 				that implements {@link DemoBaseController}.
	 */
	public DemoDelayFragment(MBSTextView doneButton, int selectedStepNumber, DemoBaseController pParent,
								BaseCondition abstractCond, ResetChangeListener resetChangeListener)
	{
		// pParent must be a DemoConditionCommandSelectionScreen, or this cast throws
		// ClassCastException while the fragment is being built.
		mParentActivity = (DemoConditionCommandSelectionScreen) pParent;

		/* class conditions object */
		if (abstractCond instanceof DelayCondition) {
			mCondition = (DelayCondition) abstractCond;
		}else{
			// With no delay condition passed in, a new one defaults to minutes.
			mCondition = new DelayCondition(); //e.g. not set previously.
			mCondition.setConditionType(ConditionTypes.DELAY_MINUTES);
		}
		
		/* callback objects and required caller information */
		mDoneButton = doneButton;
		mSelectedStepNumber = selectedStepNumber;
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
	 * This method initializes layout for {@link DemoDelayFragment}.
	 */
	private View initializeView(LayoutInflater pInflator, ViewGroup pContainer, Bundle pSavedState)
	{
		/* load the resource */
		int resId = mCondition.getResouceLayoutId();
		mDelayConditionView = pInflator.inflate(resId, null);
		
		/* get references to controls */
		mDelayCntrImage = (ImageView) mDelayConditionView.findViewById(R.id.delay_ctrl);
		mDelaySeconds = (MBSTextView) mDelayConditionView.findViewById(R.id.delay_seconds_label);
		mDelayMinutes = (MBSTextView) mDelayConditionView.findViewById(R.id.delay_minutes_label);
		mDelayValueField = (AngleEditText) mDelayConditionView.findViewById(R.id.edit_delay_time);
		mParentView = (LinearLayout) mDelayConditionView.findViewById(R.id.ll_main_cond_delay);
		
		/* select the whole text when the field gets focus */
		mDelayValueField.setSelectAllOnFocus(true);
		
		/* register wanted events */
		mDelayCntrImage.setOnTouchListener(this);
		// The Done button belongs to the parent screen. Setting a click listener replaces the
		// previous one, so the fragment that last built its view handles Done.
		mDoneButton.setOnClickListener(this);
		mDelayValueField.setOnEditorActionListener(this);
		mDelayValueField.addTextChangedListener(this);
		
		/* get selected step object */
		mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
				
		/* set default values */
		setDefaultsValue();
				
		return mDelayConditionView; //Main view for whole layout.
	}
		
	@Override
	public void onClick(View pView)
	{
		switch (pView.getId())
		{
			case R.id.tv_done_action:
				String delay = mDelayValueField.getText().toString().trim();
				if(ifIsValid(delay))
					storeDelay();
				else
					showInvalidMessagePopup();
				break;
		}
	}

	@Override
	public boolean onTouch(View pView, MotionEvent pEvent)
	{
		// Touches left of the middle select seconds, and the rest select minutes. For example,
		// with a width of 200 the midpoint is 100, so a touch at x=40 selects seconds.
		int screenMidPoint = pView.getWidth()/2;
		
		/* change state based on which side of view user touches e.g. seconds or minutes */
		if((screenMidPoint > pEvent.getX())) {
			IsSecondsScreen = true;
		}else {
			IsSecondsScreen = false;
		}
		
		/* change view to show selected delay type */
		toggleProgramView();
		// Returns false so the touch is not consumed. Later events of the same gesture still reach
		// this method and re-evaluate the side.
		return false;
	}
	
	private void setDefaultsValue()
	{
		//disable views
		if(isProgramRunning())
			disablingViewGroupTouch ( mParentView, false );
		
		if (mCondition == null) return;
		
		/* set view */
		IsSecondsScreen = mCondition.isTimeInSeconds();
		
		/* set default values */
		String defaultDelayValue = "" + mCondition.getTime();
		// Must be set before setText. The text change that setText fires then equals the loaded
		// value and does not enable reset.
		mBeforeTextChanged = defaultDelayValue;
		mDelayValueField.setText(defaultDelayValue);
		// Runs after IsSecondsScreen is taken from the condition, so the highlight matches the
		// stored unit.
		toggleProgramView();
	}
	
	private void toggleProgramView()
	{
		/* switch the State of the Program Image */
		if (IsSecondsScreen)
		{
			mDelayCntrImage.setBackgroundResource(R.drawable.segment_endgun);
			mDelaySeconds.setTextColor(getResources().getColor(R.color.white));
			mDelayMinutes.setTextColor(getResources().getColor(R.color.mbs_default_blue));
		} else{
			mDelayCntrImage.setBackgroundResource(R.drawable.segment_wb);
			mDelaySeconds.setTextColor(getResources().getColor(R.color.mbs_default_blue));
			mDelayMinutes.setTextColor(getResources().getColor(R.color.white));
		}
	}


	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			//hide soft keyboard
			mParentActivity.hideSoftKeyBoard();
			String delay = view.getText().toString().trim();
			if(ifIsValid(delay))
				storeDelay();
			else
				showInvalidMessagePopup();
			
			// The done action is consumed whether the value was stored or rejected.
			return true;
		}
		
		return false;
	}
	
	private boolean ifIsValid(String delayText)
	{
		// Empty text is rejected before parsing. For example, "0" and "60001" fail, while "1" and
		// "60000" pass.
		if(delayText.length() > 0)
		{
			long time = Long.parseLong(delayText);
			if(time >= MIN_DELAY && time <= MAX_DELAY)
				return true;
		}
		
		return false;
	}
	
	private void showInvalidMessagePopup()
	{
		mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid, null, false);
	}

	private void storeDelay()
	{
		// Re-reads the field. Callers must run ifIsValid on the same text first.
		String delay = mDelayValueField.getText().toString().trim();
		mDelayTime = Long.parseLong(delay);
		mCondition.setTime(mDelayTime);
		
		mCondition.setTimeInSeconds(IsSecondsScreen);
		
		//set displayable name to display at step detail screen
		mCondition.setConditionDisplayableValue (getValueToBeDisplayed ());

		//store to step object
		mCurrentlySelectedStepObject.setStepCondition( mCondition );
		
		//disable reset button
		mResetHandle.disableReset(mParentsResetChangeListener);
		
		//refresh local data copy in this case should be condition
		mResetHandle.refreshLocalDuplicateCopy();
		
		//close the screen
		mParentActivity.onBackPressed();
	}
	
	
	/*
	 * Common to all condition, method to display updated values to 
	 * User at detail page.
	 */
	private String getValueToBeDisplayed()
	{
		// Builds "<delay label> <time> <first three characters of the unit text>". The unit comes
		// from the condition type: minutes text only for DELAY_MINUTES, seconds text otherwise.
		// Both strings need at least three characters for substring(0, 3).
		StringBuilder builder = new StringBuilder();
		builder.append(getString(R.string.cond_delay))
		    	.append(SPACE_SEPERATOR)
		    	.append(mDelayTime)
		    	.append(SPACE_SEPERATOR)
		    	.append(((mCondition.getConditionType() 
		    					== ConditionTypes.DELAY_MINUTES) ? getString(R.string.delay_minutes) :
		    												  getString(R.string.delay_seconds)
		    		   ).substring(0, 3));

		return builder.toString();
	}

	@Override
	public void onTextChanged(CharSequence pText, int pStart, int pBefore, int pCount)
	{
		mAfterTextChanged = pText.toString();
		
		// This only enables reset, once, when the text differs from the loaded value. Typing the
		// original value back does not disable it.
		if(!mResetHandle.isResetEnabled())
		{
			if(!mAfterTextChanged.equals(mBeforeTextChanged))
			{
				mResetHandle.enableReset(mParentsResetChangeListener);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable pEditable) {}

	@Override
	public void beforeTextChanged(CharSequence pText, int pStart, int pCount, int pAfter) {}

	@Override
	public void onFragmentUpdateCallback(){}

	@Override
	public void onShowing(){}
}
