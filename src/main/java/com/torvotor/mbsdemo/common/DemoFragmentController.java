/*
 * Shows screen fragments in R.id.screen_container of the DemoBaseController it is built with,
 * keeping one cached instance per screen. showThisScreen routes to showAsNewScreen, which builds
 * and adds a fresh instance, or to showExistingScreen, which reattaches or re-adds a cached one
 * and, for four screens, first detaches the fragment recorded as visible. Both first remove the
 * notes detail fragment and re-show the notes fragment, each in its own committed transaction,
 * then record the shown screen's name in mVisisbleFragTag. removeThisFragment removes a fragment
 * and clears its cache field, so the next reuse builds it anew.
 */
package com.torvotor.mbsdemo.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbsdemo.auxlink.DemoAuxLinkDetailFragment;
import com.torvotor.mbsdemo.notes.DemoPivotNotesFragment;
import com.torvotor.mbsdemo.pivot.DemoDeviceListFragment;
import com.torvotor.mbsdemo.pivot.DemoPivotDetail;
import com.torvotor.mbsdemo.programs.cruisecontrol.DemoCruiseControlFragment;
import com.torvotor.mbsdemo.programs.destinationeta.DemoDestinationETAFrag;
import com.torvotor.mbsdemo.programs.step.DemoCommandSelectionFragment;
import com.torvotor.mbsdemo.programs.step.DemoConditionSelectionFragment;
import com.torvotor.mbsdemo.programs.step.DemoEditSelectCommandFragment;
import com.torvotor.mbsdemo.programs.step.DemoPivotProgramsFragment;
import com.torvotor.mbsdemo.programs.step.DemoStepDetailFragment;
import com.torvotor.mbsdemo.programs.step.DemoStepProgramsFrag;
import com.torvotor.mbsdemo.utils.DemoDeviceUtil;
import com.torvotor.mbsdemo.utils.aras.DemoPivotARASFrag;
import com.torvotor.mbsdemo.utils.autorestart.DemoPivotAutoRestartFrag;
import com.torvotor.mbsdemo.utils.endgun.DemoEditAngleFragment;
import com.torvotor.mbsdemo.utils.endgun.DemoEndGunControlFragment;

public class DemoFragmentController {

    /**
     * Taken from the activity passed to the constructor; every transaction in this class is begun
     * on it.
     */
    private FragmentManager mFragmentManager;
    /**
     * Shared by all methods and reassigned by each one that begins a transaction.
     * removeThisFragment and showFragment must therefore run before a caller begins its own
     * transaction, never between its begin and its commit, or the caller's reference is replaced.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Cache fields, one per screen: showExistingScreen reuses a non-null one, showAsNewScreen
     * overwrites it with a new instance, and removeThisFragment nulls most of them.
     */
    private DemoDeviceListFragment mDeviceListFrag;
    private DemoPivotDetail mPivotDetailFrag;
    private DemoPivotProgramsFragment mPivotProgramFrag;
    private DemoPivotNotesFragment mNotesFragment;
    private DemoDeviceUtil mPivotDemoDeviceUtil;
    private DemoEndGunControlFragment mPivotEndGunFrag;
    private DemoEditAngleFragment mPivotEditAngleFrag;
    private DemoPivotAutoRestartFrag mPivotARFrag;
    private DemoPivotARASFrag mDemoPivotARASFrag;
    private DemoStepProgramsFrag mStepsProgFrag;
    private DemoAuxLinkDetailFragment mAuxLinkDetailFrag;
    private DemoCruiseControlFragment mDemoCruiseControlFragment;
    private DemoDestinationETAFrag mDestETAFrag;
    private DemoStepDetailFragment mStepDetailFragment;
    private DemoConditionSelectionFragment mConditionSelectionFrag;
    private DemoCommandSelectionFragment mCommandSelectionFrag;
    private DemoEditSelectCommandFragment mEditCommandFragment;

    /**
     * Every screen fragment is added into this one container view.
     */
    private final int SCREEN_CONTAINER_ID = R.id.screen_container;

    // the tag of visible fragment
    private String mVisisbleFragTag;


    /**
     * Only the fragment manager is kept; the activity itself is not stored.
     */
    public DemoFragmentController(DemoBaseController mBaseController) {
        mFragmentManager = mBaseController.getSupportFragmentManager();
    }

    /**
     * Looks up the fragment added under the last recorded screen name; it returns null when no
     * fragment carries that tag.
     */
    private Fragment getFragmentToBeHide() {
        return mFragmentManager.findFragmentByTag(mVisisbleFragTag);
    }

    /**
     * Takes a raw string tag. The transaction is committed even when no fragment matches, and then
     * changes nothing. Cache fields and mVisisbleFragTag are left untouched, so a later
     * showExistingScreen can reattach the detached instance.
     */
    public void detachThisFragment(String mTag) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        Fragment mToBeDetachedFrag = mFragmentManager.findFragmentByTag(mTag);
        if (mToBeDetachedFrag != null)
            mFragmentTransaction.detach(mToBeDetachedFrag);
        mFragmentTransaction.commit();

    }


    /**
     * method to show screen either as fresh entry or fetch from back stack based on passed flag
     */
    public void showThisScreen(ScreenTags mTag,
                               boolean mFlagScreenExist) {

        // true reuses the cached instance where one exists; false builds a new one.
        if (mFlagScreenExist)
            showExistingScreen(mTag);
        else
            showAsNewScreen(mTag);
    }

    /**
     * method to show screen as fresh instance.
     */
    public void showAsNewScreen(ScreenTags mTag) {
        //remove if poping notes detail fragment.
        removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES_DETAIL);

        // show notes fragment if its hiding
        showFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);

        // Begun only after the two helper calls above, because each of them reassigns
        // mFragmentTransaction and commits its own transaction.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        // Each case builds a new instance, overwrites its cache field and adds it under a screen
        // name. Nothing already in the container is detached or hidden first, and except in the
        // three cases that call removeThisFragment, the earlier instance is not removed here.
        switch (mTag) {

            case FRAG_TAG_DEVICE_LIST:

                mDeviceListFrag = new DemoDeviceListFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDeviceListFrag,
                        ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
                break;

            case FRAG_TAG_PIVOT_DETAIL:

                mPivotDetailFrag = new DemoPivotDetail();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotDetailFrag,
                        ScreenTags.FRAG_TAG_PIVOT_DETAIL.getScreenName());
                break;

            case FRAG_TAG_PIVOT_PROGRAMS:

                mPivotProgramFrag = new DemoPivotProgramsFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotProgramFrag,
                        ScreenTags.FRAG_TAG_PIVOT_PROGRAMS.getScreenName());
                break;

            case FRAG_TAG_PIVOT_NOTES:

                mNotesFragment = new DemoPivotNotesFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mNotesFragment, ScreenTags.FRAG_TAG_PIVOT_NOTES.getScreenName());
                break;

            case FRAG_TAG_PIVOT_UTIL:

                mPivotDemoDeviceUtil = new DemoDeviceUtil();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotDemoDeviceUtil,
                        ScreenTags.FRAG_TAG_PIVOT_UTIL.getScreenName());
                break;

            case ACTIVITY_TAG_END_GUN_CTRL:

                mPivotEndGunFrag = new DemoEndGunControlFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotEndGunFrag,
                        ScreenTags.ACTIVITY_TAG_END_GUN_CTRL.getScreenName());
                break;

            case ACTIVITY_TAG_EDIT_GUN_ANGLE:

                // drop the old instance before adding a fresh one
                if (mPivotEditAngleFrag != null) {
                    // removeThisFragment commits its own removal and leaves mFragmentTransaction
                    // pointing at its own transaction. A fresh one is therefore begun before the
                    // add, and the empty one begun above is never committed.
                    removeThisFragment(mTag);
                    mPivotEditAngleFrag = null;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                }
                mPivotEditAngleFrag = new DemoEditAngleFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotEditAngleFrag,
                        ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE.getScreenName());
                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:

                mAuxLinkDetailFrag = new DemoAuxLinkDetailFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mAuxLinkDetailFrag,
                        ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL.getScreenName());

                break;
            case ACTIVITY_TAG_PIVOT_AR:

                mPivotARFrag = new DemoPivotAutoRestartFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotARFrag,
                        ScreenTags.ACTIVITY_TAG_PIVOT_AR.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_ARAS:
                mDemoPivotARASFrag = new DemoPivotARASFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDemoPivotARASFrag,
                        ScreenTags.ACTIVITY_TAG_PIVOT_ARAS.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:

                // drop the old instance before adding a fresh one
                if (mStepsProgFrag != null) {
                    removeThisFragment(mTag);
                    mStepsProgFrag = null;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                }

                mStepsProgFrag = new DemoStepProgramsFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mStepsProgFrag,
                        ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:

                mDestETAFrag = new DemoDestinationETAFrag();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDestETAFrag,
                        ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_STEP_DETAIL:

                // drop the old instance before adding a fresh one
                if (mStepDetailFragment != null) {
                    // removeThisFragment has no case for this tag, so the field is cleared here
                    // explicitly.
                    removeThisFragment(mTag);
                    mStepDetailFragment = null;
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                }

                mStepDetailFragment = new DemoStepDetailFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mStepDetailFragment,
                        ScreenTags.ACTIVITY_TAG_PIVOT_STEP_DETAIL.getScreenName());
                break;

            case ACTIVITY_TAG_CONDITION_SELECTION:

                mConditionSelectionFrag = new DemoConditionSelectionFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mConditionSelectionFrag,
                        ScreenTags.FRAG_TAG_CONDITION_SELECTION.getScreenName());
                break;

            case ACTIVITY_TAG_COMMAND_SELECTION:

                mCommandSelectionFrag = new DemoCommandSelectionFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mCommandSelectionFrag,
                        ScreenTags.FRAG_TAG_COMMAND_SELECTION.getScreenName());
                break;

            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:

                mEditCommandFragment = new DemoEditSelectCommandFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mEditCommandFragment,
                        ScreenTags.FRAG_TAG_COMMAND_EDIT_SELECT.getScreenName());
                break;

            case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:

                mDemoCruiseControlFragment = new DemoCruiseControlFragment();
                mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDemoCruiseControlFragment,
                        ScreenTags.FRAG_TAG_PIVOT_CRUISE.getScreenName());
                break;

            // A tag without a case commits an empty transaction, but it is still recorded as
            // visible below.
            default:
                break;

        }

        mFragmentTransaction.commit();

        // Read by getFragmentToBeHide on the next showExistingScreen call to find the fragment to
        // detach.
        mVisisbleFragTag = mTag.getScreenName();
    }

    /**
     * Example: with pivot detail recorded as visible, showExistingScreen(FRAG_TAG_PIVOT_PROGRAMS)
     * detaches the detail fragment and attaches the cached programs fragment, or adds a new one if
     * the field is null. It then calls onShowing on a cached instance, commits, and records the
     * programs screen name as visible.
     */
    public void showExistingScreen(ScreenTags mTag) {

        //remove if poping notes detail fragment.
        removeThisFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES_DETAIL);

        // show notes fragment if its hiding
        showFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);

        // Begun after the helper calls, for the same reason as in showAsNewScreen.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        switch (mTag) {

            case FRAG_TAG_DEVICE_LIST:

                // A new instance is created and added when none is cached. A cached instance is
                // reattached if detached, otherwise added.
                if (mDeviceListFrag == null) {
                    mDeviceListFrag = new DemoDeviceListFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDeviceListFrag,
                            ScreenTags.FRAG_TAG_DEVICE_LIST.getScreenName());
                } else
                    attachOrAdd(mDeviceListFrag, ScreenTags.FRAG_TAG_DEVICE_LIST);
                break;

            case FRAG_TAG_PIVOT_DETAIL:

                // Only this case and the programs, notes and util cases detach the fragment
                // recorded as visible. The remaining cases leave it attached.
                Fragment fragmentToBeDetachedDetail = getFragmentToBeHide();
                if (fragmentToBeDetachedDetail != null) {
                    mFragmentTransaction.detach(fragmentToBeDetachedDetail);
                }
                if (mPivotDetailFrag == null) {
                    mPivotDetailFrag = new DemoPivotDetail();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotDetailFrag,
                            ScreenTags.FRAG_TAG_PIVOT_DETAIL.getScreenName());
                } else {
                    // onShowing is called right away, while commit below only schedules the
                    // transaction. It therefore runs before the fragment is actually reattached.
                    mFragmentTransaction.attach(mPivotDetailFrag);
                    mPivotDetailFrag.onShowing();
                }
                break;

            case FRAG_TAG_PIVOT_PROGRAMS:

                Fragment fragmentToBeDetachedProgram = getFragmentToBeHide();
                if (fragmentToBeDetachedProgram != null)
                    mFragmentTransaction.detach(fragmentToBeDetachedProgram);

                if (mPivotProgramFrag == null) {
                    mPivotProgramFrag = new DemoPivotProgramsFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotProgramFrag,
                            ScreenTags.FRAG_TAG_PIVOT_PROGRAMS.getScreenName());
                } else {
                    mFragmentTransaction.attach(mPivotProgramFrag);
                    mPivotProgramFrag.onShowing();
                }
                break;

            // showFragment above has already committed a show for the notes fragment; here it is
            // also attached, or added when not cached.
            case FRAG_TAG_PIVOT_NOTES:

                Fragment fragmentToBeDetachedNotes = getFragmentToBeHide();
                if (fragmentToBeDetachedNotes != null)
                    mFragmentTransaction.detach(fragmentToBeDetachedNotes);

                if (mNotesFragment == null) {
                    mNotesFragment = new DemoPivotNotesFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mNotesFragment, ScreenTags.FRAG_TAG_PIVOT_NOTES.getScreenName());
                } else {
                    mFragmentTransaction.attach(mNotesFragment);
                    mNotesFragment.onShowing();
                }
                break;

            case FRAG_TAG_PIVOT_UTIL:

                Fragment fragmentToBeDetached = getFragmentToBeHide();
                if (fragmentToBeDetached != null)
                    mFragmentTransaction.detach(fragmentToBeDetached);

                if (mPivotDemoDeviceUtil == null) {
                    mPivotDemoDeviceUtil = new DemoDeviceUtil();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotDemoDeviceUtil,
                            ScreenTags.FRAG_TAG_PIVOT_UTIL.getScreenName());
                } else {
                    mFragmentTransaction.attach(mPivotDemoDeviceUtil);
                    mPivotDemoDeviceUtil.onShowing();
                }
                break;

            // From here on, cached instances go through attachOrAdd, and the previously visible
            // fragment stays attached in the container.
            case ACTIVITY_TAG_END_GUN_CTRL:

                if (mPivotEndGunFrag == null) {
                    mPivotEndGunFrag = new DemoEndGunControlFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotEndGunFrag,
                            ScreenTags.ACTIVITY_TAG_END_GUN_CTRL.getScreenName());
                } else
                    attachOrAdd(mPivotEndGunFrag, ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
                break;

            case ACTIVITY_TAG_EDIT_GUN_ANGLE:

                if (mPivotEditAngleFrag == null) {
                    mPivotEditAngleFrag = new DemoEditAngleFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotEditAngleFrag,
                            ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE.getScreenName());
                } else
                    attachOrAdd(mPivotEditAngleFrag, ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:

                if (mAuxLinkDetailFrag == null) {
                    mAuxLinkDetailFrag = new DemoAuxLinkDetailFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mAuxLinkDetailFrag,
                            ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL.getScreenName());
                } else
                    attachOrAdd(mAuxLinkDetailFrag, ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL);

                break;

            case ACTIVITY_TAG_PIVOT_AR:

                if (mPivotARFrag == null) {
                    mPivotARFrag = new DemoPivotAutoRestartFrag();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mPivotARFrag,
                            ScreenTags.ACTIVITY_TAG_PIVOT_AR.getScreenName());
                } else
                    attachOrAdd(mPivotARFrag, ScreenTags.ACTIVITY_TAG_PIVOT_AR);
                break;

            case ACTIVITY_TAG_PIVOT_ARAS:

                if (mDemoPivotARASFrag == null) {
                    mDemoPivotARASFrag = new DemoPivotARASFrag();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDemoPivotARASFrag,
                            ScreenTags.ACTIVITY_TAG_PIVOT_ARAS.getScreenName());
                } else
                    attachOrAdd(mDemoPivotARASFrag, ScreenTags.ACTIVITY_TAG_PIVOT_ARAS);
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:

                if (mStepsProgFrag == null) {
                    mStepsProgFrag = new DemoStepProgramsFrag();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mStepsProgFrag,
                            ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS.getScreenName());
                } else
                    attachOrAdd(mStepsProgFrag, ScreenTags.ACTIVITY_TAG_PIVOT_STEP_PROGRAMS);
                break;


            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:

                if (mDestETAFrag == null) {
                    mDestETAFrag = new DemoDestinationETAFrag();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDestETAFrag,
                            ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA.getScreenName());
                } else
                    attachOrAdd(mDestETAFrag, ScreenTags.ACTIVITY_TAG_PIVOT_DESTINATION_ETA);
                break;


            case ACTIVITY_TAG_PIVOT_CRUISE_CONTROL:

                if (mDemoCruiseControlFragment == null) {
                    mDemoCruiseControlFragment = new DemoCruiseControlFragment();
                    mFragmentTransaction.add(SCREEN_CONTAINER_ID, mDemoCruiseControlFragment,
                            ScreenTags.FRAG_TAG_PIVOT_CRUISE.getScreenName());
                } else
                    attachOrAdd(mDemoCruiseControlFragment, ScreenTags.FRAG_TAG_PIVOT_CRUISE);
                break;

                // Tags without a case here, such as ACTIVITY_TAG_PIVOT_STEP_DETAIL and the
                // condition and command selection screens, commit an empty transaction yet still
                // become the recorded visible tag.
                default:
                break;

        }

        mFragmentTransaction.commit();

        mVisisbleFragTag = mTag.getScreenName();
    }

    /**
     * A cached fragment is reattached when detached, otherwise added under the tag.
     */
    private void attachOrAdd(Fragment fragment, ScreenTags mTag) {
        // isDetached is true only after a detach, such as one from detachThisFragment or from a
        // detaching case above. The attach or add joins mFragmentTransaction, which the caller
        // must already have begun and commits afterwards.
        if (fragment.isDetached())
            mFragmentTransaction.attach(fragment);
        else
            mFragmentTransaction.add(SCREEN_CONTAINER_ID, fragment, mTag.getScreenName());
    }

    /**
     * Removes the fragment carrying the screen's name, committing only when one is found, and then
     * clears the matching cache field either way. When nothing is found, the begun transaction
     * stays uncommitted in mFragmentTransaction.
     */
    public void removeThisFragment(ScreenTags mTag) {

        mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment mToBeRemoveFrag = mFragmentManager.findFragmentByTag(mTag.getScreenName());

        if (mToBeRemoveFrag != null)
            mFragmentTransaction.remove(mToBeRemoveFrag).commit();

        // DEVICE_LIST, PIVOT_NOTES, PIVOT_STEP_DETAIL and PIVOT_CRUISE_CONTROL fall to default, so
        // their cache fields stay set even after their fragment is removed.
        switch (mTag) {

            case FRAG_TAG_PIVOT_DETAIL:

                mPivotDetailFrag = null;
                break;

            case FRAG_TAG_PIVOT_PROGRAMS:

                mPivotProgramFrag = null;
                break;

            case FRAG_TAG_PIVOT_UTIL:

                mPivotDemoDeviceUtil = null;
                break;

            case ACTIVITY_TAG_END_GUN_CTRL:

                mPivotEndGunFrag = null;
                break;

            case ACTIVITY_TAG_EDIT_GUN_ANGLE:

                mPivotEditAngleFrag = null;
                break;

            case ACTIVITY_TAG_AUXLINK_DETAIL:

                mAuxLinkDetailFrag = null;
                break;
            case ACTIVITY_TAG_PIVOT_AR:

                mPivotARFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_ARAS:

                mDemoPivotARASFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_STEP_PROGRAMS:

                mStepsProgFrag = null;
                break;

            case ACTIVITY_TAG_PIVOT_DESTINATION_ETA:

                mDestETAFrag = null;
                break;

            case ACTIVITY_TAG_CONDITION_SELECTION:

                mConditionSelectionFrag = null;
                break;

            case ACTIVITY_TAG_COMMAND_SELECTION:
                mCommandSelectionFrag = null;
                break;

            case ACTIVITY_TAG_COMMAND_EDITING_AND_SELECTION:
                mEditCommandFragment = null;
                break;

            default:

                break;

        }


    }

    /* show the any fragment if hiding
    */
    protected void showFragment(ScreenTags mTag) {

        // show only reverses an earlier hide. When no fragment is found, the empty transaction is
        // still committed.
        mFragmentTransaction = mFragmentManager.beginTransaction();

        Fragment mToBeShownFrag = mFragmentManager.findFragmentByTag(mTag.getScreenName());
        if (mToBeShownFrag != null)
            mFragmentTransaction.show(mToBeShownFrag);

        mFragmentTransaction.commit();
    }
}
