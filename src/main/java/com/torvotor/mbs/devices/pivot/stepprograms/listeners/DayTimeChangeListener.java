/*
 * Callbacks reporting a day or time value and whether it is selected.
 */
package com.torvotor.mbs.devices.pivot.stepprograms.listeners;

public interface DayTimeChangeListener {
    void onDayChange(String day, boolean isSelected);

    void onTimeChanged(String time, boolean isSelected);
}
