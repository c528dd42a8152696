/*
 * Shared base for the demo app's screens: it links each fragment to the session singleton and the
 * host controller in onCreateView, then offers helpers that replace, add, hide, show or remove
 * fragments in one container. The container id is kept in a static field, so every helper acts on
 * whichever container the most recently created fragment reported. The farm and group helpers turn
 * the session's farm map into string arrays and map ids back to positions in those arrays. An
 * animation hook forwards start, end and repeat events to overridable methods.
 */
package com.torvotor.mbsdemo.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DemoBaseFragment extends Fragment {

	public static final String KEY_NOTES_ID = "NotesId";
	/**
	 * Static, so all fragments share it and any subclass running onCreateView overwrites it; the
	 * replace and add helpers need at least one such call first.
	 */
	protected static int containerId;
	protected boolean isAlreadyAttached = false;
	/**
	 * True from onCreateView until onDestroy, so callers can tell whether the fragment is still
	 * live.
	 */
	public boolean isRunning;
	protected DemoBaseController mParentActivity;
	public static String ROOT_FRAGMENT_TAG = "tag_login";
	protected DemoSessionHandler mSessionInstance;

	/**
	 * The container must be non-null because its id is read at once, and the host activity must be
	 * a DemoBaseController or the cast throws ClassCastException; the base Fragment returns no
	 * view, so the layout comes from a subclass override.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSessionInstance= DemoSessionHandler.INSTANCE;
		containerId = container.getId();
		isRunning = true;
		mParentActivity = (DemoBaseController) getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public abstract void onShowing();

	/**
	 * Swaps in the new fragment with the left-slide animations and no back stack entry, so Back
	 * does not return to the replaced screen; commitAllowingStateLoss lets this run after the
	 * activity saved its state, at the cost of losing the change on restore.
	 */
	public void replaceFragmentLeft(Fragment fragement, String fragmentTag) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_left_out, R.anim.slide_left_in);
		fragement.setRetainInstance(true);
		fragmentTransaction.replace(containerId, fragement, fragmentTag);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Same as replaceFragmentLeft with the right-slide animation pair.
	 */
	public void replaceFragmentRight(Fragment fragement, String fragmentTag) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_right_out, R.anim.slide_right_in);
		fragement.setRetainInstance(true);
		fragmentTransaction.replace(containerId, fragement, fragmentTag);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		isAlreadyAttached = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract void onFragmentUpdateCallback();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Unlike the left and right variants it pushes the change onto the back stack under
	 * ROOT_FRAGMENT_TAG, so Back restores the replaced fragment; no custom animation is set.
	 */
	protected void replaceFragment(Fragment fragement, String fragmentTag) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragement.setRetainInstance(true);
		fragmentTransaction.replace(containerId, fragement, fragmentTag);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.addToBackStack(ROOT_FRAGMENT_TAG);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Adds rather than replaces, so the current fragment stays beneath the new one while it slides
	 * up; popping the back stack entry removes it again.
	 */
	protected void replaceFragmentUp(Fragment fragement, String fragmentTag) {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.idle_anim);
		fragmentTransaction.add(containerId, fragement, fragmentTag);
		fragmentTransaction.addToBackStack(ROOT_FRAGMENT_TAG);
		fragmentTransaction.commitAllowingStateLoss();
	}

	public static boolean isValidEmailAddress(String email) {
		String ePattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		return email.matches(ePattern);
	}

	/**
	 * Names come out in the LinkedHashMap's insertion order, the same order getFarmByIndex and
	 * getIndexbyFarmId use, so an array position maps straight back to a farm.
	 */
	protected String[] getFarmListInStringArray() {
		LinkedHashMap<String, FarmObject> mFarmList = mSessionInstance.getFarmList();
		String farmArraydata[] = new String[mFarmList.size()];
		int i = 0;
		Iterator<FarmObject> it = mFarmList.values().iterator();
		while (it.hasNext()) {
			FarmObject farm = it.next();
			farmArraydata[i] = farm.getFarmName();
			i++;
		}

		return farmArraydata;
	}

	/**
	 * index picks the farm as getFarmByIndex does. With more than one group, "Show All Devices"
	 * goes to position 0 and every group moves down one; with one group or none no header is
	 * added. Example: groups A and B give ["Show All Devices", "A", "B"].
	 */
	protected String[] getGroupListInStringArray(int index) {
		FarmObject farmObject = getFarmByIndex(index);
		ArrayList<GroupObject> groupList = farmObject.getGroupList();
		String groupArraydata[] = new String[groupList.size()];
		int i = 0;
		for (GroupObject groupObject : groupList) {
			groupArraydata[i] = groupObject.getGroupName();
			i++;
		}
		ArrayList<String> asGroupArray = new ArrayList<String>(Arrays.asList(groupArraydata));
		if (asGroupArray.size() > 1) {
			asGroupArray.add(0, "Show All Devices");
		}
		return asGroupArray.toArray(new String[asGroupArray.size()]);
	}

	/**
	 * Copies the entries into a list so they can be reached by position; an index outside
	 * 0..size-1 throws IndexOutOfBoundsException.
	 */
	protected FarmObject getFarmByIndex(int index) {

		ArrayList<Map.Entry<String, FarmObject>> listItem = new ArrayList<Map.Entry<String, FarmObject>>(
				mSessionInstance.getFarmList().entrySet());
		Map.Entry<String, FarmObject> farmEntry = listItem.get(index);
		FarmObject mFarmObject = farmEntry.getValue();
		return mFarmObject != null ? mFarmObject : null;
	}

	/**
	 * Compares ids ignoring case and returns the farm's position; a null, empty or unknown id
	 * yields 0, the same as the first farm.
	 */
	protected int getIndexbyFarmId(String farmId) {
		int index = 0;
		if (farmId != null && farmId.length() > 0) {
			LinkedHashMap<String, FarmObject> farmList = mSessionInstance.getFarmList();
			for (String key : farmList.keySet()) {
				FarmObject mFarmObject = farmList.get(key);
				if (mFarmObject.getFarmID().equalsIgnoreCase(farmId)) {
					return index;
				}
				index++;
			}
		}
		return 0;
	}

	/**
	 * Uses commit rather than commitAllowingStateLoss, so calling it after the activity has saved
	 * state throws IllegalStateException; the same holds for the remove, hide and show helpers
	 * below.
	 */
	protected void removeFragment() {
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
	}

	protected void removeFragmentDownAnimation() {
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.idle_anim, R.anim.slide_out_up);
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
	}

	/**
	 * Looks the fragment up by the tag's screen name; when none is found an empty transaction is
	 * still committed.
	 */
	protected void hideFragment(ScreenTags mTag) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(mTag.getScreenName());
		if (fragment != null) {
			fragmentTransaction.hide(fragment);
		}
		fragmentTransaction.commit();
	}

	protected void removeFragment(ScreenTags mTag) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(mTag.getScreenName());
		if (fragment != null) {
			fragmentTransaction.remove(fragment);
		}
		fragmentTransaction.commit();
	}

	protected void showFragment(ScreenTags mTag) {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(mTag.getScreenName());
		if (fragment != null) {
			fragmentTransaction.show(fragment);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Returns a position in the array built by getGroupListInStringArray, adding one for the "Show
	 * All Devices" header when there is more than one group. Example: groups A and B with id "b"
	 * give 1 + 1 = 2; a single group A gives 0; an empty id or no match gives 0.
	 */
	protected int getIndexOfGroupId(String groupId, ArrayList<GroupObject> mGroupList) {
		int index = 0;
		if (groupId != null && groupId.length() > 0) {
			for (GroupObject groupObject : mGroupList) {
				if (groupObject.getGroupId().equalsIgnoreCase(groupId)) {
					if (mGroupList.size() > 1) {
						return index + 1;
					}
					return index;
				}
				index++;
			}
		}
		return 0;
	}

	/**
	 * Does not use this fragment; it only finishes the given activity with the right-slide
	 * animation pair.
	 */
	public void returnToLoginScreen(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
		activity.finish();
	}

	/**
	 * The program counts as running only when the current state of the step program chosen for
	 * editing equals "1", ignoring case; a missing program or a null or empty state gives false.
	 */
	public boolean isProgramRunning() {
		StepProgramInfo mStepPgmInfo = DemoSessionHandler.INSTANCE.getStepPgmInfoToEdit();
		if (mStepPgmInfo != null && mStepPgmInfo.getCurrentState() != null && mStepPgmInfo.getCurrentState().length() > 0) {
			return mStepPgmInfo.getCurrentState().equalsIgnoreCase("1") ? true : false;
		}
		return false;
	}

	// Recursively enables or disables all child views
	public void disablingViewGroupTouch(ViewGroup viewGroup, boolean isDisable) {
		// Only descendants change, not viewGroup itself, and the flag goes straight to setEnabled,
		// so true enables the children and false disables them.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			child.setEnabled(isDisable);
			if (child instanceof ViewGroup) {
				disablingViewGroupTouch((ViewGroup) child, isDisable);
			}
		}

	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// nextAnim is the resource id set through setCustomAnimations in the helpers above; zero
		// means none, so null is returned and no hook fires.
		Animation a = super.onCreateAnimation(transit, enter, nextAnim);

		// load the animation manually when the superclass returns none
		if (a == null) {
			if (nextAnim != 0) {
				a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
		}

		// The listener is attached to both super-provided and manually loaded animations, so
		// subclasses get events either way.
		if (a != null) {
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					onAnimationStarted();
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					onAnimationEnded();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					onAnimationRepeated();
				}
			});
		}

		return a;
	};

	/**
	 * Empty hooks called from the listener set in onCreateAnimation; subclasses override the ones
	 * they need.
	 */
	protected void onAnimationStarted() {
	}

	protected void onAnimationEnded() {
	}

	protected void onAnimationRepeated() {
	}
}
