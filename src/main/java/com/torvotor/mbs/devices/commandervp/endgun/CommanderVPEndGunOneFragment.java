/*
 * Shows end gun 1 in the tab container. It overrides the CommanderVPEndGunBaseFragment hooks with
 * gun 1's angle pairs, title and enabled state from mFieldCommanderInfo. The toggle's tag,
 * "endgun_enable" or "endgun_disable", holds the displayed state; changeToggleImage sets it and
 * onClick reads it. Each toggle updates the local status, records a command, adds a tray entry and
 * then calls back the listener, which is the parent fragment.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.net.mediator.AgsenseCommand;

import java.util.ArrayList;

public class CommanderVPEndGunOneFragment extends
		CommanderVPEndGunBaseFragment {

	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no listener and shows nothing: the parent fragment puts a new tab in its place.
	 */
	public CommanderVPEndGunOneFragment() {
	}

	public CommanderVPEndGunOneFragment(
			EndGunFragmentCallbackListener endGunFragmentCallbackListener) {
		super(endGunFragmentCallbackListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void populateAnglesIntoStringArray() { 
		ArrayList<GunAnglePair> anglePairList = mFieldCommanderInfo
				.getEndGun1AnglesList();
		// Nine rows of left/right angles default to "0"; entry i of the list fills row i. For
		// example, two pairs fill rows 0 and 1, and rows 2 to 8 stay "0".
		mEndGunAngles = new String[][] { { "0", "0" }, { "0", "0" },
				{ "0", "0" }, { "0", "0" }, { "0", "0" }, { "0", "0" },
				{ "0", "0" }, { "0", "0" }, { "0", "0" } };
		if (anglePairList != null && anglePairList.size() > 0) {
			for (int anglePosition = 0; anglePosition < anglePairList.size(); anglePosition++) {
				GunAnglePair pair = anglePairList.get(anglePosition);
				mEndGunAngles[anglePosition][0] = pair.getLeftAngle();
				mEndGunAngles[anglePosition][1] = pair.getRightAngle();
			}
		}
	}

	@Override
	protected void updatedEndGunTitle() {
		mEndGunTitle.setText(EndGunType.ENDGUN_1.getDisplayableString());
	}
	
	@Override
	protected void changeToggleImage() {
		// Keeps the state as loaded; the unselected images mark an unchanged toggle, and onClick
		// switches to the selected images.
		mEndGunPreviousState = mFieldCommanderInfo.isEndGun1Enabled();
		if (mFieldCommanderInfo.isEndGun1Enabled()) {
			mEndGunToggleImage.setTag("endgun_enable");
			mEndGunToggleImage
					.setBackgroundResource(R.drawable.switch_blue_unselected);
		} else { 
			mEndGunToggleImage.setTag("endgun_disable");
			mEndGunToggleImage
					.setBackgroundResource(R.drawable.switch_gray_unselected);
		}
	}
	
	@Override
	protected void resetEndGunData() {
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.gun_wb_toggle:
			// Under panel lock-out, the click only shows the alert and nothing else changes.
			if(mFieldCommanderInfo.getIsPanelLockOut()) {
				mParentActivity.showDialogWithCloseMessage(
						R.string.alert,
						getResources().getString(R.string.lock_message),
						getResources().getString(R.string.close), false, this);
			} else {
				// A tag other than the two known values leaves the click without effect.
				if (mEndGunToggleImage.getTag().equals("endgun_enable")) {
					mFieldCommanderInfo.setEndGun1Status(false);
					mEndGunToggleImage.setTag("endgun_disable");
					mEndGunToggleImage
							.setBackgroundResource(R.drawable.switch_gray_selected);
					// The opposite command is passed as the second argument alongside the command
					// being added.
					addAndRemoveCommands(
							AgsenseCommand.SET_END_GUN_1_DISABLE,
							AgsenseCommand.SET_END_GUN_1_ENABLE, "");
					mParentActivity.addCommandsToCommandTray(
							EndGunType.ENDGUN_1.getDisplayableString(),
							getResources().getString(R.string.disable));
					// Lets the parent lock its tabs now that the tray holds a command.
					sendCommandViewStateChangeCallback();
				} else if (mEndGunToggleImage.getTag().equals("endgun_disable")) {
					mFieldCommanderInfo.setEndGun1Status(true);
					mEndGunToggleImage.setTag("endgun_enable");
					mEndGunToggleImage
					.setBackgroundResource(R.drawable.switch_blue_selected);
					addAndRemoveCommands(
							AgsenseCommand.SET_END_GUN_1_ENABLE,
							AgsenseCommand.SET_END_GUN_1_DISABLE, "");
					mParentActivity.addCommandsToCommandTray(
							EndGunType.ENDGUN_1.getDisplayableString(),
							getResources().getString(R.string.enable));
					sendCommandViewStateChangeCallback();
				}
			}
			break;
		}
	}
	
	@Override
	public void onMapSaved() {
		showFarmBackgroundImage();		
	}
	
	@Override
	public void onOkButtonClicked(int alertIconId) { 
	}
}
