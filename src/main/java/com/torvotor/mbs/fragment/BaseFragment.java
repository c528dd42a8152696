/*
 * Abstract base for the app's screen fragments. onCreateView caches the session singleton, the
 * parent BaseController and the container's view id, and the replace and add helpers later use
 * that id as the target of their transactions. Subclasses must supply onShowing and
 * onSignalRUpdate. Further helpers turn the session's farm and group maps into string arrays and
 * map ids back to positions in those arrays, enable or disable view trees recursively, validate
 * email addresses and build the action-bar title. The lifecycle overrides only log, and
 * onCreateAnimation forwards animation events to no-op hooks that subclasses can override.
 */
package com.torvotor.mbs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.PullRefreshContainerView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends Fragment {

    /**
     * Back-stack entry name used by replaceFragment and replaceFragmentUp.
     */
    public static String ROOT_FRAGMENT_TAG = "tag_login";
    protected SessionHandler mSessionInstance;
    protected BaseController mParentActivity;
    /**
     * True from onCreateView until onDestroy.
     */
    public boolean isRunning;
    public static final String KEY_NOTES_ID = "NotesId";
    /**
     * Static, so it is shared by every BaseFragment instance and holds the container id from the
     * most recent onCreateView; every replace and add helper here targets it.
     */
    protected static int containerId;
    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        mLogger.i(getClass().getSimpleName()+"BaseFragment onCreateView");
        mSessionInstance = SessionHandler.INSTANCE;
        // The container passed in must be non-null here. Subclasses that override onCreateView get
        // these fields only if they call through to this method.
        containerId = viewGroup.getId();
        isRunning = true;
        mParentActivity = (BaseController) getActivity();
        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    /**
     * To replace current fragment to next fragment screen
     *
     * @param fragmentToReplace
     * @param fragmentTag
     */
    public void replaceFragmentLeft(Fragment fragmentToReplace, String fragmentTag) {
        // Unlike replaceFragment, this adds no back-stack entry, so Back does not return to the
        // current fragment. commitAllowingStateLoss lets the commit run even after the activity
        // has saved its state.
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);
        // Retained fragments keep their instance when the activity is recreated.
        fragmentToReplace.setRetainInstance(true);
        fragmentTransaction.replace(containerId, fragmentToReplace, fragmentTag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * To replace current fragment to next fragment screen
     *
     * @param fragmentToReplace
     * @param fragmentTag
     */
    public void replaceFragmentRight(Fragment fragmentToReplace, String fragmentTag) {
        // Same as replaceFragmentLeft except for the right-slide animation pair.
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_out, R.anim.slide_right_in);
        fragmentToReplace.setRetainInstance(true);
        fragmentTransaction.replace(containerId, fragmentToReplace, fragmentTag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Interface method for showing fragmrnt screen content.......
     */
    public abstract void onShowing();

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        mLogger.i(getClass().getSimpleName() + "BaseFragment onDestroy");
    }

    /**
     * Flage to check fragment is already attached.
     */
    protected boolean isAlreadyAttached = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Logs the flag before setting it, so a repeated attach shows true.
        mLogger.i(getClass().getSimpleName() + "BaseFragment onAttach" + isAlreadyAttached);
        isAlreadyAttached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger.i(getClass().getSimpleName() + "BaseFragment onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLogger.i(getClass().getSimpleName() + "BaseFragment onActivityCreated" + isAlreadyAttached);

    }

    @Override
    public void onResume() {
        super.onResume();
        mLogger.i(getClass().getSimpleName() + "BaseFragment onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        mLogger.i(getClass().getSimpleName() + "BaseFragment onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        mLogger.i(getClass().getSimpleName() + "BaseFragment onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogger.i(getClass().getSimpleName() + "BaseFragment onPause");
    }

    /**
     * Interface method for updating the fragment data.
     * @param serviceData
     */
    public abstract void onSignalRUpdate(Intent serviceData);

    /**
     * To replace current fragment to next fragment screen
     *
     * @param fragmentToReplace
     * @param fragmentTag
     */
    protected void replaceFragment(Fragment fragmentToReplace, String fragmentTag) {
        // Has no custom animations, and adds a back-stack entry named ROOT_FRAGMENT_TAG so that
        // Back restores the replaced fragment.
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentToReplace.setRetainInstance(true);
        fragmentTransaction.replace(containerId, fragmentToReplace, fragmentTag);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(ROOT_FRAGMENT_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * To add the next fragment screen over the current one
     *
     * @param fragmentToReplace
     * @param fragmentTag
     */
    protected void replaceFragmentUp(Fragment fragmentToReplace, String fragmentTag) {
        // Uses add instead of replace, so the current fragment stays underneath the new one. The
        // new fragment is not set to retain its instance.
        FragmentTransaction fragmentTransaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.idle_anim);
        fragmentTransaction.add(containerId, fragmentToReplace, fragmentTag);
        fragmentTransaction.addToBackStack(ROOT_FRAGMENT_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Method to check for the valid email address
     *
     * @param email
     * @return
     */
    public static boolean isValidEmailAddress(String email) {
        String emailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        return email.matches(emailRegex);
    }


    /**
     * converts input list of farm list to a string array
     *
     * @return
     */
    protected String[] getFarmListInStringArray() {

        // mSessionInstance is set only in onCreateView, so this must run after it. The array
        // follows the LinkedHashMap insertion order, so entry i is the farm that getFarmByIndex(i)
        // returns.
        LinkedHashMap<String, FarmObject> farmList = mSessionInstance.getFarmList();
        String[] strings = new String[farmList.size()];
        int count = 0;

        for (FarmObject farm :
                farmList.values()) {
            strings[count] = farm.getFarmName();
            count++;
        }
        return strings;
    }

    /**
     * converts input list of group list to a string array
     *
     * @return
     */
    protected String[] getGroupListInStringArray(int selectedFrmIndex) {

        // The index must be valid; getFarmByIndex returns null when it is out of range, and the
        // call on that null throws.
        ArrayList<GroupObject> groupList = getFarmByIndex(selectedFrmIndex).getGroupList();
        ArrayList<String> strings = new ArrayList<String>(groupList.size());
        for (GroupObject grp :
                groupList) {
            strings.add(grp.getGroupName());
        }
        // When there is more than one group, a "show all devices" entry goes first. Groups [A, B]
        // become [show all, A, B], while a single group [A] stays [A]. getIndexOfGroupId applies
        // the same offset.
        if (strings.size() > 1) {
            strings.add(0, getResources().getString(R.string.show_all_devices));
        }

        return strings.toArray(new String[strings.size()]);
    }

    /**
     * to get the farmObject by index
     *
     * @param mIdx
     * @return
     */
    protected FarmObject getFarmByIndex(int mIdx) {
        // Copies the entries into a list so that a farm can be reached by position in insertion
        // order.
        List<Map.Entry<String, FarmObject>> farms =
                new ArrayList<Map.Entry<String, FarmObject>>(mSessionInstance.getFarmList().entrySet());
        // An index at or past the size returns null. A negative index passes this check and makes
        // get throw.
        if (farms.size() > mIdx) {
            FarmObject farmSelected = farms.get(mIdx).getValue();
            return (farmSelected != null) ? farmSelected : null;
        }
        return null;
    }

    /**
     * Method to get the index of the farm object from the list using farm id
     *
     * @param farmId
     * @return
     */
    protected int getIndexbyFarmId(String farmId) {
        // Returns the insertion-order position of the first farm whose id equals farmId, ignoring
        // case. With ids "F1" and "F2", the id "f2" gives 1. A null, empty or unmatched id gives
        // 0, so callers cannot tell "not found" from the first farm.
        int mIdx = 0;
        if (farmId != null && farmId.length() > 0) {
            Iterator mFarmItr = mSessionInstance.getFarmList().keySet().iterator();
            while (mFarmItr.hasNext()) {
                if (mSessionInstance.getFarmList().get(mFarmItr.next()).getFarmID().equalsIgnoreCase(farmId))
                    return mIdx;
                mIdx++;
            }
        }
        return 0;
    }


    /**
     * Method used to remove this fragment from the fragment manager
     */
    protected void removeFragment() {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // A plain commit throws IllegalStateException if the activity has already saved its state.
        transaction.remove(this).commit();
    }
    /**
     * Method used to remove this fragment with smaller up going animation from the fragment manager
     */
    protected void removeFragmentDownAnimation() {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // Plays slide_out_up on the fragment being removed, the counterpart of replaceFragmentUp.
        transaction.setCustomAnimations(R.anim.idle_anim, R.anim.slide_out_up);
        transaction.remove(this).commit();
    }

    /**
     * method hides a fragment depending upon provided screenTag
     */
    protected void hideFragment(ScreenTags screenTag) {
        // The transaction is committed even when no fragment has the tag; in that case it changes
        // nothing.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(screenTag.getScreenName());
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * method removes a fragment depending upon provided screenTag
     */
    protected void removeFragment(ScreenTags screenTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(screenTag.getScreenName());
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * method shows a fragment depending upon provided screenTag
     */
    protected void showFragment(ScreenTags screenTag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(screenTag.getScreenName());
        if (fragment != null) {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Method to get the index of the group object in the current group list using group id
     *
     * @param groupId
     * @param groupList
     * @return
     */
    protected int getIndexOfGroupId(String groupId, ArrayList<GroupObject> groupList) {

        // Returns the position matching the array from getGroupListInStringArray. With groups [A,
        // B, C], the id "b" gives 2 because of the "show all" entry; with a single group [A], the
        // id "a" gives 0. A null, empty or unmatched id gives 0, which with several groups is the
        // "show all" entry.
        int mIdx = 0;

        if (groupId != null && groupId.length() > 0) {
            for (GroupObject mGrpIds : groupList) {

                if (mGrpIds.getGroupId().equalsIgnoreCase(groupId))
                    return (groupList.size() > 1) ? mIdx + 1 : mIdx;

                mIdx++;
            }
        }

        return 0;
    }

    /**
     * To return to login screen
     *
     * @param mContext
     */
    public void returnToLoginScreen(Activity mContext) {

        // Finishes only the activity passed in, with the right-slide animation pair; it starts no
        // new screen.
        mContext.overridePendingTransition(R.anim.slide_right_out,
                R.anim.slide_right_in);
        mContext.finish();
    }

    /**
     * method returns whether current program is running or not.
     */
    public boolean isProgramRunning() {
        // Reads the singleton directly, so it works even before onCreateView. Only a current state
        // equal to "1" counts as running; a null or empty state gives false.
        StepProgramInfo mStepProgramInfo = SessionHandler.INSTANCE.getStepPgmInfoToEdit();
        if (mStepProgramInfo != null && mStepProgramInfo.getCurrentState() != null && mStepProgramInfo.getCurrentState().length() > 0) {
            if (mStepProgramInfo.getCurrentState().equalsIgnoreCase("1")) {

                return true;
            }
        }

        return false;
    }

    /**
     * Applies enabled as given to every descendant, recursing into nested groups, but never
     * changes v itself.
     */
    public void disablingViewGroupTouch(ViewGroup v, boolean enabled) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                disablingViewGroupTouch((ViewGroup) child, enabled);
            }
        }
    }

    public void setAlaphaBackGround(View backview) {
        // An alpha of 0.5 to 0.5 with zero duration and fill-after leaves the view drawn at half
        // opacity. It changes neither the view's alpha property nor its enabled state.
        AlphaAnimation alpha = new AlphaAnimation((float) 0.5, (float) 0.5);
        alpha.setDuration(0); // Make animation instant
        alpha.setFillAfter(true); // Tell it to persist after the animation ends
        backview.startAnimation(alpha);
    }

    public void EnableOrDisableView(View childview, boolean enabled) {
        if (enabled == true) {
            childview.setEnabled(true);
        } else {
            childview.setEnabled(false);
        }
    }

    /**
     * Unlike disablingViewGroupTouch, this also applies to the root. For the two custom scroll
     * containers it toggles scrolling instead of the enabled flag.
     */
    public void enableDisableViewGroup(ViewGroup mDisableViewGroup, boolean enabled) {

        if (mDisableViewGroup instanceof CustomLockableScrollView) {
            ((CustomLockableScrollView) mDisableViewGroup).setScrollingEnabled(enabled);
        } else if (mDisableViewGroup instanceof PullRefreshContainerView) {
            ((PullRefreshContainerView) mDisableViewGroup).setScrollingEnabled(enabled);
        } else {
            mDisableViewGroup.setEnabled(enabled);
        }

        int mViewItemCount = mDisableViewGroup.getChildCount();
        for (int i = 0; i < mViewItemCount; i++) {
            View childview = mDisableViewGroup.getChildAt(i);

            if (childview instanceof CustomLockableScrollView) {
                ((CustomLockableScrollView) childview).setScrollingEnabled(enabled);
            } else if (childview instanceof PullRefreshContainerView) {
                ((PullRefreshContainerView) childview).setScrollingEnabled(enabled);
            } else {
                childview.setEnabled(enabled);
            }

            if (childview instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) childview, enabled);
            }

        }
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {

        // The super implementation usually returns null; loading nextAnim here gives an Animation
        // to which the listener can be attached.
        Animation fr = super.onCreateAnimation(transit, enter, nextAnim);

        // nextAnim is 0 when the transaction sets no custom animation; then nothing is returned
        // and the hooks below never fire.
        if (fr == null && nextAnim != 0) {
            fr = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (null != fr) {
            fr.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(final Animation animation) {

                    onAnimationStarted();
                }

                @Override
                public void onAnimationEnd(final Animation animation) {

                    onAnimationEnded();
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                    onAnimationRepeated();
                }
            });
        }
        return fr;
    }

    /**
     * No-op hooks that subclasses override to react to transition animations through the listener
     * above.
     */
    protected void onAnimationStarted() {
    }

    protected void onAnimationEnded() {
    }

    protected void onAnimationRepeated() {
    }


    /**
     * common method to setup the header title
     * @param mSessionInstance
     * @param activity
     */
    public String titleSetup(SessionHandler mSessionInstance, BaseController activity) {
        // For the device under SELECTED_DEVICE_ID, the title is "[rtuId] name", or just the name
        // when rtuId is empty. For example, rtuId "12" and name "Pivot A" give "[12] Pivot A". A
        // null device fails the instanceof check and gives "--".
        String title = null;
        BasicDeviceInfo mSelectedDevice =
                mSessionInstance.
                        getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
        if (mSelectedDevice instanceof BasicDeviceInfo)
            title = ((mSelectedDevice.getRtuId().
                    equals("")) ?
                    "" :
                    "[" + mSelectedDevice.getRtuId() + "] ") +
                    mSelectedDevice.getDeviceName();
        else
            title = "--";
        // Stores the title on the activity and also pushes it to the action bar.
        activity.ACTIONBAR_TITLE = title;
        activity.modifyActionBarTitle(title);
        return title;
    }
}
