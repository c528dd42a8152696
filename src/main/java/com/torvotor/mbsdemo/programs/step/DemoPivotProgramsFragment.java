/*
 * Shows the pivot programs menu, whose rows open the step program, cruise control and destination
 * ETA screens through the parent activity. On view creation it looks up the selected device in the
 * session, builds the action bar title from it, and records that title against this fragment's
 * screen tag in the session's stack list. The panel name of the pivot decides whether the step
 * program and cruise control rows are shown. The task listener callbacks do nothing.
 */
package com.torvotor.mbsdemo.programs.step;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.pivot.DemoPivotScreen;

public class DemoPivotProgramsFragment extends DemoBaseFragment implements View.OnClickListener, PKTaskListener {

	private RelativeLayout mStepPrograms, mCruiseControl;

	private RelativeLayout mDestinationETA;

	private View mPgmCruiseSeparator;
	private MBSTextView mControlPanelText;


	private PivotInfo mPivotInfo;
	private LogUtil mLogger;


	public DemoPivotProgramsFragment() {
		mLogger = new LogUtil(getClass().getSimpleName());

	}


	@Override
	public void onShowing() {
		// The screen tag is only updated when the host is a DemoPivotScreen, but the title bar is
		// refreshed for any host.
		if (getActivity() instanceof DemoPivotScreen) {
			((DemoPivotScreen) getActivity())
					.updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);
		}
		mParentActivity.changeTheTitleBar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Both fields must be set before getDataFromSession, which uses the session to find the
		// device and the parent activity to set the title.
		mParentActivity = (DemoBaseController) getActivity();
		mSessionInstance = DemoSessionHandler.INSTANCE;

		View view = inflater.inflate(R.layout.pivot_programs, container, false);

		mStepPrograms = (RelativeLayout) view.findViewById(R.id.step_programs);
		mCruiseControl = (RelativeLayout) view.findViewById(R.id.rl_cruise_control);

		mDestinationETA = (RelativeLayout) view.findViewById(R.id.destination_eta);

		mControlPanelText = (MBSTextView) view.findViewById(R.id.control_panel);

		mPgmCruiseSeparator = view.findViewById(R.id.pgm_cruise_separator);

		mStepPrograms.setOnClickListener(this);
		mDestinationETA.setOnClickListener(this);
		mCruiseControl.setOnClickListener(this);
		// Must run before doInitialSetup, because it fills mPivotInfo, which doInitialSetup reads.
		getDataFromSession();

		doInitialSetup();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void doInitialSetup() {
		// With no pivot info or a null panel name, neither branch runs and the rows keep the
		// visibility from the layout.
		String pivotName = (mPivotInfo != null) ? mPivotInfo.getPanelName() : null;
		if (pivotName != null) {
			// The PANEL_SELECT2 panel hides the step programs and cruise control rows, the control
			// panel label and the separator between them; any other panel shows all four.
			if (pivotName.equals(DemoTorvotorConstants.PANEL_SELECT2)) {
				mStepPrograms.setVisibility(View.GONE);
				mCruiseControl.setVisibility(View.GONE);
				mControlPanelText.setVisibility(View.GONE);
				mPgmCruiseSeparator.setVisibility(View.GONE);
			} else {
				mStepPrograms.setVisibility(View.VISIBLE);
				mCruiseControl.setVisibility(View.VISIBLE);
				mControlPanelText.setVisibility(View.VISIBLE);
				mPgmCruiseSeparator.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	public void onClick(View v) {
		// Ids other than the three rows fall through the switch and do nothing.
		switch (v.getId()) {
			case R.id.destination_eta:
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA);
				break;
			case R.id.rl_cruise_control:
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_CRUISE_CONTROL);
				break;
			case R.id.step_programs:
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		if (!isAlreadyAttached) {
			((DemoPivotScreen) getActivity())
					.updateScreenTag(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);

		}
		super.onAttach(activity);
	}

	private void getDataFromSession() {
		BasicDeviceInfo pivot = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		String title = "--";
		// instanceof is false for a null lookup result, so an unknown device keeps the "--" title.
		if (pivot instanceof BasicDeviceInfo) {

			mPivotInfo = (PivotInfo) pivot;

			// For example, RTU id "12" and device name "North" give "[12] North", while an empty
			// RTU id gives just "North".
			title = (!pivot.getRtuId().equals("")) ? "[" + pivot.getRtuId() + "] " + pivot.getDeviceName()
					: pivot.getDeviceName(); // update title
		}
		mParentActivity.modifyActionBarTitle(title);
		// The title is the key, so another entry with the same title replaces this mapping.
		mSessionInstance.mStackList.put(title, ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);
	}

	@Override
	public void onFragmentUpdateCallback() {

	}

	@Override
	public void onTaskComplete(String keyAddress, PKTaskResult taskResult) {

	}

	@Override
	public void onTaskCancelled(String keyAddress) {

	}

}
