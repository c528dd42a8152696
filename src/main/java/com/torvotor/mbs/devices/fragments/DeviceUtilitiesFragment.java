/*
 * Builds the device utilities menu with ARAS, auto restart, end gun and restricted entry rows,
 * then opens the screen of whichever row is tapped. onCreateView loads the device info first. That
 * info drives the lock dialog and initializeBasicSetup, which hides rows by device type and panel
 * name. For CommanderVP devices, it then re-decides each utility row from the device's command
 * ability list. The restricted entry row is enabled or dimmed by the application's field entry
 * timer preference. Live updates arrive through onSignalRUpdate, which dismisses the progress
 * dialog, flags a UI refresh on the parent activity or returns to the home screen.
 */
package com.torvotor.mbs.devices.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

public class DeviceUtilitiesFragment extends BaseFragment implements View.OnClickListener,
		MBSPopup.MBSPopupBtnListener,AlertDialogListener {

	/** The m aR ARAS separator. */
	private View mAR_ARASSeparator,mARAS_EndGunSeparator,mReSeparatorView;
	/** The m device info. */
	private BasicDeviceInfo mDeviceInfo;

	/** The m aras view. */
	private RelativeLayout mArasView,mAutoRestartView,mEndGunView,mREUtility;
	/**
	 * Set by each callCmdAbilities method from mDeviceInfo before its ability list is read.
	 */
	FieldCommanderInfo mFieldCommanderInfo;

	/** Logger to get logs. */
	private LogUtil mLogger;

	/**
	 * The logger is tagged with this class's simple name.
	 */
	public DeviceUtilitiesFragment(){
		mLogger= new LogUtil(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		View view = inflater.inflate(R.layout.device_utility, container, false);
		// Loaded before showLockMessage and initializeBasicSetup, which both dereference it.
		mDeviceInfo = mParentActivity.getBasicDeviceInfoFromSession();
		showLockMessage();
		initializeBasicSetup(view);
		// Records this screen in the session's stack list, keyed by whatever titleSetup returns.
		mSessionInstance.mStackList.put(
				titleSetup(mSessionInstance, mParentActivity),
				ScreenTags.TAG_DEVICE_UTILITIES);
		return view;
	}

	/**
	 * Shows the lock message when the panel is locked out.
	 */
	private void showLockMessage() {
		if( mDeviceInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false, this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initializeBasicSetup(View view) {

		mArasView = (RelativeLayout) view.findViewById(R.id.util_aras);
		mArasView.setOnClickListener(this);
		mAutoRestartView = (RelativeLayout) view
				.findViewById(R.id.util_autorestart);
		mAutoRestartView.setOnClickListener(this);
		mEndGunView = (RelativeLayout) view.findViewById(R.id.util_endgun);
		mEndGunView.setOnClickListener(this);
		mREUtility = (RelativeLayout) view.findViewById(R.id.restricted_parent);
		mREUtility.setOnClickListener(this);
		// If the field entry timer preference is off, disable restricted entry
		if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus() != null) {
			if (!mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmFieldEntryTimer().getmStatus().equalsIgnoreCase("on")) {


				enableDisableViewGroup(mREUtility, false);
				RootActivity.setAlphaToView(mREUtility, 0.4F, 0.4F);

			} else {

				enableDisableViewGroup(mREUtility, true);
				RootActivity.setAlphaToView(mREUtility, 1.0F, 1.0F);
			}
		}

		// The separators must be looked up before the type checks below hide them.
		mReSeparatorView = view.findViewById(R.id.re_separator_view);
		mAR_ARASSeparator = view.findViewById(R.id.AR_ARAS_separator);
		mARAS_EndGunSeparator = view.findViewById(R.id.ARAS_EndGUN_separator);
		if (mDeviceInfo.getDeviceType().equals("Linear")) {
			mArasView.setVisibility(View.VISIBLE);
			mAutoRestartView.setVisibility(View.VISIBLE);
			mEndGunView.setVisibility(View.VISIBLE);
		} else {
			mArasView.setVisibility(View.VISIBLE);
			mAutoRestartView.setVisibility(View.VISIBLE);
			mEndGunView.setVisibility(View.VISIBLE);
		}

		// PanelLink and FieldCommander always lose the three utility rows and their separators.
		// Other types lose them only when the panel name is exactly "Select". The restricted entry
		// row is not touched here.
		if (!mDeviceInfo.getDeviceType().equals("PanelLink") && !mDeviceInfo.getDeviceType().equals("FieldCommander")) {
			if (mDeviceInfo.getmPanelName() != null && mDeviceInfo.getmPanelName().length() > 0 && mDeviceInfo.getmPanelName().equals("Select")) {
				mArasView.setVisibility(View.GONE);
				mAutoRestartView.setVisibility(View.GONE);
				mEndGunView.setVisibility(View.GONE);
				mReSeparatorView.setVisibility(View.GONE);
				mAR_ARASSeparator.setVisibility(View.GONE);
				mARAS_EndGunSeparator.setVisibility(View.GONE);
			}
		} else {
			mArasView.setVisibility(View.GONE);
			mAutoRestartView.setVisibility(View.GONE);
			mEndGunView.setVisibility(View.GONE);
			mReSeparatorView.setVisibility(View.GONE);
			mAR_ARASSeparator.setVisibility(View.GONE);
			mARAS_EndGunSeparator.setVisibility(View.GONE);
		}
		// Runs after the hiding above, so each ability check can make a row visible again. For
		// example, the list ["AREnable"] shows auto restart and hides ARAS and end gun. A null
		// list leaves all three rows as they were.
		if (mDeviceInfo.getDeviceType().equals("CommanderVP")){
			callCmdAbilitiesARAS();
			callCmdAbilitiesAR();
			callCmdAbilitiesEndGuns();
		}
	}

	private void callCmdAbilitiesEndGuns(){
		// Assumes a CommanderVP device's info is a FieldCommanderInfo.
		mFieldCommanderInfo = ((FieldCommanderInfo) mDeviceInfo);
		if (mDeviceInfo instanceof BasicDeviceInfo) {
			ArrayList<String> mCmdAbilityList=mFieldCommanderInfo.getmCmdAbilityList();
			if (mCmdAbilityList != null){
				// Any single enable, disable or table save ability for either end gun is enough to
				// show the row.
				if(mCmdAbilityList.contains("EndgunEnable") || mCmdAbilityList.contains("EndgunDisable") ||
						mCmdAbilityList.contains("Endgun2Enable") || mCmdAbilityList.contains("Endgun2Disable") ||
						mCmdAbilityList.contains("Endgun2TableSave") || mCmdAbilityList.contains("EndgunTableSave") ||
						mCmdAbilityList.contains("Endgun2TableSaveSend") || mCmdAbilityList.contains("EndgunTableSaveSend")){
					mEndGunView.setVisibility(View.VISIBLE);
				}else {
					mEndGunView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void callCmdAbilitiesAR(){
		mFieldCommanderInfo = ((FieldCommanderInfo) mDeviceInfo);
		if (mDeviceInfo instanceof BasicDeviceInfo) {
			ArrayList<String> mCmdAbilityList=mFieldCommanderInfo.getmCmdAbilityList();

			if (mCmdAbilityList != null){
				// Any one of the three auto restart abilities shows the row.
				if(mCmdAbilityList.contains("ARDisable") || mCmdAbilityList.contains("AREnable") || mCmdAbilityList.contains("ARSettings")){
					mAutoRestartView.setVisibility(View.VISIBLE);
				}else {
					mAutoRestartView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void callCmdAbilitiesARAS(){
		mFieldCommanderInfo = ((FieldCommanderInfo) mDeviceInfo);
		if (mDeviceInfo instanceof BasicDeviceInfo) {
			ArrayList<String> mCmdAbilityList=mFieldCommanderInfo.getmCmdAbilityList();

			if (mCmdAbilityList != null){
				// Any ARAS enable, disable or settings ability shows the row.
				if(mCmdAbilityList.contains("ARASEnable") || mCmdAbilityList.contains("ARASDisable") ||
						mCmdAbilityList.contains("ARASDisable") || mCmdAbilityList.contains("ARASSettings")){
					mArasView.setVisibility(View.VISIBLE);
				}else {
					mArasView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onSignalRUpdate(final Intent intent) {
		// Posts the work to the looper of the calling thread, so it runs after the current message
		// finishes, not inline.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if( null != intent) {
					final Bundle bundle = intent.getExtras();
					if( null != bundle) {
						// Updates without a source code are ignored, as are codes that no case
						// handles.
						if(bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							int data_from = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
							mLogger.i("DeviceUtility data_from "+data_from);
							switch (data_from) {
							
							// If the reported device is known, dismiss the progress dialog when
							// the activity is visible. Otherwise mark the activity for a UI
							// refresh.
							case 5:

								String deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
								boolean isExist = mParentActivity.isDeviceExist(deviceId);
								if(isExist){
									if(mParentActivity.isThisActivityVisible) {
										mParentActivity.closeProgressDialog();
									} else {
										mParentActivity.isUIUpdateRequired = true;
									}
								}


								break;

							case 3:
								// Checks the device shown on this screen rather than the id in the
								// bundle. If it no longer exists, return to the home screen.
								if (mParentActivity.isDeviceExist(mDeviceInfo
										.getDeviceId())) {
									if(!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									}
								} else {
									mParentActivity.goToHomeScreen();
								}
								break;
								case 1: {
									String deviceIds = bundle.getString(
											TorvotorConstants.DEVICE_ID);
									// Acts only on updates for the device currently open, and only
									// flags a refresh while the activity is hidden.
									if(mParentActivity.isThisCurrentDevice(deviceIds)){
										if (mParentActivity.isDeviceExist(deviceIds)
												&&!mParentActivity.isThisActivityVisible) {
											mParentActivity.isUIUpdateRequired = true;
										}

									}
									break;
								}
							case 2:{
								final String deviceIds = bundle.getString(
										TorvotorConstants.DEVICE_ID);
								if(mParentActivity.isThisCurrentDevice(deviceIds)){
									if (mParentActivity.isDeviceExist(deviceIds)
											&&!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									}

								}
								
								break;
							}
								
							case 4:
							// Codes 4 and 15 share the code 5 handling: close the dialog if
							// visible, otherwise flag a refresh.
							case 15:	{	
								String deviceIds = bundle.getString(TorvotorConstants.DEVICE_ID); 
									if(mParentActivity.isDeviceExist(deviceIds)) {
										if(mParentActivity.isThisActivityVisible) {
											mParentActivity.closeProgressDialog();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
								
								break;
							}
							
							}
						}
					}
				}
			}
		});

	}

	@Override
	public void onOkClicked(boolean isRetryRequired, int resId) {
		// Only the expired security token message forces a logout. Other messages are ignored.
		if (resId==R.string.security_token_expried_message) {
			mLogger.e("Security token On ok clicked");
			mParentActivity.forceLogout();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.util_aras:

			mParentActivity.goToScreen(ScreenTags.TAG_ARAS);
			break;

		case R.id.util_autorestart:
			mParentActivity.goToScreen(ScreenTags.TAG_AUTO_RESTART);
			break;

		case R.id.util_endgun:
			// End gun screen depends on the device type; anything else goes to the Commander VP screen
			if( mDeviceInfo.getDeviceType().equalsIgnoreCase("Pivot")) {
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
			} else if( mDeviceInfo.getDeviceType().equalsIgnoreCase("Linear")) {
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_LINEAR_ENDGUN);
			} else{
				mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL);
			}
			break;
		case R.id.restricted_parent:
			mParentActivity.goToScreen(ScreenTags.TAG_RESTRICTED_ENTRY);
			break;
		default:
			break;
		}

	}

	/**
	 * Acknowledging the lock dialog needs no further action.
	 */
	@Override
	public void onOkButtonClicked(int titleId) {
		
	}

	@Override
	public void onShowing() {
		
	}
}
