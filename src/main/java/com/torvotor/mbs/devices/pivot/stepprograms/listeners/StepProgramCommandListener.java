/*
 * Callback that passes on an integer id when a step program is selected.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.listeners;

public interface StepProgramCommandListener {
    void onStepProgramSelected(int commandId);
}
