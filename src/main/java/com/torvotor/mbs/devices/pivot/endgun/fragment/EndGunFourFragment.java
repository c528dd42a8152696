/*
 * Supplies the fourth end gun's tab by filling the hooks of EndGunBaseFragment. The angle table
 * comes from the pivot record's end gun 4 angle list, the title from ENDGUN_4's display string,
 * and the switch image from the gun's enabled flag. A tap on the switch flips that flag in the
 * shared PivotInfo at once and queues a matching command in the tray. The state read when the
 * image was last drawn is kept, so resetEndGunData can put it back.
 */
package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;

import java.util.ArrayList;

public class EndGunFourFragment extends EndGunBaseFragment {

	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no listener and shows nothing: the parent fragment puts a new tab in its place.
	 */
	public EndGunFourFragment() {
	}

	public EndGunFourFragment(EndGunFragmentCallbackListener callbackListener) {
		super(callbackListener);
	}

	@Override
	protected void populateAnglesIntoStringArray() {
		
		ArrayList<GunAnglePair> anglesList = mPivotInfo.getEndGun4AnglesList();
		// Nine rows of left and right angle strings start at "0". A list of three pairs, for
		// example, fills rows 0 to 2 and leaves rows 3 to 8 at "0". A null or empty list leaves
		// all nine rows at "0".
		String[][] endGunAngles = {
				{ "0", "0" },
				{ "0", "0" }, 
				{ "0", "0" }, 
				{ "0", "0" }, 
				{ "0", "0" }, 
				{ "0", "0" }, 
				{ "0", "0" }, 
				{ "0", "0" }, 
				{ "0", "0" } };
		mEndGunAngles = endGunAngles;

		if (anglesList != null && anglesList.size() > 0) {
			for (int i = 0; i < anglesList.size(); i++) {
				GunAnglePair gunAnglePair = anglesList.get(i);

				mEndGunAngles[i][0] = gunAnglePair.getLeftAngle();
				mEndGunAngles[i][1] = gunAnglePair.getRightAngle();
			}
		}
	}

	@Override
	protected void updatedEndGunTitle() {
		mEndGunTitle.setText(EndGunType.ENDGUN_4.getDisplayableString());
	}

	@Override
	protected void changeToggleImage() {
		// The value read here is what resetEndGunData restores, and the tag set below is what
		// onClick tests to choose between enable and disable.
		mEndGunPreviousState = mPivotInfo.isEndGun4Enabled();
		if (mPivotInfo.isEndGun4Enabled()) {
			mEndGunToggleImage.setTag("endgun_enable");
			mEndGunToggleImage.setBackgroundResource(R.drawable.switch_blue_unselected);
		} else {
			mEndGunToggleImage.setTag("endgun_disable");
			mEndGunToggleImage.setBackgroundResource(R.drawable.switch_gray_unselected);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.gun_wb_toggle:
			// Under panel lock-out the switch only shows the lock message, and neither the flag
			// nor the command tray changes.
			if (mPivotInfo.getIsPanelLockOut()) {
				mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
			}else if (mEndGunToggleImage.getTag().equals("endgun_enable")) {
				mPivotInfo.setEndGun4Status(false);
				mEndGunToggleImage.setTag("endgun_disable");
				mEndGunToggleImage.setBackgroundResource(R.drawable.switch_gray_selected);
				addCommandsToCommandTray(EndGunType.ENDGUN_4.getDisplayableString(), getResources().getString(R.string.disable));
				setEndGunToggleCommand(ExecuteCommands.ICON_END_GUN_4_DISABLE);
			} else if (mEndGunToggleImage.getTag().equals("endgun_disable")) {
				mPivotInfo.setEndGun4Status(true);
				mEndGunToggleImage.setTag("endgun_enable");
				mEndGunToggleImage.setBackgroundResource(R.drawable.switch_blue_selected);
				addCommandsToCommandTray(EndGunType.ENDGUN_4.getDisplayableString(), getResources().getString(R.string.enable));
				setEndGunToggleCommand(ExecuteCommands.ICON_END_GUN_4_ENABLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void resetEndGunData() {
		mPivotInfo.setEndGun4Status(mEndGunPreviousState);
	}

	@Override
	public void onMapSaved() {
		showFarmBackgroundImage();
	}

}
