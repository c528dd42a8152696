package com.torvotor.mbs.devices.aquatrac;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AnalogSensor;
import com.torvotor.mbs.fragment.BaseFragment;

/**
 * Detail screen of an AquaTrac probe (readings table and gauges).
 * Compile-only skeleton for now: it holds just what its callers use, shows an empty view and
 * ignores updates. Later work gives it its behaviour.
 */
public class AquaTracDetailFragment extends BaseFragment {

    /**
     * True for text that holds a value: not null, not blank and not the word "null" in any case.
     */
    public static boolean IsNotNull(String value) {
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    /**
     * True for an analog sensor that is connected, that is one that has a name.
     */
    public static boolean IsNotNull(AnalogSensor sensor) {
        return sensor != null && IsNotNull(sensor.getName());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        return new FrameLayout(getActivity());
    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onSignalRUpdate(Intent serviceData) {
    }
}
