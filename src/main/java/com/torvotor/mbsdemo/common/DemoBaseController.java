/*
 * Provides the shared base activity for the demo screens. It inflates a common layout that holds a
 * screen container, a slide-down stack list of visited screens and a command tray, and it routes
 * navigation requests through goToScreen. Navigation state lives in the DemoSessionHandler
 * singleton: the visible screen tag, the stack list map and the nav-stack-clicked flag. Every
 * subclass activity therefore reads and writes the same history. While the command tray holds
 * commands, isDontAllow is set, so menu clicks, stack list clicks and back presses store their
 * target in DemoTorvotorConstants.goToScreen and show a confirmation popup; showSelectedView later
 * clears the tray and replays that stored action. Transitions are chosen in animateScreen from the
 * screen positions of the current and target tags, and startAnimation applies them both on launch
 * and in onNewIntent.
 */
package com.torvotor.mbsdemo.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.StackListAdapter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenAnimationType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.CommandView;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.OpenCloseAnimation;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActionHandler;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.devices.pivot.stepprograms.listeners.UserActionListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbsdemo.auxlink.DemoAuxLinkScreen;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.pivot.DemoHomeActivity;
import com.torvotor.mbsdemo.pivot.DemoPivotScreen;
import com.torvotor.mbsdemo.programs.cruisecontrol.DemoCruiseControlScreen;
import com.torvotor.mbsdemo.programs.destinationeta.DemoDestinationETAScreen;
import com.torvotor.mbsdemo.programs.step.DemoConditionCommandSelectionScreen;
import com.torvotor.mbsdemo.programs.step.DemoEditCommandScreen;
import com.torvotor.mbsdemo.programs.step.DemoStepDetailScreen;
import com.torvotor.mbsdemo.programs.step.DemoStepProgramScreen;
import com.torvotor.mbsdemo.utils.aras.DemoPivotARASScreen;
import com.torvotor.mbsdemo.utils.autorestart.DemoPivotAutoRestartScreen;
import com.torvotor.mbsdemo.utils.endgun.DemoEditAngleScreen;
import com.torvotor.mbsdemo.utils.endgun.DemoEndGunCtrlScreen;

import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DemoBaseController Activity of the hierarchy for demo application.
 * <p/>
 * This Activity acts as a container for the framents. It exposes common screen
 * level functionalities to the fragments that will be launched under the
 * container Activity.
 */
public abstract class DemoBaseController extends DemoSideMenuControllerActivity implements View.OnClickListener,
        MBSPopup.MBSPopupBtnListener {
    // ------------------------------- General screen constants
    // ---------------------------------------//
    private final int LAST_SCREEN_POSITION = 1;
    /**
     * Static, so it is shared by every activity of this hierarchy. doBasicSetup and onResume set
     * it to the simple class name of the activity that last ran them, and the title click handler
     * compares it with the home activity's name.
     */
    private static String mScreenName;

    /**
     * Session singleton assigned in onCreate. It owns the visible and application screen tags, the
     * stack list map and the nav-stack-clicked flag that the navigation methods below read and
     * change.
     */
    private DemoSessionHandler mDemoSessionInstance;

    /**
     * Singleton holding the current step-program user action; updateCurentUserAction and
     * getCurrentUserAction only forward to it.
     */
    protected UserActionHandler mStepProgramUserActionHandler;
    // ------------------------------- Action bar UI and menu ---------------------------------//
    private static String TEXT_LISTVIEW;
    /**
     * These menu and title texts are static and are reloaded from resources in both doBasicSetup
     * and onResume, so they hold the strings loaded by whichever activity resumed last.
     */
    public static String TEXT_SETTINGS;
    public static String TEXT_ENDGUN;
    public static String TEXT_EDITANGLE;
    public static String TEXT_DEVICEUTIL;

    /**
     * Title restored by changeTheTitleBar when the stack list finishes closing; while it is null,
     * modifyActionBarTitle leaves the current title unchanged.
     */
    public String ACTIONBAR_TITLE;
    /**
     * True while a stack list click is waiting on the confirmation popup; it stops the click
     * handler from toggling the stack list in that case.
     */
    private boolean isDialogMessageShown;

    // ------------------------------- Animation constants ---------------------------------//

    private static ScreenAnimationType mAnimationType;
    /**
     * Flipped by toggleStackList at the moment an open or close animation starts, not when it
     * ends.
     */
    public boolean IS_STACKLIST_OPEN;
    /**
     * Set whenever a command is added to the tray and cleared when the tray is reset. While it is
     * true, menu, stack and back navigation ask for confirmation instead of leaving the screen.
     */
    private boolean isDontAllow = false;
    private ListView mStackList;
    private LinearLayout mTransparentBackground;

    /**
     * Static, so every activity of this hierarchy sees the listener from the most recent
     * setOnUserActionListener call.
     */
    public static UserActionListener mActionListener;

    // ------------------------------- Stack List --------------------------------//
    private StackListAdapter mStackListAdapter;
    // ------------------------------- Generic FragmentController  ---------------------------------//
    protected DemoFragmentController mDemoFragmentController;
    /**
     * Updated by updateScreenTag, which ignores null tags so the previous value survives.
     */
    protected ScreenTags mVisibleTag;
    public final int UPDATE_TIME_INTERVAL = 2000;
    /**
     * Set by backStatckNavigation just before it may replay a stack list click, and cleared by
     * that click handler. This makes a back-driven click close the stack list only if it is open,
     * instead of toggling it.
     */
    private boolean isBackPressed;

    // / ------------------------------- To add a tray over the fragments ---------------------------------//
    private CommandView mCommandView;
    /**
     * Insertion-ordered map of command text to percent moved. Putting an existing key only
     * replaces its value and keeps its place, and the whole map is handed to the command view on
     * every change.
     */
    private LinkedHashMap<String, String> mCommandListHashMap = new LinkedHashMap<String, String>();


    // ------------------------------- Menu tags ---------------------------------//
    private final int LIST_VIEW = 0;
    /**
     * Side menu positions matched in handleSideMenuClickEvent. LOGOUT and HELPREQUEST both hold 3,
     * so position 3 is handled as logout and position 1 falls through to the default branch.
     */
    private final int LEGEND = 2;
    private final int HELPREQUEST = 3;
    private final int LOGOUT = 3;
    // ------------------------------- Screen container ---------------------------------//

    private RelativeLayout mTransParentView;
    protected ListView mMenuListview;
    private FrameLayout mScreenContainer;
    /**
     * Stack list position waiting on confirmation. It is set in the click handler and by
     * getSelectedScreenTag, replayed by performItemClk, and starts at -1 before any item is
     * chosen.
     */
    private int mItemToBeGo = -1;
    /**
     * Intent extra key for the condition and command selection screen; goToScreen puts true for
     * condition selection and false for command selection.
     */
    public final String IS_CONDTION_SELECTED = "IS_CONDITION_SELECTED";
    public final int MENU_SCREEN_POSITION = -1;

    public final String STEP_NUMBER = "STEP_SLOT_NUMBER";
    public final String STEP_OBJECT_STRING = "STEP_OBJECT_STRING";
    protected boolean isThisFirstLaunch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both handlers are static INSTANCE singletons, so every activity built on this class
        // shares the same session and user action state.
        mDemoSessionInstance = DemoSessionHandler.INSTANCE;
        mStepProgramUserActionHandler = UserActionHandler.INSTANCE;
    }

    /**
     * SetUp the content view holds List and Detail fragments
     */
    @Override
    protected void setUpNavigationContentView() {

        // The parent sets up the navigation shell first; only then does this class inflate its own
        // layout into mMainContentView, which the lookups in setBaseView depend on.
        super.setUpNavigationContentView();

        setUpActivityLayout();
    }

    /**
     * Hook for subclasses. An override that does not call super skips the base view, stack list,
     * command tray and action bar setup.
     */
    protected void setUpActivityLayout() {

        // setUp the base view
        setBaseView();


    }

    /**
     * Builds the shared screen in a fixed order: base layout, stack list, menu texts, command
     * tray, then action bar. The layout must be inflated before any findViewById on
     * mMainContentView.
     */
    private void setBaseView() {

        enableNavigationMode();

        // inflate the base layout on top of list and detail fragment.
        setMainContentView(R.layout.basic_layout);

        // Get the base layout instances to add fragments.
        mScreenContainer = (FrameLayout) mMainContentView.findViewById(R.id.screen_container);

        // Initialize the stack list
        initializeStackList();

        // Initialize the variables
        doBasicSetup();

        // Runs after doBasicSetup because the tray's parent, mTransParentView, is looked up there;
        // called earlier, setParent would get null.
        commandViewSetup();

        // Need to do all action bar menu related functionality such as title,
        // visibility, etc.
        doActionBarSetup();
    }

    /**
     * Method will perform the setup for Command view. This view is the top tray
     * that will display commands along with percentage of trapezoid.
     */
    private void commandViewSetup() {

        // The tray starts hidden with isDontAllow cleared, so a freshly built screen allows
        // navigation until a command is added.
        mCommandView = (CommandView) mMainContentView.findViewById(R.id.command_tray);
        mCommandView.initView();
        mCommandView.setParent(mTransParentView);
        mCommandView.setVisibility(View.GONE);
        setIsDontAllow(false);
    }


    /**
     * Forwards the listener and direction flag to the command view; commandViewSetup must have run
     * first so that mCommandView is set.
     */
    public void setCommandTrayListener(CommandListInterFace mListener, boolean horizontalDirection) {

        mCommandView.setListener(mListener, horizontalDirection);
    }

    /**
     * Method will add a command to the Command view tray.
     *
     * @param command
     * @param percentMoved
     */
    public void addCommandsToCommandTray(String command, String percentMoved) {

        // An existing key keeps its slot and gets the new percent, while a new key is appended, so
        // the tray lists commands in first-added order.
        mCommandListHashMap.put(command, percentMoved);

        mCommandView.setCommandListItem(mCommandListHashMap);

        mCommandView.setVisibility(View.VISIBLE);
        setIsDontAllow(true);

    }

    /**
     * Same as addCommandsToCommandTray but leaves the tray's visibility as it is.
     * displayCommandTray can show the tray later once the map holds at least one command.
     */
    public void addCommandsToCommandTrayOnKeyBoard(String command, String percentMoved) {

        mCommandListHashMap.put(command, percentMoved);

        mCommandView.setCommandListItem(mCommandListHashMap);

        setIsDontAllow(true);

    }

    /**
     * Variant for step programs: the command is stored and navigation is still blocked, but the
     * tray is hidden when isSteppProgram is true and shown otherwise.
     */
    public void addCommandsToCommandTray(String command, String percentMoved, boolean isSteppProgram) {

        mCommandListHashMap.put(command, percentMoved);

        mCommandView.setCommandListItem(mCommandListHashMap);

        if (!isSteppProgram)
            mCommandView.setVisibility(View.VISIBLE);
        else
            mCommandView.setVisibility(View.GONE);

        setIsDontAllow(true);

    }

    /**
     * Shows the tray only when commands are stored; with an empty map it leaves visibility
     * untouched.
     */
    public void displayCommandTray() {

        if (mCommandListHashMap.size() > 0)
            mCommandView.setVisibility(View.VISIBLE);
    }

    public boolean isKeyAliveInCommandTray(String key) {

        return mCommandListHashMap.containsKey(key);
    }

    /**
     * Change the value on slide move if the command already exists in the
     * command tray
     *
     * @param oldCommand
     * @param newCommand
     * @param percentValue
     */
    public void setPercentValueInCommandTray(String oldCommand, final String newCommand, String percentValue) {

        // Removing and then putting moves the command to the end of the tray order. Example: with
        // {A=10, B=20}, oldCommand A, newCommand A2 and percent 30, the map becomes {B=20, A2=30};
        // the same move happens when old and new are equal. Without the old key, the new one is
        // appended, or updated in place if it already exists.
        if (mCommandListHashMap.containsKey(oldCommand)) {

            mCommandListHashMap.remove(oldCommand);
            mCommandListHashMap.put(newCommand, percentValue);
        } else
            mCommandListHashMap.put(newCommand, percentValue);

        mCommandView.setCommandListItem(mCommandListHashMap);

        mCommandView.setVisibility(View.VISIBLE);
        setIsDontAllow(true);

    }

    /**
     * Same rename-and-update as the method above, but the tray is hidden for step programs and
     * shown otherwise; navigation is blocked in both cases.
     */
    public void setPercentValueInCommandTray(String oldCommand, final String newCommand, String percentValue,
                                             boolean isSteppProgram) {

        if (mCommandListHashMap.containsKey(oldCommand)) {

            mCommandListHashMap.remove(oldCommand);
            mCommandListHashMap.put(newCommand, percentValue);
        } else
            mCommandListHashMap.put(newCommand, percentValue);

        mCommandView.setCommandListItem(mCommandListHashMap);

        if (!isSteppProgram)
            mCommandView.setVisibility(View.VISIBLE);
        else
            mCommandView.setVisibility(View.GONE);

        setIsDontAllow(true);

    }

    /**
     * Full reset: it empties the map, resets and hides the command view, and clears isDontAllow,
     * so navigation no longer asks for confirmation.
     */
    public void resetCommandList() {

        mCommandListHashMap.clear();
        mCommandView.resetView();
        mCommandView.setVisibility(View.GONE);
        setIsDontAllow(false);
        mCommandView.invalidate();
    }

    /**
     * Method invalidate the command and its corresponding UI updates
     */
    public void invalidateCommandList() {

        mCommandView.invalidateCommandView();

    }

    /**
     * Only empties the map. Unlike resetCommandList, it leaves the view, its visibility and
     * isDontAllow as they are.
     */
    public void clearCommandList() {

        mCommandListHashMap.clear();

    }

    public boolean isCommandTrayVisible() {

        return mCommandView.getVisibility() == View.VISIBLE;
    }

    /**
     * Forwards the flag to the command view as the visibility of its send, run and erase buttons.
     */
    public void setSendEraseRun(boolean status) {

        mCommandView.setSendRunEraseButtonVisibility(status);
    }

    /*
     * Resets the command tray and continues with the pending action stored in
     * DemoTorvotorConstants.goToScreen.
     */
    public void showSelectedView() {
        // Resetting first clears isDontAllow. The replayed goToScreen, logout, stack click or back
        // navigation then runs straight through instead of opening the confirmation popup again.
        resetCommandList();
        switch (DemoTorvotorConstants.goToScreen) {
            case FRAG_TAG_DEVICE_LIST:
                goToScreen(ScreenTags.ACTIVITY_TAG_HOME);
                break;
            case ACTIVITY_TAG_LEGEND:
                goToScreen(ScreenTags.ACTIVITY_TAG_LEGEND);
                break;
            case LOG_OUT:
                logout();
                break;
            case NAVIGATE_STACT_ITEM:
                performItemClk();
                break;
            case BACK_BUTTON_EVENT:
                backStatckNavigation();
                break;
            default:
                break;
        }
    }

    public void updateScreenTag(final ScreenTags tag) {

        if (tag != null)
            mVisibleTag = tag;
    }

    /**
     * Method will perform the menu item setup and assigns resources
     */

    private void doBasicSetup() {
        // Creates the per-activity fragment controller used by removeThisScreen; unlike the static
        // texts below, it is not shared between activities.
        mDemoFragmentController = new DemoFragmentController(this);

        mScreenName = getClass().getSimpleName();

        TEXT_LISTVIEW = getResources().getString(R.string.menu_listview);
        TEXT_SETTINGS = getResources().getString(R.string.menu_settings);
        TEXT_ENDGUN = getResources().getString(R.string.endgun_ctrl);
        TEXT_EDITANGLE = getResources().getString(R.string.edit_gun_angles);
        TEXT_DEVICEUTIL = getResources().getString(R.string.deviceutil_title);

        // Looked up here rather than in commandViewSetup; commandViewSetup passes it to the
        // command view as its parent.
        mTransParentView = (RelativeLayout) mMainContentView.findViewById(R.id.cmd_tray_parent_view);

    }

    /**
     * Reloads the menu texts from the resources.
     */
    @Override
    protected void onResume() {

        super.onResume();
        mScreenName = getClass().getSimpleName();
        // Resuming any screen clears the nav-stack-clicked flag. Later goToScreen calls then use
        // the normal launch flags unless a stack list item is clicked again.
        mDemoSessionInstance.setNavStackClicked(false);
        TEXT_LISTVIEW = getResources().getString(R.string.menu_listview);
        TEXT_SETTINGS = getResources().getString(R.string.menu_settings);
        TEXT_ENDGUN = getResources().getString(R.string.endgun_ctrl);
        TEXT_EDITANGLE = getResources().getString(R.string.edit_gun_angles);
        TEXT_DEVICEUTIL = getResources().getString(R.string.deviceutil_title);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onSignalRUpdateReceiver);
    }

    /*
     * Modifying the header title based on respective sub menu.
     */
    public void modifyActionBarTitle(String title) {
        if (title != null)
            mActionBarTitleView.setText(title);

    }

    @Override
    public void handleSideMenuClickEvent(int position) {

        // Each branch either navigates now or, while the tray holds commands, stores the
        // destination in DemoTorvotorConstants.goToScreen and shows the confirmation popup;
        // showSelectedView later performs the stored action.
        switch (position) {

            case LIST_VIEW:

                if (getIsDontAllow()) {
                    DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_DEVICE_LIST;
                    showCommandCancelConfirmationPopup();
                } else
                    goToScreen(ScreenTags.ACTIVITY_TAG_HOME);

                break;
            case LEGEND:

                if (getIsDontAllow()) {

                    DemoTorvotorConstants.goToScreen = ScreenTags.ACTIVITY_TAG_LEGEND;
                    showCommandCancelConfirmationPopup();
                } else
                    goToScreen(ScreenTags.ACTIVITY_TAG_LEGEND);
                break;

            case LOGOUT:

                if (getIsDontAllow()) {

                    showCommandCancelConfirmationPopup();
                    // For logout the stored tag is LOG_OUT, which showSelectedView maps back to
                    // logout().
                    DemoTorvotorConstants.goToScreen = ScreenTags.LOG_OUT;
                } else
                    logout();

                break;

            default:
                break;
        }

    }

    /**
     * Used for logout
     */
    public void logout() {
        // Launches only the home activity, from the application context. This activity is not
        // finished here; FLAG_ACTIVITY_CLEAR_TOP removes activities above home when home already
        // sits lower in the task.
        Intent i = new Intent(getApplicationContext(), DemoHomeActivity.class);
        // Clear the activities above the home screen and ask it to exit.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT", true);
        startActivity(i);

    }


    public PivotInfo getPivotDeviceFromSession() {

        PivotInfo mPivotDevice;
        // Looks up the device whose ID the session marks as selected. A null result, or any type
        // string other than Pivot (case ignored), returns null; otherwise the device is cast to
        // PivotInfo.
        BasicDeviceInfo mSelectedDevice = mDemoSessionInstance.getDeviceByID(mDemoSessionInstance.SELECTED_DEVICE_ID);

        if (mSelectedDevice != null && mSelectedDevice instanceof BasicDeviceInfo
                && mSelectedDevice.getDeviceType().equalsIgnoreCase("Pivot")) {
            mPivotDevice = (PivotInfo) mSelectedDevice;
            return mPivotDevice;
        }
        return null;
    }

    public AuxLinkInfo getAuxDeviceFromSession() {

        AuxLinkInfo mAuxLinkDevice;
        // Same lookup for AuxLink devices; instanceof is false for null, so a missing device also
        // returns null.
        BasicDeviceInfo mSelectedDevice = mDemoSessionInstance.getDeviceByID(mDemoSessionInstance.SELECTED_DEVICE_ID);

        if (mSelectedDevice instanceof BasicDeviceInfo
                && mSelectedDevice.getDeviceType().equalsIgnoreCase("AuxLink")) {
            mAuxLinkDevice = (AuxLinkInfo) mSelectedDevice;
            return mAuxLinkDevice;
        }
        return null;
    }

    /**
     * Common method will be used to navigate between all the Activities from the menu and also from the stacklist
     *
     * @param screenTags We use {@link ScreenTags} based on the screen tag the activity will be initiated
     */
    public void goToScreen(final ScreenTags screenTags) {

        // Asking for the screen that is already visible only clears the nav-stack-clicked flag; no
        // activity starts and no animation runs.
        if (mDemoSessionInstance.VISIBLE_SCREEN_TAG != null
                && mDemoSessionInstance.VISIBLE_SCREEN_TAG == screenTags) {
            mDemoSessionInstance.setNavStackClicked(false);
            return;
        }

        // Most branches follow one launch-flag rule: after a stack list click, REORDER_TO_FRONT
        // brings an existing instance forward; otherwise SINGLE_TOP with NEW_TASK is used. Tags
        // with no case, such as FRAG_TAG_DEVICE_LIST, start nothing but still reach animateScreen.
        switch (screenTags) {

            case ACTIVITY_TAG_HOME:
                goToHomeScreen();
                // The home, pivot and AuxLink branches clear the stack list, so the history starts
                // over from those screens. The pivot screen is started for a result with request
                // code 1.
                mDemoSessionInstance.mStackList.clear();
                break;
            case ACTIVITY_TAG_PIVOT:
                mDemoSessionInstance.mStackList.clear();
                startActivityForResult(new Intent(this, DemoPivotScreen.class), 1);
                break;
            // The program, utility and detail tags all bring the single pivot screen to the front
            // instead of creating another.
            case FRAG_TAG_PIVOT_PROGRAMS:

            case FRAG_TAG_PIVOT_UTIL:
            case FRAG_TAG_PIVOT_DETAIL:
                Intent intent1 = new Intent(this, DemoPivotScreen.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:

                Intent i1 = new Intent(this, DemoStepProgramScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i1);

                // The history is cut back to the first entry matching the pivot programs screen,
                // then the step programs entry is appended. Example: [Pivot, Programs, Step,
                // Detail] becomes [Pivot, Programs] and then [Pivot, Programs, Step]. Without a
                // Programs entry nothing is cut.
                updateNavigationHistory(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);
                mDemoSessionInstance.mStackList.put(getResources().getString(R.string.step_pgms),
                        ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
                break;
            case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:

                Intent i2 = new Intent(this, DemoCruiseControlScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i2);

                // Cruise control cuts the history back to the programs entry but adds no entry of
                // its own.
                updateNavigationHistory(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);
                break;

            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:

                // As with step programs, the history is cut to the programs entry, and the
                // destination ETA entry is appended after the launch.
                updateNavigationHistory(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);
                Intent i3 = new Intent(this, DemoDestinationETAScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i3);
                mDemoSessionInstance.mStackList.put(getResources().getString(R.string.dest_eta),
                        ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA);
                break;

            case ACTIVITY_TAG_LEGEND:

                startActivity(new Intent(this, DemoLegendActivity.class));
                break;
            case ACTIVITY_TAG_END_GUN_CTRL:

                // The history is cut to the utility entry only when leaving from the pivot screen
                // with no end gun entry in the stack yet; from other screens the stack is left as
                // it is.
                if (getClass().getSimpleName().equals(DemoPivotScreen.class.getSimpleName())) {
                    if (!mDemoSessionInstance.mStackList.containsValue(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL))
                        updateNavigationHistory(ScreenTags.FRAG_TAG_PIVOT_UTIL);
                }

                Intent i5 = new Intent(this, DemoEndGunCtrlScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i5);
                break;
            case ACTIVITY_TAG_EDIT_GUN_ANGLE:

                Intent i6 = new Intent(this, DemoEditAngleScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i6.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i6.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i6);
                break;
            case ACTIVITY_TAG_PIVOT_AR:

                Intent i7 = new Intent(this, DemoPivotAutoRestartScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i7.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i7.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i7);
                // Auto restart and ARAS follow the step program pattern under the utility entry:
                // cut back to it, then append their own entry, keyed by their resource title.
                updateNavigationHistory(ScreenTags.FRAG_TAG_PIVOT_UTIL);
                mDemoSessionInstance.mStackList.put(getResources().getString(R.string.auto_restart),
                        ScreenTags.ACTIVITY_TAG_PIVOT_AR);
                break;
            case ACTIVITY_TAG_PIVOT_ARAS:

                Intent i8 = new Intent(this, DemoPivotARASScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i8.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i8.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i8);
                updateNavigationHistory(ScreenTags.FRAG_TAG_PIVOT_UTIL);
                mDemoSessionInstance.mStackList.put(getResources().getString(R.string.aras),
                        ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
                break;
            case ACTIVITY_TAG_PIVOT_STEP_DETAIL:

                Intent i9 = new Intent(this, DemoStepDetailScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i9.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i9.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i9);
                break;
            case ACTIVITY_TAG_CONDITION_SELECTION:
                // Condition selection uses REORDER_TO_FRONT only when a stack click led here and
                // the session still has a step at the current position. Otherwise the history is
                // cut to the step detail entry and the normal flags are used.
                int mCurrentStepPosition = mDemoSessionInstance.getCurrentlySelectedStepPosition();

                Intent i10 = new Intent(this, DemoConditionCommandSelectionScreen.class);

                if (mDemoSessionInstance.isNavStackClicked()
                        && mDemoSessionInstance.getCurrentSelectedStepByPosition(mCurrentStepPosition) != null)
                    i10.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else {
                    updateNavigationHistory(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL);
                    i10.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                i10.putExtra(IS_CONDTION_SELECTED, true);
                startActivity(i10);
                break;
            case ACTIVITY_TAG_COMMAND_SELECTION:
                Intent i11 = new Intent(this, DemoConditionCommandSelectionScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i11.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i11.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i11.putExtra(IS_CONDTION_SELECTED, false);

                startActivity(i11);

                break;
            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:
                Intent i12 = new Intent(this, DemoEditCommandScreen.class);
                if (mDemoSessionInstance.isNavStackClicked())
                    i12.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                else
                    i12.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(i12);

                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:
                mDemoSessionInstance.mStackList.clear();
                startActivity(new Intent(this, DemoAuxLinkScreen.class));
                break;

            default:

                break;

        }
        // Runs for every tag that passed the early return, including tags the switch ignores, and
        // records the tag as visible.
        animateScreen(screenTags);

    }

    /**
     * Method will animate the screen transition between the transition based on the back or forward navigation
     *
     * @param screenTags is used as reference to move either to FORWARD or backward transistion
     */

    private void animateScreen(final ScreenTags screenTags) {
        // Screen positions order the screens; a target at MENU_SCREEN_POSITION (-1) is handled
        // first. When no tag is visible yet, position 0 is assumed for the current screen.
        int screenPosition = screenTags.getScreenPosition();
        int visibleScreenPosition = mDemoSessionInstance.VISIBLE_SCREEN_TAG != null ? mDemoSessionInstance.VISIBLE_SCREEN_TAG
                .getScreenPosition() : 0;

        // A target at -1 slides up and saves the visible tag as APPLICATION_SCREEN_TAG, which
        // backStatckNavigation restores when that screen is left. Otherwise deeper targets move
        // forward and shallower ones backward: visible 1 and target 3 give MOVE_FORWARD, while
        // visible 3 and target 1 give MOVE_BACKWARD. Equal positions keep the previous static
        // animation type.
        if (screenPosition == MENU_SCREEN_POSITION) {
            mAnimationType = ScreenAnimationType.SLIDE_UP;
            mDemoSessionInstance.APPLICATION_SCREEN_TAG = mDemoSessionInstance.VISIBLE_SCREEN_TAG;
        } else if (visibleScreenPosition == MENU_SCREEN_POSITION && visibleScreenPosition > screenPosition) {
            mAnimationType = ScreenAnimationType.MOVE_FORWARD;
        } else if (visibleScreenPosition < screenPosition) {
            mAnimationType = ScreenAnimationType.MOVE_FORWARD;
        } else if (visibleScreenPosition > screenPosition) {
            mAnimationType = ScreenAnimationType.MOVE_BACKWARD;
        }

        startAnimation();

        // The device list tag is stored as home, so after it the early return in goToScreen skips
        // a request for ACTIVITY_TAG_HOME.
        if (screenTags == ScreenTags.FRAG_TAG_DEVICE_LIST)
            mDemoSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.ACTIVITY_TAG_HOME;
        else
            mDemoSessionInstance.VISIBLE_SCREEN_TAG = screenTags;
    }

    private void startAnimation() {
        // Applies the stored type with overridePendingTransition, which only affects a transition
        // when called right after startActivity or finish. mAnimationType is static, so this uses
        // the value set by whichever activity navigated last.
        switch (mAnimationType) {
            case MOVE_BACKWARD:

                overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);

                break;
            case MOVE_FORWARD:

                overridePendingTransition(R.anim.slide_left_out, R.anim.slide_left_in);

                break;
            case SLIDE_UP:

                overridePendingTransition(R.anim.slide_in_up, R.anim.idle_anim);

                break;
            case SLIDE_DOWN:

                overridePendingTransition(R.anim.idle_anim, R.anim.slide_out_up);

                break;

            default:

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // An activity that is reused rather than recreated receives the new intent here; replaying
        // the stored type gives it the transition the caller chose.
        startAnimation();
    }

    /**
     * Method used for navigate to home screen
     */
    public void goToHomeScreen() {

        // Home is brought forward with CLEAR_TOP and SINGLE_TOP. This activity finishes 1000 ms
        // later through a Handler on the current thread's looper, so it stays alive during that
        // second.
        closeProgressDialog();

        Intent i = new Intent(this, DemoHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                finish();

            }
        }, 1000);
    }

    // -------------------------------------Method used for Stack List
    // Navigation---------------------------//
    public void removeThisScreen(ScreenTags screenTag) {

        // Delegates to the fragment controller created in doBasicSetup.
        mDemoFragmentController.removeThisFragment(screenTag);

    }


    /**
     * Method will cut the stack list after the screen with the same name as the given tag
     *
     * @param screenTag
     */

    public void updateNavigationHistory(final ScreenTags screenTag) {

        try {
            // Copies entries in order up to and including the first one whose screen name matches
            // the given tag, and drops the rest. Example: [A, B, C, D] with a tag matching B
            // becomes [A, B]; with no match the whole stack is kept.
            LinkedHashMap<String, ScreenTags> mUpdateStackList = new LinkedHashMap<String, ScreenTags>();
            boolean isStacksaved = false;

            for (final String key : mDemoSessionInstance.mStackList.keySet()) {

                ScreenTags mEditScreenTag = mDemoSessionInstance.mStackList.get(key);

                if (!isStacksaved)
                    mUpdateStackList.put(key, mEditScreenTag);

                if (screenTag.getScreenName().equals(mEditScreenTag.getScreenName())) {

                    isStacksaved = true;
                }

            }

            // The session gets a new map rather than an edited one, so any reference to the old
            // map keeps the old contents.
            mDemoSessionInstance.mStackList = mUpdateStackList;
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // Dispatches by view ID for the menu icon, the dimmed background behind the stack list,
        // the action bar title and the slide menu layout; other views do nothing.
        switch (view.getId()) {
            case R.id.menu_icon_cont:

                checkAndToggleSlideMenu();

                break;
            case R.id.transparent_background:

                toggleStackList();

                break;

            case R.id.actionbar_center_title:

                // The title works as the stack list toggle. With the drawer open it only closes
                // the drawer; while commands are pending and the list is open, it asks for
                // confirmation before going to the device list.
                if (isNavigationDrawerOpen()) {
                    closeDrawer();
                } else {

                    if (getIsDontAllow() && IS_STACKLIST_OPEN) {

                        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_DEVICE_LIST;
                        showCommandCancelConfirmationPopup();

                    } else {
                        // The title reads TEXT_LISTVIEW while the stack list is open, because
                        // toggleStackList sets it. From the home activity the device list tag is
                        // used, which goToScreen only animates and records as home; from any other
                        // activity the home screen is launched.
                        if (mActionBarTitleView.getText().toString().equals(TEXT_LISTVIEW)) {

                            // mScreenName is static and holds the class of the activity most
                            // recently resumed.
                            if (mScreenName.equals(DemoHomeActivity.class.getSimpleName()))
                                goToScreen(ScreenTags.FRAG_TAG_DEVICE_LIST);
                            else
                                goToScreen(ScreenTags.ACTIVITY_TAG_HOME);

                        }

                        // Runs whether or not a navigation happened above, so a title click always
                        // opens or closes the stack list.
                        toggleStackList();
                    }
                }

                break;

            case R.id.ll_slide_menu_main:
                checkAndToggleSlideMenu();
                break;
            default:
                break;
        }

    }

    public void checkAndToggleSlideMenu() {

        // The keyboard is hidden before the drawer toggles, and an open stack list is closed as
        // well.
        hideSoftKeyBoard();
        toggleNavigationDrawer();
        if (IS_STACKLIST_OPEN)
            toggleStackList();
    }

    private void initializeStackList() {

        // populate multi level listview menu
        mTransparentBackground = (LinearLayout) mMainContentView.findViewById(R.id.transparent_background);
        // The dimmed background gets this activity as its click listener; onClick toggles the
        // stack list when the background is tapped.
        mTransparentBackground.setOnClickListener(this);
        mStackListAdapter = new StackListAdapter(this);
        mStackList = (ListView) mMainContentView.findViewById(R.id.stack_container);

        // Refreshed with updateAdapter(true) before it is attached; toggleStackList and
        // backStatckNavigation refresh it the same way.
        mStackListAdapter.updateAdapter(true);
        mStackList.setAdapter(mStackListAdapter);
        mStackList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mStackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // A stack click sets the nav-stack-clicked flag first, so goToScreen uses
                // REORDER_TO_FRONT for the chosen screen.
                mDemoSessionInstance.setNavStackClicked(true);
                isDialogMessageShown = false;
                ScreenTags selectedScreenTag = getSelectedScreenTag(position);

                // With commands pending, picking a screen other than the visible one stores its
                // position and the NAVIGATE_STACT_ITEM action and opens the popup; picking the
                // visible one navigates nowhere. Without pending commands the tag opens directly,
                // and a position past the stack yields null and is ignored.
                if (getIsDontAllow()) {

                    if (mDemoSessionInstance.VISIBLE_SCREEN_TAG != null
                            && mDemoSessionInstance.VISIBLE_SCREEN_TAG != selectedScreenTag) {

                        isDialogMessageShown = true;
                        mItemToBeGo = position;
                        DemoTorvotorConstants.goToScreen = ScreenTags.NAVIGATE_STACT_ITEM;
                        showCommandCancelConfirmationPopup();
                    }

                } else {

                    isDialogMessageShown = false;
                    if (selectedScreenTag != null) {

                        goToScreen(selectedScreenTag);

                    }
                }


                // The list stays open while the popup is up. A normal click toggles the list
                // closed; a click replayed by back navigation closes it only if it is open, then
                // clears isBackPressed.
                if (!isDialogMessageShown) {

                    if (!isBackPressed)
                        toggleStackList();
                    else {
                        if (IS_STACKLIST_OPEN)
                            toggleStackList();

                        isBackPressed = false;
                    }
                }

            }
        });

    }

    /**
     * Walks the stack map in insertion order and returns the tag at that index, or null past the
     * end. Example: for stack [A, B, C], position 1 returns B and position 3 returns null. It also
     * copies the position into mItemToBeGo whenever the stack is not empty.
     */
    private ScreenTags getSelectedScreenTag(int position) {
        int count = 0;
        ScreenTags mScreenTag = null;
        for (Map.Entry<String, ScreenTags> myScreen : mDemoSessionInstance.mStackList.entrySet()) {

            mItemToBeGo = position;
            mScreenTag = myScreen.getValue();

            if (count == position)
                return mScreenTag;
            count++;

        }

        return null;
    }

    @Override
    public void onBackPressed() {

        // Back is intercepted while commands are pending and queued as BACK_BUTTON_EVENT for
        // showSelectedView.
        if (getIsDontAllow()) {

            DemoTorvotorConstants.goToScreen = ScreenTags.BACK_BUTTON_EVENT;
            showCommandCancelConfirmationPopup();
        } else
            backStatckNavigation();
    }

    public void backStatckNavigation() {

        // Marked before any replayed stack click, so the click handler closes the list rather than
        // toggling it.
        isBackPressed = true;

        if (mStackList != null && mStackListAdapter != null) {

            mStackListAdapter.updateAdapter(true);
            mStackList.setAdapter(mStackListAdapter);
        }
        // Leaving a screen at -1 slides down, restores the tag that animateScreen saved as
        // APPLICATION_SCREEN_TAG, and finishes. Deeper screens animate backward: position 1 simply
        // finishes, while others replay a click on the previous stack entry through the stack
        // listener and goToScreen; with no previous entry the home screen opens.
        // VISIBLE_SCREEN_TAG is read directly here, so a tag must already be recorded.
        if (mDemoSessionInstance.VISIBLE_SCREEN_TAG.getScreenPosition() == MENU_SCREEN_POSITION) {
            mAnimationType = ScreenAnimationType.SLIDE_DOWN;
            mDemoSessionInstance.VISIBLE_SCREEN_TAG = mDemoSessionInstance.APPLICATION_SCREEN_TAG;
            finish();
        } else if (mDemoSessionInstance.VISIBLE_SCREEN_TAG.getScreenPosition() > MENU_SCREEN_POSITION) {
            mAnimationType = ScreenAnimationType.MOVE_BACKWARD;
            if (mDemoSessionInstance.VISIBLE_SCREEN_TAG.getScreenPosition() == LAST_SCREEN_POSITION)
                finish();
            else {
                // Example: for stack [A, B, C] with C visible, the index is 2 and position 1 (B)
                // is clicked. If the visible tag is not in the stack, the index equals the stack
                // size, so the last entry is clicked; an empty stack gives -1 and leads home.
                int visiblePosition = getVisibleScreenIndex() - 1;
                if (visiblePosition >= 0) {
                    mStackList.performItemClick(mStackListAdapter.getView(visiblePosition, null, null), visiblePosition,
                            mStackListAdapter.getItemId(visiblePosition));
                } else {
                    goToHomeScreen();
                    mDemoSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.ACTIVITY_TAG_HOME;
                }
            }
        }

        // Runs again after any replayed click, using the type that the click's animateScreen left
        // in place.
        startAnimation();

    }

    /**
     * Returns the index of {@code mVisibleScreenTag} in the mStackList LinkedHahsMap. Uses a forward iterator as
     * {@code mStackList} is a LinkedHashMap
     *
     * @return
     */
    private int getVisibleScreenIndex() {
        // Returns the stack index of the visible tag, or the stack size when the tag is absent;
        // that is 0 for a null or empty stack.
        int visibleScreenIndex = 0;
        final LinkedHashMap<String, ScreenTags> mStackList = mDemoSessionInstance.mStackList;
        if (mStackList != null && mStackList.size() > 0) {

            for (final String key : mStackList.keySet()) {

                ScreenTags screenTags = mStackList.get(key);
                if (screenTags == mDemoSessionInstance.VISIBLE_SCREEN_TAG)
                    return visibleScreenIndex;

                visibleScreenIndex++;

            }
        }
        return visibleScreenIndex;
    }

    /**
     * Clicks the pending stack list item stored in {@code mItemToBeGo}
     */
    public void performItemClk() {

        // Replays the stack click saved while the confirmation popup was up; the adapter view
        // built here only serves as the click's view argument.
        mStackList.performItemClick(mStackListAdapter.getView(mItemToBeGo, null, null), mItemToBeGo,
                mStackListAdapter.getItemId(mItemToBeGo));
    }

    /**
     * Initializing the ActionBar and also Initializing the left title view behavior
     */
    protected void doActionBarSetup() {

        // Hides the search icon, left title and sort text, and makes this activity handle clicks
        // on the menu layout and the title, which onClick dispatches by view ID.
        initializeActionBar(true, false, false, false);
        mSearchIcon.setVisibility(View.GONE);
        mActionBarLeftTitleView.setVisibility(View.GONE);
        mSortText.setVisibility(View.GONE);
        mMenuLayout.setOnClickListener(this);
        mActionBarTitleView.setOnClickListener(this);
    }

    /**
     * Change the Action bar Title back to {@code ACTIONBAR_TITLE}
     */
    public void changeTheTitleBar() {

        modifyActionBarTitle(ACTIONBAR_TITLE);

    }

    /**
     * Toggles the stack list along with the animation
     */

    public void toggleStackList() {

        // The duration grows by 50 ms per entry from a 200 ms base, and the slide distance is 45
        // dp per entry. Example: 4 entries run for 400 ms over 180 dp, converted to pixels.
        int animationDuration = (mStackList.getCount() * 50) + 200;

        if (!IS_STACKLIST_OPEN) {

            // Opening shows the dimmed background, refreshes the list, sets the title to
            // TEXT_LISTVIEW and slides the list from -bottom to 0; fill-after keeps it at the end
            // position.
            mTransparentBackground.setVisibility(View.VISIBLE);
            mStackListAdapter.updateAdapter(true);
            mStackList.setAdapter(mStackListAdapter);
            mStackList.setVisibility(View.VISIBLE);
            modifyActionBarTitle(TEXT_LISTVIEW);



            int bottom = mStackList.getCount() * MBSGenericMethods.dpToPx(45);

            OpenCloseAnimation mAnimation = new OpenCloseAnimation(mStackList);
            mAnimation.setFillAfter(true);
            mAnimation.setDuration(animationDuration);
            mAnimation.setParams(-bottom, 0);

            mStackList.startAnimation(mAnimation);

            mStackList.invalidate();

        } else {

            // Closing slides from 0 back to -bottom. The background is hidden and ACTIONBAR_TITLE
            // restored only when the animation ends, so the title still reads TEXT_LISTVIEW until
            // then.
            int bottom = mStackList.getCount() * MBSGenericMethods.dpToPx(45);

            OpenCloseAnimation mAnimation = new OpenCloseAnimation(mStackList);
            mAnimation.setFillAfter(true);
            mAnimation.setDuration(animationDuration);
            mAnimation.setParams(0, -bottom);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    mTransparentBackground.setVisibility(View.GONE);
                    changeTheTitleBar();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

            mStackList.startAnimation(mAnimation);

            mStackList.invalidate();

        }

        // The flag flips as soon as the animation starts, so a second call during a close already
        // treats the list as closed and opens it.
        IS_STACKLIST_OPEN = !IS_STACKLIST_OPEN;
    }

    /**
     * Based on generic user action performed by the user whether clicked on a trapezoid or selecting an item from lock
     * or menu this method update the current status to mStepProgramUserActionHandler.
     *
     * @param mUserActions
     */
    public void updateCurentUserAction(UserActions mUserActions) {

        // Stores the action in the shared handler singleton, so every screen reading
        // getCurrentUserAction sees it.
        mStepProgramUserActionHandler.setCurrenUserAction(mUserActions);

    }

    public UserActions getCurrentUserAction() {

        return mStepProgramUserActionHandler.getCurrentUserAction();
    }

    public void setOnUserActionListener(UserActionListener actionListener) {

        mActionListener = actionListener;

    }

    public Dialog getListDialog(final String title, final AdapterView.OnItemClickListener clickListener,
                                final String[] textList, final int selectedPosition) {

        // Builds a cancelable dialog holding a single-choice list of textList, with clicks passed
        // to clickListener. This code does not dismiss the dialog on a click, and a
        // selectedPosition of -1 leaves every item unchecked.
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);

        final ListView mList = new ListView(this);
        mList.setBackgroundColor(getResources().getColor(R.color.white));
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mList.setAdapter(new ArrayAdapter<String>(this, R.layout.select_item, textList));
        mList.setOnItemClickListener(clickListener);
        dialog.setTitle(title);

        if (selectedPosition != -1)
            mList.setItemChecked(selectedPosition, true);

        dialog.setContentView(mList);
        return dialog;
    }

    public void setIsDontAllow(boolean isDontAllow) {

        this.isDontAllow = isDontAllow;
    }

    public boolean getIsDontAllow() {

        return isDontAllow;
    }

    /**
     * override method to handle Drawer openened events.
     */
    @Override
    protected void drawerOpened() {

        hideSoftKeyBoard();
    }

    /**
     * override method to handle Drawer closed events.
     */
    @Override
    protected void drawerClosed() {

    }

    @Override
    public void onOkClicked(final boolean isSuccess, final int mCmdType) {

        // Any OK click on the popup logs out; both arguments are ignored.
        logout();
    }
}
