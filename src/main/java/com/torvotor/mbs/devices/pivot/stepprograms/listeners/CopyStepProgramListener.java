/*
 * Callback that passes on a selected program number and an override flag.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.listeners;

public interface CopyStepProgramListener {
    void OnProgramSelected(int pgmNo, boolean isOverRide);
}
