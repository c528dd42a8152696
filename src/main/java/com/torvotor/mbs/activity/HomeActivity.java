/*
 * Runs the main screen after login. It puts the user into the shared session, shows the device
 * list fragment, starts fetches for roles, preferences and water source, and reads the map-view
 * flag from the local database. Live updates arriving through the "signalr_broadcast" receiver
 * reach the device list only while both this activity and that fragment are visible. onStart
 * replays one pending update when isUIUpdateRequired is set. Logout, either from the menu or from
 * an "EXIT" extra on the launching intent, clears the session and stored user details, marks the
 * server row logged out and returns to the login screen.
 */
package com.torvotor.mbs.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.drawings.DrawingTorrentPumpDial;
import com.torvotor.mbs.fragment.DeviceListFragment;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;

@SuppressWarnings("ALL")
public class HomeActivity extends BaseController implements View.OnClickListener, PKTaskListener {

    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
    /**
     * Filled in onCreate with the list-view, settings and logout menu icons, in that order.
     */
    private Drawable[] drawableArray;
    public RelativeLayout mActionBarLayout;
    /**
     * Created before the "EXIT" check because appLogout writes the logged-out flag through it.
     */
    private DBHelper mSQLiteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSQLiteHelper = new DBHelper(getApplicationContext());

        // When the intent carries "EXIT", the activity logs out and returns before any session,
        // receiver or screen setup.
        if(getIntent().getBooleanExtra("EXIT", false)){
            appLogout();
            return;
        }


        mSessionInstance.isLoggedIn = true;
        TorvotorConstants.ACTIVITY_COUNT = 0;

        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(onSignalRUpdateReceiver, new IntentFilter("signalr_broadcast"));
        // Falls back to "No Name " when no user name has been stored.
        mSessionInstance.setUserName(UserPreference.getStringData("usrname", "No Name "));
        // The session user id is only overwritten when the launching intent supplies one.
        if (getIntent().getExtras().getString("userID") != null) {
            mSessionInstance.setUserID(getIntent().getExtras().getString("userID"));
        }
        doActionBarSetupForHomeScreen();

        drawableArray = new Drawable[3];
        drawableArray[0] = getResources().getDrawable(R.drawable.menu_listview_icon);
        drawableArray[1] = getResources().getDrawable(R.drawable.menu_setting_icon);
        drawableArray[2] = getResources().getDrawable(R.drawable.menu_logout_icon);
        UserPreference.setBooleanData("settingview", false);
        UserPreference.setBooleanData("settingview", false);
        goToScreen(ScreenTags.FRAG_TAG_DEVICE_LIST);

        fetchUserRolesPrivilege();
        fetchUserPreferences();
        loadDefaultsIntoSession();
        fetchWaterSource();
        createImageForTorrentPump();

        mFragmentController.showThisScreen(ScreenTags.FRAG_TAG_DEVICE_LIST, mSessionInstance.isNavStackClicked());

    }

    private void loadDefaultsIntoSession() {
        // The server id comes from the "SererId" preference, defaulting to 0, and selects the
        // database row whose MapSetting column decides the map-view flag.
        mSessionInstance.mIsMapViewEnabled = getUserPrefereredMapSetting(mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0), "MapSetting"));
    }

    /**
     * Only "1", in any case, yields true; null, "0" and any other text such as "2" yield false.
     */
    private boolean getUserPrefereredMapSetting(String getUserMaPPref) {
        if (getUserMaPPref == null || getUserMaPPref.equalsIgnoreCase("0")) {
            return false;
        } else if (getUserMaPPref.equalsIgnoreCase("1")) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A pending update is pushed to the device list only if that fragment is visible. The flag
        // is cleared either way, so each pending update is replayed at most once.
        TorvotorConstants.ACTIVITY_COUNT = 1;
        if (isUIUpdateRequired) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
            if (frag != null && frag.isVisible()) {
                ((DeviceListFragment) frag).onSignalRUpdate(null);
                isUIUpdateRequired = false;
            }
            isUIUpdateRequired = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown clears the stored user details, stops broadcast delivery, resets service
        // references, clears the session and closes the background timer before the framework's
        // own destroy step.
        clearUserDetailsFromPrference();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(onSignalRUpdateReceiver);
        GenericServiceCalls.getInstance(getApplicationContext()).resetServiceReferences();
        mSessionInstance.clearSession();
        closeBackgroundTimer();
        super.onDestroy();
    }

    /***
     * Default Action Bar Setup required only for Home Screen.
     */
    private void doActionBarSetupForHomeScreen() {
        // Clicks on the menu layout are routed to this activity's click listener.
        initializeActionBar(true, false, false, false);
        mActionBarLayout = (RelativeLayout) findViewById(R.id.rl_actionbar);
        mMenuLayout.setOnClickListener(this);
        // setPadding takes raw pixels.
        mSortText.setPadding(7, 0, 15, 0);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onActivityResult(int,
     * int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogger.i(requestCode + " onActivityResult code called " + resultCode);
        // Only the device list's two clear alarm pairs are forwarded, and only to a visible device
        // list fragment.
        if ((requestCode == DeviceListFragment.CLEAR_ALARM_REQ_CODE && resultCode == DeviceListFragment.CLEAR_ALARM_RESP_CODE)
                || (requestCode == DeviceListFragment.CLEAR_ALARMS_REQ_CODE && resultCode == DeviceListFragment.CLEAR_ALARMS_RESP_CODE)) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
            if (frag != null && frag.isVisible()) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Handles the menu item the user selected.
     *
     * @param selectedItemIndex
     */
    public void onListItemSelected(final int selectedItemIndex) {

        // Index 0 opens the device list, 1 settings, 2 the legend and 3 logs out; other indices
        // are ignored.
        switch (selectedItemIndex) {
            case 0:
                // The "settingview" preference records whether the settings view is the current
                // one.
                UserPreference.setBooleanData("settingview", false);
                goToScreen(ScreenTags.FRAG_TAG_DEVICE_LIST);
                break;

            case 1:
                UserPreference.setBooleanData("settingview", true);
                // Posted to the main thread's queue, so navigation runs after the current callback
                // returns.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        goToScreen(ScreenTags.ACTIVITY_TAG_SETTINGS);
                    }
                });
                break;

            case 2:
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        goToScreen(ScreenTags.ACTIVITY_TAG_LEGEND);
                    }
                });
                break;

            case 3:
                appLogout();
                break;
        }

    }

    /**
     * Used to modify ActionBar data
     *
     * @param actionTitle
     * @param actionSubTitle
     * @param menuDrawable
     * @param visibilityOfMenu
     */
    public void modifyActionBar(String actionTitle, String actionSubTitle, int menuDrawable, boolean visibilityOfMenu) {
        // visibilityOfMenu toggles the "show" text and the search icon, not the menu icon, whose
        // background is always replaced with menuDrawable.
        mLogger.i("modifyActionBar : " + actionTitle + " isMenuVisible : " + visibilityOfMenu);
        mActionBarTitleView.setText(actionTitle);
        mActionBarLeftTitleView.setText(actionSubTitle);
        mMenuIcon.setBackgroundResource(menuDrawable);
        if (visibilityOfMenu) {
            mSortText.setText(getResources().getString(R.string.show));
            mSortText.setVisibility(View.VISIBLE);
            mSearchIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the views' layout space, so the title does not shift when the menu
            // returns.
            mSortText.setText("");
            mSortText.setVisibility(View.INVISIBLE);
            mSearchIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void toggleToDeviceList(DeviceListFragment frag) {
        // The device list fragment receives raw touches on the title, while clicks still reach
        // this activity; toggleToSettings removes that touch listener.
        mActionBarTitleView.setOnTouchListener(frag);
        mActionBarTitleView.setOnClickListener(this);
    }

    public void toggleToSettings() {
        mActionBarTitleView.setOnTouchListener(null);
        mActionBarTitleView.setOnClickListener(this);
    }

    /**
     * This method is used to logout from application and removes all already copied values and resets the current global data.
     */
    private void appLogout() {
        // The order clears the session, blanks the security token, clears stored details and opens
        // the login screen. It then writes "0" to IsLoggedIn for the current server id and
        // finishes. The server id is still readable because clearUserDetailsFromPrference does not
        // touch it.
        mSessionInstance.clearSession();
        UserPreference.setStringData("Security_Token", "");
        clearUserDetailsFromPrference();
        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0), "IsLoggedIn", "0");
        finish();
    }

    /**
     * Used to clear the user details from application single instance.
     */
    private void clearUserDetailsFromPrference() {
        // Resets every stored contact and role field, setting strings to null and flags to false.
        mSessionInstance.setUserDetail(null);
        UserPreference.setStringData("FirstName", null);
        UserPreference.setStringData("LastName", null);
        UserPreference.setStringData("Email", null);
        UserPreference.setBooleanData("EmailContact", false);
        UserPreference.setStringData("PrimaryPhoneNumber", null);
        UserPreference.setStringData("SecondaryPhoneNumber", null);
        UserPreference.setBooleanData("TextContact", false);
        UserPreference.setBooleanData("PrimaryTextMode", false);
        UserPreference.setBooleanData("SecondaryTextMode", false);
        UserPreference.setStringData("CarrierId", null);
        UserPreference.setStringData("UserRole", null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the device list's drop-down menu height is
        // recalculated, but only if that fragment is visible.
        if (hasFocus) {
            invalidateTopMenu();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Invalidating top menu to make this view focusable
     */
    private void invalidateTopMenu() {
        DeviceListFragment frag = (DeviceListFragment) getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
        if (null != frag && frag.isVisible()) {
            frag.initDropDownMenuHeight();
        }
    }

    @Override
    protected void onSignalRUpdate(Intent intent) {
        // While the activity is hidden, updates are not forwarded here; onStart handles the
        // isUIUpdateRequired flag.
        if (isThisActivityVisible) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
            if (frag != null && frag.isVisible()) {
                ((DeviceListFragment) frag).onSignalRUpdate(intent);
            }
        }
    }

    @Override
    protected void doUIModification(ScreenTags screenTag, int flags) {
    }

    /**
     * Runs only when no "TorrentImagePath" is stored. The dial is built on a background thread for
     * the screen width in pixels, and the constructed object is not kept.
     */
    private void createImageForTorrentPump() {
        String imagePath = UserPreference.getStringData("TorrentImagePath", null);
        if (imagePath == null) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    new DrawingTorrentPumpDial(getApplicationContext(),
                            getResources().getDisplayMetrics().widthPixels);
                }
            });
            thread.start();
        }
    }

}
