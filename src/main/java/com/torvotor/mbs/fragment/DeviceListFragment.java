package com.torvotor.mbs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The home screen's device list (farms, groups and devices).
 * Compile-only skeleton for now: it holds just what its callers use, shows an empty view and
 * ignores updates. Later work gives it its behaviour.
 */
public class DeviceListFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * Sizes the farm and group drop-down menu.
     */
    public void initDropDownMenuHeight() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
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
