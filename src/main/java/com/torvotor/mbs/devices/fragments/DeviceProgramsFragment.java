/*
 * Builds the device's program menu, with entries for step programs, cruise control, destination
 * ETA and VRI prescription, and opens the screen of whichever entry is tapped. onCreateView
 * inflates the layout, wires every entry to this fragment's click handler and records the screen
 * in the session stack list. It then loads the device info from the session, shows the lock dialog
 * if the panel is locked out, and runs doInitialSetup. doInitialSetup shows or hides entries based
 * on device type, panel name, firmware version and power line carrier. Most later decisions read
 * the mDeviceInfo field set here.
 */
package com.torvotor.mbs.devices.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.session.SessionHandler;

public class DeviceProgramsFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener {


	/** The m step programs. */
	private RelativeLayout mStepPrograms,mCruiseControl,mDestinationETA,mVriPrescription;


	/**
	 * Control panel heading; its visibility is set together with the step program and cruise
	 * control entries.
	 */
	private MBSTextView mControlPanelText;

	/**
	 * Separator lines, hidden and shown along with the entries they sit between.
	 */
	private View mPgmCruiseSeparator,mVriSeparator;

	/** The m vri direction. */
	private ImageView mVriDirection;

	/** The device info. */
	private BasicDeviceInfo mDeviceInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both fields must be set before titleSetup and the lock check, which read them.
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		View view = inflater.inflate(R.layout.pivot_programs, container, false);
		mStepPrograms = (RelativeLayout) view.findViewById(R.id.step_programs);
		mCruiseControl = (RelativeLayout) view.findViewById(R.id.rl_cruise_control);
		mDestinationETA = (RelativeLayout) view.findViewById(R.id.destination_eta);
		mControlPanelText = (MBSTextView) view.findViewById(R.id.control_panel);
		mPgmCruiseSeparator = view.findViewById(R.id.pgm_cruise_separator);
		mVriPrescription = (RelativeLayout) view.findViewById(R.id.vri_prescription);
		mStepPrograms.setOnClickListener(this);
		mDestinationETA.setOnClickListener(this);
		mCruiseControl.setOnClickListener(this);
		mVriPrescription.setOnClickListener(this);
		// Records this screen in the session's stack list, keyed by whatever titleSetup returns.
		mSessionInstance.mStackList.put(
				titleSetup(mSessionInstance, mParentActivity),
				ScreenTags.TAG_DEVICE_PROGRAM);

		// Must run before showLockMessage and doInitialSetup, which both read mDeviceInfo. The two
		// VRI views below are also looked up before doInitialSetup toggles them.
		mDeviceInfo = mParentActivity.getBasicDeviceInfoFromSession();
		mVriDirection = (ImageView)view.findViewById(R.id.direction_vri_prescription);
		mVriSeparator = view.findViewById(R.id.step_programs_seperator);
		showLockMessage();
		doInitialSetup();


		return view;
	}

	private void showLockMessage() {
		// Passes this fragment as the dialog listener. Its onOkButtonClicked does nothing, so the
		// dialog only informs the user.
		if( mDeviceInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false, this);
		}
	}

	/**
	 * On resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Shows or hides the program entries depending on the device type, panel and firmware.
	 */
	private void doInitialSetup() {

		// The type is compared case-insensitively. Types other than Pivot and Linear keep the
		// visibility from the inflated layout.
		if( mDeviceInfo.getDeviceType().equalsIgnoreCase("Pivot")) {
			final String panelName = ((PivotInfo)mDeviceInfo).getPanelName();
			// The panel name and firmware are joined with no separator, so panel "Pro" with
			// firmware "7.2.5" gives "Pro7.2.5".
			final String panelWithVersion = panelName+((PivotInfo)mDeviceInfo).getFirmVersion();

			if(panelName != null){
				// The names must match exactly, including case. Any other non-null panel name
				// keeps the step and cruise entries as inflated.
				if(panelName.equals("Select2") ||panelName.equals("Select2+") ||panelName.equals("Select") ||panelName.equals("Pro")){
					mStepPrograms.setVisibility(View.GONE);
					mCruiseControl.setVisibility(View.GONE);
					mControlPanelText.setVisibility(View.GONE);
					mPgmCruiseSeparator.setVisibility(View.GONE);
				}
			}

			else{
				// Reached only when the panel name is null.
				mStepPrograms.setVisibility(View.VISIBLE);
				mCruiseControl.setVisibility(View.VISIBLE);
				mControlPanelText.setVisibility(View.VISIBLE);
				mPgmCruiseSeparator.setVisibility(View.VISIBLE);

			}
			if(panelWithVersion != null){
				// Only these two exact strings hide the VRI entry. Every other combination shows
				// VRI and the heading, so "Select2" with firmware "3.0" first hides the heading
				// and then shows it again here.
				if(panelWithVersion.equals("Pro7.2.5") || panelWithVersion.equals("Select1.91")){

					mVriPrescription.setVisibility(View.GONE);
					mVriDirection.setVisibility(View.GONE);
					mVriSeparator.setVisibility(View.GONE);
				}else{
					mControlPanelText.setVisibility(View.VISIBLE);
					mVriPrescription.setVisibility(View.VISIBLE);
					mVriDirection.setVisibility(View.VISIBLE);
					mVriSeparator.setVisibility(View.VISIBLE);
				}
			}

 		} else if( mDeviceInfo.getDeviceType().equalsIgnoreCase("Linear")) {
			final String panelName = ((LinearPivotInfo)mDeviceInfo).getPanelName();
			final String firmwareVersion = ((LinearPivotInfo)mDeviceInfo).getFirmVersion();
			final int isPowerLineCarrier = ((LinearPivotInfo)mDeviceInfo).getmPowerLineCarrier();
			final String panelWithVersion = panelName+firmwareVersion;
			if (panelWithVersion!= null){

					// firmwareVersion must be non-null here. With firmware "2.0" and carrier 1,
					// VRI and the heading show but step and cruise hide. With firmware "1.11" or
					// carrier 0, the heading hides too and VRI stays as inflated.
					if(!firmwareVersion.equals("1.11") && isPowerLineCarrier == 1)	{

						mStepPrograms.setVisibility(View.GONE);
						mCruiseControl.setVisibility(View.GONE);
						mPgmCruiseSeparator.setVisibility(View.GONE);
						mControlPanelText.setVisibility(View.VISIBLE);
						mVriPrescription.setVisibility(View.VISIBLE);
						mVriDirection.setVisibility(View.VISIBLE);
						mVriSeparator.setVisibility(View.VISIBLE);
					}
					else{
						mStepPrograms.setVisibility(View.GONE);
						mCruiseControl.setVisibility(View.GONE);
						mControlPanelText.setVisibility(View.GONE);
						mPgmCruiseSeparator.setVisibility(View.GONE);
					}

			}
		}
	}

	/**
	 * Opens the screen of the tapped entry; locked panels show the lock message instead.
	 *
	 * @param v the clicked view
	 */
	@Override
	public void onClick(View v) {

		// Step programs, cruise control and VRI check the lockout on each tap. Destination ETA
		// opens without that check.
		switch (v.getId()) {

		case R.id.step_programs:
			if( mDeviceInfo.getIsPanelLockOut()) {
				showLockMessage();
			} else {
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
			}
			break;

		case R.id.rl_cruise_control:
			if( mDeviceInfo.getIsPanelLockOut()) {
				showLockMessage();
			} else {
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_CRUISE_CONTROL);
			}
			break;
		case R.id.vri_prescription:
			if( mDeviceInfo.getIsPanelLockOut()) {
				showLockMessage();
			} else {
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION);
			}
			break;
		case R.id.destination_eta:
			mParentActivity.goToScreen(ScreenTags.TAG_DEST_ETA);
			break;
		default:
			break;
		}
	}

	/**
	 * Live updates do not change this screen.
	 */
	@Override
	public void onSignalRUpdate(Intent intent) {
	}

	@Override
	public void onShowing() {
	}

	@Override
	public void onOkButtonClicked(int titleId) {
	}
}
