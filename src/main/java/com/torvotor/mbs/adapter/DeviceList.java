/*
 * Holds one device name string behind a getter and setter; it stays null until set.
 */
package com.torvotor.mbs.adapter;

/**
 * Get and set Device name
 */
public class DeviceList {
   private String mDeviceName;
    public String getDeviceName() {
        return mDeviceName;
    }
    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }
}
