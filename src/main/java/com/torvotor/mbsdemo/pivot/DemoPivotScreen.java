/*
 * Hosts the pivot device screens behind a four-tab bar: Device, Programs, Utilities and Notes. A
 * tap reaches onTabItemSelected, which either switches through one of the goTo*Tab methods or,
 * when getIsDontAllow() is true, keeps the current tab and stores the requested screen in the
 * shared DemoTorvotorConstants.goToScreen before showing a command-cancel confirmation popup. Each
 * switch updates VISIBLE_TAB, clears the session's mStackList, shows the fragment through
 * mDemoFragmentController and records the session's VISIBLE_SCREEN_TAG. Data updates reach
 * onUpdateCallback once registerUpdate has been called, and are passed on to the detail fragment.
 * onDestroy removes the pivot fragments and unregisters from the update service.
 */
package com.torvotor.mbsdemo.pivot;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.CustomTabBar;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoDataUpdateServiceHandler;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.common.listeners.UpdateRequestListener;

/**
 * Controller for Pivot Device Details Screen.
 *
 */
public class DemoPivotScreen extends DemoBaseController implements CustomTabBar.TabSelectionListener, UpdateRequestListener {

    /**
     * Session Handler
     */
    private DemoSessionHandler mDemoSessionInstance;
    /**
     * PivotInfo for the current Device.
     */
    public PivotInfo mPivotInfo;
    public CustomTabBar tabbar;
    /**
     * Starts at -1, which matches no tab index, so the first tap on any tab is never treated as a
     * repeat of the visible one.
     */
    private int VISIBLE_TAB = -1;
    /**
     * While true, every tab tap is ignored; it is set when Notes is tapped and cleared 200 ms
     * later.
     */
    private boolean isNotesLoaded = false;
    /**
     * These indexes match the positions given to setTabAtPosition in setupTabBar and the cases in
     * onTabItemSelected.
     */
    private static final int PIVOT_DETAIL = 0;
    private static final int PIVOT_PROGRAMS = 1;
    private static final int PIVOT_UTIL = 2;
    private static final int PIVOT_NOTES = 3;
    public static boolean isDetachedAlready = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * Gets Session Handler Instance
         */
        mDemoSessionInstance = DemoSessionHandler.INSTANCE;
        // The screen always opens with the Device tab selected.
        setupTabBar(PIVOT_DETAIL);
    }

    /**
     * Initializing the view according to the active page
     *
     * @param activePage Index of the Active Tab
     */
    private void setupTabBar(int activePage) {
        /*
         * Initializing Views for CustomTabBar
         */
        tabbar = (CustomTabBar) findViewById(R.id.tabbar_container);
        tabbar.setVisibility(View.VISIBLE);
        // The listener is set before the tabs are added and selected.
        tabbar.setTabSelectionListener(this);
        /*
         * Adding Pivot Tabs.
         */
        tabbar.setTabAtPosition(0, R.drawable.device_detail, R.string.device, true);
        tabbar.setTabAtPosition(1, R.drawable.new_programs_icon, R.string.programs, true);
        tabbar.setTabAtPosition(2, R.drawable.utils_icon, R.string.utilities, true);
        tabbar.setTabAtPosition(3, R.drawable.notes_icon, R.string.notes, true);
        /*
         * Selecting Active Page
         */
        tabbar.setSelectedTab(activePage);
    }

    @Override
    protected void onDestroy() {
        // Pivot fragments are removed only after the superclass has finished its own teardown.
        super.onDestroy();
        /*
         * Removes all Screens instances from stack.
         */
        destroyPivotScreens();
    }

    /**
     * Removes all Pivot Screens from Memory stack.
     */
    private void destroyPivotScreens() {
        mDemoFragmentController.removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_DETAIL);
        mDemoFragmentController.removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS);
        mDemoFragmentController.removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_UTIL);
        mDemoFragmentController.removeThisFragment(ScreenTags.ACTIVITY_TAG_PIVOT_AR);
        mDemoFragmentController.removeThisFragment(ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
        mDemoFragmentController.removeThisFragment(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
        mDemoFragmentController.removeThisFragment(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
        mDemoFragmentController.removeThisFragment(ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);

        // Undoes registerUpdate, so onUpdateCallback is no longer delivered to this screen.
        unregisterUpdate();
    }

    /**
     * Tab Switcher
     */
    @Override
    public void onTabItemSelected(int pos) {
        Log.i("", "Tab selected " + pos);
        hideSoftKeyBoard();
        // Tapping the current tab keeps it selected and changes nothing.
        if (VISIBLE_TAB != pos && !isNotesLoaded) {
            // Only positions 0 to 3 have cases; any other position changes nothing.
            switch (pos) {
                case PIVOT_DETAIL:
                    if (!getIsDontAllow()) {
                        goToDeviceTab();
                    } else {
                        // The highlight goes back to the visible tab, and goToScreen keeps the
                        // requested target while the confirmation popup is shown.
                        tabbar.retainTab(VISIBLE_TAB);
                        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_DETAIL;
                        showCommandCancelConfirmationPopup();
                    }
                    break;
                case PIVOT_PROGRAMS:
                    if (!getIsDontAllow()) {
                        goToPgmTab();
                    } else {
                        tabbar.retainTab(VISIBLE_TAB);
                        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_PROGRAMS;
                        showCommandCancelConfirmationPopup();
                    }
                    break;
                case PIVOT_UTIL:
                    if (!getIsDontAllow()) {
                        goToUtilTab();
                    } else {
                        tabbar.retainTab(VISIBLE_TAB);
                        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_UTIL;
                        showCommandCancelConfirmationPopup();
                    }
                    break;
                case PIVOT_NOTES:
                    // The lock is set before the allow check, so taps are blocked for 200 ms even
                    // when the switch itself is refused. For example, tapping Utilities 100 ms
                    // after Notes falls to the else branch and the Notes highlight stays.
                    isNotesLoaded = true;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNotesLoaded = false;
                        }
                    }, 200);
                    if (!getIsDontAllow()) {
                        goToNotesTab();
                    } else {
                        tabbar.retainTab(VISIBLE_TAB);
                        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_NOTES;
                        showCommandCancelConfirmationPopup();
                    }
                    break;

            }
        } else {
            // Reached for a tap on the visible tab or during the Notes lock; it re-highlights the
            // current tab.
            tabbar.retainTab(VISIBLE_TAB);
        }
    }


    /**
     * Each goTo*Tab method follows the same order. It highlights the tab and sets VISIBLE_TAB so a
     * later tap on it is a no-op, clears the stack list so no history from the previous tab
     * remains, then shows the screen.
     */
    public void goToDeviceTab() {
        tabbar.retainTab(PIVOT_DETAIL);
        VISIBLE_TAB = PIVOT_DETAIL;
        mDemoSessionInstance.mStackList.clear();
        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_DETAIL;
        mDemoFragmentController.showThisScreen(ScreenTags.FRAG_TAG_PIVOT_DETAIL, true);
        // The visible tag is written only after showThisScreen has been asked to display the
        // fragment.
        mDemoSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.FRAG_TAG_PIVOT_DETAIL;
    }

    public void goToPgmTab() {
        tabbar.retainTab(PIVOT_PROGRAMS);
        VISIBLE_TAB = PIVOT_PROGRAMS;
        mDemoSessionInstance.mStackList.clear();
        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_PROGRAMS;
        mDemoFragmentController.showThisScreen(ScreenTags.FRAG_TAG_PIVOT_PROGRAMS, true);
        mDemoSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.FRAG_TAG_PIVOT_PROGRAMS;
    }

    public void goToUtilTab() {
        tabbar.retainTab(PIVOT_UTIL);
        VISIBLE_TAB = PIVOT_UTIL;
        mDemoSessionInstance.mStackList.clear();
        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_UTIL;
        mDemoFragmentController.showThisScreen(ScreenTags.FRAG_TAG_PIVOT_UTIL, true);
        mDemoSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.FRAG_TAG_PIVOT_UTIL;
    }

    public void goToNotesTab() {
        tabbar.retainTab(PIVOT_NOTES);
        VISIBLE_TAB = PIVOT_NOTES;
        mDemoSessionInstance.mStackList.clear();
        DemoTorvotorConstants.goToScreen = ScreenTags.FRAG_TAG_PIVOT_NOTES;
        mDemoFragmentController.showThisScreen(ScreenTags.FRAG_TAG_PIVOT_NOTES, true);
        mDemoSessionInstance.VISIBLE_SCREEN_TAG = ScreenTags.FRAG_TAG_PIVOT_NOTES;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide transition is applied after the superclass handles the back press.
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }


    @Override
    public void onUpdateCallback() {
        // instanceof is false for null, so nothing is forwarded when no fragment is registered
        // under the detail tag.
        final Fragment pivotFragment = getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_PIVOT_DETAIL.getScreenName());
        if (pivotFragment instanceof DemoPivotDetail) {
            // A Handler made this way binds to the calling thread's Looper. The fragment's update
            // then runs on a later pass of that loop, not inside this callback.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((DemoPivotDetail) pivotFragment).onFragmentUpdateCallback();
                }
            });
        }
    }

    public void unregisterUpdate() {
        DemoDataUpdateServiceHandler.INSTANCE.unregisterReceiver(this);
    }

    /**
     * This activity is passed both as the context and as the UpdateRequestListener that receives
     * onUpdateCallback.
     */
    public void registerUpdate() {
        DemoDataUpdateServiceHandler.INSTANCE.registerUpdateRequest(this, this);
    }
}
