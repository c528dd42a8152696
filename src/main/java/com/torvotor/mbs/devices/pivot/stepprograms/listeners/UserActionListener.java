/*
 * No-argument callback that screens fire when their action-bar add icon is tapped.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.listeners;

public interface UserActionListener {
    void onAddAction();
}
