/*
 * Defines the callback that receives the date-time condition once the dialog's Done check passes.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;

public interface DateTimeDialogListener {
    public void onDoneButtonClicked(DateTimeCondition stepProgramCondition);
}
