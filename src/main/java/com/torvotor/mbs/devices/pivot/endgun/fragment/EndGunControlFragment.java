package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.session.SessionHandler;

/**
 * This class shows the EndGuns device type related all UI and functional stuff.
 */
public class EndGunControlFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
		EndGunFragmentCallbackListener, View.OnTouchListener, View.OnClickListener, AlertDialogListener {

	// Controls
	private LinearLayout mEndGunTabView, mParentView;
	private RadioGroup mTabView;
	private LayoutInflater mInflater;
	private MBSTextView mEditAnglesButton;

	private ProgressDialog mProgressDialog;
	private PivotInfo mPivotInfo;
	private EndGunBaseFragment mCurrentlyVisibleFragment;
	private final int FRAGMENT_CONTAINER_ID = R.id.end_gun_container;
	private int mCurrentlySelectedTabIndex, mOriginalPadding, mSelectedIndex;
	private EndGunType mEndGunType;
	private boolean mIsTabClicked;
	private final int BUFFER_PADDING = 75;

	/**
	 * Order matters: the enum labels are set before any tab fragment reads them, pivot data is
	 * loaded before the tab layout is chosen, and the views are bound before the tabs are inserted
	 * into them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mMyView = inflater.inflate(R.layout.endgun_control, container,
				false);

		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		mInflater = inflater;

		populateEndGunDisplayableStrings();
		
		initializeUIObjects(mMyView);
		populatePivotData();
		updateEndGunScreenTabs();
		showLockMessage();
		
		return mMyView;
	}
	
	/**
	 * This method shows an alert dialog to users with the panel lock message.
	 */
	private void showLockMessage() {
		if (mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
		}
	}

	/*
	 * This method converts the dps to pixels runtime.
	 */
	private int dpToPx(int dps) {
		// The cast truncates. For example, 75 dp at density 1.5 is 112.5, which becomes 112 px.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dps * scale);
	}

	/**
	 * This method populates the displayable strings for all EndGun Commands type
	 */
	private void populateEndGunDisplayableStrings() {
		// The labels are stored on the shared enum constants. Every end gun fragment title and
		// command tray entry reads them from there, so this runs before any tab is checked.
		for (EndGunType endGunType : EndGunType.values()) {
			switch (endGunType) {
			case ENDGUN_1:
				endGunType.setDisplayableStirng(getString(R.string.endgun1));
				break;
			case ENDGUN_2:
				endGunType.setDisplayableStirng(getString(R.string.endgun2));
				break;
			case ENDGUN_3:
				endGunType.setDisplayableStirng(getString(R.string.endgun3));
				break;
			case ENDGUN_4:
				endGunType.setDisplayableStirng(getString(R.string.endgun4));
				break;
			default:
				break;

			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		mParentActivity.ACTIONBAR_TITLE = BaseController.TEXT_ENDGUN;
		mParentActivity.changeTheTitleBar();

		// The screen tag is recorded under the end gun title text, so returning to this screen
		// reuses the same entry.
		mSessionInstance.mStackList.put(BaseController.TEXT_ENDGUN, ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
	}

	@Override
	public void onAttach(Activity activity) {
		// The screen tag is pushed only on the first attach. Later returns to the screen go
		// through onShowing.
		if (isAlreadyAttached == false) {
			((BaseController) getActivity()).updateScreenTag(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
			isAlreadyAttached = true;
		}
		super.onAttach(activity);
	}

	/**
	 * This method initializes all the UI oblects for this view
	 */
	private void initializeUIObjects(View mVw) {
		mEndGunTabView = (LinearLayout) mVw.findViewById(R.id.endgun_tab_view);
		mParentView = (LinearLayout) mVw.findViewById(R.id.end_gun_parent_view);
		mEditAnglesButton = (MBSTextView) mVw.findViewById(R.id.segmentEditAngles);
		mEditAnglesButton.setOnClickListener(this);

		// This is captured once, so manageTabClickability always adds the buffer to the layout's
		// own padding and repeated calls never stack it.
		mOriginalPadding = mParentView.getPaddingBottom();
	}

	/**
	 * This method updates the screen tabs based on endGun 3,4 availibility and
	 * sets up checklistners & touchlistners
	 */
	private void updateEndGunScreenTabs() {
		// The four-tab layout is used only when end guns 3 and 4 exist. Otherwise the two-tab
		// layout is inflated fresh each time, replacing the previous tabs.
		if (mPivotInfo != null && mPivotInfo.IsEndGun34Available()) {
			mTabView = (RadioGroup) mInflater.inflate(R.layout.endgun_four_tab_view, null);
			mEndGunTabView.removeAllViews();
			mEndGunTabView.addView(mTabView);
		} else {
			mTabView = (RadioGroup) mInflater.inflate(R.layout.endgun_two_tab_view, null);
			mEndGunTabView.removeAllViews();
			mEndGunTabView.addView(mTabView);

			// Indexes 2 and 3 have no button in the two-tab layout, so the selection falls back to
			// end gun 1.
			if (mCurrentlySelectedTabIndex > 1) {
				mCurrentlySelectedTabIndex = 0;
			}
		}

		// Check listeners must be attached before the default check. Checking the freshly inflated
		// button is what fires onCheckedChanged and creates the child fragment.
		setUpCheckListenersOnChildButtons(); // Set up checkchange listeners
		setUpTouchListenersOnChildButtons();
		setUpDefaultCheckOnButton(); // Check the currently selected tab
		manageTabClickability();

	}

	/**
	 * This method sets up the onTouch listeners on all the endgun tabs.
	 */
	private void setUpTouchListenersOnChildButtons() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			mTabView.getChildAt(i).setOnTouchListener(this);
		}
	}

	/**
	 * This method checks the tab at the currently selected index, which sets
	 * the fragment associated to it.
	 */
	private void setUpDefaultCheckOnButton() {
		// Only a RadioButton at the index is checked. If the child is anything else, no fragment
		// is shown.
		if (mTabView.getChildAt(mCurrentlySelectedTabIndex) instanceof RadioButton) {
			((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex)).setChecked(true);
		}
		
	}

	/**
	 * This method sets up check change listeners on all the endgun tabs.
	 */
	private void setUpCheckListenersOnChildButtons() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			if (mTabView.getChildAt(i) instanceof RadioButton) {
				((RadioButton) mTabView.getChildAt(i)).setOnCheckedChangeListener(this);
			}
		}
	}

	/**
	 * This method removes already set fragment for the EndGun View Container.
	 */
	private void removeAnyExistingFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		mCurrentlyVisibleFragment = (EndGunBaseFragment) getFragmentManager().findFragmentById(FRAGMENT_CONTAINER_ID);
		// The transaction is committed only when the container actually holds a fragment.
		if (mCurrentlyVisibleFragment != null) {
			fragmentTransaction.remove(mCurrentlyVisibleFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onShowing() {
		mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
		mParentActivity.changeTheTitleBar();
	}

	// ***************** BEGIN - Override Methods of Listeners *************** //

	@Override
	public void onOkButtonClicked(int id) {
		// Empty implementation
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		// The checked tab turns white and its fragment replaces the container contents. Unchecked
		// tabs return to blue and clear the container.
		if (isChecked) {
			buttonView.setTextColor(this.getResources().getColor(R.color.white));
			switch (id) {
			case R.id.endgun_1:
				mCurrentlyVisibleFragment = new EndGunOneFragment(this);
				mCurrentlySelectedTabIndex = 0;
				mEndGunType = EndGunType.ENDGUN_1;
				break;
			case R.id.endgun_2:
				mCurrentlyVisibleFragment = new EndGunTwoFragment(this);
				mCurrentlySelectedTabIndex = 1;
				mEndGunType = EndGunType.ENDGUN_2;
				break;
			case R.id.endgun_3:
				mCurrentlyVisibleFragment = new EndGunThreeFragment(this);
				mCurrentlySelectedTabIndex = 2;
				mEndGunType = EndGunType.ENDGUN_3;
				break;
			case R.id.endgun_4:
				mCurrentlyVisibleFragment = new EndGunFourFragment(this);
				mCurrentlySelectedTabIndex = 3;
				mEndGunType = EndGunType.ENDGUN_4;
				break;
			default:
				break;
			}

			if (mCurrentlyVisibleFragment != null) {
				fragmentTransaction.replace(FRAGMENT_CONTAINER_ID, mCurrentlyVisibleFragment);
				fragmentTransaction.commit();
			}

		} else {
			buttonView.setTextColor(this.getResources().getColor(R.color.mbs_default_blue));
			removeAnyExistingFragment();
		}
	}

	/**
	 * This method updates the UI with the updated data when the command tray
	 * is not visible and this activity is visible.
	 */
	private void checkAndUpdateSignalR(final Intent intent) {
		mParentActivity.closeProgressDialog(); // Close the progress dialog
		// The refresh applies only while the command tray is hidden, so queued commands are not
		// overwritten by incoming data.
		if (mParentActivity.isCommandTrayVisible() == false && mParentActivity.isThisActivityVisible) {
			populatePivotData();
			// Rebuilding the tabs re-checks the selected tab, which creates a fresh child fragment
			// before the intent is forwarded to it.
			updateEndGunScreenTabs();
			if (mCurrentlyVisibleFragment != null) {
				mCurrentlyVisibleFragment.onSignalRUpdate(intent);
			}
		}
	}

	/**
	 * This is a delegate method of OnSignalR containd in EndGunBaseFragment.
	 * It posts the update to the UI thread and refreshes the screen if this
	 * activity is visible, otherwise it marks the UI for a later update.
	 */
	@Override
	public void onSignalRUpdate(final Intent intent) {
		// The Handler binds to the calling thread's Looper, so the Runnable runs later on that
		// same thread.
		Handler uiUpdateHandler = new Handler();

		uiUpdateHandler.post(new Runnable() {

			@Override
			public void run() {

				if (intent != null) {
					Bundle mBundle = intent.getExtras();
					if (mBundle != null && mBundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
						int dataFromInt = mBundle.getInt(TorvotorConstants.NEW_DATA_FROM);

						// Value 11 always goes home. Value 1 is handled only for the current,
						// existing device. Value 3 goes home if the device is gone. Value 4 always
						// closes the progress dialog.
						switch (dataFromInt) {
						case 11:
							mParentActivity.goToHomeScreen();

							break;
						case 1:
							String deviceId = mBundle.getString(TorvotorConstants.DEVICE_ID);
							if (mParentActivity.isThisCurrentDevice(deviceId) && mParentActivity.isDeviceExist(deviceId)) {
								if (mParentActivity.isThisActivityVisible) {

									checkAndUpdateSignalR(intent);

								} else {
									// While the screen is hidden, the update is only flagged so it
									// can be applied later.
									mParentActivity.isUIUpdateRequired = true;
								}
							}
							break;
						case 3:
							if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
								if (mParentActivity.isThisActivityVisible) {

									checkAndUpdateSignalR(intent);

								} else {
									mParentActivity.isUIUpdateRequired = true;
								}
							} else {
								mParentActivity.goToHomeScreen();
							}

							break;
						case 4:
							
							if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
								if (mParentActivity.isThisActivityVisible) {

									checkAndUpdateSignalR(intent);

								} else {
									mParentActivity.isUIUpdateRequired = true;
								}
							}
							mParentActivity.closeProgressDialog();
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * This method populates the data of pivotInfo.
	 */
	private void populatePivotData() {
		BasicDeviceInfo deviceDetails = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (deviceDetails != null) {
			// Only a device of type "Pivot" (case ignored) replaces mPivotInfo. A missing or
			// non-pivot device leaves the previous value in place.
			if (deviceDetails.getDeviceType().equalsIgnoreCase("Pivot")) {
				mPivotInfo = (PivotInfo) deviceDetails;
			}
		}
	}

	@Override
	public void onCommandViewStateChanged() {
		manageTabClickability();
	}

	/**
	 * This method disables all teh CheckBOxes in EndGun Tab section
	 */
	private void disableAllTabs() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			mTabView.getChildAt(i).setClickable(false);
		}
	}

	/**
	 * This method enables all teh CheckBOxes in EndGun Tab section
	 */
	private void enableAllTabs() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			mTabView.getChildAt(i).setClickable(true);
		}
	}

	/**
	 * This method decides the clickability of the tab views including enable
	 * states and padding
	 */
	private void manageTabClickability() {
		// While the tray is visible, the tabs cannot be clicked and 75 dp is added below the
		// content. At density 2.0 that is 150 px on top of the original padding.
		if (mParentActivity.isCommandTrayVisible()) {
			disableAllTabs();
			mParentView.setPadding(0, 0, 0, mOriginalPadding + dpToPx(BUFFER_PADDING));
		} else {
			enableAllTabs();
			mParentView.setPadding(0, 0, 0, mOriginalPadding);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = view.getId();
			// With commands queued, the press is consumed so the tab does not change. The target
			// index is remembered and applied only if the user confirms the cancel popup.
			if (mParentActivity.isCommandTrayVisible()) {
				// Popup has to be shown if queue is not empty
				mIsTabClicked = true;
				mParentActivity.showCommandCancelConfirmationPopup();
				switch (id) {
				case R.id.endgun_1:
					mSelectedIndex = 0;
					break;

				case R.id.endgun_2:
					mSelectedIndex = 1;
					break;

				case R.id.endgun_3:
					mSelectedIndex = 2;
					break;

				case R.id.endgun_4:
					mSelectedIndex = 3;
					break;
				}

				return true;

			} 
		}
		// Returning false lets the RadioGroup handle the touch normally.
		return false;
	}

	/**
	 * This method shows the selected view depending upon View Tag. if it is
	 * from TAB View Clcik.
	 */
	private void showSelectedView() {
		// Tab state is re-evaluated from the current tray visibility before any switch.
		manageTabClickability();
		// A pending tab press switches tabs. Otherwise (for example, Edit Angles pressed while the
		// tray was open) navigation follows TorvotorConstants.goToScreen.
		if (mIsTabClicked) {
			mCurrentlySelectedTabIndex = mSelectedIndex;
			setUpDefaultCheckOnButton(); // Populate the selected view
		} else {

			switch (TorvotorConstants.goToScreen) {

			case NAVIGATE_FRONT:
				navigateFront();
				break;
			default:
				mParentActivity.showSelectedView(); // Let the activity show the selected view
				break;
			}
		}
	}

	@Override
	public void onConfirmationPositiveButtonClicked() {
		showSelectedView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.segmentEditAngles:
			if (mParentActivity.isCommandTrayVisible()) {
				// With the tray open, this marks the pending action as navigation rather than a
				// tab switch for when the user confirms.
				mIsTabClicked = false;
				TorvotorConstants.goToScreen = ScreenTags.NAVIGATE_FRONT;
				mParentActivity.showCommandCancelConfirmationPopup();
			}else
				navigateFront();
			break;
		default:
			break;
		}
	}

	/**
	 * This method takes user to the edit gun angle screen.
	 */
	private void navigateFront() {
		// The currently selected end gun is stored in the session so the edit angle screen knows
		// which gun to edit.
		mSessionInstance.setEndGunTypeSelected(mEndGunType);
		mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
	}
	
}
