/*
 * Hosts the per-device detail screens behind a five-position tab bar. On creation it reads the
 * selected device from the session, maps its type string to a DeviceType, and builds tabs whose
 * presence, enabled state and visibility depend on that type, the CONTROL_DEVICE privilege, the
 * panel name and the scheduling add-on status. A tap goes through onTabItemSelected, which either
 * hands off to a discard-warning popup or calls one goTo method. Each goTo method highlights the
 * tab, records it in VISIBLE_TAB, clears the session's stack list, sets the shared goToScreen and
 * VISIBLE_SCREEN_TAG values and asks the fragment controller for the screen. Live updates arriving
 * in onSignalRUpdate are forwarded to the attached detail or notes fragment.
 */
package com.torvotor.mbs.devices.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.CustomTabBar;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.devices.aquatrac.AquaTracDetailFragment;
import com.torvotor.mbs.devices.auxlink.AuxLinkDetailFragment;
import com.torvotor.mbs.devices.commandervp.CommanderVpDetailFragment;
import com.torvotor.mbs.devices.enginecontrol.EngineControlDetailFragment;
import com.torvotor.mbs.devices.fieldCommander.FieldCommanderDetailFrag;
import com.torvotor.mbs.devices.fragments.NotesListFragment;
import com.torvotor.mbs.devices.linearpivot.fragment.LinearPivotDetailFrag;
import com.torvotor.mbs.devices.panellink.PanelLinkDetailFrag;
import com.torvotor.mbs.devices.pivot.PivotDetail;
import com.torvotor.mbs.devices.pumpcontrol.PumpControlDetailFrag;
import com.torvotor.mbs.devices.pumpcontrol.TorrentPumpDetailFrag;
import com.torvotor.mbs.listeners.AlertDialogListener;

/**
 * This is the base activity for device detail modules that comprises of details, programs, utilities, notes and schedule tabs.
 */
@SuppressWarnings("SpellCheckingInspection")
public class DeviceDetailActivity extends BaseController implements CustomTabBar.TabSelectionListener,
        CommanderVpDetailFragment.ISetUpTabListeners, AlertDialogListener {

    private CustomTabBar mTabBar;
    /**
     * Position of the tab whose screen is showing. The value -1 means none yet, so the first
     * selection of any position, 0 included, passes the same-tab check in onTabItemSelected.
     */
    private int VISIBLE_TAB = -1;
    /**
     * Holds whichever device the session selected, not only pump controls; the tab setup code
     * casts it to PivotInfo, LinearPivotInfo or FieldCommanderInfo depending on the device type.
     */
    private BasicDeviceInfo mObjPumpControl;
    private DeviceType mCurrentDeviceType;
    /**
     * Read only for PUMP_CONTROL devices, in goToDeviceTab, to count pumps when the panel name is
     * missing.
     */
    private PumpControlInfo mPumpControlInfo;
    public boolean isNotesServiceCalled, isSupplementaryCalled;
    /**
     * Tab positions 0 to 4. The same values pick the slot in setTabAtPosition, the branch in
     * onTabItemSelected and the screen tag in showDiscardWarning.
     */
    private final int DETAIL_VIEW = 0;
    private final int PROGRAMS_VIEW = 1;
    private final int UTILITIES_VIEW = 2;
    private final int NOTES_VIEW = 3;
    private final int SCHEDULING_VIEW = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both session reads happen before the type lookup, and mCurrentDeviceType must be set
        // before setUpTabBar because its switch reads it.
        mObjPumpControl = getBasicDeviceInfoFromSession();
        mPumpControlInfo = getPumpControlDeviceFromSession();
        mCurrentDeviceType = DeviceType.fromString(mObjPumpControl.getDeviceType());
        setUpTabBar(DETAIL_VIEW);
    }

    /**
     * Looks up the tab bar, registers this activity for taps, fills the slots for the device type
     * and then selects selTab. Types not listed in the switch get no slots filled, but the
     * selection still runs.
     */
    private void setUpTabBar(int selTab) {
        mTabBar = (CustomTabBar) findViewById(R.id.tabbar_container);
        mTabBar.setTabSelectionListener(this);
        switch (mCurrentDeviceType) {
            case PIVOT:
                setCenterPivotTab();
                mTabBar.setVisibility(View.VISIBLE);
                break;
            case LINEAR:
                setUpLinearTabs();
                mTabBar.setVisibility(View.VISIBLE);
                break;
            case PANEL_LINK:
                mTabBar.setVisibility(View.VISIBLE);
                setupPanelLinkTabBar();
                break;
            case PUMP_CONTROL:
                mTabBar.setVisibility(View.VISIBLE);
                setupTabBar();
                break;
            case AUX_LINK:
                // AUX_LINK and AQUA_TRAC still fill slots through setupTabBar, but the whole bar
                // is hidden, so no tab can be tapped.
                mTabBar.setVisibility(View.GONE);
                setupTabBar();
                break;
            case AQUA_TRAC:
                mTabBar.setVisibility(View.GONE);
                setupTabBar();
                break;
            case FIELD_COMMANDER:
                mTabBar.setVisibility(View.VISIBLE);
                setupFieldCommanderTabBar();
                break;
            case COMMANDER_VP:
                mTabBar.setVisibility(View.VISIBLE);
                setupCommanderVPTabBar();
                break;
            // ICON_LINK reuses the Commander VP layout, so its device object must also be a
            // FieldCommanderInfo for the scheduling check to succeed.
            case ICON_LINK:
                mTabBar.setVisibility(View.VISIBLE);
                setupCommanderVPTabBar();
                break;
            case ENGINE_CONTROL:
                mTabBar.setVisibility(View.VISIBLE);
                setupTabBar();
                break;
            default:
                break;
        }
        mTabBar.setSelectedTab(selTab);
    }

    /**
     * The device tab is always enabled. With CONTROL_DEVICE the programs slot is added but hidden
     * and utilities is enabled; without it programs is not set and utilities is disabled. No notes
     * slot is set here, and the scheduling slot may be added afterwards.
     */
    private void setupCommanderVPTabBar() {
        mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true, View.GONE);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
        } else {
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, false);
        }
        methodToAddSchedulingTabForAgsense();
    }

    /**
     * Casts the device to PivotInfo, so it must run only for PIVOT devices. With CONTROL_DEVICE,
     * programs and utilities are enabled whatever the panel name. Without it, an ICON panel keeps
     * programs enabled but hidden and disables utilities, and any other panel disables both. Notes
     * is always enabled.
     */
    private void setCenterPivotTab() {
        mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
        String panelName = ((PivotInfo) mObjPumpControl).getPanelName();
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            if (panelName.equals("Select")) {
                mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true);
                mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
            } else if (panelName.equals("ICON")) {
                mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true);
                mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
            } else {
                mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true);
                mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
            }
        } else {
            if (panelName.equals("ICON")) {
                mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true, View.GONE);
                mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, false);
            } else {
                mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, false);
                mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, false);
            }
        }
        mTabBar.setTabAtPosition(NOTES_VIEW, R.drawable.notes_icon, R.string.notes, true);
        methodToAddSchedulingTab();
    }

    /**
     * Adds an enabled scheduling tab only when the pivot has a schedule color and the scheduling
     * add-on status is non-null, not the text "null", not empty, and equal to "on" ignoring case.
     * For example, "ON" adds the tab, while "null" or "off" leave slot 4 unset.
     */
    private void methodToAddSchedulingTab() {
        if (((PivotInfo) mObjPumpControl).getmScheduleColor() != null && mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus() != null) {
            if (!(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("null") || TextUtils.isEmpty(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus())))
                if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("on"))
                    mTabBar.setTabAtPosition(SCHEDULING_VIEW, R.drawable.scheduleicon, R.string.scheduling, true);
        }
    }

    /**
     * Same privilege rule as a non-ICON pivot: programs and utilities are both enabled with
     * CONTROL_DEVICE and both disabled without it.
     */
    private void setUpLinearTabs() {
        mTabBar.setTabSelectionListener(this);
        mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
        } else {
            mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, false);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, false);
        }
        mTabBar.setTabAtPosition(NOTES_VIEW, R.drawable.notes_icon, R.string.notes, true);
        // Same scheduling-tab test as methodToAddSchedulingTab, but reading the schedule color
        // through LinearPivotInfo.
        if (((LinearPivotInfo) mObjPumpControl).getmScheduleColor() != null && mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus() != null) {
            if (!(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("null") || TextUtils.isEmpty(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus())))
                if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("on"))
                    mTabBar.setTabAtPosition(SCHEDULING_VIEW, R.drawable.scheduleicon, R.string.scheduling, true);
        }
    }

    /**
     * Shared by PUMP_CONTROL, AUX_LINK, AQUA_TRAC and ENGINE_CONTROL. Device and notes show, while
     * programs and utilities are filled in as enabled but hidden, regardless of privilege.
     */
    private void setupTabBar() {
        mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
        mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true, View.GONE);
        mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true, View.GONE);
        mTabBar.setTabAtPosition(NOTES_VIEW, R.drawable.notes_icon, R.string.notes, true);
    }

    /**
     * The device tab is enabled either way, and utilities is enabled only with CONTROL_DEVICE.
     * Programs and notes are set but hidden.
     */
    private void setupFieldCommanderTabBar() {
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
        } else {
            mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, false);
        }
        mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true, View.GONE);
        mTabBar.setTabAtPosition(NOTES_VIEW, R.drawable.notes_icon, R.string.notes, true, View.GONE);
        methodToAddSchedulingTabForAgsense();
    }

    /**
     * Same status test as methodToAddSchedulingTab, but casting to FieldCommanderInfo, so every
     * caller (the Field Commander, Commander VP and Icon Link setups) needs a device object of
     * that type.
     */
    private void methodToAddSchedulingTabForAgsense() {
        if (((FieldCommanderInfo) mObjPumpControl).getmScheduleColor() != null && mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus() != null) {
            if (!(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("null") || TextUtils.isEmpty(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus())))
                if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("on"))
                    mTabBar.setTabAtPosition(SCHEDULING_VIEW, R.drawable.scheduleicon, R.string.scheduling, true);
        }
    }

    /**
     * The two branches differ only in whether utilities is enabled. Programs is always hidden, and
     * device and notes are always enabled.
     */
    private void setupPanelLinkTabBar() {
        if (mSessionInstance.hasPrivilege(Privileges.CONTROL_DEVICE)) {
            mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
            mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true, View.GONE);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, true);
            mTabBar.setTabAtPosition(NOTES_VIEW, R.drawable.notes_icon, R.string.notes, true);
        } else {
            mTabBar.setTabAtPosition(DETAIL_VIEW, R.drawable.device_detail, R.string.device, true);
            mTabBar.setTabAtPosition(PROGRAMS_VIEW, R.drawable.new_programs_icon, R.string.programs, true, View.GONE);
            mTabBar.setTabAtPosition(UTILITIES_VIEW, R.drawable.utils_icon, R.string.utilities, false);
            mTabBar.setTabAtPosition(NOTES_VIEW, R.drawable.notes_icon, R.string.notes, true);
        }
    }

    /**
     * Handles a tap in three stages. A tap on the tab already showing only restores its highlight.
     * When getIsDontAllow returns true, the warning popup is shown and nothing else changes.
     * Otherwise the stack list is cleared, the matching goTo method runs and VISIBLE_TAB is
     * recorded.
     */
    @Override
    public void onTabItemSelected(int position) {
        hideSoftKeyBoard();
        // Example: with Notes showing (3), tapping Notes again returns here without reloading its
        // fragment.
        if (VISIBLE_TAB == position) {
            mTabBar.retainTab(VISIBLE_TAB);
            return;
        }
        if (getIsDontAllow()) {
            // VISIBLE_TAB and the stack list stay untouched on this path, so the current screen
            // remains in place.
            showDiscardWarning(position);
            return;
        }
        mSessionInstance.mStackList.clear();
        switch (position) {
            case DETAIL_VIEW:
                goToDeviceTab();
                break;
            case PROGRAMS_VIEW:
                goToPgmTab();
                break;
            case UTILITIES_VIEW:
                goToUtilTab();
                break;
            case NOTES_VIEW:
                goToNotesTab();
                break;
            case SCHEDULING_VIEW:
                goToSchedulingTab();
                break;
        }
        // The goTo methods already store the position. A position outside 0 to 4 matches no case,
        // yet it is still stored here.
        VISIBLE_TAB = position;
    }


    private void showDiscardWarning(int position) {
        // Puts the highlight back on the current tab before the popup, and records the target in
        // goToScreen. A position with no case leaves goToScreen at its previous value.
        mTabBar.retainTab(VISIBLE_TAB);
        switch (position) {
            case DETAIL_VIEW:
                TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_DETAIL;
                break;
            case PROGRAMS_VIEW:
                TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_PROGRAM;
                break;
            case UTILITIES_VIEW:
                TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_UTILITIES;
                break;
            case NOTES_VIEW:
                TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_NOTES;
                break;
            case SCHEDULING_VIEW:
                TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_SCHEDULING;
                break;
        }
        showCommandCancelConfirmationPopup();
    }


    /**
     * Every goTo method runs the same sequence: highlight the tab, store it in VISIBLE_TAB, clear
     * the stack list, set goToScreen, show the fragment for the tag, device type and panel name,
     * then record VISIBLE_SCREEN_TAG. Because they are public, they can be called directly, which
     * skips the same-tab and getIsDontAllow checks in onTabItemSelected.
     */
    public void goToDeviceTab() {
        mTabBar.retainTab(DETAIL_VIEW);
        VISIBLE_TAB = DETAIL_VIEW;
        mSessionInstance.mStackList.clear();
        TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_DETAIL;
        String str_PanelType = mObjPumpControl.getmPanelName();
        // The pump list is read only for PUMP_CONTROL devices; other types pass their panel name
        // through unchanged, null included.
        if (mCurrentDeviceType.equals(DeviceType.PUMP_CONTROL)) {
            // Panel type missing: infer it from the number of pumps
            if (str_PanelType == null || str_PanelType.equalsIgnoreCase("null")) {
                // Exactly six pumps selects the first panel name; any other count, such as 4 or 0,
                // falls back to the second.
                if (mPumpControlInfo.getPumpsInfoArrayList().size() == 6)
                    str_PanelType = "Yaskawa iQpump 1000";
                else
                    str_PanelType = "Torrent";
            }
        }
        mFragmentController.showThisFragment(ScreenTags.TAG_DEVICE_DETAIL, mCurrentDeviceType, str_PanelType);
        mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.TAG_DEVICE_DETAIL;
    }

    public void goToUtilTab() {
        mTabBar.retainTab(UTILITIES_VIEW);
        VISIBLE_TAB = UTILITIES_VIEW;
        mSessionInstance.mStackList.clear();
        TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_UTILITIES;
        mFragmentController.showThisFragment(ScreenTags.TAG_DEVICE_UTILITIES, mCurrentDeviceType, mObjPumpControl.getmPanelName());
        mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.TAG_DEVICE_UTILITIES;
    }

    public void goToPgmTab() {
        mTabBar.retainTab(PROGRAMS_VIEW);
        VISIBLE_TAB = PROGRAMS_VIEW;
        mSessionInstance.mStackList.clear();
        TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_PROGRAM;
        mFragmentController.showThisFragment(ScreenTags.TAG_DEVICE_PROGRAM, mCurrentDeviceType, mObjPumpControl.getmPanelName());
        mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.TAG_DEVICE_PROGRAM;
    }

    public void goToNotesTab() {
        mTabBar.retainTab(NOTES_VIEW);
        VISIBLE_TAB = NOTES_VIEW;
        mSessionInstance.mStackList.clear();
        TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_NOTES;
        mFragmentController.showThisFragment(ScreenTags.TAG_DEVICE_NOTES, mCurrentDeviceType, mObjPumpControl.getmPanelName());
        mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.TAG_DEVICE_NOTES;
    }

    public void goToSchedulingTab() {
        mTabBar.retainTab(SCHEDULING_VIEW);
        VISIBLE_TAB = SCHEDULING_VIEW;
        mSessionInstance.mStackList.clear();
        TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_SCHEDULING;
        mFragmentController.showThisFragment(ScreenTags.TAG_DEVICE_SCHEDULING, mCurrentDeviceType, mObjPumpControl.getmPanelName());
        mSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.TAG_DEVICE_SCHEDULING;
    }

    @Override
    protected void onSignalRUpdate(Intent intent) {
        // Every detail check looks up the same fragment tag. The instanceof tests route the intent
        // to whichever of these classes the attached detail fragment is, and a missing fragment
        // (null) matches none of them.
        Fragment pivotCenterFrag = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (pivotCenterFrag instanceof PivotDetail) {
            ((PivotDetail) pivotCenterFrag).onSignalRUpdate(intent);
        }
        Fragment enginePump = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (enginePump instanceof EngineControlDetailFragment) {
            ((EngineControlDetailFragment) enginePump).onSignalRUpdate(intent);
        }
        Fragment aquaTrac = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (aquaTrac instanceof AquaTracDetailFragment) {
            ((AquaTracDetailFragment) aquaTrac).onSignalRUpdate(intent);
        }
        Fragment linearDetail = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (linearDetail instanceof LinearPivotDetailFrag) {
            ((LinearPivotDetailFrag) linearDetail).onSignalRUpdate(intent);
        }
        Fragment auxLink = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (auxLink instanceof AuxLinkDetailFragment) {
            ((AuxLinkDetailFragment) auxLink).onSignalRUpdate(intent);
        }
        Fragment panelLink = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (panelLink instanceof PanelLinkDetailFrag) {
            ((PanelLinkDetailFrag) panelLink).onSignalRUpdate(intent);
        }
        Fragment pumpControL = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (pumpControL instanceof PumpControlDetailFrag) {
            ((PumpControlDetailFrag) pumpControL).onSignalRUpdate(intent);
        }
        Fragment pumpControLTorrent = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (pumpControLTorrent instanceof TorrentPumpDetailFrag) {
            ((TorrentPumpDetailFrag) pumpControLTorrent).onSignalRUpdate(intent);
        }
        Fragment fieldCommanderfrag = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (fieldCommanderfrag instanceof FieldCommanderDetailFrag) {
            ((FieldCommanderDetailFrag) fieldCommanderfrag).onSignalRUpdate(intent);
        }
        Fragment commanderVPfrag = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_DETAIL.getScreenName());
        if (commanderVPfrag instanceof CommanderVpDetailFragment) {
            ((CommanderVpDetailFragment) commanderVPfrag).onSignalRUpdate(intent);
        }
        // The notes fragment is looked up under its own tag, so it receives updates independently
        // of the detail fragment.
        Fragment notesList = getSupportFragmentManager().findFragmentByTag(ScreenTags.TAG_DEVICE_NOTES.getScreenName());
        if (notesList instanceof NotesListFragment) {
            ((NotesListFragment) notesList).onSignalRUpdate(intent);
        }
    }

    /**
     * Called back through the CommanderVpDetailFragment tab interface to make the utilities slot
     * visible.
     */
    @Override
    public void showTabsWithUtility() {
        mTabBar.setTabVisibilityAt(UTILITIES_VIEW, View.VISIBLE);
    }

    /**
     * Hides the entire tab bar, not just the utilities slot.
     */
    @Override
    public void showTabsWithOutUtility() {
        mTabBar.setVisibility(View.GONE);

    }

    /**
     * No screen-specific UI change is made for any tag.
     */
    @Override
    protected void doUIModification(ScreenTags tag, int screenType) {

    }

    /**
     * OK clicks from alert dialogs trigger nothing in this activity.
     */
    @Override
    public void onOkButtonClicked(int taskId) {

    }


}
