/*
 * Base activity layer that turns each screen into a shared shell: a layout with a command tray, a
 * drop-down stack list and an action bar. Setup runs in a fixed order: onCreate registers a local
 * broadcast receiver and takes the session and user-action singletons, then
 * setUpNavigationContentView builds the layout through setBaseView. Pending commands live in an
 * insertion-ordered map that is pushed to the CommandView on each change and raises the
 * isDontallow flag. Navigation passes through goToScreen, which starts the target activity, prunes
 * or extends the session's mStackList and picks a transition that is kept in a static field. The
 * back button and stack-list clicks walk that same session map. The three REST fetches report back
 * through onTaskComplete, matched by service name.
 */
package com.torvotor.mbs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.StackListAdapter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenAnimationType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.UserPreferencesMetricListener;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.CommandView;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.OpenCloseAnimation;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.devices.activity.DeviceARASActivity;
import com.torvotor.mbs.devices.activity.DeviceAutoRestartActivity;
import com.torvotor.mbs.devices.activity.DeviceDestinationETAActivity;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.devices.activity.EditAngleScreen;
import com.torvotor.mbs.devices.activity.RestrictedEntryActivity;
import com.torvotor.mbs.devices.commandervp.endgun.CommanderVpEndGunCtrlScreen;
import com.torvotor.mbs.devices.commandervp.endgun.CommanderVpEndGunTableScreen;
import com.torvotor.mbs.devices.linearpivot.LinearEditEndGunScreen;
import com.torvotor.mbs.devices.linearpivot.LinearEndGunActivity;
import com.torvotor.mbs.devices.pivot.cruisecontrol.screens.CruiseControlScreen;
import com.torvotor.mbs.devices.pivot.endgun.screens.EndGunCtrlScreen;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.UserActionListener;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.ConditionCommandSelectionScreen;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.EditCommandScreen;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepDetailScreen;
import com.torvotor.mbs.devices.pivot.stepprograms.screens.StepProgramScreen;
import com.torvotor.mbs.devices.pivot.vriprescription.screens.VRIPrescriptionScreen;
import com.torvotor.mbs.fragment.FragmentController;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for the app's screens. It owns the command tray, the navigation stack list, side menu
 * routing and the transitions between screens. While commands are pending (isDontallow), leaving a
 * screen first shows a confirmation popup. The destination is kept in TorvotorConstants.goToScreen
 * and resumed by showSelectedView.
 */
public abstract class BaseController extends SideMenuControllerActivity
		implements View.OnClickListener, PKTaskListener,
		MBSPopup.MBSPopupBtnListener {
	/**
	 * This is static and holds the simple name of the last controller set up or resumed. The title click
	 * handler uses it to tell whether HomeActivity is current.
	 */
	private static String mScreenName;

	/**
	 * Restored by changeTheTitleBar once the stack list finishes closing; modifyActionBarTitle
	 * ignores null, so if this is never set the bar keeps whatever text it had.
	 */
	public String ACTIONBAR_TITLE;
	/**
	 * Written only through updateScreenTag, which never stores null.
	 */
	protected ScreenTags mVisibleTag;
	/**
	 * Written by the layout listener that isKeyboardVisible installs, so it always holds the
	 * result of the most recent layout pass, not of the moment of the call.
	 */
	private boolean isKeyboardVisible;

	protected FragmentController mFragmentController;

	/**
	 * Static, so the transition chosen by one controller in animateScreen or backStatckNavigation
	 * is the one the next controller replays in onNewIntent. It starts as SLIDE_DOWN before any
	 * navigation.
	 */
	private static ScreenAnimationType mAnimationType = ScreenAnimationType.SLIDE_DOWN;

	/**
	 * onClick compares the action bar text with this to tell that the stack list title is showing.
	 * It is reloaded from resources in both doBasicSetup and onResume.
	 */
	private static String TEXT_LISTVIEW;
	public static String TEXT_SETTINGS;
	public static String TEXT_ENDGUN, TEXT_EDITANGLE, TEXT_DEVICEUTIL,
			TEXT_ENDGUN_TABLE;

	// variables for stack list.
	private LinearLayout mTransparentBackground;
	/**
	 * Flipped at the very end of each toggleStackList call; while true, modifyActionBarTitle
	 * refuses every title change.
	 */
	public boolean IS_STACKLIST_OPEN;
	private ListView mStackList;
	private StackListAdapter mStackListAdapter;
	/**
	 * Set by backStatckNavigation so that the stack-item click it simulates closes the list only
	 * if it is open; the click listener clears it afterwards.
	 */
	private boolean isBackPressed;
	/**
	 * True only while a stack-item click has opened the confirmation popup, which keeps the stack
	 * list open behind the popup.
	 */
	private boolean isDialogMessageShown;

	/**
	 * Raised by every tray add, remove or replace. It is lowered only by resetCommandList,
	 * setIsDontAllow(false) and commandViewSetup, so emptying the map entry by entry leaves it
	 * true.
	 */
	private boolean isDontallow = false;
	/**
	 * Stack row replayed by performItemClk after the user confirms. -1 means no row yet, but
	 * getSelectedScreenTag overwrites it with each requested position whenever the stack map is
	 * not empty.
	 */
	private int mItemToBeGo = -1;

	protected UserActionHandler mStepProgramUserActionHandler;
	/**
	 * Static, so the listener set by the latest call on any controller replaces every earlier one.
	 */
	public static UserActionListener mActionListener;
	private UserPreferencesMetricListener userMetricListener;

	private CommandView mCommandView;

	private RelativeLayout mTransParentView;

	/**
	 * Intent extra key that tells ConditionCommandSelectionScreen whether it was opened for
	 * conditions (true) or commands (false).
	 */
	public final String IS_CONDITION_SELECTED = "IS_CONDITION_SELECTED";

	/**
	 * Screen position shared by the tags opened from the side menu; animateScreen and
	 * backStatckNavigation compare against it to choose slide-up and slide-down transitions.
	 */
	public final int MENU_SCREEN_POSITION = -1;
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	protected boolean isThisFirstLaunch = true;
	
	/**
	 * Keyed by device key and kept in insertion order. A second put for an existing key replaces
	 * the value but keeps the key's original position in the tray.
	 */
	private LinkedHashMap<String, String> mCommandListHashMap = new LinkedHashMap<String, String>();

	/**
	 * The receiver registered here is unregistered in onDestroy. The session singleton is assigned
	 * here as well, so every method that reads mSessionInstance needs onCreate to have run first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize signalR
		LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(
						onSignalRUpdateReceiver,
						new IntentFilter(
								"signalr_broadcast"));
		mSessionInstance = SessionHandler.INSTANCE;
		mStepProgramUserActionHandler = UserActionHandler.INSTANCE;
	}

	/**
	 * Lets the parent navigation setup run before this controller builds its own layout into
	 * mMainContentView.
	 */
	@Override
	protected void setUpNavigationContentView() {
		super.setUpNavigationContentView();
		setUpActivityLayout();
	}

	/**
	 * Hook for subclasses. An override that does not call this version skips setBaseView, leaving
	 * mCommandView null, and then every tray method would throw.
	 */
	protected void setUpActivityLayout() {
		setBaseView();

	}

	/**
	 * The stored listener is called only after a successful USER_PREFERENCES parse in
	 * onTaskComplete.
	 */
	public void onMetricReceived(
			final UserPreferencesMetricListener userMetricListener) {
		this.userMetricListener = userMetricListener;
	}

	/**
	 * The order matters. setMainContentView must come first because every later step looks up
	 * views in mMainContentView. doBasicSetup must run before commandViewSetup because it finds
	 * mTransParentView, which commandViewSetup hands to the tray as its parent.
	 */
	private void setBaseView() {

		enableNavigationMode();
		setMainContentView(R.layout.basic_layout);
		initializeStackList();
		doBasicSetup();
		commandViewSetup();
		doActionBarSetup();

	}

	/**
	 * Each new screen starts with the tray hidden and the pending flag cleared. The command map
	 * itself is not emptied here.
	 */
	private void commandViewSetup() {
		mCommandView = (CommandView) mMainContentView
				.findViewById(R.id.command_tray);
		mCommandView.initView();
		mCommandView.setParent(mTransParentView);
		mCommandView.setVisibility(View.GONE);
		setIsDontAllow(false);
	}

	/**
	 * Forwards the tray's callbacks to the screen that owns the commands.
	 */
	public void setCommandTrayListener(CommandListInterFace listInterFace,
			boolean isBtnClick) {
		mCommandView.setListener(listInterFace, isBtnClick);
	}

	/**
	 * @param deviceKey
	 * @param commandString
	 */
	public void addCommandsToCommandTray(String deviceKey, String commandString) {

		// Adding again for the same device key replaces that device's command. For example, adding
		// ("A","x") and then ("A","y") leaves one entry, A→y. The whole map is pushed to the view
		// each time, and the tray is shown.
		mCommandListHashMap.put(deviceKey, commandString);
		mCommandView.setCommandListItem(mCommandListHashMap);
		mCommandView.setVisibility(View.VISIBLE);
		setIsDontAllow(true);
	}

	/**
	 * @param deviceKey
	 */
	public void removeCommandFromCommandTray(String deviceKey) {

		// Does nothing when the key is absent. When the key is present, the tray stays visible and
		// the pending flag stays raised even if this removed the last entry; only resetCommandList
		// hides the tray and clears the flag.
		if (mCommandListHashMap.containsKey(deviceKey)) {
			mCommandListHashMap.remove(deviceKey);
			mCommandView.setCommandListItem(mCommandListHashMap);
			mCommandView.setVisibility(View.VISIBLE);
			setIsDontAllow(true);
		}
	}

	/**
	 * @param linkedHashMap
	 */
	public void setCommandsToCommandTray(
			LinkedHashMap<String, String> linkedHashMap) {

		// Keeps the caller's map object itself, so later changes the caller makes to that map also
		// change the tray's map.
		mCommandListHashMap = linkedHashMap;
		mCommandView.setCommandListItem(mCommandListHashMap);
		mCommandView.setVisibility(View.VISIBLE);
		setIsDontAllow(true);

	}

	/**
	 * @param deviceKey
	 * @param commandString
	 */
	public void addCommandsToCommandTrayOnKeyBoard(String deviceKey,
			String commandString) {

		// Same as the add above, but the tray's visibility is left unchanged.
		mCommandListHashMap.put(deviceKey, commandString);
		mCommandView.setCommandListItem(mCommandListHashMap);
		setIsDontAllow(true);
	}

	/**
	 * @param deviceKey
	 * @param commandString
	 */
	public void addCommandsToCommandTray(String deviceKey,
			String commandString, boolean isHidden) {
		// The hidden variant still raises the pending flag, so leaving the screen asks for
		// confirmation even though no tray is visible.
		mCommandListHashMap.put(deviceKey, commandString);
		mCommandView.setCommandListItem(mCommandListHashMap);

		if (!isHidden) {
			mCommandView.setVisibility(View.VISIBLE);
		} else {
			mCommandView.setVisibility(View.GONE);
		}
		setIsDontAllow(true);
	}

	/**
	 * An empty map keeps the tray in its current state.
	 */
	public void displayCommandTray() {
		if (mCommandListHashMap.size() > 0) {
			mCommandView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param commandString
	 */
	public boolean isKeyAliveInCommandTray(String commandString) {
		// Tests the argument against the map's keys, which are device keys.
		boolean isCommandListAlive = mCommandListHashMap
				.containsKey(commandString);
		return isCommandListAlive;
	}

	/**
	 * @param commandString
	 */
	public void removeCommand(String commandString) {
		// Changes only the map. The view and the pending flag stay as they are until the next call
		// that pushes the map to the tray.
		if (mCommandListHashMap.containsKey(commandString)) {
			mCommandListHashMap.remove(commandString);
		}
	}

	/**
	 * @param oldKey
	 * @param newKey
	 */
	public void setPercentValueInCommandTray(String oldKey, String newKey,
			String value) {
		// Moves a value to a new key. Because LinkedHashMap appends new keys, the entry ends up
		// last. For example, with entries P1, Q, renaming P1 to P1T with value 50 gives Q, P1T=50.
		// If the old key is missing, the new entry is still added after the log line.
		if (mCommandListHashMap.containsKey(oldKey)) {
			mCommandListHashMap.remove(oldKey);
			mCommandListHashMap.put(newKey, value);

		} else {
			mLogger.e("Percent Timer Value old key does not exists");
			mCommandListHashMap.put(newKey, value);
		}
		mCommandView.setCommandListItem(mCommandListHashMap);
		mCommandView.setVisibility(View.VISIBLE);
		setIsDontAllow(true);
	}

	/**
	 * Guards against a null map, which setCommandsToCommandTray can install.
	 */
	public int getCommandSize() {
		if (mCommandListHashMap != null) {
			return mCommandListHashMap.size();
		}
		return 0;
	}

	/**
	 * Full reset: the map, the view's contents, its visibility and the pending flag.
	 */
	public void resetCommandList() {
		mCommandListHashMap.clear();
		mCommandView.resetView();
		mCommandView.setVisibility(View.GONE);
		setIsDontAllow(false);
		mCommandView.invalidate();

	}

	/**
	 * Hides the tray only; the map and the pending flag are kept, so displayCommandTray can show
	 * it again.
	 */
	public void hideCommandTray() {
		mCommandView.setVisibility(View.GONE);
	}

	/**
	 * Redraws the tray from its own state without pushing the map again.
	 */
	public void invalidateCommandList() {
		mCommandView.invalidateCommandView();
	}

	/**
	 * Empties the map only. The view and the pending flag are left as they are.
	 */
	public void clearCommandList() {
		mCommandListHashMap.clear();
	}

	public boolean isCommandTrayVisible() {
		return mCommandView.getVisibility() == View.VISIBLE;
	}

	/**
	 * @param canChange
	 */
	public void setSendEraseRun(boolean canChange) {

		// Forwards straight to the tray view.
		mCommandView.setSendRunEraseButtonVisibility(canChange);
	}

	/**
	 * This method is used to show selected view on dialog click from UI
	 * screen....
	 * */
	public void showSelectedView() {
		// Called once the user confirms leaving. resetCommandList has to come first because it
		// clears the pending flag; otherwise the navigation below, and above all the replayed
		// stack click, would see pending commands and open the popup again.
		resetCommandList();
		switch (TorvotorConstants.goToScreen) {

		// The device-list destination is reached through the home activity.
		case FRAG_TAG_DEVICE_LIST:
			goToScreen(ScreenTags.ACTIVITY_TAG_HOME);
			break;

		case ACTIVITY_TAG_SETTINGS:
			goToScreen(ScreenTags.ACTIVITY_TAG_SETTINGS);
			break;

		case ACTIVITY_TAG_LEGEND:
			goToScreen(ScreenTags.ACTIVITY_TAG_LEGEND);
			break;

		case LOG_OUT:
			logout();
			break;

		// Replays the stack row stored in mItemToBeGo when the popup was opened.
		case NAVIGATE_STACT_ITEM:
			performItemClk();
			break;
		case BACK_BUTTON_EVENT:
			backStatckNavigation();
			break;
		// Destinations with no case here, such as ACTIVITY_TAG_HELP_REQUEST, end with only the
		// command list reset.
		default:
			break;
		}
	}

	public void updateScreenTag(final ScreenTags taag) {
		// A null tag leaves the stored tag as it is.
		if (taag != null) {
			mVisibleTag = taag;
		}
	}

	/**
	 * Records the class name in the static mScreenName and loads the shared menu texts. It also
	 * finds the tray's parent view, which commandViewSetup needs next.
	 */
	private void doBasicSetup() {
		mFragmentController = new FragmentController(this);
		mScreenName = getClass().getSimpleName();
		TEXT_LISTVIEW = getResources().getString(R.string.menu_listview);
		TEXT_SETTINGS = getResources().getString(R.string.menu_settings);
		TEXT_ENDGUN = getResources().getString(R.string.endgun_ctrl);
		TEXT_EDITANGLE = getResources().getString(R.string.edit_gun_angles);
		TEXT_DEVICEUTIL = getResources().getString(R.string.deviceutil_title);
		TEXT_ENDGUN_TABLE = getResources().getString(R.string.endguns_table);
		mTransParentView = (RelativeLayout) mMainContentView
				.findViewById(R.id.cmd_tray_parent_view);
	}

	/**
	 * Makes the static mScreenName name the controller that is now in front. Clearing the
	 * nav-stack flag makes later goToScreen calls start activities with SINGLE_TOP|NEW_TASK
	 * instead of REORDER_TO_FRONT.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mScreenName = getClass().getSimpleName();
		mSessionInstance.setNavStackClicked(false);

		TEXT_LISTVIEW = getResources().getString(R.string.menu_listview);
		TEXT_SETTINGS = getResources().getString(R.string.menu_settings);
		TEXT_ENDGUN = getResources().getString(R.string.endgun_ctrl);
		TEXT_EDITANGLE = getResources().getString(R.string.edit_gun_angles);
		TEXT_DEVICEUTIL = getResources().getString(R.string.deviceutil_title);
		TEXT_ENDGUN_TABLE = getResources().getString(R.string.endguns_table);

	}

	/**
	 * Undoes the registration made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(onSignalRUpdateReceiver);
	}

	/**
	 * Method to set actionbar title for control screen...
	 * 
	 * @param title
	 */
	public void modifyActionBarTitle(String title) {
		// While the stack list is open, the TEXT_LISTVIEW title stays in place; changeTheTitleBar
		// sets the real title once the list has closed.
		if (title != null && !IS_STACKLIST_OPEN) {
			mActionBarTitleView.setText(title);
		}
	}

	/**
	 * Side-menu ids 0 to 4 map to home, settings, legend, help request and logout, and any other
	 * id is ignored. With pending commands, each case stores its destination in
	 * TorvotorConstants.goToScreen for showSelectedView and opens the popup. In case 4 the popup
	 * is opened before the destination is stored.
	 */
	@Override
	public void handleSideMenuClickEvent(int eventId) {
		switch (eventId) {
		case 0:
			if (getIsDontAllow()) {
				TorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_DEVICE_LIST;
				showCommandCancelConfirmationPopup();
			} else
				goToScreen(ScreenTags.ACTIVITY_TAG_HOME);
			break;

		case 1:
			if (getIsDontAllow()) {
				TorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_SETTINGS;
				showCommandCancelConfirmationPopup();
			} else
				goToScreen(ScreenTags.ACTIVITY_TAG_SETTINGS);
			break;

		case 2:
			if (getIsDontAllow()) {
				TorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_LEGEND;
				showCommandCancelConfirmationPopup();
			} else
				goToScreen(ScreenTags.ACTIVITY_TAG_LEGEND);
			break;

		case 3:
			if (getIsDontAllow()) {
				TorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_HELP_REQUEST;
				showCommandCancelConfirmationPopup();
			} else
				goToScreen(ScreenTags.ACTIVITY_TAG_HELP_REQUEST);
			break;

		case 4:
			if (getIsDontAllow()) {
				showCommandCancelConfirmationPopup();
				TorvotorConstants.goToScreen = ScreenTags.LOG_OUT;

			} else
				logout();
			break;

		default:
			break;
		}
	}

	/**
	 * CLEAR_TOP removes the activities stacked above an existing HomeActivity in the task. The
	 * EXIT extra is what tells the home screen to run the logout.
	 */
	public void logout() {
		Intent logoutIntent = new Intent(getApplicationContext(),
				HomeActivity.class);
		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		logoutIntent.putExtra("EXIT", true);
		startActivity(logoutIntent);
	}

	/**
	 * Looks up the selected device and returns it only if its type string matches
	 * case-insensitively, so "pivot" also matches. It returns null when no device is found or the
	 * type differs. The cast relies on every device of that type being a PivotInfo.
	 */
	public PivotInfo getPivotDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType().equalsIgnoreCase("Pivot")) {
				return (PivotInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * Same lookup as the pivot getter, matching "PanelLink".
	 */
	public PanelLinkInfo getPanelLinkDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType().equalsIgnoreCase("PanelLink")) {
				return (PanelLinkInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * Same lookup, matching "Linear" and casting to LinearPivotInfo.
	 */
	public LinearPivotInfo getLinearDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType().equalsIgnoreCase("Linear")) {
				return (LinearPivotInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * Same lookup, matching "Pump Control", including the space.
	 */
	public PumpControlInfo getPumpControlDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType().equalsIgnoreCase("Pump Control")) {

				return (PumpControlInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * Same lookup, matching "FieldCommander".
	 */
	public FieldCommanderInfo getFieldCommanderDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType().equalsIgnoreCase(
					"FieldCommander")) {
				return (FieldCommanderInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * Accepts either of two type strings, and both are returned as FieldCommanderInfo.
	 */
	public FieldCommanderInfo getCommanderVPDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType()
					.equalsIgnoreCase("CommanderVP")
					|| selectedDevice.getDeviceType().equalsIgnoreCase(
							"ICON Link")) {
				return (FieldCommanderInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * instanceof is false for null, so a missing device also yields null here without a separate
	 * null test.
	 */
	public AuxLinkInfo getAuxDeviceFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice instanceof BasicDeviceInfo) {
			if (selectedDevice.getDeviceType().equalsIgnoreCase("AuxLink")) {
				return (AuxLinkInfo) selectedDevice;
			}
		}
		return null;
	}

	/**
	 * Returns the selected device of any type, or null.
	 */
	public BasicDeviceInfo getBasicDeviceInfoFromSession() {
		BasicDeviceInfo selectedDevice = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (selectedDevice != null && selectedDevice instanceof BasicDeviceInfo) {
			return selectedDevice;
		}
		return null;
	}

	/**
	 * Asking for the screen already recorded as visible does nothing except clear the nav-stack
	 * flag; it also skips animateScreen, so neither the transition nor VISIBLE_SCREEN_TAG changes.
	 * The switch starts the target activity. When the move came from the stack list
	 * (navStackClicked), it brings an existing instance forward with REORDER_TO_FRONT; otherwise
	 * it uses SINGLE_TOP|NEW_TASK.
	 */
	public void goToScreen(final ScreenTags tag) {
		// do not start same activity again.
		if ((mSessionInstance.VISIBLE_SCREEN_TAG != null)
				&& (mSessionInstance.VISIBLE_SCREEN_TAG == tag)) {
			mSessionInstance.setNavStackClicked(false);
			return;
		} else {
			Intent intent = null;
			switch (tag) {
			// The stack list is cleared after the home activity is started.
			case ACTIVITY_TAG_HOME:
				goToHomeScreen();
				mSessionInstance.mStackList.clear();
				break;
			case ACTIVITY_TAG_HELP_REQUEST:
				startActivity(new Intent(this, HelpRequestActivity.class));
				break;
			case ACTIVITY_TAG_LEGEND:
				startActivity(new Intent(this, LegendActivity.class));
				break;
			case ACTIVITY_TAG_SETTINGS:
				startActivity(new Intent(this, SettingsScreen.class));
				break;
			case ACTIVITY_TAG_EDITPROFILE:
				startActivity(new Intent(this, EditProfileScreen.class));
				break;

			// Starting the device detail clears the whole stack first and uses request code 1.
			case TAG_DEVICE_DETAIL:
				mSessionInstance.mStackList.clear();
				intent = new Intent(this, DeviceDetailActivity.class);
				startActivityForResult(intent, 1);
				break;
			// Both tags bring the existing detail activity to the front without touching the stack
			// map.
			case TAG_DEVICE_UTILITIES:
			case TAG_DEVICE_PROGRAM:
				intent = new Intent(this, DeviceDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case TAG_DEST_ETA:
				// The stack is cut back to the program entry before the ETA entry is appended. For
				// example, with entries Detail, Program, ARAS, cutting gives Detail, Program, and
				// the put gives Detail, Program, ETA.
				updateNavigationHistory(ScreenTags.TAG_DEVICE_PROGRAM);
				intent = new Intent(this, DeviceDestinationETAActivity.class);

				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				mSessionInstance.mStackList.put(getResources().getString(
						R.string.dest_eta), ScreenTags.TAG_DEST_ETA);
				break;
			case TAG_ARAS:
				// Same pattern as ETA, cutting back to the utilities entry and then appending
				// ARAS.
				updateNavigationHistory(ScreenTags.TAG_DEVICE_UTILITIES);
				intent = new Intent(this, DeviceARASActivity.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				mSessionInstance.mStackList.put(
						getResources().getString(R.string.aras),
						ScreenTags.TAG_ARAS);
				break;
			case TAG_AUTO_RESTART:
				// Cuts back to utilities, then appends the auto-restart entry.
				updateNavigationHistory(ScreenTags.TAG_DEVICE_UTILITIES);
				intent = new Intent(this, DeviceAutoRestartActivity.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				mSessionInstance.mStackList.put(
						getResources().getString(R.string.auto_restart),
						ScreenTags.TAG_AUTO_RESTART);
				break;
			case TAG_RESTRICTED_ENTRY:
				// Cuts back to utilities, then appends the restricted-entry entry.
				updateNavigationHistory(ScreenTags.TAG_DEVICE_UTILITIES);
				intent = new Intent(this, RestrictedEntryActivity.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				mSessionInstance.mStackList.put(
						getResources().getString(R.string.restricted_entry_1),
						ScreenTags.TAG_RESTRICTED_ENTRY);
				break;
			case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:

				// Here the stack is cut back to the program entry after startActivity, and then
				// the step-programs entry is appended.
				intent = new Intent(this, StepProgramScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				updateNavigationHistory(ScreenTags.TAG_DEVICE_PROGRAM);
				mSessionInstance.mStackList.put(
						getResources().getString(R.string.step_pgms),
						ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
				break;
			case ACTIVITY_TAG_PIVOT_VRI_PRESCRIPTION:

				// The stack is cut back to the program entry, but no entry of its own is added.
				intent = new Intent(this, VRIPrescriptionScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				updateNavigationHistory(ScreenTags.TAG_DEVICE_PROGRAM);
				break;
			case ACTIVITY_TAG_END_GUN_CTRL:

				// The stack map is left unchanged for end gun control.
				intent = new Intent(this, EndGunCtrlScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				break;
			case ACTIVITY_TAG_EDIT_GUN_ANGLE:
				intent = new Intent(this, EditAngleScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				break;
			case ACTIVITY_TAG_END_GUN_TABLE:
				// Cuts back to TAG_EDIT_END_GUN without adding an entry for the table screen.
				updateNavigationHistory(ScreenTags.TAG_EDIT_END_GUN);
				intent = new Intent(this, CommanderVpEndGunTableScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				break;
			case ACTIVITY_TAG_COMMANDERVP_END_GUN_CTRL:

				intent = new Intent(this, CommanderVpEndGunCtrlScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				break;

			case ACTIVITY_TAG_LINEAR_ENDGUN:

				// The stack is cut back to utilities only on a fresh start, not when the screen is
				// reached from the stack list. Its entry title is built by formatting one string
				// resource with another.
				intent = new Intent(this, LinearEndGunActivity.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					updateNavigationHistory(ScreenTags.TAG_DEVICE_UTILITIES);
				}
				startActivity(intent);
				mSessionInstance.mStackList
						.put(String.format(getString(R.string.linear_end_gun_title),
								getString(R.string.endgun_title)),
								ScreenTags.ACTIVITY_TAG_LINEAR_ENDGUN);
				break;

			case ACTIVITY_TAG_LINEAR_EDIT_GUN:

				// The stack is cut back to the linear end-gun entry, and then the edit entry is
				// appended after it.
				intent = new Intent(this, LinearEditEndGunScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				updateNavigationHistory(ScreenTags.ACTIVITY_TAG_LINEAR_ENDGUN);
				mSessionInstance.mStackList.put(
						getResources().getString(
								R.string.linear_edit_endgun_position),
						ScreenTags.ACTIVITY_TAG_LINEAR_EDIT_GUN);
				break;

			case ACTIVITY_TAG_PIVOT_STEP_DETAIL:

				intent = new Intent(this, StepDetailScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);

				break;

			case ACTIVITY_TAG_CONDITION_SELECTION:
				// REORDER_TO_FRONT is used only when the stack list was clicked and a step exists
				// at the selected position. Otherwise the stack is cut back to step detail and a
				// new instance starts.
				final int selectedStepPosition = mSessionInstance
						.getCurrentlySelectedStepPosition();

				intent = new Intent(this, ConditionCommandSelectionScreen.class);
				if (mSessionInstance.isNavStackClicked()
						&& mSessionInstance
								.getCurrentSelectedStepByPosition(selectedStepPosition) != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.putExtra(IS_CONDITION_SELECTED, true);
				startActivity(intent);

				break;

			case ACTIVITY_TAG_COMMAND_SELECTION:
				// Opens the same selection screen as the condition case, with the extra set to
				// false.
				intent = new Intent(this, ConditionCommandSelectionScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.putExtra(IS_CONDITION_SELECTED, false);
				startActivity(intent);

				break;

			case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:

				intent = new Intent(this, EditCommandScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);

				break;

			case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:
				// Cut back to the program entry after the start, with no entry added.
				intent = new Intent(this, CruiseControlScreen.class);
				if (mSessionInstance.isNavStackClicked()) {
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				updateNavigationHistory(ScreenTags.TAG_DEVICE_PROGRAM);

				break;

			// Unknown tags start nothing, but animateScreen still runs below and records the tag
			// as visible.
			default:
				break;
			}
		}
		animateScreen(tag);
	}

	/**
	 * Chooses the transition from screen positions; with no visible tag, the previous position
	 * counts as 0. For a menu target (-1) it uses SLIDE_UP and first saves the current visible tag
	 * so backStatckNavigation can restore it. For example, previous 2 and current 3 give
	 * MOVE_FORWARD, and previous 3 and current 1 give MOVE_BACKWARD. Equal positions keep the
	 * previous type. The device list is recorded as HOME.
	 */
	private void animateScreen(final ScreenTags tag) {
		final int currentScreenPos = tag.getScreenPosition();
		int previousScreenPos = 0;

		if (mSessionInstance.VISIBLE_SCREEN_TAG != null) {
			previousScreenPos = mSessionInstance.VISIBLE_SCREEN_TAG
					.getScreenPosition();
		}

		if (currentScreenPos == MENU_SCREEN_POSITION) {
			mAnimationType = ScreenAnimationType.SLIDE_UP;
			mSessionInstance.APPLICATION_SCREEN_TAG = mSessionInstance.VISIBLE_SCREEN_TAG;
		} else if (previousScreenPos == MENU_SCREEN_POSITION
				&& previousScreenPos > currentScreenPos) {
			mAnimationType = ScreenAnimationType.MOVE_FORWARD;
		} else if (previousScreenPos < currentScreenPos) {
			mAnimationType = ScreenAnimationType.MOVE_FORWARD;
		} else if (previousScreenPos > currentScreenPos) {
			mAnimationType = ScreenAnimationType.MOVE_BACKWARD;
		}
		startAnimation();
		if (tag == ScreenTags.FRAG_TAG_DEVICE_LIST) {
			mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.ACTIVITY_TAG_HOME;
		} else {
			mSessionInstance.VISIBLE_SCREEN_TAG = tag;
		}
	}

	/**
	 * Applies the chosen pair of animation resources to the pending activity transition. On
	 * Android this only has an effect right after startActivity or finish, which is where this
	 * method is called.
	 */
	private void startAnimation() {
		switch (mAnimationType) {
		case MOVE_BACKWARD:
			overridePendingTransition(R.anim.slide_right_out,
					R.anim.slide_right_in);
			break;
		case MOVE_FORWARD:
			overridePendingTransition(R.anim.slide_left_out,
					R.anim.slide_left_in);
			break;
		case SLIDE_DOWN:
			overridePendingTransition(R.anim.idle_anim, R.anim.slide_out_up);
			break;
		case SLIDE_UP:
			overridePendingTransition(R.anim.slide_in_up, R.anim.idle_anim);
			break;

		default:
			break;
		}
	}

	/**
	 * When an existing instance comes back through SINGLE_TOP or REORDER_TO_FRONT, it replays the
	 * transition that the launching controller stored in the static field.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startAnimation();
	}

	/**
	 * This method will fetch water source data from main server.
	 */
	public void fetchWaterSource() {
		// Sends a JSON GET with this controller as the listener; the reply comes back in
		// onTaskComplete, matched by service name.
		String srvName = MBS_Services.WATER_SOURCE_DATA.getServiceName();
		String URL = URLFactory.getREChemicalData(srvName, "");
		final RESTServiceInterface helper = RESTServiceInterface
				.getInstance(this);
		helper.invokeGET_Service(srvName, URL, null,
				PKTaskManager.ContentType.JSON, this);
	}

	/**
	 * This method will fetch User Roles & Privileges data from main server.
	 */
	public void fetchUserRolesPrivilege() {
		// Same request pattern; onTaskComplete parses the reply, or shows an error popup that ends
		// in logout.
		String srvName = MBS_Services.USER_ROLE_PRIVILEGE.getServiceName();
		String URL = URLFactory.getUserRolePriviledgeURL(srvName);
		final RESTServiceInterface helper = RESTServiceInterface
				.getInstance(this);
		helper.invokeGET_Service(srvName, URL, null,
				PKTaskManager.ContentType.JSON, this);
	}

	/**
	 * This method will fetch User metric system preferences data from main
	 * server.
	 */
	public void fetchUserPreferences() {
		// Same request pattern; on success onTaskComplete parses the preferences and notifies the
		// metric listener.
		String srvName = MBS_Services.USER_PREFERENCES.getServiceName();
		String URL = URLFactory.getUserPreferencesURL(srvName);
		final RESTServiceInterface helper = RESTServiceInterface
				.getInstance(this);
		helper.invokeGET_Service(srvName, URL, null,
				PKTaskManager.ContentType.JSON, this);
	}

	/**
	 * This method will move the application control to home screen
	 */
	public void goToHomeScreen() {
		// Starts the home screen with CLEAR_TOP|SINGLE_TOP, then finishes this controller after
		// 1000 ms through a Handler on the current thread.
		closeProgressDialog();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				BaseController.this.finish();
			}
		}, 1000);

	}

	/**
	 * Keeps the navigation stack entries up to and including the given screen.
	 * 
	 * @param tag
	 */
	public void updateNavigationHistory(ScreenTags tag) {
		// Builds a new map holding entries up to and including the first one whose screen name
		// matches, then replaces the session map with it. When no entry matches, every entry is
		// kept. If the iteration throws ConcurrentModificationException, the session map is left
		// unchanged.
		try {
			boolean isFound = false;
			LinkedHashMap<String, ScreenTags> stackMap = new LinkedHashMap<String, ScreenTags>();

			for (String key : mSessionInstance.mStackList.keySet()) {
				ScreenTags value = mSessionInstance.mStackList.get(key);
				if (!isFound) {
					stackMap.put(key, value);
				}
				// The match flag is set after the put, so the matching entry itself survives the
				// cut.
				if (tag.getScreenName().equals(value.getScreenName())) {
					isFound = true;
				}
			}
			mSessionInstance.mStackList = stackMap;
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method is used to check slider and update the slider...
	 */
	public void checkAndToggleSlideMenu() {
		// Closes an open stack list so it does not stay over the content while the drawer is
		// toggled.
		hideSoftKeyBoard();
		toggleNavigationDrawer();
		if (IS_STACKLIST_OPEN) {
			toggleStackList();
		}
	}

	private void initializeStackList() {
		// Taps on the dimmed background go to onClick, which closes the list.
		mTransparentBackground = (LinearLayout) mMainContentView
				.findViewById(R.id.transparent_background);

		mTransparentBackground.setOnClickListener(this);

		mStackListAdapter = new StackListAdapter(this);
		mStackList = (ListView) mMainContentView
				.findViewById(R.id.stack_container);
		mStackListAdapter.updateAdapter(false);
		mStackList.setAdapter(mStackListAdapter);

		mStackList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Marks the move as coming from the stack list so that goToScreen reuses existing
		// activities. With pending commands, only a row for a different screen opens the popup;
		// its position is stored and the list stays open. Tapping the visible screen's row just
		// closes the list. Without pending commands the move happens at once.
		mStackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				mSessionInstance.setNavStackClicked(true);

				isDialogMessageShown = false;
				final ScreenTags tag = getSelectedScreenTag(pos);

				if (getIsDontAllow()) {
					if (mSessionInstance.VISIBLE_SCREEN_TAG != null) {

						mLogger.i("Screen Name in visible: "
								+ mSessionInstance.VISIBLE_SCREEN_TAG
										.getScreenName());
						if (mSessionInstance.VISIBLE_SCREEN_TAG != tag) {
							isDialogMessageShown = true;
							mItemToBeGo = pos;
							TorvotorConstants.goToScreen = ScreenTags.NAVIGATE_STACT_ITEM;
							showCommandCancelConfirmationPopup();
						}
					}
				} else {
					isDialogMessageShown = false;
					// The tag is null when the position lies beyond the stack map, and then
					// nothing is started.
					if (tag != null)
						goToScreen(tag);
				}

				// A click that backStatckNavigation simulates closes the list only if it is open,
				// so a closed list is not toggled open during a back move.
				if (!isDialogMessageShown) {
					if (!isBackPressed) {
						toggleStackList();
					} else {
						if (IS_STACKLIST_OPEN) {
							toggleStackList();
						}
						isBackPressed = false;
					}
				}
			}
		});

	}

	/**
	 * Walks the stack map in insertion order, counting positions. For example, position 2 in A, B,
	 * C returns C, and a position past the end returns null.
	 */
	private ScreenTags getSelectedScreenTag(int pos) {
		int count = 0;
		for (Map.Entry<String, ScreenTags> e : mSessionInstance.mStackList
				.entrySet()) {
			mItemToBeGo = pos;
			ScreenTags value = e.getValue();
			if (count == pos) {
				return value;
			}
			count++;
		}
		return null;
	}

	/**
	 * This is the back button overridden event
	 */
	@Override
	public void onBackPressed() {
		// With pending commands, the back move waits for confirmation and is later resumed through
		// showSelectedView.
		if (getIsDontAllow()) {

			TorvotorConstants.goToScreen = ScreenTags.BACK_BUTTON_EVENT;
			showCommandCancelConfirmationPopup();
		} else {
			backStatckNavigation();
		}
	}

	/**
	 * this will back the user to previous navigation stack.
	 */
	public void backStatckNavigation() {
		// update boolean that would tell the we are moving back and not to
		// update the navigation content.
		isBackPressed = true;

		// Refreshes the stack rows so the simulated click below targets the current map.
		if (mStackList != null && mStackListAdapter != null) {
			mStackListAdapter.updateAdapter(false);

			mStackList.setAdapter(mStackListAdapter);
		}

		// A screen opened from the side menu slides down, and the tag saved by animateScreen
		// becomes the visible tag again.
		if ((mSessionInstance.VISIBLE_SCREEN_TAG != null)
				&& (mSessionInstance.VISIBLE_SCREEN_TAG.getScreenPosition() == MENU_SCREEN_POSITION)) {
			// sliding down if application has started from slide menu items
			// click.
			mAnimationType = ScreenAnimationType.SLIDE_DOWN;
			mSessionInstance.VISIBLE_SCREEN_TAG = mSessionInstance.APPLICATION_SCREEN_TAG;// reset
			finish();
		} else if ((mSessionInstance.VISIBLE_SCREEN_TAG != null)
				&& (mSessionInstance.VISIBLE_SCREEN_TAG.getScreenPosition() > MENU_SCREEN_POSITION)) {
			mAnimationType = ScreenAnimationType.MOVE_BACKWARD;
			// Position 1 simply finishes. Higher positions go to the stack entry before the
			// visible one. For example, with Detail, Program, ETA and ETA visible, the index is 2,
			// so row 1 (Program) is clicked.
			if (mSessionInstance.VISIBLE_SCREEN_TAG.getScreenPosition() == 1) {
				finish();
			} else {
				/**
				 * get the position of the current visible screen and start
				 * previous.
				 */
				final int pos = getVisibleScreenIndex() - 1;
				// An empty stack gives index 0, so pos is -1 and the user goes home.
				if ((pos >= 0)) {
					mStackList.performItemClick(
							mStackListAdapter.getView(pos, null, null), pos,
							mStackListAdapter.getItemId(pos));
				} else {
					goToHomeScreen();
					mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.ACTIVITY_TAG_HOME;
				}
			}
		} else if (mSessionInstance.VISIBLE_SCREEN_TAG != null) {
			// Tags with negative positions other than the menu value just finish; leaving edit
			// profile records settings as the visible screen.
			mAnimationType = ScreenAnimationType.MOVE_BACKWARD;
			if (mSessionInstance.VISIBLE_SCREEN_TAG == ScreenTags.ACTIVITY_TAG_EDITPROFILE) {
				mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.ACTIVITY_TAG_SETTINGS;
			}
			finish();

		} else {
			finish();
		}
		// Applies the transition chosen above to the finish or the start that just happened.
		startAnimation();
	}

	/**
	 * Returns the visible tag's index in the stack map. If the tag is not found, it returns the
	 * map size. For example, with 3 entries and no match it returns 3, so the back move clicks the
	 * last row.
	 */
	private int getVisibleScreenIndex() {
		int pos = 0;
		if ((mSessionInstance.mStackList != null)
				&& (mSessionInstance.mStackList.size() > 0)) {
			for (String e : mSessionInstance.mStackList.keySet()) {
				ScreenTags value = mSessionInstance.mStackList.get(e);
				if (value == mSessionInstance.VISIBLE_SCREEN_TAG) {
					return pos;
				}
				pos++;
			}
		}
		return pos;
	}

	/**
	 * Replays the stored row through the click listener. Because showSelectedView has already
	 * cleared the pending flag, the listener navigates directly instead of opening the popup
	 * again.
	 */
	public void performItemClk() {
		mStackList
				.performItemClick(
						mStackListAdapter.getView(mItemToBeGo, null, null),
						mItemToBeGo,
						mStackListAdapter.getItemId(mItemToBeGo));
	}

	/**
	 * Updates the UI according to the screen tag; implemented by the
	 * extending class.
	 * 
	 * @param tag
	 *            : This is the screen tag passed to set the UI.
	 */
	protected abstract void doUIModification(final ScreenTags tag, int devicetype);

	/**
	 * Routes clicks on the menu layout and the title to onClick, and hides the search, left-title
	 * and sort views. Subclasses can override this to keep them.
	 */
	protected void doActionBarSetup() {
		initializeActionBar(true, false, false, false);
		mSearchIcon.setVisibility(View.GONE);
		mActionBarLeftTitleView.setVisibility(View.GONE);
		mSortText.setVisibility(View.GONE);
		mMenuLayout.setOnClickListener(this);
		mActionBarTitleView.setOnClickListener(this);

	}

	@Override
	public void onClick(View controlId) {
		switch (controlId.getId()) {
		case R.id.ll_slide_menu_main:
		case R.id.menu_icon_cont:
			checkAndToggleSlideMenu();
			break;

		case R.id.actionbar_center_title:
			// An open drawer takes the title tap and only closes.
			if (isNavigationDrawerOpen()) {
				closeDrawer();
				return;
			}
			// With the stack list open and commands pending, the tap becomes a confirmed trip to
			// the device list.
			if (getIsDontAllow() && IS_STACKLIST_OPEN) {
				TorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_DEVICE_LIST;
				showCommandCancelConfirmationPopup();
				break;
			}
			// The title shows TEXT_LISTVIEW while the list is open, so a tap on it then means
			// going to the device list. mScreenName is static and names the last controller that
			// ran setup or resume. When that is HomeActivity, the settings-view preference is
			// turned off and the device-list tag is used.
			if (mActionBarTitleView.getText().toString()
					.equals(TEXT_LISTVIEW)) {
				mLogger.i("HomeActivity click event " + mScreenName);
				if (mScreenName.equals(HomeActivity.class.getSimpleName())) {
					UserPreference.setBooleanData("settingview", false);
					goToScreen(ScreenTags.FRAG_TAG_DEVICE_LIST);
				} else {
					goToScreen(ScreenTags.ACTIVITY_TAG_HOME);
				}
			}
			// Runs after any navigation above, so the same tap also opens or closes the list.
			toggleStackList();
			break;
		case R.id.transparent_background:
			toggleStackList();
			break;

		default:
			break;
		}
	}

	/**
	 * Each call adds a layout listener and returns the value the previous pass computed, which is
	 * false until a pass has run. The keyboard counts as visible when the root height minus the
	 * visible frame height is over 100 px. For example, a root of 1920 with a frame from 0 to 1100
	 * gives 820, so visible; a frame from 0 to 1850 gives 70, so not visible.
	 */
	public boolean isKeyboardVisible() {
		final View activityRootView = findViewById(R.id.basic_view_container);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);

						int rootViewHeight = activityRootView.getRootView()
								.getHeight();
						int rectBottom = r.bottom;
						int rectTop = r.top;
						// KeyBoard Visible Detection...
						int heightDiff = activityRootView.getRootView()
								.getHeight() - (r.bottom - r.top);
						isKeyboardVisible = heightDiff > 100;

						mLogger.i("In BaseController isKeyboardVisible() isKeyboardVisible : "
								+ isKeyboardVisible
								+ " , heightDiff : "
								+ heightDiff
								+ " , rootViewHeight : "
								+ rootViewHeight
								+ ", rectBottom : "
								+ rectBottom
								+ ", rectTop : " + rectTop);

					}

				});
		return isKeyboardVisible;
	}

	/**
	 * Called when the list close animation ends, after the open flag has already been cleared, so
	 * the title change is accepted.
	 */
	public void changeTheTitleBar() {

		modifyActionBarTitle(ACTIONBAR_TITLE);

	}

	/**
	 * this method is used to toggle the stacklist over screen.
	 */
	public void toggleStackList() {

		// The duration grows with the row count: 4 rows give 4*50+200 = 400 ms. It is computed
		// before the open branch refreshes the adapter, so it uses the previous count, while the
		// height is computed from the refreshed rows at 45 dp each.
		final int duration = mStackList.getCount() * 50 + 200;
		if (!IS_STACKLIST_OPEN) {
			mTransparentBackground.setVisibility(View.VISIBLE);
			mStackListAdapter.updateAdapter(false);
			mStackList.setAdapter(mStackListAdapter);
			mStackList.setVisibility(View.VISIBLE);
			// This title is set while the flag is still false; if the flag were flipped earlier,
			// modifyActionBarTitle would refuse it.
			modifyActionBarTitle(TEXT_LISTVIEW);

			final int height = mStackList.getCount()
					* MBSGenericMethods.dpToPx(45);

			OpenCloseAnimation animation = new OpenCloseAnimation(mStackList);
			animation.setFillAfter(true);
			animation.setDuration(duration);
			animation.setParams(-height, 0);// open
			mStackList.startAnimation(animation);
			mStackList.invalidate();
		} else {
			final int height = mStackList.getCount()
					* MBSGenericMethods.dpToPx(45);
			OpenCloseAnimation animation = new OpenCloseAnimation(mStackList);
			animation.setFillAfter(true);
			animation.setDuration(duration);
			animation.setParams(0, -height);// close
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The background is hidden and the title restored only after the slide-up
					// animation ends.
					mTransparentBackground.setVisibility(View.GONE);
					changeTheTitleBar();
				}
			});
			mStackList.startAnimation(animation);
			mStackList.invalidate();
		}
		IS_STACKLIST_OPEN = !IS_STACKLIST_OPEN;
	}

	/**
	 * Keeps the soft keyboard from staying over an open drawer.
	 */
	@Override
	protected void drawerOpened() {
		hideSoftKeyBoard();
	}

	@Override
	protected void drawerClosed() {

	}

	/**
	 * @param updateUserAction
	 */
	public void updateCurentUserAction(UserActions updateUserAction) {

		// Writes to the UserActionHandler singleton, so the current step-program action is shared
		// by all controllers.
		mStepProgramUserActionHandler.setCurrenUserAction(updateUserAction);
	}

	/**
	 * Reads from the same singleton that updateCurentUserAction writes to.
	 */
	public UserActions getCurrentUserAction() {
		return mStepProgramUserActionHandler.getCurrentUserAction();
	}

	/**
	 * @param userActionListener
	 */
	public void setOnUserActionListener(UserActionListener userActionListener) {
		// Replaces the static listener for all controllers, not just this one.
		mActionListener = userActionListener;
	}

	/**
	 * @param string
	 * @param itemListener
	 * @param items
	 * @param checkedItemPosition
	 */
	public Dialog getListDialog(String string,
			AdapterView.OnItemClickListener itemListener, String[] items,
			int checkedItemPosition) {

		// Builds a cancelable dialog with a single-choice list of the given items, and the click
		// listener receives row taps. The caller shows and dismisses it. Passing -1 as the checked
		// position leaves every row unchecked.
		Dialog mpermDialog = new Dialog(this, R.style.my_dialog_1);

		mpermDialog.setCancelable(true);

		ListView mList = new ListView(this);
		mList.setBackgroundColor(getResources().getColor(R.color.white));
		mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				R.layout.select_item, items);

		mList.setAdapter(adapter);
		mList.setOnItemClickListener(itemListener);
		mpermDialog.setTitle(string);

		if (checkedItemPosition != -1) {
			mList.setItemChecked(checkedItemPosition, true);
		}
		mpermDialog.setContentView(mList);

		return mpermDialog;

	}

	/**
	 * Sets whether the screen should not be left without cancelling the
	 * pending commands.
	 * 
	 * @param isdontallow
	 */
	public void setIsDontAllow(boolean isdontallow) {
		// The pending-command gate read by back, side-menu, title and stack-list navigation.
		isDontallow = isdontallow;
	}

	/**
	 * Read before every navigation path that should ask for confirmation first.
	 */
	public boolean getIsDontAllow() {
		return isDontallow;
	}

	/**
	 * Cancelled fetches leave the screen unchanged.
	 */
	@Override
	public void onTaskCancelled(String serviceName) {
		// Do nothing

	}

	/**
	 * Dispatches on the service name, ignoring case. For roles and preferences, every failure
	 * (null result, a code other than 200, an empty body or a parse exception) shows a
	 * non-cancelable error popup with this as the button listener, so OK leads to onOkClicked and
	 * logout. Water-source failures only print the stack trace. The metric listener is notified
	 * only if one was set through onMetricReceived.
	 */
	@Override
	public void onTaskComplete(String serviceName, PKTaskResult result) {
		if (serviceName.equalsIgnoreCase(MBS_Services.USER_ROLE_PRIVILEGE
				.getServiceName())) {
			if (result != null) {
				String code = result.getResponseCode();
				if (code.equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200
						.toString())) {
					String msg = result.getResponseMessage();
					if (msg != null && msg.length() > 0) {
						try {
							JSONParserHelper.parseRolePrivilegeResponse(msg);
						} catch (Exception e) {
							this.showMessagePopupNotCancelable(
									R.string.error, R.string.user_roles_invalid,
									this, true);
						}
					} else {
						this.showMessagePopupNotCancelable(R.string.error,
								R.string.user_roles_invalid, this, true);
					}
				} else {
					this.showMessagePopupNotCancelable(R.string.error,
							R.string.user_roles_invalid, this, true);
				}
			} else {
				this.showMessagePopupNotCancelable(R.string.error,
						R.string.user_roles_invalid, this, true);
			}
		} else if (serviceName.equalsIgnoreCase(MBS_Services.USER_PREFERENCES
				.getServiceName())) {
			if (result != null) {
				String code = result.getResponseCode();
				if (code.equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200
						.toString())) {
					String msg = result.getResponseMessage();
					if (msg != null && msg.length() > 0) {
						try {
							JSONParserHelper.parseUserPreferencesResponse(msg);
							if (userMetricListener != null) {
								userMetricListener
										.onUserPreferencesMetricReceived(mSessionInstance
												.getUserMetricSystem());
							}
						} catch (Exception e) {
							this.showMessagePopupNotCancelable(
									R.string.error,
									R.string.user_preferences_invalid, this,
									true);
						}
					} else {
						this.showMessagePopupNotCancelable(
								R.string.error,
								R.string.user_preferences_invalid, this, true);
					}
				} else {
					this.showMessagePopupNotCancelable(R.string.error,
							R.string.user_preferences_invalid, this, true);
				}
			} else {
				this.showMessagePopupNotCancelable(R.string.error,
						R.string.user_preferences_invalid, this, true);
			}
		} else if (serviceName
				.equalsIgnoreCase(MBS_Services.WATER_SOURCE_DATA
						.getServiceName())) {
			if (result != null) {
				String code = result.getResponseCode();
				if (code.equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200
						.toString())) {
					String msg = result.getResponseMessage();
					if (msg != null && msg.length() > 0) {
						try {
							JSONParserHelper.parseWaterSourceData(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Both arguments are ignored: each OK from the error popups above logs out.
	 */
	@Override
	public void onOkClicked(boolean result, int requestCode) {
		logout();
	}
}
