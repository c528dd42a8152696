/*
 * Runs the end gun control screen: it builds a radio-button tab strip and shows the end gun 1 or
 * end gun 2 child fragment in a container whenever a tab becomes checked. While the parent
 * activity's command tray is visible, the tabs are made unclickable and a touch on a tab or on the
 * edit-angles button asks for cancel confirmation. The pending choice is kept in mIsTabClicked,
 * mSelectedIndex and TorvotorConstants.goToScreen, and it is applied in
 * onConfirmationPositiveButtonClicked. Pushed updates are posted to a Handler, then re-read device
 * data, rebuild the tabs and go to the visible child. onCreate must fill mFieldCommanderInfo
 * before onCreateView reads it.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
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
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.session.SessionHandler;

public class CommanderVPEndGunFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener, EndGunFragmentCallbackListener,
		PKTaskListener , AlertDialogListener {

	private LayoutInflater mInflater;
	private RadioGroup mTabView;
	private LinearLayout mEndGunTabView;
	private MBSTextView mEditAnglesButton;
	private FieldCommanderInfo mFieldCommanderInfo;
	private EndGunType mEndGunType; 
	private CommanderVPEndGunBaseFragment mCurrentlyVisibleFragment;
	private final int FRAGMENT_CONTAINER_ID = R.id.end_gun_container;
	/**
	 * Tab restored on every rebuild of the strip; updateEndGunScreenTabs resets values above 1 to
	 * 0.
	 */
	private int mCurrentlySelectedTabIndex;
	/**
	 * Tab touched while the tray was visible, applied only after the user confirms.
	 */
	private int mSelectedIndex;
	/**
	 * Tells showSelectedView whether the confirmation came from a tab touch (true) or from the
	 * edit-angles button (false).
	 */
	private boolean mIsTabClicked;
	private LinearLayout mParentView;
	private int mOriginalPadding;
	/**
	 * In dp; dpToPx converts it before it is added to the bottom padding.
	 */
	private final int BUFFER_PADDING = 75;
	
	public CommanderVPEndGunFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.commandervp_endgun_control,
				container, false);
		mInflater = inflater;
		populateEndGunDisplayableStrings();
		initializeUIObjects(mRootView);
		updateEndGunScreenTabs();
		// The lock-out alert needs mFieldCommanderInfo, which onCreate loaded through
		// populateCommVPData.
		showLockMessage();
		return mRootView;
	}
	
	private void showLockMessage() {
		if(mFieldCommanderInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(
					R.string.alert,
					getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false, this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		populateCommVPData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mParentActivity.ACTIONBAR_TITLE = BaseController.TEXT_ENDGUN;
		mParentActivity.changeTheTitleBar();
		mSessionInstance.mStackList.put(BaseController.TEXT_ENDGUN, ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// isAlreadyAttached limits the screen-tag update to the first attach.
		if (!isAlreadyAttached) {
			((BaseController) getActivity())
					.updateScreenTag(ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL);
			isAlreadyAttached = true;
		}
		super.onAttach(activity);
	}

	private void updateEndGunScreenTabs() {
		// A fresh RadioGroup is inflated on each call, so the listeners and the checked state
		// below are set up again every time.
		mTabView = (RadioGroup) mInflater.inflate(R.layout.endgun_two_tab_view, null);
		mEndGunTabView.removeAllViews();
		mEndGunTabView.addView(mTabView);
		if(mCurrentlySelectedTabIndex > 1) {
			mCurrentlySelectedTabIndex = 0;
		}
		// Check listeners are attached before the default check, so checking the saved tab fires
		// onCheckedChanged and loads its child fragment.
		setUpCheckListenersOnChildButtons();
		setUpTouchListenersOnChildButtons();
		setUpDefaultCheckOnButton();
		manageTabClickAbility();
	}
	
	// Tabs are locked while the command tray is shown; extra bottom padding keeps content above the tray
	private void manageTabClickAbility() {
		if (mParentActivity.isCommandTrayVisible()) {
			disableAllTabs();
			mParentView.setPadding(0, 0, 0, mOriginalPadding + dpToPx(BUFFER_PADDING));
		} else {
			enableAllTabs();
			mParentView.setPadding(0, 0, 0, mOriginalPadding);
		}
	}
	
	private int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	    // Truncates toward zero; for example, at density 1.5, 75 dp gives 112 px.
	    return (int) (dp * displayMetrics.density);
	}
	
	private void disableAllTabs() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			mTabView.getChildAt(i).setClickable(false);
		}		
	}
	
	private void enableAllTabs() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			mTabView.getChildAt(i).setClickable(true);
		}	
	}

	private void setUpDefaultCheckOnButton() {
		// The instanceof test means a non-RadioButton child at that index leaves every tab
		// unchecked.
		if ((mTabView.getChildAt(mCurrentlySelectedTabIndex) instanceof RadioButton)) {
			((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex)).setChecked(true);
		}
	}

	private void setUpTouchListenersOnChildButtons() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			mTabView.getChildAt(i).setOnTouchListener(this);
		}		
	}

	private void setUpCheckListenersOnChildButtons() {
		for (int i = 0; i < mTabView.getChildCount(); i++) {
			if ((mTabView.getChildAt(i) instanceof RadioButton)) {
				((RadioButton) mTabView.getChildAt(i))
						.setOnCheckedChangeListener(CommanderVPEndGunFragment.this);
			}
		}
	}

	private void populateCommVPData() {
		// Looks the device up by the session's selected ID, so a refresh picks up the latest
		// object held in the session.
		BasicDeviceInfo device = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if(device != null) {
			if (device.getDeviceType().equalsIgnoreCase(
					"CommanderVP")) {

			} else if (device.getDeviceType().equalsIgnoreCase(
					"ICON Link")) {

			}
		}
		mFieldCommanderInfo = (FieldCommanderInfo) device;
	}

	private void initializeUIObjects(View mRootView) {
		mEndGunTabView = (LinearLayout) mRootView
				.findViewById(R.id.endgun_tab_view);
		mParentView = (LinearLayout) mRootView.findViewById(R.id.end_gun_parent_view);
		mEditAnglesButton = (MBSTextView) mRootView
				.findViewById(R.id.segmentEditAngles);
		mEditAnglesButton.setOnClickListener(this);
		mOriginalPadding = mParentView.getPaddingBottom();
	}

	private void populateEndGunDisplayableStrings() {
		EndGunType[] endGunList = EndGunType.values();
		for (EndGunType endGun : endGunList) {
			switch (endGun) {
			case ENDGUN_1:
				endGun.setDisplayableStirng(getString(R.string.endgun1));
				break;
			case ENDGUN_2:
				endGun.setDisplayableStirng(getString(R.string.endgun2));
				break;
			}
		}
	}
	
	@Override
	public void onShowing() {
		mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL);
		mParentActivity.changeTheTitleBar();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.segmentEditAngles:
			// With the tray visible, navigation waits for confirmation; NAVIGATE_FRONT makes
			// showSelectedView call navigateFront afterwards.
			if (mParentActivity.isCommandTrayVisible()) {
				mIsTabClicked = false;
				TorvotorConstants.goToScreen = ScreenTags.NAVIGATE_FRONT;
				mParentActivity.showCommandCancelConfirmationPopup();
			} else {
				navigateFront();
			}
			break;
		}
	}
	
	private void navigateFront() {
		// Stores the gun of the last checked tab so the angle editor knows which one to edit.
		mSessionInstance.setEndGunTypeSelected(mEndGunType);
		mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int checkedId = button.getId();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransation = fragmentManager
				.beginTransaction();
		if (checked) {
			button.setTextColor(getResources().getColor(R.color.white));
			switch (checkedId) {
			case R.id.endgun_1:
				mCurrentlyVisibleFragment = new CommanderVPEndGunOneFragment(this);
				mCurrentlySelectedTabIndex = 0;
				mEndGunType = EndGunType.ENDGUN_1;
				break;
			case R.id.endgun_2:
				mCurrentlyVisibleFragment = new CommanderVPEndGunTwoFragment(this);
				mCurrentlySelectedTabIndex = 1;
				mEndGunType = EndGunType.ENDGUN_2;
				break;
			}
			// An unknown button ID leaves the previous fragment in the field, which is then put
			// back into the container.
			if (mCurrentlyVisibleFragment != null) {
				// replace keeps only one tab's fragment in the container at a time.
				fragmentTransation.replace(FRAGMENT_CONTAINER_ID,
						mCurrentlyVisibleFragment);
				fragmentTransation.commit();
			}
		} else {
			button.setTextColor(getResources().getColor(
					R.color.mbs_default_blue));
			removeAnyExistingFragment(); 
		}
	}

	private void removeAnyExistingFragment() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransation = fragmentManager
				.beginTransaction();
		// Reads the fragment from the container rather than the field, so whatever is attached is
		// removed; an empty container commits nothing.
		mCurrentlyVisibleFragment = (CommanderVPEndGunBaseFragment) fragmentManager
				.findFragmentById(FRAGMENT_CONTAINER_ID);
		if (mCurrentlyVisibleFragment != null) {
			fragmentTransation.remove(mCurrentlyVisibleFragment);
			fragmentTransation.commit();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			int id = view.getId();
			if (mParentActivity.isCommandTrayVisible()) {
				mIsTabClicked = true;
				// Returning true consumes ACTION_DOWN, so the tab does not toggle now; the touched
				// tab is checked in showSelectedView once the user confirms.
				mParentActivity.showCommandCancelConfirmationPopup();
				switch (id) {
				case R.id.endgun_1:
					mSelectedIndex = 0;
					break;
				case R.id.endgun_2:
					mSelectedIndex = 1;
					break;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCommandViewStateChanged() {
		// Called by a child after it queues a command, so the tabs lock and the padding grows as
		// soon as the tray appears.
		manageTabClickAbility();
	}

	@Override
	public void onConfirmationPositiveButtonClicked() {
		showSelectedView();
	}
	
	private void showSelectedView() {
		// Runs first so that the tabs are unlocked and the padding is restored before the tab or
		// the screen changes.
		manageTabClickAbility();
		if(mIsTabClicked) {
			mIsTabClicked = false;
			mCurrentlySelectedTabIndex = mSelectedIndex;
			// Checking the stored index fires onCheckedChanged, which swaps in that tab's
			// fragment.
			setUpDefaultCheckOnButton();
		} else {
			switch(TorvotorConstants.goToScreen) {
			case NAVIGATE_FRONT:
				navigateFront();
				break;
			default:
				mParentActivity.showSelectedView();
				break;
			}
		}
	}
	
	@Override
	public void onSignalRUpdate(final Intent intent) {
		// new Handler() binds to the calling thread's Looper; the work runs later on that thread's
		// queue.
		Handler handler = new Handler();

		handler.post(new Runnable() {
			@Override
			public void run() {
				if(intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null && bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
						// Source code of the pushed update; unlisted codes are ignored
						int cameFrom = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
						switch (cameFrom) {
						case 24:
							// A refresh runs only if the device still exists; a hidden screen just
							// sets isUIUpdateRequired on the activity.
							if(mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {
								if(mParentActivity.isThisActivityVisible){
									checkAndUpdateSignalR(intent);
								} else{
									mParentActivity.isUIUpdateRequired = true;
								}
							}
							// The progress dialog is closed even when the device is gone.
							mParentActivity.closeProgressDialog();
							break;
						case 22:
							String realTimeValuesDeviceId = bundle
									.getString(TorvotorConstants.DEVICE_ID);
							// Updates for other devices are dropped before the existence check.
							if (mParentActivity
									.isThisCurrentDevice(realTimeValuesDeviceId)) {
								if(mParentActivity.isDeviceExist(realTimeValuesDeviceId)) {
									if(mParentActivity.isThisActivityVisible){
										checkAndUpdateSignalR(intent);
									} else{
										mParentActivity.isUIUpdateRequired = true;
									}
								}
							}
							break;
						case 11:
							mParentActivity.goToHomeScreen();
							break;
						case 3:
							if(mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {
								if(mParentActivity.isThisActivityVisible){
									checkAndUpdateSignalR(intent);
								} else{
									mParentActivity.isUIUpdateRequired = true;
								}
							} else {
								// Unlike the other cases, a missing device here sends the user to
								// the home screen.
								mParentActivity.goToHomeScreen();
							}
							break;
						}
					}
				}
			}
		});

	}
	
	private void checkAndUpdateSignalR(Intent intent) {
		mParentActivity.closeProgressDialog();
		// While the tray is visible, only the progress dialog is closed and the screen is left as
		// it stands.
		if(!mParentActivity.isCommandTrayVisible()) {
			if(mParentActivity.isThisActivityVisible){
				populateCommVPData();
				// Rebuilding re-checks the saved tab, which creates a new child fragment from the
				// refreshed data before the intent is passed to it.
				updateEndGunScreenTabs();
				if(mCurrentlyVisibleFragment != null){
					mCurrentlyVisibleFragment.onSignalRUpdate(intent);
				}
			}		
		}
	}
	
	@Override
	public void onOkButtonClicked(int alertIconId) {
	}

	@Override
	public void onTaskComplete(String taskName, PKTaskResult taskResult) {
	}

	@Override
	public void onTaskCancelled(String taskName) {
	}
}
