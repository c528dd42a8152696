/*
 * Supplies the end gun 1 specifics for DemoEndGunBaseFragment: the angle table read from the
 * pivot, the title, and the enable toggle. The toggle's state lives in its view tag as
 * "endgun_enable" or "endgun_disable". changeToggleImage records the pivot's current state so that
 * resetEndGunData can write it back. Each toggle click flips the pivot's end gun 1 status at once
 * and queues a matching enable or disable entry in the command tray.
 */
package com.torvotor.mbsdemo.utils.endgun;

import android.view.View;

import com.torvotor.basestation.R;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.listeners.EndGunFragmentCallbackListener;

import java.util.ArrayList;

/**
 * This class manages the Endgun 1 sub screen values
 */
public class DemoEndGunOneFragment extends DemoEndGunBaseFragment {

    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no listener and shows nothing: the parent fragment puts a new tab in its place.
     */
    public DemoEndGunOneFragment() {
    }

    public DemoEndGunOneFragment(EndGunFragmentCallbackListener callback) {
        super(callback);
    }

    @Override
    protected void populateAnglesIntoStringArray() {

        // Each pair fills the table row at the same index, with the left angle in column 0 and the
        // right angle in column 1. Rows past the list's end keep "0".
        ArrayList<GunAnglePair> mEndGun1Angles = mPivotInfo
                .getEndGun1AnglesList();

        // Nine zero rows give a full table even when the pivot has no angles, which also means the
        // list is expected to hold at most nine pairs.
        mEndGunAngles = new String[][] { { "0", "0" }, { "0", "0" },
                { "0", "0" }, { "0", "0" }, { "0", "0" }, { "0", "0" },
                { "0", "0" }, { "0", "0" }, { "0", "0" } };

        if (mEndGun1Angles != null && mEndGun1Angles.size() > 0) {
            for (int index = 0; index < mEndGun1Angles.size(); index++) {
                GunAnglePair mPair = mEndGun1Angles.get(index);
                mEndGunAngles[index][0] = mPair.getLeftAngle();
                mEndGunAngles[index][1] = mPair.getRightAngle();
            }

        }

    }

    @Override
    protected void updatedEndGunTitle() {
        mEndGunTitle.setText(EndGunType.ENDGUN_1.getDisplayableString());
    }

    @Override
    protected void changeToggleImage() {
        // Captured each time the toggle is drawn from pivot data; this is the value
        // resetEndGunData restores.
        mEndGunPreviousState = mPivotInfo.isEndGun1Enabled();

        if (mPivotInfo.isEndGun1Enabled()) {
            // The unselected drawables mark a state read from the pivot, while onClick uses the
            // selected drawables for a change made on this screen.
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
    public void onClick(View v) {
        // The base class handles its own buttons first; this override only adds the toggle.
        super.onClick(v);

        int buttonId = v.getId();

        if (buttonId == R.id.gun_wb_toggle) {

            // The tag, not the pivot, decides the direction. For example, "endgun_disable" turns
            // the status on, sets "endgun_enable", and queues the gun's name with the enable
            // label.
            if (mEndGunToggleImage.getTag().equals("endgun_enable")) {

                mPivotInfo.setEndGun1Status(false);
                mEndGunToggleImage.setTag("endgun_disable");
                mEndGunToggleImage
                        .setBackgroundResource(R.drawable.switch_gray_selected);

                addCommandsToCommandTray(EndGunType.ENDGUN_1
                        .getDisplayableString(), getResources().getString(
                        R.string.disable));

            } else if (mEndGunToggleImage.getTag().equals("endgun_disable")) {

                mPivotInfo.setEndGun1Status(true);
                mEndGunToggleImage.setTag("endgun_enable");
                mEndGunToggleImage
                        .setBackgroundResource(R.drawable.switch_blue_selected);

                addCommandsToCommandTray(EndGunType.ENDGUN_1
                        .getDisplayableString(), getResources().getString(
                        R.string.enable));

            }

        }
    }

    @Override
    protected void resetEndGunData() {
        mPivotInfo.setEndGun1Status(mEndGunPreviousState);
    }

    @Override
    public void onMapSaved() {
        showFarmBackgroundImage();
    }
}
