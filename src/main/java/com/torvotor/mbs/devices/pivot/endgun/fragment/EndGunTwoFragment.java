/*
 * Drives the second end gun's tab in the end-gun screen, filling the base fragment's angle table
 * from the pivot's end-gun-2 pairs, titling the view and handling its enable switch. A switch tap
 * changes the pivot info immediately and queues a matching tray entry and toggle command, unless
 * the panel is locked out. The state captured while drawing the switch is what resetEndGunData
 * restores.
 */
package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;

import java.util.ArrayList;

public class EndGunTwoFragment extends EndGunBaseFragment {
	
	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no listener and shows nothing: the parent fragment puts a new tab in its place.
	 */
	public EndGunTwoFragment() {
	}

	public EndGunTwoFragment(EndGunFragmentCallbackListener fragmentCallback) {
		super(fragmentCallback);
	}

	@Override
	protected void populateAnglesIntoStringArray() {
		
		ArrayList<GunAnglePair> lstAngles = mPivotInfo.getEndGun2AnglesList();
		
		// Nine rows of left and right angle text defaulting to "0"; with three stored pairs, rows
		// 0 to 2 take their values and the other six keep "0".
		String [][] angles = {
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				{"0", "0"},
				
		};
		
		// Assigning a new array each time means angles from an earlier, longer list don't linger.
		mEndGunAngles = angles;
		if(lstAngles != null && lstAngles.size() > 0){
			
			for (int i = 0; i < lstAngles.size(); i++) {
				
				GunAnglePair pnt = lstAngles.get(i);
				mEndGunAngles[i][0] = pnt.getLeftAngle();
				mEndGunAngles[i][1] = pnt.getRightAngle();
			}				
		}		
		
	}

	@Override
	protected void updatedEndGunTitle() {
		mEndGunTitle.setText(EndGunType.ENDGUN_2.getDisplayableString());
	}
	
	@Override
	protected void changeToggleImage() {
		// Kept so resetEndGunData can restore the pivot to this value.
		mEndGunPreviousState = mPivotInfo.isEndGun2Enabled();
		if(mPivotInfo.isEndGun2Enabled()){
			// The tag set here is the state that onClick flips from.
			mEndGunToggleImage.setTag("endgun_enable");
			mEndGunToggleImage.setBackgroundResource(R.drawable.switch_blue_unselected);		
		}else{
			mEndGunToggleImage.setTag("endgun_disable");
			mEndGunToggleImage.setBackgroundResource(R.drawable.switch_gray_unselected);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {			
			case R.id.gun_wb_toggle:{
	
				// A locked-out panel gets only the lock dialog; nothing else changes.
				if(mPivotInfo.getIsPanelLockOut()){
					mParentActivity.showDialogWithCloseMessage(R.string.alert, 
							getResources().getString(R.string.lock_message), 
							getResources().getString(R.string.close), false, this);					
				}else{
					// Each flip keeps the pivot info, tag, drawable, command tray entry and toggle
					// command in step; any other tag leaves the switch untouched.
					if(mEndGunToggleImage.getTag().equals("endgun_enable")){
						mPivotInfo.setEndGun2Status(false);
						mEndGunToggleImage.setTag("endgun_disable");
						mEndGunToggleImage.setBackgroundResource(R.drawable.switch_gray_selected);
						addCommandsToCommandTray(EndGunType.ENDGUN_2.getDisplayableString(), 
								getResources().getString(R.string.disable));
						
						setEndGunToggleCommand(ExecuteCommands.ICON_END_GUN_2_DISABLE);
					}else if(mEndGunToggleImage.getTag().equals("endgun_disable")){
						mPivotInfo.setEndGun2Status(true);
						mEndGunToggleImage.setTag("endgun_enable");
						mEndGunToggleImage.setBackgroundResource(R.drawable.switch_blue_selected);
						addCommandsToCommandTray(EndGunType.ENDGUN_2.getDisplayableString(), 
								getResources().getString(R.string.enable));
						
						setEndGunToggleCommand(ExecuteCommands.ICON_END_GUN_2_ENABLE);
					}
				}
				
				break;
			} 
			default:
				break;
		}
	}	
	
	@Override
	protected void resetEndGunData() {
		mPivotInfo.setEndGun2Status(mEndGunPreviousState);
	}

	@Override
	public void onMapSaved() {
		showFarmBackgroundImage();		
	}
}
