/*
 * Shows and edits the destination ETA of the pivot device held in the demo session, letting the
 * user switch ETA on or off, choose a destination angle and save. onCreateView builds the views
 * and dims both panels, then onResume fetches the pivot from the parent activity and updateUI
 * redraws controls and computed texts. View tags hold shared state: the toggle's tag is the ETA
 * on/off Boolean and the save/reset panel's tag says whether those buttons act. Saving turns the
 * choices into command entries, stores the updated pivot in the session and redraws the screen.
 */
package com.torvotor.mbsdemo.programs.destinationeta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.DestListView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.DestinationETAInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.listeners.DesinationAngleChangeListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class DemoDestinationETAFrag extends DemoBaseFragment implements View.OnClickListener, MBSConfirmPopup.MBSConfirmPopupListener, DesinationAngleChangeListener
{


	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	private MBSTextView mExpectedArrival;
	private MBSTextView mElapsedTime;
	private MBSTextView mDestinationAngle;
	private MBSTextView mResetView;
	private MBSTextView mSaveView;
	private RelativeLayout mResetSavePanel;
	private ToggleImageView mETAToggleView;
	private PivotInfo mPivotInfo;
	private DestinationETAInfo mDestETAInfo;
	/**
	 * Order matters: the index of each name is the list row index used by getAngleIndex and
	 * getAngleName, and slot 4 is the angle whose value comes from the saved ETA info.
	 */
	private String[] mDestAngleNames = { "Forward-Angle", "Reverse-Angle", "SIS-Angle", "Road-Angle", "Other-Angle" };
	/**
	 * Parallel to mDestAngleNames; refilled by setDestinationAngles on every refresh.
	 */
	private String[] mDestAngleValues = new String[5];
	private MBSTextView mMessageBox;
	private DestListView mDestAngleList;
	private MBSTextView mAlertLabel;
	private LinearLayout mAlertHolder;
	private MBSTextView mSendAlertLabel;
	private boolean isInitialServiceCompleted;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mParentActivity = (DemoBaseController) getActivity();
		mSessionInstance = DemoSessionHandler.INSTANCE;
		View rootView = inflater.inflate(R.layout.destination_eta, container, false);
		initializeUIComponents(rootView);
		titleSetup();
		// Both panels start dimmed so their tags and alpha exist before onResume decides the real
		// state.
		enableOrDisableControllingPanel(false);
		enableOrDisableSaveReset(false);
		return rootView;
	}
	private void initializeUIComponents(View rootView)
	{
			mExpectedArrival = (MBSTextView) rootView.findViewById(R.id.expect_arrival);
			mElapsedTime = (MBSTextView) rootView.findViewById(R.id.elapsed_time);
			mDestinationAngle = (MBSTextView) rootView.findViewById(R.id.dest_angle_top);
			mETAToggleView = (ToggleImageView) rootView.findViewById(R.id.eta_toggle);
			mResetSavePanel = (RelativeLayout) rootView.findViewById(R.id.resetSavePanel);
			mDestAngleList = (DestListView) rootView.findViewById(R.id.dest_angle_list);
			mMessageBox = (MBSTextView) rootView.findViewById(R.id.dest_message);
			mSaveView = (MBSTextView) rootView.findViewById(R.id.save_btn);
			mResetView = (MBSTextView) rootView.findViewById(R.id.reset_btn);
			mDestAngleList.setOnDestinationAngleListener(this);
			
			mAlertLabel = (MBSTextView) rootView.findViewById(R.id.alert_header);
			mAlertHolder = (LinearLayout) rootView.findViewById(R.id.alert_holder);
			mSendAlertLabel = (MBSTextView) rootView.findViewById(R.id.dest_send_alert_label);		
			mSaveView.setOnClickListener(this);
			mResetView.setOnClickListener(this);
	}

	private void titleSetup()
	{
		mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.dest_eta);
		mParentActivity.changeTheTitleBar();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		updateUI();
	}

	private void updateUI()
	{
		mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		updateControllingPart();
		updateCalculatedTexts();
		// Save/reset always end dimmed after a refresh; they come back only through a toggle tap
		// or an angle change.
		enableOrDisableSaveReset(false);
	}

	/**
	 * Resets to the disabled look and detaches the toggle listener, then re-attaches it only when
	 * the percent timer is non-zero and neither cruise nor VRI is active; otherwise the message
	 * box explains why. Nothing happens when no pivot is loaded.
	 */
	private void updateControllingPart()
	{
		if(mPivotInfo != null)
		{
			mAlertLabel.setVisibility(View.GONE);
			mAlertHolder.setVisibility(View.GONE);
			mSendAlertLabel.setVisibility(View.GONE);
			mDestETAInfo = mPivotInfo.getDestETA();
			enableOrDisableControllingPanel(false);
			toggleETAState(false, false);
			mETAToggleView.setOnClickListener(null);
	
			// A null or empty timer parses as 0 and shows the zero-timer message, as does "0"; a
			// non-numeric string throws from Float.parseFloat.
			if(!(returnFolatWaterPercentValue(mPivotInfo.getPercentTimer()) == 0.0f))
			{
				if(!mPivotInfo.isCruiseActive())
				{
					if(!mPivotInfo.isVriActive())
					{
						mETAToggleView.setOnClickListener(this);
						enableOrDisableControllingPanel(false);
						if(mDestETAInfo != null)
						{
							if(mDestETAInfo.isActive())
							{
								toggleETAState(true, false);
							}
						}
						if(isInitialServiceCompleted)
						{
						}
						mMessageBox.setVisibility(View.GONE);
					}
					else
					{
						mMessageBox.setText(getResources().getString(R.string.vri_enable));
						mMessageBox.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					mMessageBox.setText(getResources().getString(R.string.cruise_enable));
					mMessageBox.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				mMessageBox.setText("No ETA, Zero % Timer");
				mMessageBox.setVisibility(View.VISIBLE);
			}
	
			setDestinationAngles();
		}
	}
	private float returnFolatWaterPercentValue(String per)
	{
		if(per != null && per.length() > 0)
		{
			return Float.parseFloat(per);
		}
		return 0.0f;
	}
	/**
	 * The slot-4 value stays "0" unless the saved arrival name is exactly "Other-Angle", in which
	 * case the saved angle is shown.
	 */
	private void setDestinationAngles()
	{
		String otherAnlge = "0";
		mDestETAInfo = mPivotInfo.getDestETA();
		if(mDestETAInfo != null && mDestETAInfo.getDestArrival().equals(mDestAngleNames[4]))
		{
			otherAnlge = mDestETAInfo.getDestAngle();
		}
		// Forward, reverse and road angles get the 90-degree offset from returnFloatValue, e.g. a
		// forward angle of 45 becomes "135.0"; the SIS value is used as the pivot gives it.
		mDestAngleValues[0] = "" + returnFloatValue(mPivotInfo.getForwardAngle());
		mDestAngleValues[1] = "" + returnFloatValue(mPivotInfo.getReverseAngle());
		mDestAngleValues[2] = mPivotInfo.getSisPosAsString();
		mDestAngleValues[3] = "" + returnFloatValue(mPivotInfo.getRoadAngle());
		mDestAngleValues[4] = otherAnlge;

		mDestAngleList.setDestinationAngles(mDestAngleValues, mPivotInfo.getIsRoadAngleDisable());
		mDestAngleList.setSelectedItemAsDefault(getAngleIndex());
	}
	/**
	 * Matches the saved arrival name case-insensitively against mDestAngleNames; returns -1 when
	 * there is no ETA info or no name matches.
	 */
	private int getAngleIndex()
	{
		mDestETAInfo = mPivotInfo.getDestETA();
		if(mDestETAInfo != null)
		{
			String angleName = mDestETAInfo.getDestArrival();
			for(int i = 0; i < 5; i++)
			{
				if(angleName.equalsIgnoreCase(mDestAngleNames[i]))
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * An invalid selection such as -1 throws inside the try, is logged, and yields an empty name.
	 */
	private String getAngleName()
	{
		try
		{
			return mDestAngleNames[mDestAngleList.getSelectedIndex()];
		}
		catch(Exception e)
		{
			mLogger.i("ArrayIndex problem " + e.getMessage());
		}
		return "";
	}

	/**
	 * Full opacity when enabled, 0.4 when disabled; the item enable state follows the same flag.
	 */
	private void enableOrDisableControllingPanel(boolean status)
	{
		mLogger.i("Checking attributes : enableOrDisableControllingPanel : " + status + " Tag Value : " + mETAToggleView.getTag());

		float finalAlphaValue = -1.0f;
		if(status)
		{
			finalAlphaValue = 1.0f;
		}
		else
		{
			finalAlphaValue = 0.4f;
		}

		// Before Honeycomb View.setAlpha is unavailable, so a zero-length AlphaAnimation with
		// fillAfter holds the final alpha; its start value follows the toggle tag.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			float startFixValue = -1.0f;
			if(mETAToggleView.getTag().equals(true))
			{
				startFixValue = 1.0f;
			}
			else
			{
				startFixValue = 0.4f;
			}

			AlphaAnimation alpha = new AlphaAnimation(startFixValue, finalAlphaValue);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			mDestAngleList.startAnimation(alpha);
		}
		else
		{
			mDestAngleList.setAlpha(finalAlphaValue);
		}

		mDestAngleList.setItemEnabled(status);
	}
	/**
	 * Same dimming as the angle list, but also stores the flag in the panel tag, which onClick
	 * checks before save or reset act.
	 */
	private void enableOrDisableSaveReset(boolean status)
	{
		float finalAlphaValue = -1.0f;
		if(status)
		{
			finalAlphaValue = 1.0f;
		}
		else
		{
			finalAlphaValue = 0.4f;
		}

		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			float startFixValue = -1.0f;
			if(mETAToggleView.getTag().equals(true))
			{
				startFixValue = 1.0f;
			}
			else
			{
				startFixValue = 0.4f;
			}

			AlphaAnimation alpha = new AlphaAnimation(startFixValue, finalAlphaValue);
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			mResetSavePanel.startAnimation(alpha);
		}
		else
		{
			mResetSavePanel.setAlpha(finalAlphaValue);
		}
		mResetSavePanel.setTag(status);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.eta_toggle:
				// A tap flips the stored state and draws the "selected" switch image, marking it
				// as a user change.
				if(mETAToggleView.getTag().equals((Boolean)true))
				{
					toggleETAState(false, true);
				}
				else
				{
					toggleETAState(true, true);
				}
				enableOrDisableSaveReset(true);
				break;
			case R.id.save_btn:
				// The tag is always a Boolean here because enableOrDisableSaveReset runs in
				// onCreateView and every refresh.
				if((Boolean) mResetSavePanel.getTag())
				{
					if(mDestAngleList.getSelectedIndex() == -1)
					{
						mParentActivity.showMessagePopup(-1, R.string.save_alert, null, false);
					}
					else
					{
						// The list cleans up its chosen value before saveAndRetrieveDestETA reads
						// it.
						mDestAngleList.filterSelectedAngleValue();
						saveAndRetrieveDestETA();
					}
				}
				break;
			case R.id.reset_btn:
				mLogger.e("DestinationETA : reset " + mResetSavePanel.getTag());
				if((Boolean) mResetSavePanel.getTag())
				{
					// Reset rebuilds the controls from the pivot, discarding unsaved toggle and
					// angle edits.
					updateControllingPart();
					enableOrDisableSaveReset(false);
				}
				break;
		}
	}

	/**
	 * Sends three entries: "Enable" or "Disable" from the toggle tag, the selected angle name
	 * (empty if none), and the list's selected value; the pivot returned by AddCommandInPivotObj
	 * replaces the session device before updateUI re-reads it.
	 */
	private void saveAndRetrieveDestETA()
	{
		Hashtable<ExecuteCommands, String> paramHash = new Hashtable<ExecuteCommands, String>();
		paramHash.put(ExecuteCommands.DEST_ETA_CONTROL, (mETAToggleView.getTag().equals((Boolean)true)) ? "Enable" : "Disable");
		paramHash.put(ExecuteCommands.DEST_ETA_SET_ANGLE, getAngleName());
		paramHash.put(ExecuteCommands.DEST_ETA_OTHER_ANGLE, mDestAngleList.getSelectedAngleValue());
		mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInPivotObj(paramHash, mPivotInfo));
		updateUI();
	}

	/**
	 * status picks blue (ETA on) or gray (off); isToggledOn picks the selected image for a user
	 * tap versus the unselected one for a refresh. The tag and the angle list's enabled state both
	 * follow status.
	 */
	private void toggleETAState(boolean status, boolean isToggledOn)
	{
		if(isToggledOn)
		{
			if(status)
			{
				mETAToggleView.setBackgroundResource(R.drawable.switch_blue_selected);
			}
			else
			{
				mETAToggleView.setBackgroundResource(R.drawable.switch_gray_selected);
			}
		}
		else
		{
			if(status)
			{
				mETAToggleView.setBackgroundResource(R.drawable.switch_blue_unselected);
			}
			else
			{
				mETAToggleView.setBackgroundResource(R.drawable.switch_gray_unselected);
			}
		}
		mETAToggleView.setTag(status);
		enableOrDisableControllingPanel(status);
	}

	/**
	 * Shows dashes when there is no ETA info, cruise is active or the ETA is off; otherwise
	 * elapsed time, arrival and angle.
	 */
	private void updateCalculatedTexts()
	{
		if(mPivotInfo == null)
		{
			return;
		}
		DestinationETAInfo destETAInfo = mPivotInfo.getDestETA();
		if(destETAInfo == null || mPivotInfo.isCruiseActive())
		{
			mElapsedTime.setText(getResources().getString(R.string.elapse_time) + " : " + "--");
			mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + " : " + "--");
			mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + " : " + "--");
		}
		else
		{
			if(destETAInfo.isActive())
			{
				// Pattern gives 12-hour time with an AM/PM marker, then month/day and a two-digit
				// year; getExpectedArrival is read as epoch milliseconds.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm aa - M/d/yy");
				float elapse = calculateElapsedTravelTime();
				String elapseText = getElapseTimeToTravel("" + elapse);

				mElapsedTime.setText(getResources().getString(R.string.elapse_time) + ": " + elapseText);
				mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + ": " + simpleDateFormat.format(new Date(destETAInfo.getExpectedArrival())));
				mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + ": " + destETAInfo.getDestAngle() + "\u00b0");
			}
			else
			{
				mElapsedTime.setText(getResources().getString(R.string.elapse_time) + " : " + "--");
				mExpectedArrival.setText(getResources().getString(R.string.expected_arrival) + " : " + "--");
				mDestinationAngle.setText(getResources().getString(R.string.dest_angle) + " : " + "--");
			}
		}
	}

	/**
	 * Splits a decimal hour string at the point: the whole part is hours and the fraction times
	 * 60, rounded, is minutes. "2.5" gives ".5", 0.5 × 60 = 30, so "2 hrs., 30 min." with the
	 * resource strings.
	 */
	private String getElapseTimeToTravel(String elapsedTime)
	{
		String finalStr = "--";
		int index = -1;
		if(elapsedTime != null && elapsedTime.length() > 0)
		{
			if(elapsedTime.contains("."))
			{
				index = elapsedTime.indexOf(".");
				try
				{
					String minStr = "" + Math.round((Float.parseFloat(elapsedTime.substring(index)) * 60)) + " " + getResources().getString(R.string.min) + ".";

					finalStr = elapsedTime.substring(0, index) + " " + getResources().getString(R.string.hrs) + ".," + " " + minStr;
				}
				catch(NumberFormatException e)
				{
					mLogger.i("Exception : " + e.getMessage());
				}
			}
			else
			{
				// A string without a point is shown as whole hours only.
				finalStr = elapsedTime + getResources().getString(R.string.hrs) + ".,";
			}
		}
		return finalStr;
	}
	/**
	 * These callbacks do nothing; the screen redraws only through onResume, toggle taps, save and
	 * reset.
	 */
	@Override
	public void onFragmentUpdateCallback()
	{

	}

	@Override
	public void onShowing()
	{

	}

	@Override
	public void onConfirmOkClick(String message)
	{

	}

	@Override
	public void onConfirmCancelClick(String message)
	{

	}

	@Override
	public void onDestinationAngleChange(int index, String value)
	{
		// Any angle edit makes save and reset usable.
		enableOrDisableSaveReset(true);

	}
	@Override
	public void onOtherAngleFocused(boolean hasFocus)
	{
	}
	/**
	 * Hours to arrival = cruise hours per pass × degrees still to travel / 360. Forward moves
	 * clockwise, so from 300 to 30 the path wraps: (360 − 300) + 30 = 90 degrees; with 8 hours per
	 * pass that is 8 × 90 / 360 = 2.0 hours.
	 */
	private float calculateElapsedTravelTime()
	{
		float destAngle = Float.parseFloat(mDestETAInfo.getDestAngle());
		float currentPosition = mPivotInfo.getCurrentPosition();
		float cruiseHourPerPass = (float) 0.0;
		// For the PANEL_SELECT2 panel hours per pass stays 0, so the result is 0.
		if(!mPivotInfo.getPanelName().equals(DemoTorvotorConstants.PANEL_SELECT2))
		{
			cruiseHourPerPass = Float.parseFloat(mPivotInfo.getCruiseControlInfo().getCruiseHourPerPass());
		}
		float degreeDiff = 0.0f;
		if(mPivotInfo.getDirection().equalsIgnoreCase("Forward"))
		{ // clock wise
			if(destAngle >= currentPosition)
			{
				degreeDiff = destAngle - currentPosition;
			}
			else
			{
				degreeDiff = ((360 - currentPosition) + destAngle);
			}
		}
		else
		{ // Anti clock wise
			// Reverse mirrors the forward case: from 30 back to 300 wraps as (360 − 300) + 30 = 90
			// degrees.
			if(destAngle <= currentPosition)
			{
				degreeDiff = currentPosition - destAngle;
			}
			else
			{
				degreeDiff = ((360 - destAngle) + currentPosition);
			}
		}
		return (cruiseHourPerPass * degreeDiff) / (float) 360;
	}

	/**
	 * Adds a fixed 90-degree offset with no wrap, so 300 becomes 390.
	 */
	private static float returnFloatValue(float value)
	{
		return 90.0f + value;

	}
}
