/*
 * Presents the third end gun of a pivot in the shared end-gun screen: it loads that gun's angle
 * pairs into the base fragment's table, sets the title and runs the enable switch. Tapping the
 * switch writes the new state into the pivot info right away, adds a line to the command tray and
 * sets the toggle command. resetEndGunData puts back the state recorded when the switch was last
 * drawn.
 */
package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;

import java.util.ArrayList;

public class EndGunThreeFragment extends EndGunBaseFragment {

	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no listener and shows nothing: the parent fragment puts a new tab in its place.
	 */
	public EndGunThreeFragment() {
	}

	public EndGunThreeFragment(EndGunFragmentCallbackListener fragmentCallback) {
		super(fragmentCallback);
		
	}
	
	@Override
	protected void populateAnglesIntoStringArray() {
		
		ArrayList<GunAnglePair> lstAngles = mPivotInfo.getEndGun3AnglesList();
		
		// Nine left/right rows, all "0"; stored pairs overwrite rows from the top, so two pairs
		// fill rows 0 and 1 and rows 2 to 8 stay "0".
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
		
		// A fresh array on each call, so a shorter list leaves no angles behind from a previous
		// load.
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
		mEndGunTitle.setText(EndGunType.ENDGUN_3.getDisplayableString());		
	}
	
	@Override
	protected void changeToggleImage() {
		// Recorded for resetEndGunData, which writes it back to the pivot info.
		mEndGunPreviousState = mPivotInfo.isEndGun3Enabled();
		if(mPivotInfo.isEndGun3Enabled()){
			// onClick reads this tag, not the pivot info, to choose the direction of the next
			// flip.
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
	
				// While the panel is locked out only a dialog appears; the switch, pivot info and
				// commands are left alone.
				if(mPivotInfo.getIsPanelLockOut()){
					mParentActivity.showDialogWithCloseMessage(R.string.alert, 
							getResources().getString(R.string.lock_message), 
							getResources().getString(R.string.close), false, this);
				}else {
					// Flipping enabled to disabled or back updates the pivot info, the tag, the
					// selected drawable, the command tray and the toggle command together; a tag
					// matching neither string changes nothing.
					if(mEndGunToggleImage.getTag().equals("endgun_enable")){
						mPivotInfo.setEndGun3Status(false);
						mEndGunToggleImage.setTag("endgun_disable");
						mEndGunToggleImage.setBackgroundResource(R.drawable.switch_gray_selected);
						addCommandsToCommandTray(EndGunType.ENDGUN_3.getDisplayableString(), 
								getResources().getString(R.string.disable));
						
						setEndGunToggleCommand(ExecuteCommands.ICON_END_GUN_3_DISABLE);
					}else if(mEndGunToggleImage.getTag().equals("endgun_disable")){
						mPivotInfo.setEndGun3Status(true);
						mEndGunToggleImage.setTag("endgun_enable");
						mEndGunToggleImage.setBackgroundResource(R.drawable.switch_blue_selected);
						addCommandsToCommandTray(EndGunType.ENDGUN_3.getDisplayableString(), 
								getResources().getString(R.string.enable));
						
						setEndGunToggleCommand(ExecuteCommands.ICON_END_GUN_3_ENABLE);
					}
				}
				
				break;
			} 
			default:
				break;
		}
	}
	
	@Override
	protected void resetEndGunData(){
		mPivotInfo.setEndGun3Status(mEndGunPreviousState);
	}

	@Override
	public void onMapSaved() {
		showFarmBackgroundImage();
	}		
	
	
}
