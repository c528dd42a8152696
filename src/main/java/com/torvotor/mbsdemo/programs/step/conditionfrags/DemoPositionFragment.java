package com.torvotor.mbsdemo.programs.step.conditionfrags;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.PositionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.ResetDataHandler.ResetChangeListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;

/**
 * Edits the pivot position condition of the selected step as an angle in degrees. The angle is
 * stored on Done or on the keyboard's done action.
 */
public class DemoPositionFragment
	extends DemoBaseFragment
	implements OnClickListener, OnEditorActionListener, TextWatcher
{
	/* local */
	private DemoSessionHandler mSessionInstance = DemoSessionHandler.INSTANCE;
	private ResetDataHandler mResetHandle =  ResetDataHandler.INSTANCE;
	private DemoConditionCommandSelectionScreen mParentActivity;
	private ResetChangeListener mParentsResetChangeListener;
	
	/* selected object */
	private PositionCondition mCondition;
	private StepData mCurrentlySelectedStepObject;
	
	/* views */
	private LinearLayout mParentView;
	private View mPositionConditionView;
	private AngleEditText mAngleValue;
	private MBSTextView mDegreeText;
	private MBSTextView mDoneButton;

	
	/* misc */
	private final String SPACE_SEPERATOR = " ";
	private final char DEGREE_CHAR = '°';
	private float mPivotPosition;
	private int mSelectedStepNumber;
	
	//for resets
	private String mBeforeTextChanged;
	private String mAfterTextChanged;
	
	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no condition and shows nothing: the parent fragment puts a new editor in its place.
	 */
	public DemoPositionFragment()
	{
	}

	/**
	 * Public Constructor for DemoPositionFragment.
	 * 
	 * @param pParent
	 * 				Instance of parent command/condition activity or any class
	 * 				that implements {@link DemoBaseController}.
	 */
	public DemoPositionFragment(MBSTextView doneButton, int selectedStepNumber, DemoBaseController pParent,
			BaseCondition abstrCond, ResetChangeListener resetChangeListener)
	{
		// pParent must be a DemoConditionCommandSelectionScreen, or this cast throws
		// ClassCastException.
		mParentActivity = (DemoConditionCommandSelectionScreen) pParent;
		
		if (abstrCond instanceof PositionCondition) {
			mCondition = (PositionCondition) abstrCond;
		}else{
			mCondition = new PositionCondition(); //e.g. not set previously
			mCondition.setConditionType(ConditionTypes.POSITION);
		}
		
		/* set callback related information */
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
	 * This method initializes layout for {@link DemoPositionFragment}.
	 */
	private View initializeView(LayoutInflater pInflator, ViewGroup pContainer, Bundle pSavedState)
	{
		/* load the relevant resource for this view */
		int resId = mCondition.getResouceLayoutId();
		mPositionConditionView = pInflator.inflate(resId, null);
		
		/* get references to controls */
		mAngleValue = (AngleEditText) mPositionConditionView.findViewById(R.id.edit_cond_pos);
		mDegreeText = (MBSTextView) mPositionConditionView.findViewById(R.id.text_pos_degree);
		mParentView = (LinearLayout) mPositionConditionView.findViewById(R.id.ll_main_cond_pos);
		
		/* select the whole text when the field gets focus */
		mAngleValue.setSelectAllOnFocus(true);
		
		/* set the degree symbol */
		mDegreeText.setText(DEGREE_CHAR + "");
		
		/* register wanted events */
		mAngleValue.setOnEditorActionListener(this);
		mAngleValue.addTextChangedListener(this);
		mDoneButton.setOnClickListener(this);
		
		/* get selected step object */
		mCurrentlySelectedStepObject = mSessionInstance.getCurrentSelectedStepByPosition(mSelectedStepNumber);
		
		/* populate the default values */
		setDefaultsValue();
		
		return mPositionConditionView; //Main view for whole layout.
	}
	
	private void setDefaultsValue()
	{
		//disable views if running
		if(isProgramRunning())
			disablingViewGroupTouch(mParentView, false);
		
		if (mCondition == null) {
			return;
		}
		
		//set default values
		float defaultPivotPosValue = mCondition.getPivotPosition();
		
		// Zero, negative and NaN positions leave the field untouched. In that case
		// mBeforeTextChanged stays null, so the first text change enables reset.
		if (!(defaultPivotPosValue > 0)) {
			return;
		}
		
		// Float text always has a decimal part, so 90 shows as "90.0".
		String defaultPivotPosition = "" + defaultPivotPosValue;
		// Must be set before setText, so the resulting text change matches and does not enable
		// reset.
		mBeforeTextChanged = defaultPivotPosition;
		mAngleValue.setText(defaultPivotPosition);
	}
	
	@Override
	public void onClick(View pView)
	{
		switch (pView.getId())
		{
			case R.id.tv_done_action:
				String position = mAngleValue.getText().toString().trim();
				if(ifIsValid(position))
					storePivotPosition();
				else
					showInvalidMessagePopup();
				break;
		}
	}
	
	private void storePivotPosition()
	{
		String position = mAngleValue.getText().toString().trim();
		// Stored as a float, so entering "45" stores 45.0 and displays "<type text> 45.0°".
		mPivotPosition = Float.parseFloat(position);
		mCondition.setPivotPosition(mPivotPosition);
		//set displayable name to display at step detail screen
		mCondition.setConditionDisplayableValue(mCondition.getConditionType().getDisplayableConditionType()
									 + SPACE_SEPERATOR + mPivotPosition + DEGREE_CHAR);
		//store to step object
		mCurrentlySelectedStepObject.setStepCondition(mCondition);
		
		//disable reset button
		mResetHandle.disableReset(mParentsResetChangeListener);
				
		//refresh local data copy in this case should be condition
		mResetHandle.refreshLocalDuplicateCopy();
		
		//close the screen
		mParentActivity.onBackPressed();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if(actionId == EditorInfo.IME_ACTION_DONE)
		{
			//hide soft keyboard
			mParentActivity.hideSoftKeyBoard();
			String position = view.getText().toString().trim();
			if(ifIsValid(position))
				storePivotPosition();
			else
				showInvalidMessagePopup();
				
			// The done action is consumed whether the value was stored or rejected.
			return true;
		}
		
		return false;
	}
	
	private boolean ifIsValid(String position)
	{
		// The text must parse as a number. No range is applied to the angle.
		try
		{
			Float.parseFloat(position);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
	
	private void showInvalidMessagePopup()
	{
		mParentActivity.showMessagePopup(R.string.error, R.string.message_invalid, null, false);
	}

	@Override
	public void onTextChanged(CharSequence pText, int pStart, int pBefore, int pCount)
	{
		mAfterTextChanged = pText.toString();
		
		// This only enables reset, once, when the text differs from the loaded value. It never
		// disables reset here.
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
	public void onFragmentUpdateCallback() {}
	
	@Override
	public void onShowing() {}
}
