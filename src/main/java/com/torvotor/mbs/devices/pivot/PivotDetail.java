package com.torvotor.mbs.devices.pivot;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvotor.mbs.fragment.BaseFragment;

/**
 * Detail screen of a center pivot (status, alarms, commands and the command tray).
 * Compile-only skeleton for now: it holds just what its callers use, shows an empty view and
 * ignores updates. Later work gives it its behaviour.
 */
public class PivotDetail extends BaseFragment {

    public PivotDetail() {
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
