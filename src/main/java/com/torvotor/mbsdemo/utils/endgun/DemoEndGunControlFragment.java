/*
 * Hosts the end gun screen: a row of radio-button tabs (two, or four when the selected pivot
 * reports end guns 3 and 4) above a container that holds one per-gun child fragment at a time.
 * Checking a tab replaces the container's fragment and records the tab index and EndGunType;
 * unchecking a tab removes the fragment. While the parent activity's command tray is visible, tabs
 * stop being clickable and the layout gets extra bottom padding. Touching a tab or the edit-angles
 * button then only opens a confirmation popup, and a positive answer runs the remembered action.
 * onResume must refresh the pivot data before it rebuilds the tabs.
 */
package com.torvotor.mbsdemo.utils.endgun;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoTorvotorConstants;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

/**
 * This is the end gun screen that has the tabs Endgun1 & Endgun2 and also the
 * additional endguns Endgun3 & Endgun4 based on the device availability.
 */
public class DemoEndGunControlFragment extends DemoBaseFragment implements
        CompoundButton.OnCheckedChangeListener, EndGunFragmentCallbackListener, View.OnTouchListener,
        View.OnClickListener {

    /**
     * Bottom padding of the parent layout as inflated. manageTabClickability adds the buffer to
     * this base and later restores it, so the padding never accumulates.
     */
    private int mOriginalPadding;

    /**
     * mCurrentlySelectedTabIndex is the tab to check whenever the tabs are rebuilt (0 to 3).
     * mSelectedIndex is the tab touched while the command tray was up, and it is applied only
     * after a positive confirmation.
     */
    private int mCurrentlySelectedTabIndex, mSelectedIndex;

    /**
     * True when the pending confirmation came from a tab touch, false when it came from the
     * edit-angles button; showSelectedView branches on it.
     */
    private boolean mIsTabClicked;

    /**
     * Type of the tab last checked. navigateFront hands it to the session, so it stays null until
     * some tab has been checked.
     */
    private EndGunType mEndGunType;

    private LayoutInflater mInflater;

    private ProgressDialog mProgressDialog;

    private LinearLayout mEndGunTabView, mParentView;

    private final int FRAGMENT_CONTAINER_ID = R.id.end_gun_container;

    /**
     * Extra bottom padding, in dp, applied while the command tray is visible.
     */
    private final int BUFFER_PADDING = 75;

    private DemoEndGunBaseFragment mCurrentlyVisibleFragment;

    private RadioGroup mTabView;

    private MBSTextView mEditAnglesButton;

    private PivotInfo mPivotInfo;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle bundle) {
        View mMainView = inflater.inflate(R.layout.endgun_control, container,
                false);

        mParentActivity = (DemoBaseController) getActivity();
        mSessionInstance = DemoSessionHandler.INSTANCE;
        mInflater = inflater;

        // Runs before the tabs are built, so each EndGunType constant already carries its label
        // when the child fragments read it for their titles.
        populateEndGunDisplayableStrings();

        initializeUIObjects(mMainView);

        return mMainView;
    }

    /**
     * Scales dp by the screen density and truncates the result; for example, 75 dp at density 1.5
     * gives 112.5, which becomes 112 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    private void populateEndGunDisplayableStrings() {

        // Enum constants are single shared instances, so every user of EndGunType sees the strings
        // set here. Constants other than the four handled keep whatever they held before.
        EndGunType[] endGunTypeList = EndGunType.values();
        int endGunTypeListCount = endGunTypeList.length;

        for (int i = 0; i < endGunTypeListCount; i++) {

            switch (endGunTypeList[i]) {
                case ENDGUN_1:
                    endGunTypeList[i]
                            .setDisplayableStirng(getString(R.string.endgun1));
                    break;

                case ENDGUN_2:
                    endGunTypeList[i]
                            .setDisplayableStirng(getString(R.string.endgun2));
                    break;

                case ENDGUN_3:
                    endGunTypeList[i]
                            .setDisplayableStirng(getString(R.string.endgun3));
                    break;

                case ENDGUN_4:
                    endGunTypeList[i]
                            .setDisplayableStirng(getString(R.string.endgun4));
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        mParentActivity.ACTIONBAR_TITLE = DemoBaseController.TEXT_ENDGUN;
        mParentActivity.changeTheTitleBar();
        mSessionInstance.mStackList.put(DemoBaseController.TEXT_ENDGUN,
                ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);

        // Must run before updateEndGunScreenTabs, which chooses two or four tabs from mPivotInfo.
        populatePivotData();

        updateEndGunScreenTabs();
    }

    @Override
    public void onAttach(final Activity activity) {
        // isAlreadyAttached limits the screen-tag update to the first attach.
        if (!isAlreadyAttached) {

            ((DemoBaseController) getActivity())
                    .updateScreenTag(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);

            isAlreadyAttached = true;
        }

        super.onAttach(activity);
    }

    private void initializeUIObjects(final View view) {
        mEndGunTabView = (LinearLayout) view
                .findViewById(R.id.endgun_tab_view);
        mParentView = (LinearLayout) view
                .findViewById(R.id.end_gun_parent_view);

        mEditAnglesButton = (MBSTextView) view
                .findViewById(R.id.segmentEditAngles);

        mEditAnglesButton.setOnClickListener(this);

        mOriginalPadding = mParentView.getPaddingBottom();
    }

    /**
     * Method to show the tabs on screen based on Endgun1, Endgun2, Endgun3 &
     * Endgun4 availability
     */
    private void updateEndGunScreenTabs() {

        if (mPivotInfo != null && mPivotInfo.IsEndGun34Available()) {
            // The tab row is inflated without a parent and added to the emptied holder, so each
            // resume replaces the previous row instead of stacking another.
            mTabView = (RadioGroup) mInflater.inflate(
                    R.layout.endgun_four_tab_view, null);
            mEndGunTabView.removeAllViews();

            mEndGunTabView.addView(mTabView);

        } else {
            mTabView = (RadioGroup) mInflater.inflate(
                    R.layout.endgun_two_tab_view, null);
            mEndGunTabView.removeAllViews();

            mEndGunTabView.addView(mTabView);

            // The two-tab layout only has indices 0 and 1. For example, if tab 4 (index 3) was
            // last selected and the pivot no longer reports guns 3 and 4, the selection falls back
            // to tab 1.
            if (mCurrentlySelectedTabIndex > 1) {
                mCurrentlySelectedTabIndex = 0;
            }
        }

        // The listeners must be attached before the default check, because setChecked fires
        // onCheckedChanged, and that call is what loads the tab's child fragment.
        setUpCheckListenersOnChildButtons();
        setUpTouchListenersOnChildButtons();
        setUpDefaultCheckOnButton();

        manageTabClickability();
    }

    private void setUpTouchListenersOnChildButtons() {
        for (int index = 0; index < mTabView.getChildCount(); index++) {
            mTabView.getChildAt(index).setOnTouchListener(this);
        }

    }

    private void setUpDefaultCheckOnButton() {

        // instanceof is also false when getChildAt returns null for an index past the last child.
        // Both non-button children and out-of-range indices are therefore skipped.
        if (mTabView.getChildAt(mCurrentlySelectedTabIndex) instanceof RadioButton) {
            ((RadioButton) mTabView.getChildAt(mCurrentlySelectedTabIndex))
                    .setChecked(true);
        }

    }

    /**
     * Method to set up a check changed listener on all the buttons on the tab
     * view
     */
    private void setUpCheckListenersOnChildButtons() {
        for (int index = 0; index < mTabView.getChildCount(); index++) {
            if (mTabView.getChildAt(index) instanceof RadioButton) {
                ((RadioButton) mTabView.getChildAt(index))
                        .setOnCheckedChangeListener(this);
            }
        }
    }

    private void removeAnyExistingFragment() {

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        // Whatever sits in the container is removed, and the transaction is committed only when
        // there is a fragment to remove.
        mCurrentlyVisibleFragment = (DemoEndGunBaseFragment) getFragmentManager()
                .findFragmentById(FRAGMENT_CONTAINER_ID);
        if (mCurrentlyVisibleFragment != null) {
            fragmentTransaction.remove(mCurrentlyVisibleFragment);
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onShowing() {
        mParentActivity
                .updateScreenTag(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
        mParentActivity.changeTheTitleBar();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int buttonId = buttonView.getId();

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();

        // RadioGroup unchecks the previously checked button when another is checked, so this
        // method also runs with isChecked false for the tab being left.
        if (isChecked) {
            buttonView.setTextColor(getResources().getColor(R.color.white));

            switch (buttonId) {
                case R.id.endgun_1:

                    // A new child fragment is built on every check, with this fragment as its
                    // callback listener. The recorded index lets the selection survive a tab
                    // rebuild, and the recorded type feeds navigateFront.
                    mCurrentlyVisibleFragment = new DemoEndGunOneFragment(this);

                    mCurrentlySelectedTabIndex = 0;
                    mEndGunType = EndGunType.ENDGUN_1;

                    break;

                case R.id.endgun_2:

                    mCurrentlyVisibleFragment = new DemoEndGunTwoFragment(this);

                    mCurrentlySelectedTabIndex = 1;
                    mEndGunType = EndGunType.ENDGUN_2;

                    break;

                case R.id.endgun_3:

                    mCurrentlyVisibleFragment = new DemoEndGunThreeFragment(this);

                    mCurrentlySelectedTabIndex = 2;
                    mEndGunType = EndGunType.ENDGUN_3;

                    break;

                case R.id.endgun_4:

                    mCurrentlyVisibleFragment = new DemoEndGunFourFragment(this);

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

            buttonView.setTextColor(getResources().getColor(
                    R.color.mbs_default_blue));

            removeAnyExistingFragment();
        }

    }

    private void populatePivotData() {

        BasicDeviceInfo mDeviceInfo = mSessionInstance
                .getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);

        // Only a device whose type reads "Pivot", ignoring case, is cast to PivotInfo. Otherwise
        // mPivotInfo keeps its earlier value, which is null if it was never set.
        if (mDeviceInfo == null
                || mDeviceInfo.getDeviceType().equalsIgnoreCase("Pivot") == false)
            return;

        mPivotInfo = (PivotInfo) mDeviceInfo;
    }

    @Override
    public void onFragmentUpdateCallback() {

    }

    @Override
    public void onCommandViewStateChanged() {
        // Called when the command tray appears or goes away, so tab clickability and padding
        // follow it.
        manageTabClickability();
    }

    private void disableAllTabs() {
        for (int index = 0; index < mTabView.getChildCount(); index++) {
            mTabView.getChildAt(index).setClickable(false);
        }
    }

    private void enableAllTabs() {
        for (int index = 0; index < mTabView.getChildCount(); index++) {
            mTabView.getChildAt(index).setClickable(true);
        }
    }

    /**
     * This methods is responsible for setting the tab clickability as well as
     * managing the padding for the layout based on whether command tray is
     * visible or not
     */
    private void manageTabClickability() {
        if (mParentActivity.isCommandTrayVisible()) {
            disableAllTabs();
            // Example: an inflated bottom padding of 20 px at density 2.0 becomes 20 + 150 = 170
            // px. Left, top and right padding are set to 0.
            mParentView.setPadding(0, 0, 0, mOriginalPadding + dpToPx(BUFFER_PADDING));
        } else {
            enableAllTabs();
            mParentView.setPadding(0, 0, 0, mOriginalPadding);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int buttonId = v.getId();

        // Only ACTION_DOWN while the tray is visible is intercepted: the target tab is remembered,
        // the popup is shown, and returning true consumes the touch so the tab is not checked yet.
        // Every other touch returns false and is handled normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mParentActivity.isCommandTrayVisible()) {
                mIsTabClicked = true;
                mParentActivity.showCommandCancelConfirmationPopup();
                switch (buttonId) {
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

                    default:
                        break;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Runs after a positive confirmation. A pending tab touch switches to the remembered tab;
     * otherwise the destination comes from DemoTorvotorConstants.goToScreen.
     */
    private void showSelectedView() {
        manageTabClickability();

        if (mIsTabClicked) {
            mCurrentlySelectedTabIndex = mSelectedIndex;
            // Checking the remembered button fires onCheckedChanged, which swaps in that tab's
            // fragment.
            setUpDefaultCheckOnButton();
        } else {

            ScreenTags displayScreen = DemoTorvotorConstants.goToScreen;

            switch (displayScreen) {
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
    public void onConfirmationPositiveButtonClicked() {
        showSelectedView();
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();

        if (buttonId == R.id.segmentEditAngles) {

            if (mParentActivity.isCommandTrayVisible()) {
                // Marks the pending confirmation as a navigation rather than a tab switch. Storing
                // NAVIGATE_FRONT in the shared goToScreen makes showSelectedView take that path
                // after a positive answer.
                mIsTabClicked = false;
                DemoTorvotorConstants.goToScreen = ScreenTags.NAVIGATE_FRONT;
                mParentActivity.showCommandCancelConfirmationPopup();
            } else {
                navigateFront();
            }

        }

    }

    private void navigateFront() {
        showProgress();

        // The Handler is bound to the calling thread's looper. After the 1000 ms delay, the
        // session update, the screen change and the dialog dismissal run there in that order.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mSessionInstance.setEndGunTypeSelected(mEndGunType);
                mParentActivity
                        .goToScreen(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
                hideProgress();
            }
        }, 1000);

    }

    private void showProgress() {
        // A new dialog is made on every call and replaces the reference, so hideProgress only sees
        // the latest one.
        mProgressDialog = new ProgressDialog(mParentActivity);
        mProgressDialog.setMessage("Loading Angles...");
        mProgressDialog.show();
    }

    private void hideProgress() {
        // Only a dialog that is showing is dismissed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
