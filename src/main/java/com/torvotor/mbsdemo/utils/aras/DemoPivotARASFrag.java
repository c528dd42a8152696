package com.torvotor.mbsdemo.utils.aras;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.ModeListAdapter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.AngleEditText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.ScrollListView;
import com.torvotor.mbs.customviews.ToggleImageView;
import com.torvotor.mbs.data.objects.ARASInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Provides a user interface to update the information about the ARAS.
 * 
 */
public class DemoPivotARASFrag extends DemoBaseFragment implements
		View.OnClickListener, AngleEditText.TextChangedListener, CommandListInterFace,
		MBSConfirmPopup.MBSConfirmPopupListener {

	/** Instance variable for MODE List View. */
	private ScrollListView mModeList;

	/** Instance variable for MODE List adapter. */
	private ModeListAdapter mModeListAdapter;

	/** Instance variables for string to Find the mode Option. */
	private static final String AUTO_REVERSE = "Auto Reverse";
	private static final String AUTO_STOP = "Auto Stop";

	/** Instance variable used to set ARAS Enable Disable information */
	private ToggleImageView mARASActiveView;

	/** INstance variable for pivot Info object. */
	private PivotInfo mPivotInfo;

	/** Instance variable for Get Settings Text View. */
	private MBSTextView mGetSettings;

	/** Instance variable for Update Time Text View. */
	private MBSTextView mUpdatedTime;

	/** mArasView is used to set Padding 0 when command view is not shown. */
	private LinearLayout mArasView;

	private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();

	/** Instance variables for enable and disable strings */
	private static String ENABLE, DISABLE;

	/** Instance variable for edit text used to allow user to enter the delay time. */
	private AngleEditText mEngagementDelayTime;

	private MBSTextView mSecondsText;
	private String mSeconds;

	/**
	 * Create the instance of LogUtil to show logs in console.
	 */
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/** Get Parent Activity */
		mParentActivity = (DemoBaseController) getActivity();
		/** To get session Instance */
		mSessionInstance = DemoSessionHandler.INSTANCE;

		mParentActivity.changeTheTitleBar();

		/** Inflate current view layout to UI */
		View view = inflater.inflate(R.layout.demo_pivot_aras, container, false);

		/** Do initial setup on this method */
		initBasicSetup();

		/** Declare the layout components */
		initUIComponents(view);

		/** Method used to show commands */
		setCommandViewSetup(view);

		/** Method used to get the session and set values to local varibles */
		populateARASInfoIntoUI();

		return view;
	}

	/**
	 * Do basic setup in this method
	 */
	private void initBasicSetup() {
		/** Get String values for display purpose **/
		ENABLE = getResources().getString(R.string.enable);
		DISABLE = getResources().getString(R.string.disable);
	}

	/**
	 * This method used to set the listeners for the command tray and the
	 * confirmation popup.
	 * 
	 * @param view
	 */
	private void setCommandViewSetup(View view) {
		// This fragment receives the tray button clicks in onCommandViewBtnClk and the confirm
		// popup results in onConfirmOkClick and onConfirmCancelClick.
		mParentActivity.setCommandTrayListener(this, false);
		mParentActivity.setMBSConfirmationPopupListener(this);
	}

	/**
	 * Initialize the UI components.
	 * 
	 * @param view
	 */
	private void initUIComponents(View view) {

		/** Get Layout Elements from Xml Class **/
		mGetSettings = (MBSTextView) view.findViewById(R.id.aras_getsettings);

		mModeList = (ScrollListView) view.findViewById(R.id.aras_mode_list);

		/** Setting Adapter to list View. */
		mModeListAdapter = new ModeListAdapter(mParentActivity,
				getResources().getStringArray(R.array.aras_mode_list));

		mUpdatedTime = (MBSTextView) view.findViewById(R.id.aras_updated_time);
		mARASActiveView = (ToggleImageView) view
				.findViewById(R.id.aras_disable_enable_toggle);

		mEngagementDelayTime = (AngleEditText) view
				.findViewById(R.id.engagement_delay_text);

		mSecondsText = (MBSTextView) view.findViewById(R.id.seconds_text);
		mSeconds = getResources().getString(R.string.seconds);

		mArasView = (LinearLayout) view.findViewById(R.id.aras_main_view);

		/** Set adapter to the mode List view. */
		mModeList.setAdapter(mModeListAdapter);

		/**
		 * Set the get settings text view to respond for touch/click. to send
		 * commands to get ARAS information from device.
		 */
		mGetSettings.setOnClickListener(this);

		/** Set the text change complete listener to text view */
		mEngagementDelayTime.setTextChangeCompletedListener(this);

		/**
		 * Set the Focus change listener to engagement delay edit text
		 */
		mEngagementDelayTime
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Leaving the field empty puts "0" back.
						if (!hasFocus) {
							if (mEngagementDelayTime.getText().toString()
									.trim().isEmpty()) {
								mEngagementDelayTime.setText("0");
								mEngagementDelayTime.clearFocus();
							}
						}
					}
				});

		/**
		 * Set the editor's listener to edit text view. To set the 0 seconds as
		 * default to the text view.
		 */
		mEngagementDelayTime
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_NEXT) {
							// Done, Go and Next turn an empty field into "0" and hide the
							// keyboard. Returning true consumes the action, while other actions
							// return false and get default handling.
							if (v.getText().length() < 1) {
								v.setText("0");
							}
							mParentActivity.hideKeyboard(v);
							mEngagementDelayTime.clearFocus();
							return true;
						}
						return false;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is set to ARAS before the title bar is redrawn.
		mParentActivity.ACTIONBAR_TITLE = getResources().getString(
				R.string.aras);
		mParentActivity.changeTheTitleBar();
	}

	/**
	 * Used to get Session and store the pivot Info Object.
	 */
	private void getDataFromSession() {
		BasicDeviceInfo tempObj = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		// Only devices whose type is "Pivot" (in any case) are cast to PivotInfo. Otherwise
		// mPivotInfo keeps its previous value, which is null at first, and the UI fill is skipped.
		if (tempObj instanceof BasicDeviceInfo
				&& tempObj.getDeviceType().equalsIgnoreCase("Pivot")) {
			mPivotInfo = (PivotInfo) tempObj;
		}
	}

	/**
	 * Method used to get the session and set the values to UI components.
	 */
	private void populateARASInfoIntoUI() {

		/* Get data and device from session->store it local variables-> Pass the aras information to the UI components. */
		getDataFromSession();

		if (mPivotInfo instanceof PivotInfo) {

			/** Get ARAS information from Pivot device */
			ARASInfo mArasInfo = mPivotInfo.getARASInfo();
			// Do null check before call.

			if (mArasInfo != null) {

				// An empty status date shows "--". Otherwise the time is shown in 12-hour form,
				// followed by month/day/year.
				if (mArasInfo.getStatusDate().length() > 0) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm aa - M/d/yyyy");

					/* Set the Last Updated Date using device info */
					mUpdatedTime.setText(dateFormat.format(new Date(mArasInfo
							.getStatusDate())));
				} else {
					mUpdatedTime.setText("--");
				}

				/* Set the Active Status of Device */
				String mActiveStatus = mArasInfo.getActiveState();

				// An empty active state leaves the switch as it was.
				if (mActiveStatus.length() > 0) {
					/* Check whether the device status is Switch it on or Off */
					if (mActiveStatus.equals("Enable")) {
						// Passing false only redraws the switch with the unselected drawables. No
						// command is queued.
						toggleARASActiveState(true, false);
					} else {
						toggleARASActiveState(false, false);
					}
				}

				/*
				 * Set the Mode from Device Auto Reverse - 0, Auto Stop - 1,
				 * and if it wasn't either of them then clear the selection
				 */
				String mode = mArasInfo.getMode();
				// Positions 0 and 1 are taken to be Auto Reverse and Auto Stop in aras_mode_list,
				// the same order that onItemClick relies on.
				if (mode.equalsIgnoreCase(AUTO_REVERSE)) {
					mModeListAdapter.setSelectedItem(0);
				} else if (mode.equalsIgnoreCase(AUTO_STOP)) {
					mModeListAdapter.setSelectedItem(1);
				} else {
					mModeListAdapter.setSelectedItem(-1);
				}

				String delayTime = mArasInfo.getDelayTime();

				/* Check whether delay time is equal to 0 */
				if (delayTime.equalsIgnoreCase("0")) {
					// The leading space is trimmed again in getDelayTimeInHoursAndMins, so the
					// label still reads 0 hr, 0.0 min.
					delayTime = " " + delayTime;
				}

				// An empty delay time leaves the field and the seconds label as they were.
				if (delayTime.length() > 0) {

					/* Set the value for delay parameter to the device */
					mEngagementDelayTime
							.setTextWithOutTextChangeListener(delayTime);
					mSecondsText
							.setText(getDelayTimeInHoursAndMins(delayTime));
				}
				mEngagementDelayTime.setChangeState(false);
				mEngagementDelayTime
						.setBackgroundResource(R.drawable.round_rect_edit_text);

				mEngagementDelayTime.clearFocus();

			}
		}
		
		
		setPrivilege();
	}
	
	/** To set Privilege (RO / RW)*/
	private void setPrivilege() {
		if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
			mEngagementDelayTime.setFocusableInTouchMode(true);
			mModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

								/** Set the payload based on Pivot selection */
								if (mSessionInstance
										.hasPrivilege(Privileges.CONTROL_DEVICE)) {
									mModeListAdapter.setSelectedItem(position);
									// Any position other than 0 is treated as Auto Stop.
									if (position == 0) {
										addAndRemoveCommands(
												ExecuteCommands.SET_ARAS_AUTO_REVERSE,
												ExecuteCommands.SET_ARAS_AUTO_STOP,
												"");
										mParentActivity
												.addCommandsToCommandTray(
														getResources()
																.getString(
																		R.string.mode),
														getResources()
																.getString(
																		R.string.auto_reverse));
									} else {
										addAndRemoveCommands(
												ExecuteCommands.SET_ARAS_AUTO_STOP,
												ExecuteCommands.SET_ARAS_AUTO_REVERSE,
												"");
										mParentActivity
												.addCommandsToCommandTray(
														getResources()
																.getString(
																		R.string.mode),
														getResources()
																.getString(
																		R.string.auto_stop));
									}
								}
						}
					});
			mARASActiveView.setOnClickListener(this);
		} else {
			// Without CONTROL_DEVICE the delay field cannot take focus by touch, and the mode list
			// and toggle stop responding to taps.
			mEngagementDelayTime.setFocusableInTouchMode(false);

			mModeList.setOnItemClickListener(null);

			mARASActiveView.setOnClickListener(null);
		}
	}

	/**
	 * Convert the delay time format from seconds to minutes and hours
	 * 
	 * @param str
	 * @return
	 */
	private String getDelayTimeInHoursAndMins(String str) {
		String delayTimeFormat = mSeconds + " (0 hr, 0.0 min)";
		try {
			// Example: 3725 seconds gives 1 hr and (3725 - 3600) / 60 = 2.08 min, shown as "(1 hr,
			// 2.1 min)". 90 seconds gives "(0 hr, 1.5 min)". Input that is not a number keeps the
			// default "(0 hr, 0.0 min)". String.format uses the default locale, so the decimal
			// mark can be a comma.
			int seconds = Integer.parseInt(str.trim().trim());
			if (seconds >= 3600) {
				int hrs = seconds / 3600;
				delayTimeFormat = mSeconds + " (" + hrs + " hr, ";
				float minutes = (seconds - (hrs * 3600)) / 60.0F;
				delayTimeFormat = delayTimeFormat
						+ String.format("%.1f", minutes) + " min)";
			} else {
				float minutes = seconds / 60.0F;
				delayTimeFormat = mSeconds + " (0 hr, "
						+ String.format("%.1f", minutes) + " min)";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return delayTimeFormat;
	}

	/**
	 * This method used for adding the commands to hash table and remove the old
	 * values in the table.
	 * 
	 * Afterwards the command tray view is validated against the table size.
	 * 
	 * @param add
	 * @param delete
	 * @param payLoad
	 */
	private void addAndRemoveCommands(ExecuteCommands add,
			ExecuteCommands delete, String payLoad) {
		// A null delete is skipped, because Hashtable.remove throws on a null key.
		if (delete instanceof ExecuteCommands) {
			mCommandPayloadList.remove(delete);
		}
		if (!mCommandPayloadList.containsKey(add)) {
			mCommandPayloadList.remove(add);
		}
		// Removing the opposing command first means at most one of each pair (enable/disable,
		// reverse/stop) is pending at a time.
		mCommandPayloadList.put(add, payLoad);
		validateSendCommandsView();
	}

	/**
	 * This method is used to check the command list size and based on that to
	 * show command tray with padding or without padding.
	 * 
	 */
	private void validateSendCommandsView() {
		// With no pending commands, the tray is reset and the 80 dp bottom padding, which keeps
		// the content clear of the tray, is dropped.
		if (mCommandPayloadList.size() <= 0) {
			mParentActivity.resetCommandList();
			mArasView.setPadding(0, 0, 0, 0);
		} else {
			mArasView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		}
	}

	@Override
	public void onStart() {
		mLogger.e("OnStart :");
		/**
		 * Validate the command list size and based on size, update the command
		 * tray view
		 */
		validateSendCommandsView();

		/**
		 * Populate available ARAS details into UI by sending ARAS Info
		 * object.
		 */
		populateARASInfoIntoUI();
		// populateARASInfoIntoUI runs both here and in onCreateView, so each start reloads values
		// from the session and reapplies privileges.
		super.onStart();
	}

	@Override
	public void onShowing() {
		/** Intimate the location which screen now active to upper level. */
		mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
		/** change the title bar **/
		mParentActivity.changeTheTitleBar();
	}

	/**
	 * This method is used to update the ARAS Switch state between enable and
	 * disable. And also do the option sendCommand enable or disable. If
	 * sendCommand true command will be added into Hashtable.
	 * 
	 * @param set
	 * @param sendCommand
	 */
	private void toggleARASActiveState(boolean set, boolean sendCommand) {
		if (sendCommand) {
			if (set) {
				mARASActiveView
						.setBackgroundResource(R.drawable.switch_blue_selected);
				addAndRemoveCommands(ExecuteCommands.SET_ARAS_ENABLE,
						ExecuteCommands.SET_ARAS_DISABLE, "");
				mParentActivity.addCommandsToCommandTray(getResources()
						.getString(R.string.aras), ENABLE);
			} else {
				mARASActiveView
						.setBackgroundResource(R.drawable.switch_gray_selected);
				addAndRemoveCommands(ExecuteCommands.SET_ARAS_DISABLE,
						ExecuteCommands.SET_ARAS_ENABLE, "");
				mParentActivity.addCommandsToCommandTray(getResources()
						.getString(R.string.aras), DISABLE);
			}
		} else {
			if (set) {
				mARASActiveView
						.setBackgroundResource(R.drawable.switch_blue_unselected);
			} else {
				mARASActiveView
						.setBackgroundResource(R.drawable.switch_gray_unselected);
			}
		}
		// The tag holds the current state as a Boolean, which onClick reads to choose the opposite
		// state.
		mARASActiveView.setTag(set);
	}

	@Override
	public void onClick(View v) {
		/** Do write logic to perform click/Touch event */
		switch (v.getId()) {
		case R.id.aras_disable_enable_toggle:
			/**
			 * Update the Switch based on current state and update the
			 * corresponding values on hash table
			 */
			if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
				if (Boolean.TRUE.equals(mARASActiveView.getTag()))
					toggleARASActiveState(false, true);
				else
					toggleARASActiveState(true, true);
			}
			break;

		case R.id.aras_getsettings:
			/** Call the service command to update the latest ARAS information */
			Hashtable<ExecuteCommands, String> mRefreshPayloadList = new Hashtable<ExecuteCommands, String>();
			// A separate table is used so that a refresh sends only GET_ARAS_SETTINGS and leaves
			// the user's pending commands untouched.
			mRefreshPayloadList.put(ExecuteCommands.GET_ARAS_SETTINGS, "");
			callCommandService(mRefreshPayloadList);
			break;
		}
	}

	/**
	 * This method is used to update the device information to session, update
	 * UI.
	 * 
	 * @param payloadList
	 */
	private void callCommandService(
			Hashtable<ExecuteCommands, String> payloadList) {

		BasicDeviceInfo basicDeviceInfo = DemoExecuteCommand.AddCommandInPivotObj(payloadList,
				mPivotInfo);
		// The returned device is stored in the session before the refill, because
		// populateARASInfoIntoUI reads the device back from the session by the selected id.
		mSessionInstance.setDeviceInfo(basicDeviceInfo);
		populateARASInfoIntoUI();
	}

	@Override
	public void onTextChangeCompleted() {
		/** Get changed text value */
		String mValueToBeAdded = mEngagementDelayTime.getText().toString();
		mLogger.e("Value To be Add : " + mValueToBeAdded);
		mEngagementDelayTime
				.setBackgroundResource(R.drawable.input_field);
		/** Update command tray with update value */
		mParentActivity.addCommandsToCommandTray(getResources().getString(
				R.string.delay), mValueToBeAdded.trim());

		// The trimmed value feeds both the label and the SET_ARAS_DELAY_TIME payload. Passing that
		// command as both add and delete replaces any earlier delay entry.
		mSecondsText.setText(getDelayTimeInHoursAndMins(mValueToBeAdded.trim()));

		/** Add command and it values into Hash table */
		addAndRemoveCommands(ExecuteCommands.SET_ARAS_DELAY_TIME,
				ExecuteCommands.SET_ARAS_DELAY_TIME, mValueToBeAdded.trim());
		
		// This marks the field as edited. populateARASInfoIntoUI sets it back to false whenever
		// values are reloaded.
		mEngagementDelayTime.setChangeState(true);
	}

	@Override
	public void showErrorPopup() {
		mEngagementDelayTime.clearFocus();
		mParentActivity.showMessagePopupNotCancelable(-1,
				R.string.delay_time_error, null, true);

	}

	@Override
	public void onConfirmCancelClick(String message) {

	}

	@Override
	public void onConfirmOkClick(String message) {
		populateARASInfoIntoUI();
		mCommandPayloadList.clear();
		validateSendCommandsView();
		mParentActivity.showSelectedView();
	}

	@Override
	public void onCommandViewBtnClk(int btnId) {
		switch (btnId) {
		case R.id.btn_dont_send:
			// Reloading from the session discards the edits shown on screen before the pending
			// commands are dropped.
			populateARASInfoIntoUI();
			mEngagementDelayTime.clearFocus();
			mCommandPayloadList.clear();
			validateSendCommandsView();
			break;
		case R.id.btn_send:
			mEngagementDelayTime.clearFocus();
			// Adding GET_ARAS_SETTINGS makes the send also request the current settings. Clearing
			// the table after the call leaves nothing pending, so the tray is hidden.
			mCommandPayloadList.put(ExecuteCommands.GET_ARAS_SETTINGS, "");
			callCommandService(mCommandPayloadList);
			mCommandPayloadList.clear();
			validateSendCommandsView();
			break;
		}
	}

	private void callARASService() {
	}

	@Override
	public void onFragmentUpdateCallback() {
	}
}
