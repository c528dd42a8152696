/*
 * Shows and edits the settings of the second end gun, reading and writing them through the shared
 * mPivotInfo held by the base fragment. The base fragment calls back into the hooks here to fill
 * the angle table, set the title and set the toggle. A click on the toggle flips the end gun 2
 * status and queues a matching command. The status is captured when the toggle is drawn, so it can
 * be restored later.
 */
package com.torvotor.mbsdemo.utils.endgun;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;

import java.util.ArrayList;

public class DemoEndGunTwoFragment extends DemoEndGunBaseFragment {

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no listener and shows nothing: the parent fragment puts a new tab in its place.
     */
    public DemoEndGunTwoFragment() {
    }

    public DemoEndGunTwoFragment(EndGunFragmentCallbackListener listener) {
        super(listener);
    }

    @Override
    protected void populateAnglesIntoStringArray() {
        ArrayList<GunAnglePair> endgunPairList = mPivotInfo.getEndGun2AnglesList();
        // Nine rows of "0" pairs are the default; a list of two pairs fills rows 0 and 1, and rows
        // 2 to 8 stay "0".
        mEndGunAngles = new String[][]{{"0", "0"},{"0", "0"},{"0", "0"},{"0", "0"},{"0", "0"},{"0", "0"},{"0", "0"},{"0", "0"},{"0", "0"}};
        if (endgunPairList != null && endgunPairList.size() > 0) {

            for (int index = 0; index < endgunPairList.size(); index++){
                GunAnglePair gunAnglePair = endgunPairList.get(index);
                mEndGunAngles[index][0] = gunAnglePair.getLeftAngle();
                mEndGunAngles[index][1] = gunAnglePair.getRightAngle();
            }
        }
    }

    @Override
    protected void updatedEndGunTitle(){
        mEndGunTitle.setText(EndGunType.ENDGUN_2.getDisplayableString());
    }

    @Override
    protected void changeToggleImage() {
        // Saves the status before any click so that resetEndGunData can put it back.
        mEndGunPreviousState = mPivotInfo.isEndGun2Enabled();
        if (mPivotInfo.isEndGun2Enabled()){
            // The tag, not the drawable, is what onClick checks to learn the current state.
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
        if (v.getId() == R.id.gun_wb_toggle){
            // Each click flips the status, the tag and the drawable together, so the next click
            // takes the other branch; a tag matching neither value does nothing.
            if (mEndGunToggleImage.getTag().equals("endgun_enable")){
                mPivotInfo.setEndGun2Status(false);
                mEndGunToggleImage.setTag("endgun_disable");
                mEndGunToggleImage.setBackgroundResource(R.drawable.switch_gray_selected);

                addCommandsToCommandTray(EndGunType.ENDGUN_2.getDisplayableString(), getResources().getString(R.string.disable));
            } else if (mEndGunToggleImage.getTag().equals("endgun_disable")){
                mPivotInfo.setEndGun2Status(true);
                mEndGunToggleImage.setTag("endgun_enable");
                mEndGunToggleImage.setBackgroundResource(R.drawable.switch_blue_selected);

                addCommandsToCommandTray(EndGunType.ENDGUN_2.getDisplayableString(), getResources().getString(R.string.enable));
            }
        }
    }

    @Override
    protected void resetEndGunData() {
        // Undoes every toggle made since changeToggleImage last ran.
        mPivotInfo.setEndGun2Status(mEndGunPreviousState);
    }

    @Override
    public void onMapSaved(){
        showFarmBackgroundImage();
    }
}
