/*
 * Filters a list of device records down to those matching one chosen criterion: alarm state,
 * no-response alarms, panel lockout, running wet or dry, device type, group, restricted-entry
 * timer action, schedule or water source. There are two public entry points. One picks the
 * criterion from an integer option code, the other from a display label matched against localized
 * app strings, and both hand off to private helpers. Each helper walks the input list in order,
 * appends matches to the output list it is given and returns that same list, so results keep the
 * input order. Neither entry point adds to or removes from the input list.
 */
package com.torvotor.mbs.search.sort;

import android.util.Log;

import com.torvotor.basestation.R;
import com.torvotor.mbs.application.MBSApplication;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkAlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.PivotInfo;

import java.util.ArrayList;

/**
 * Holds no instance state; every member is static, so separate callers share nothing but the
 * constants below.
 */
public class FilteringDeviceHandler {

    /**
     * Option codes for the integer overload of filterDevice, each mapped to one switch case; any
     * value outside 0 to 19 reaches the default case and yields an empty list.
     */
    private static final int SHOW_ALL_DEVICE = 0;
    private static final int SHOW_DEVICE_IN_ALARM_STATE = 1;
    private static final int SHOW_DEVICE_NO_RESPONSE = 2;
    private static final int SHOW_DEVICE_IN_LOCKOUT = 3;
    private static final int SHOW_DEVICE_RUNNING_WET = 4;
    private static final int SHOW_DEVICE_RUNNING_WET_OR_DRY = 5;
    private static final int SHOW_DEVICE_TYPE_PIVOT = 6;
    private static final int SHOW_DEVICE_TYPE_PANEL_LINK = 7;
    private static final int SHOW_DEVICE_TYPE_LINEAR = 8;
    private static final int SHOW_DEVICE_TYPE_AUXLINK = 9;
    private static final int SHOW_DEVICE_TYPE_ENGINE_CONTROL = 10;
    private static final int SHOW_DEVICE_TYPE_PUMP_CONTROL = 11;
    private static final int SHOW_DEVICE_TYPE_AGSENSE = 12;
    private static final int SHOW_RESTRICTED_ENTRY_STARTED = 13;
    private static final int SHOW_RESTRICTED_ENTRY_SCHEDULE = 14;
    private static final int SHOW_RESTRICTED_ENTRY_STARTED_SCHEDULE = 15;
    private static final int SHOW_DEVICE_TYPE_AQUA_TRAC = 16;
    private static final int SHOW_DEVICE_TYPE_SCHEDULING = 17;
    private static final int SHOW_CORN_GROUP_DEVICE = 18;
    private static final int SHOW_WHEAT_GROUP_DEVICE = 19;

    /**
     * Status and water-mode texts as carried on the device records; every comparison against them
     * uses equalsIgnoreCase, so "running" or "WET" also match.
     */
    private static final String NO_RESPONSE = "No Response";
    private static final String RUNNING = "Running";
    private static final String STOPPED = "Stopped";
    private static final String FORWARD = "Forward";
    private static final String REVERSE = "Reverse";
    private static final String WET = "Wet";
    private static final String DRY = "Dry";
    private static final String ON = "On";
    private static final String OFF = "Off";


    /**
     * Selects a helper by option code and returns its result. For SHOW_ALL_DEVICE it returns the
     * caller's own list object, so later changes to that result also change the input; every other
     * code returns a new list. Only this overload can reach the corn and wheat group filters.
     */
    public static ArrayList<BasicDeviceInfo> filterDevice(int option, ArrayList<BasicDeviceInfo> bDevicesInformation) {
        ArrayList<BasicDeviceInfo> fDevicesInformation = new ArrayList<BasicDeviceInfo>();
        // A null or empty input skips the switch and yields a fresh empty list, so callers never
        // receive null.
        if (bDevicesInformation != null && bDevicesInformation.size() > 0) {

            switch (option) {
                case SHOW_ALL_DEVICE:
                    return bDevicesInformation;
                case SHOW_DEVICE_IN_ALARM_STATE:
                    fDevicesInformation = filterDevicesByAlarm(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_DEVICE_NO_RESPONSE:
                    fDevicesInformation = filterDevicesByNoResponseAlarm(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_DEVICE_IN_LOCKOUT:
                    fDevicesInformation = filterLockOutDevices(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_DEVICE_RUNNING_WET:
                    // The flag sets strictness: true keeps only devices that are watering, while
                    // the next case passes false to keep running devices in either wet or dry
                    // mode.
                    fDevicesInformation = filterDevicesRunningWet(fDevicesInformation, bDevicesInformation, true);
                    return fDevicesInformation;
                case SHOW_DEVICE_RUNNING_WET_OR_DRY:
                    fDevicesInformation = filterDevicesRunningWet(fDevicesInformation, bDevicesInformation, false);
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_PIVOT:
                    // The type name must equal the record's device type, ignoring case; "Pump
                    // Control" below keeps its space, unlike the other type strings.
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "Pivot");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_PANEL_LINK:
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "PanelLink");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_LINEAR:
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "Linear");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_AUXLINK:
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "AuxLink");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_ENGINE_CONTROL:
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "EngineControl");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_PUMP_CONTROL:
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "Pump Control");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_AGSENSE:
                    // Unlike the single-type cases, this one matches a fixed set of four device
                    // types in one pass.
                    fDevicesInformation = filterAgsenseDeviceType(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_AQUA_TRAC:
                    fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "AquaTrac");
                    return fDevicesInformation;
                case SHOW_DEVICE_TYPE_SCHEDULING:
                    fDevicesInformation = filterScheduleDevice(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_CORN_GROUP_DEVICE:
                    // The group name is compared against an AuxLink channel id or a Pivot config
                    // id, not against the device type.
                    fDevicesInformation = filterGroupBasedDevice(fDevicesInformation, bDevicesInformation, "Corn");
                    return fDevicesInformation;
                case SHOW_WHEAT_GROUP_DEVICE:
                    fDevicesInformation = filterGroupBasedDevice(fDevicesInformation, bDevicesInformation, "Wheat");
                    return fDevicesInformation;
                case SHOW_RESTRICTED_ENTRY_STARTED:
                    fDevicesInformation = filterFieldRestrictedEntryTimerStartedDevices(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_RESTRICTED_ENTRY_SCHEDULE:
                    fDevicesInformation = filterFieldRestrictedEntryTimerScheduleDevices(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                case SHOW_RESTRICTED_ENTRY_STARTED_SCHEDULE:
                    fDevicesInformation = filterFieldRestrictedEntryTimerScheduleORStartedDevices(fDevicesInformation, bDevicesInformation);
                    return fDevicesInformation;
                // Unknown codes give an empty list rather than the full input, so an unrecognised
                // option hides every device.
                default:
                    return fDevicesInformation;
            }
        } else {
            return fDevicesInformation;
        }
    }


    /**
     * Resolves the criterion from a display label instead of a code. The label is compared,
     * ignoring case, with a sequence of localized strings read through MBSApplication.sAppContext,
     * and the first match wins. A label that matches none of them is then treated as a
     * water-source name. That context must be set before this is called, since every comparison
     * reads string resources through it.
     */
    public static ArrayList<BasicDeviceInfo> filterDevice(int option, ArrayList<BasicDeviceInfo> bDevicesInformation, String filterString) {
        ArrayList<BasicDeviceInfo> fDevicesInformation = new ArrayList<BasicDeviceInfo>();
        if (bDevicesInformation != null && bDevicesInformation.size() > 0) {
            // Logs the incoming label beside the localized all-devices label, the first comparison
            // made below, at debug level.
            Log.d("DeviceFilter", "FilterString : " + filterString + " : ResourcesString --> " + MBSApplication.sAppContext.getString(R.string.all_devices));


            // As in the integer overload, matching all devices returns the caller's list itself
            // rather than a copy.
            if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.all_devices))) {
                return bDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_in_alarm_state))) {
                fDevicesInformation = filterDevicesByAlarm(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_in_no_response))) {
                fDevicesInformation = filterDevicesByNoResponseAlarm(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_in_lockout))) {
                fDevicesInformation = filterLockOutDevices(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.running_wet))) {
                fDevicesInformation = filterDevicesRunningWet(fDevicesInformation, bDevicesInformation, true);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.running_wet_dry))) {
                fDevicesInformation = filterDevicesRunningWet(fDevicesInformation, bDevicesInformation, false);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_pivot))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "Pivot");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.panel_link_pivot))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "PanelLink");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_linear))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "Linear");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_auxlink))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "AuxLink");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.device_pump_control))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "Pump Control");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.valley_365_device_label))) {
                fDevicesInformation = filterAgsenseDeviceType(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.restricted_entry_started))) {
                fDevicesInformation = filterFieldRestrictedEntryTimerStartedDevices(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.restricted_entry_schedule))) {
                fDevicesInformation = filterFieldRestrictedEntryTimerScheduleDevices(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.restricted_entry_start_schedule))) {
                fDevicesInformation = filterFieldRestrictedEntryTimerScheduleORStartedDevices(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.aqua_trac_devices))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "AquaTrac");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.enginr_control))) {
                fDevicesInformation = filterDeviceType(fDevicesInformation, bDevicesInformation, "EngineControl");
                return fDevicesInformation;
            } else if (filterString.equalsIgnoreCase(MBSApplication.sAppContext.getString(R.string.schedule_devices))) {
                fDevicesInformation = filterScheduleDevice(fDevicesInformation, bDevicesInformation);
                return fDevicesInformation;
            }

            // Any other filter string is treated as a water source name
            if (filterString != null && filterString.length() > 0) {
                // The scan only checks that at least one device carries this name. The first hit
                // hands off to filterWaterSource, which collects every matching device. Example:
                // label "North Well" with two of five devices naming it yields those two; if no
                // device names it, the loop ends and an empty list is returned.
                for (BasicDeviceInfo fdi : bDevicesInformation) {

                    if (fdi.getmWaterSOurceName() != null && fdi.getmWaterSOurceName().length() > 0) {

                        if (fdi.getmWaterSOurceName().equalsIgnoreCase(filterString)) {
                            fDevicesInformation = filterWaterSource(fDevicesInformation, bDevicesInformation, filterString);
                            return fDevicesInformation;
                        }
                    }
                }
            } else {
                // An empty label that matched none of the localized strings returns an empty list.
                return fDevicesInformation;
            }

        }
        return fDevicesInformation;
    }

    /**
     * Matches device types by list membership, which uses String.equals, so unlike the other type
     * filters the comparison here is case-sensitive. A record typed "aquatrac" would pass the
     * AquaTrac single-type filter but not this one.
     */
    private static ArrayList<BasicDeviceInfo> filterAgsenseDeviceType(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                      ArrayList<BasicDeviceInfo> bDevicesInformation) {

        // The accepted type names are rebuilt on every call; adding a type here widens only this
        // filter.
        ArrayList<String> mValleyDevList = new ArrayList<String>();
        mValleyDevList.add("FieldCommander");
        mValleyDevList.add("CommanderVP");
        mValleyDevList.add("ICON Link");
        mValleyDevList.add("AquaTrac");

        for (BasicDeviceInfo fdi : bDevicesInformation) {
            if (mValleyDevList.contains(fdi.getDeviceType())) {
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

    /**
     * Clears the output first, so it returns only the devices whose water-source name equals the
     * filter, ignoring case, even if the caller passed a list that already had entries. Devices
     * with no water-source name are skipped.
     */
    private static ArrayList<BasicDeviceInfo> filterWaterSource(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                ArrayList<BasicDeviceInfo> bDevicesInformation, String filterString) {

        fDevicesInformation.clear();

        for (BasicDeviceInfo fdi : bDevicesInformation) {
            if (fdi.getmWaterSOurceName() != null
                    && fdi.getmWaterSOurceName().equalsIgnoreCase(filterString)) {
                fDevicesInformation.add(fdi);
            }
        }

        return fDevicesInformation;
    }

    /**
     * One pass comparing each device type with the given name, ignoring case: a record typed
     * "pivot" matches "Pivot". Relies on every device reporting a non-null type.
     */
    private static ArrayList<BasicDeviceInfo> filterDeviceType(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                               ArrayList<BasicDeviceInfo> bDevicesInformation, String filterString) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {

                if (fdi.getDeviceType().equalsIgnoreCase(filterString)) {
                    fDevicesInformation.add(fdi);
                }
        }
        return fDevicesInformation;
    }

    /**
     * Only AuxLink and Pivot devices can join a group. An AuxLink matches on its comm channel id
     * and a Pivot on its comm config id, each compared with the group name ignoring case. Example:
     * an AuxLink with channel id "corn" joins the "Corn" group; a Linear device never joins any
     * group.
     */
    private static ArrayList<BasicDeviceInfo> filterGroupBasedDevice(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                     ArrayList<BasicDeviceInfo> bDevicesInformation, String filterString) {

        for (BasicDeviceInfo fdi : bDevicesInformation) {
            if (fdi.getDeviceType().equalsIgnoreCase("AuxLink")) {
                // The cast relies on every record whose type reads AuxLink being an AuxLinkInfo;
                // otherwise a ClassCastException ends the whole filter.
                AuxLinkInfo auxKlinkInfo = (AuxLinkInfo) fdi;
                if (auxKlinkInfo.getCommChaId().equalsIgnoreCase(filterString)) {
                    fDevicesInformation.add(fdi);
                }
            } else if (fdi.getDeviceType().equalsIgnoreCase("Pivot")) {
                // Likewise relies on every record typed Pivot being a PivotInfo.
                PivotInfo pivotInfo = (PivotInfo) fdi;
                if (pivotInfo.getCommConfigId().equalsIgnoreCase(filterString)) {
                    fDevicesInformation.add(fdi);
                }
            }
        }

        return fDevicesInformation;
    }


    /**
     * Keeps devices of the six listed types that are currently running, meaning a status of
     * Running, Forward or Reverse. With isFilterWet true, only Wet or On water modes pass; with
     * false, Wet, Dry, On or Off all pass. Example: a Pivot with status "Forward" and mode "Off"
     * is dropped by the wet filter but kept by the wet-or-dry one; a Linear with status "Stopped"
     * is dropped by both.
     */
    private static ArrayList<BasicDeviceInfo> filterDevicesRunningWet(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                      ArrayList<BasicDeviceInfo> bDevicesInformation, boolean isFilterWet) {

        for (BasicDeviceInfo fdi : bDevicesInformation) {
            if (fdi.getDeviceType().equalsIgnoreCase("Pivot")
                    || fdi.getDeviceType().equalsIgnoreCase("Linear")
                    || fdi.getDeviceType().equalsIgnoreCase("PanelLink")
                    || fdi.getDeviceType().equalsIgnoreCase("CommanderVP")
                    || fdi.getDeviceType().equalsIgnoreCase("FieldCommander")
                    || fdi.getDeviceType().equalsIgnoreCase("ICON Link")) {

                String systemStatus = fdi.getSystemStatus();
                // Status is checked before water mode, so a stopped device is rejected whatever
                // its water mode says.
                if (systemStatus != null && systemStatus.length() > 0 && (systemStatus.equalsIgnoreCase(RUNNING)
                        || systemStatus.equalsIgnoreCase(FORWARD) || systemStatus.equalsIgnoreCase(REVERSE))) {

                    // An empty water mode is read as Dry, so a running device with no mode
                    // reported shows under the wet-or-dry filter but never under the wet filter.
                    String waterMode = fdi.getWaterMode();
                    if (waterMode.equalsIgnoreCase("")){
                        waterMode = DRY;
                    }else {
                        waterMode = fdi.getWaterMode();
                    }

                    if (isFilterWet) {
                        if (waterMode != null && waterMode.length() > 0 && (waterMode.equalsIgnoreCase(WET) || waterMode.equalsIgnoreCase(ON))) {
                            fDevicesInformation.add(fdi);
                        }
                    } else {
                        if (waterMode != null && waterMode.length() > 0 && (waterMode.equalsIgnoreCase(WET) || waterMode.equalsIgnoreCase(DRY)
                                || waterMode.equalsIgnoreCase(ON) || waterMode.equalsIgnoreCase(OFF))) {
                            fDevicesInformation.add(fdi);
                        }
                    }
                }
            }
        }
        return fDevicesInformation;
    }

    /**
     * Any device whose alarm list has at least one entry passes, whatever the alarm kind, so a
     * device with only a No Response alarm appears under both this filter and the no-response one.
     */
    private static ArrayList<BasicDeviceInfo> filterDevicesByAlarm(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                   ArrayList<BasicDeviceInfo> bDevicesInformation) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {
            // The cast assumes getAlarmList hands back an ArrayList; a null list is skipped by the
            // size check.
            ArrayList<AlarmInfo> alarms = (ArrayList<AlarmInfo>) fdi.getAlarmList();
            if (alarms != null && alarms.size() > 0) {
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

    /**
     * Looks for a No Response alarm on seven device types by alarm name, and on AuxLink devices by
     * alarm type, since AuxLink lists hold AuxLinkAlarmInfo entries with their own field. Devices
     * of any other type never pass, even when they carry a No Response alarm. Example: a Pump
     * Control device with a "no response" alarm passes; an EngineControl device with the same
     * alarm does not.
     */
    private static ArrayList<BasicDeviceInfo> filterDevicesByNoResponseAlarm(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                             ArrayList<BasicDeviceInfo> bDevicesInformation) {

        for (BasicDeviceInfo fdi : bDevicesInformation) {

            if (fdi instanceof BasicDeviceInfo && (fdi.getDeviceType().equalsIgnoreCase("Pivot") ||
                    fdi.getDeviceType().equalsIgnoreCase("Linear") ||
                    fdi.getDeviceType().equalsIgnoreCase("PanelLink") ||
                    fdi.getDeviceType().equalsIgnoreCase("Pump Control") ||
                    fdi.getDeviceType().equalsIgnoreCase("FieldCommander") ||
                    fdi.getDeviceType().equalsIgnoreCase("ICON") ||
                    fdi.getDeviceType().equalsIgnoreCase("ICON Link"))) {

                ArrayList<AlarmInfo> alarms = (ArrayList<AlarmInfo>) fdi.getAlarmList();

                if (isPivotNoResponseAlarmExists(alarms)) {
                    fDevicesInformation.add(fdi);
                }
            } else if (fdi instanceof BasicDeviceInfo && fdi.getDeviceType().equalsIgnoreCase(
                    "AuxLink")) {

                // The unchecked cast trusts that an AuxLink record's alarm list holds
                // AuxLinkAlarmInfo items; a wrong element type surfaces as a ClassCastException
                // inside isAuxLinkNoResponseAlarmExists.
                ArrayList<AuxLinkAlarmInfo> alarms = (ArrayList<AuxLinkAlarmInfo>) fdi.getAlarmList();
                if (isAuxLinkNoResponseAlarmExists(alarms)) {
                    fDevicesInformation.add(fdi);
                }
            }
        }

        return fDevicesInformation;
    }

    /**
     * Returns true at the first alarm whose name equals "No Response", ignoring case; a null or
     * empty list gives false.
     */
    private static boolean isPivotNoResponseAlarmExists(ArrayList<AlarmInfo> alarms) {
        if (alarms != null && alarms.size() > 0) {
            for (AlarmInfo alarm : alarms) {
                if (alarm.getAlarmName().equalsIgnoreCase(NO_RESPONSE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same search as isPivotNoResponseAlarmExists, but reads each alarm's type field instead of
     * its name.
     */
    private static boolean isAuxLinkNoResponseAlarmExists(ArrayList<AuxLinkAlarmInfo> alarms) {
        if (alarms != null && alarms.size() > 0) {
            for (AuxLinkAlarmInfo alarm : alarms) {
                if (alarm.getAlarmType().equalsIgnoreCase(NO_RESPONSE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps devices whose panel lockout flag is set, regardless of type or running state.
     */
    private static ArrayList<BasicDeviceInfo> filterLockOutDevices(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                   ArrayList<BasicDeviceInfo> bDevicesInformation) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {
            if (fdi.getIsPanelLockOut()) {
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

    /**
     * Keeps devices whose restricted-entry command action is "Start", ignoring case; devices with
     * no action are skipped.
     */
    private static ArrayList<BasicDeviceInfo> filterFieldRestrictedEntryTimerStartedDevices(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                                            ArrayList<BasicDeviceInfo> bDevicesInformation) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {

            if (fdi.getmFieldRestrictedCommandAction() != null && fdi.getmFieldRestrictedCommandAction().equalsIgnoreCase("Start")) {
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

    /**
     * Keeps devices whose restricted-entry command action is "Schedule", ignoring case; devices
     * with no action are skipped.
     */
    private static ArrayList<BasicDeviceInfo> filterFieldRestrictedEntryTimerScheduleDevices(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                                             ArrayList<BasicDeviceInfo> bDevicesInformation) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {

            if (fdi.getmFieldRestrictedCommandAction() != null && fdi.getmFieldRestrictedCommandAction().equalsIgnoreCase("Schedule")) {
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

    /**
     * Union of the Start and Schedule filters. Each device is tested once, so it is added at most
     * once: with actions "start", "Schedule" and "Stop" on three devices, the first two are
     * returned.
     */
    private static ArrayList<BasicDeviceInfo> filterFieldRestrictedEntryTimerScheduleORStartedDevices(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                                            ArrayList<BasicDeviceInfo> bDevicesInformation) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {

            if (fdi.getmFieldRestrictedCommandAction() != null && (fdi.getmFieldRestrictedCommandAction().equalsIgnoreCase("Schedule")
                    || fdi.getmFieldRestrictedCommandAction().equalsIgnoreCase("Start"))) {
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

    /**
     * Any device with a non-null schedule color counts as scheduled; the color value itself is
     * never checked.
     */
    private static ArrayList<BasicDeviceInfo> filterScheduleDevice(ArrayList<BasicDeviceInfo> fDevicesInformation,
                                                                   ArrayList<BasicDeviceInfo> bDevicesInformation) {
        for (BasicDeviceInfo fdi : bDevicesInformation) {
            if (fdi.getmScheduleColor() != null){
                fDevicesInformation.add(fdi);
            }
        }
        return fDevicesInformation;
    }

}
