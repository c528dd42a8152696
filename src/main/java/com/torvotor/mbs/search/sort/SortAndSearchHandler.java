/*
 * Orders and filters the lists behind device, alarm, farm and group views. sortPivotList works
 * from an integer code. Most codes split the devices into groups by one text field, order each
 * group by name, id, date or percent, and join the groups in a fixed order into a new list. The
 * name and alarm codes instead sort the given list in place. Alarms are grouped by level and
 * ordered newest first within each level, and the search method filters devices by a lowercase
 * substring of name or id. Every method is static and no state is kept between calls.
 */
package com.torvotor.mbs.search.sort;

import android.util.Log;

import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortAndSearchHandler {

    /**
     * Sort codes for sortPivotList; a value outside 0 to 9 matches no case, so the list comes back
     * in its given order.
     */
    private static final int SORT_BY_PIVOT_NAME = 0;
    private static final int SORT_BY_RTUID = 1;
    private static final int SORT_BY_ALARM = 2;
    private static final int SORT_BY_RUNNING_STATE = 3;
    private static final int SORT_BY_WATER_MODE = 4;
    private static final int SORT_BY_AUX_OUTPUT1 = 5;

    private static final int SORT_BY_UPDATED_DATE = 6;
    private static final int SORT_BY_DEVICE_TYPE = 7;

    /**
     * The two field capacity codes put devices with a schedule colour first, ordered by schedule
     * percent, then the rest by RTU id, ascending for 8 and descending for 9.
     */
    private static final int SORT_BY_FIELD_CAPACITY_ASC = 8;
    private static final int SORT_BY_FIELD_CAPACITY_DESC = 9;


    /**
     * method to sort pivot list
     *
     * @param code , sort code
     * @return ArrayList<BasicDeviceInfo>, list object to adapter
     */

    public static ArrayList<BasicDeviceInfo> sortPivotList(int code, ArrayList<BasicDeviceInfo> pivotList) {
        // A null list is returned as null; an empty list passes through any case and yields an
        // empty list.
        if (pivotList == null) {
            return pivotList;
        }
        // Cases that split into buckets rebuild pivotList as a new list, so only the name and
        // alarm codes reorder the caller's own list.
        switch (code) {
            case SORT_BY_PIVOT_NAME:
                // Sorts the caller's list in place and returns the same reference, which the alarm
                // case relies on when it sorts the result a second time.
                Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {

                    @Override
                    public int compare(BasicDeviceInfo arg0, BasicDeviceInfo arg1) {
                        String firstObject = arg0.getDeviceName();
                        String secondObject = arg1.getDeviceName();
                        if (firstObject != null && secondObject != null) {
                            // Case is ignored, so "alpha" and "Alpha" compare equal and keep their
                            // prior relative order, because Collections.sort is stable.
                            return arg0.getDeviceName().compareToIgnoreCase(arg1.getDeviceName());
                        } else {
                            // Null names sort after all named devices: a null first name gives 1,
                            // a named first against a null second gives -1, and two nulls tie.
                            return firstObject == null ? (secondObject == null ? 0 : 1) : -1;
                        }
                    }
                });
                break;

            case SORT_BY_RTUID:
                // Buckets are built fresh, so the caller's list is not reordered and the result is
                // a new list.
                ArrayList<BasicDeviceInfo> listAlpha = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listNum = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listAlphaNum = new ArrayList<>();

                for (BasicDeviceInfo basicDeviceInfo : pivotList) {
                    String rtuID = basicDeviceInfo.getRtuId();
                    if (rtuID != null && rtuID.length() > 0) {
                        // matches needs the whole id to be letters and digits, so "A12" goes to
                        // listAlpha, "A-12" to listAlphaNum, and a null or empty id to listNum;
                        // the result keeps that bucket order.
                        if (rtuID.matches("[0-9A-Za-z]{1,}")) {
                            listAlpha.add(basicDeviceInfo);
                        } else {
                            listAlphaNum.add(basicDeviceInfo);
                        }
                    } else {
                        listNum.add(basicDeviceInfo);
                    }
                }


                pivotList = new ArrayList<>();
                // Each bucket is ordered by case-sensitive String.compareTo, so "10" precedes "9"
                // and "Z" precedes "a".
                pivotList.addAll(sortRtuidData(listAlpha));
                pivotList.addAll(sortRtuidData(listAlphaNum));
                pivotList.addAll(sortRtuidData(listNum));

                break;

            case SORT_BY_ALARM:
                try {
                    // Name order comes first; because Collections.sort is stable, devices with the
                    // same alarm code stay in name order after the second sort.
                    pivotList = sortPivotList(SORT_BY_PIVOT_NAME, pivotList);
                } finally {

                }
                Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {

                    @Override
                    public int compare(BasicDeviceInfo arg0, BasicDeviceInfo arg1) {
                        // A device with no alarms, or with a null first alarm, counts as level
                        // "0".
                        String alarmCode1 = "0";
                        String alarmCode2 = "0";
                        if (arg0.getAlarmList() != null && arg0.getAlarmList().size() > 0) {
                            ArrayList<AlarmInfo> alarmData = arg0.getAlarmList();
                            if (alarmData.get(0) != null) {
                                // Only the first alarm in the device's list is consulted, and its
                                // level is turned into text.
                                alarmCode1 = "" + alarmData.get(0).getAlarmLevel();
                            }
                        }

                        if (arg1.getAlarmList() != null && arg1.getAlarmList().size() > 0) {
                            ArrayList<AlarmInfo> alarmData = arg1.getAlarmList();
                            if (alarmData.get(0) != null) {
                                alarmCode2 = "" + alarmData.get(0).getAlarmLevel();
                            }
                        }

                        // The reversed string comparison puts higher levels first: level 3 against
                        // no alarm gives "0".compareTo("3"), which is negative, so the alarmed
                        // device leads.
                        return alarmCode2.compareTo(alarmCode1);

                    }
                });

                break;

            case SORT_BY_RUNNING_STATE:
                ArrayList<BasicDeviceInfo> pivotListStopped = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListWaiting = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListMoving = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListUnavailable = new ArrayList<>();

                for (BasicDeviceInfo basicDeviceInfo : pivotList) {
                    String runningStatus = basicDeviceInfo.getSystemStatus();
                    // The "undefined" check runs before lowercasing, so it is case-sensitive; a
                    // null, empty or "undefined" status goes to the unavailable bucket.
                    if (runningStatus != null && (runningStatus != null && !runningStatus.contains("undefined")) && !runningStatus.equals("")) {
                        // The tests run in order, so a status containing both "stopped" and
                        // "running" counts as stopped, and "Waiting" matches once lowercased.
                        runningStatus = runningStatus.toLowerCase();
                        if (runningStatus.contains("stopped")) {
                            pivotListStopped.add(basicDeviceInfo);
                        } else if (runningStatus.contains("waiting")) {
                            pivotListWaiting.add(basicDeviceInfo);
                        } else if (runningStatus.contains("running") || runningStatus.contains("forward") || runningStatus.contains("reverse")) {
                            pivotListMoving.add(basicDeviceInfo);
                        }
                    } else {
                        pivotListUnavailable.add(basicDeviceInfo);
                    }
                }
                pivotList = new ArrayList<>();
                // The result order is stopped, waiting, moving, then unavailable, with the first
                // three each ordered by name.
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListStopped));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListWaiting));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListMoving));
                // Unavailable devices go through the device type code, which groups them by type
                // and then orders each group by name.
                pivotList.addAll(sortPivotList(SORT_BY_DEVICE_TYPE, pivotListUnavailable));
                break;

            case SORT_BY_WATER_MODE:
                ArrayList<BasicDeviceInfo> pivotListWetMode = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListDryMode = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListUnknownMode = new ArrayList<>();

                for (BasicDeviceInfo basicDeviceInfo : pivotList) {
                    String wateringMode = basicDeviceInfo.getWaterMode();
                    if (wateringMode != null && ((wateringMode != null && !wateringMode.equals("")))) {
                        // Matching ignores case but needs the whole value, so "WET" or "On" counts
                        // as wet, while "wet mode" fits neither the wet nor the dry test.
                        if (wateringMode.equalsIgnoreCase("wet") || wateringMode.equalsIgnoreCase("on")) {
                            pivotListWetMode.add(basicDeviceInfo);
                        } else if (wateringMode.equalsIgnoreCase("dry") || wateringMode.equalsIgnoreCase("off")) {
                            pivotListDryMode.add(basicDeviceInfo);
                        }
                    } else {
                        pivotListUnknownMode.add(basicDeviceInfo);
                    }
                }

                pivotList = new ArrayList<>();
                // The result order is wet, dry, then devices with no mode, each group by name.
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListWetMode));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListDryMode));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListUnknownMode));

                break;

            case SORT_BY_AUX_OUTPUT1:
                ArrayList<BasicDeviceInfo> pivotListAux1On = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListAux1Off = new ArrayList<>();
                ArrayList<BasicDeviceInfo> pivotListAux1Unknown = new ArrayList<>();

                for (BasicDeviceInfo basicDeviceInfo : pivotList) {
                    String Aux1Status = basicDeviceInfo.getAux1Out();
                    if (Aux1Status != null && (((Aux1Status != null && !Aux1Status.equals("")))) && (Aux1Status != null && !Aux1Status.equals(""))) {
                        // On is "on" or "1" and off is "off" or "0", with case ignored; a null or
                        // empty value counts as unknown.
                        if (Aux1Status.equalsIgnoreCase("on") || Aux1Status.equalsIgnoreCase("1")) {
                            pivotListAux1On.add(basicDeviceInfo);
                        } else if (Aux1Status.equalsIgnoreCase("off") || Aux1Status.equalsIgnoreCase("0")) {
                            pivotListAux1Off.add(basicDeviceInfo);
                        }
                    } else {
                        pivotListAux1Unknown.add(basicDeviceInfo);
                    }
                }

                // The result order is on, off, then unknown, each group by name.
                pivotList = new ArrayList<>();
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListAux1On));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListAux1Off));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, pivotListAux1Unknown));

                break;

            case SORT_BY_UPDATED_DATE:
                 ArrayList<BasicDeviceInfo> listdateWith = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listWithoutDate = new ArrayList<>();


                for (BasicDeviceInfo basicDeviceInfo : pivotList) {
                    String lastUpdatedDate = basicDeviceInfo.getUpdatedDate();
                    // Devices with a non-empty date come before those with a null or empty one;
                    // both groups go through the newest-first date comparator.
                    if (lastUpdatedDate != null && lastUpdatedDate.length() > 0) {
                        listdateWith.add(basicDeviceInfo);
                    }else{
                        listWithoutDate.add(basicDeviceInfo);
                    }

                }

                pivotList = new ArrayList<>();
                pivotList.addAll(sortByUpdatedDate(listdateWith));
                pivotList.addAll(sortByUpdatedDate(listWithoutDate));
                break;

            case SORT_BY_DEVICE_TYPE:

                 ArrayList<BasicDeviceInfo> listpivot = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listauxLink = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listLinear = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listPanelLink = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listpumpControl = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listICONorCommander = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listAquaTrac = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listEngineControl = new ArrayList<>();
                ArrayList<BasicDeviceInfo> listunSupported = new ArrayList<>();



                for (BasicDeviceInfo basicDeviceInfo : pivotList) {
                    String deviceType = basicDeviceInfo.getDeviceType();
                    if (deviceType != null && (deviceType != null && !deviceType.equals(""))) {
                        // The first three tests look for a substring in the lowercased type, so
                        // "Pivot Plus" counts as a pivot; the rest need the whole type to match
                        // ignoring case. When several tests fit, the earlier one wins.
                        deviceType = deviceType.toLowerCase();
                       if (deviceType.contains("pivot")) {
                           listpivot.add(basicDeviceInfo);
                       } else if (deviceType.contains("auxlink")) {
                           listauxLink.add(basicDeviceInfo);
                       } else if (deviceType.contains("linear")) {
                           listLinear.add(basicDeviceInfo);
                       }else if (deviceType.equalsIgnoreCase("PanelLink")) {
                           listPanelLink.add(basicDeviceInfo);
                       }else if (deviceType.equalsIgnoreCase("Pump Control")){
                           listpumpControl.add(basicDeviceInfo);
                       }else if (deviceType.equalsIgnoreCase("FieldCommander")||deviceType.equalsIgnoreCase("CommanderVP")||deviceType.equalsIgnoreCase("ICON Link")){
                           listICONorCommander.add(basicDeviceInfo);
                       }else if (deviceType.equalsIgnoreCase("AquaTrac")){
                           listAquaTrac.add(basicDeviceInfo);
                       }else if (deviceType.equalsIgnoreCase("EngineControl")){
                           listEngineControl.add(basicDeviceInfo);
                       }
                    } else {
                        listunSupported.add(basicDeviceInfo);
                    }
                }

                pivotList = new ArrayList<>();
                // The output order is pivot, ICON or commander, linear, PanelLink, auxlink,
                // AquaTrac, EngineControl, pump control, then devices with no type, each group by
                // name.
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listpivot));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listICONorCommander));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listLinear));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listPanelLink));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listauxLink));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listAquaTrac));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listEngineControl));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listpumpControl));
                pivotList.addAll(sortPivotList(SORT_BY_PIVOT_NAME, listunSupported));
                break;

                case SORT_BY_FIELD_CAPACITY_ASC:

                     ArrayList<BasicDeviceInfo> catagoryLists = new ArrayList<>();
                    ArrayList<BasicDeviceInfo> listall = new ArrayList<>();

                    for (BasicDeviceInfo basicDeviceInfo : pivotList) {

                        // Only a non-null schedule colour decides the group; the percent used for
                        // ordering may still be null.
                        if(basicDeviceInfo.getmScheduleColor()!=null){
                            catagoryLists.add(basicDeviceInfo);
                        }else{
                            listall.add(basicDeviceInfo);
                        }
                    }


                    pivotList = new ArrayList<>();
                    // Coloured devices come first by ascending percent, and the rest follow by
                    // ascending RTU id.
                    pivotList.addAll(sortForcastDataAsc(catagoryLists));
                    pivotList.addAll(sortRtuidData(listall));

                 break;

                case SORT_BY_FIELD_CAPACITY_DESC:

                    ArrayList<BasicDeviceInfo> catagoryList = new ArrayList<>();
                   ArrayList<BasicDeviceInfo> listsData = new ArrayList<>();


                    for (BasicDeviceInfo basicDeviceInfo : pivotList) {

                        if(basicDeviceInfo.getmScheduleColor()!=null){
                            catagoryList.add(basicDeviceInfo);
                        }else{
                            listsData.add(basicDeviceInfo);
                        }
                    }


                   pivotList = new ArrayList<>();
                    // The same split as the ascending case, with both orders reversed.
                    pivotList.addAll(sortForcastDataDesc(catagoryList));
                    pivotList.addAll(sortRtuidDataDesc(listsData));

                    break;

        }

        // Returns either the caller's list, for the in-place codes and unmatched codes, or the
        // newly joined list.
        return pivotList;
    }

    /**
     * Sorts the given list in place, newest first, by comparing the created-date strings in
     * reverse. This follows time order only for a format whose text sorts like its time, such as a
     * fixed-width year-first date. An alarm with a null date ties with every other alarm.
     */
    public static ArrayList<AlarmInfo> sortMostRecentAlarms(ArrayList<AlarmInfo> alarmList) {

        Collections.sort(alarmList, new Comparator<AlarmInfo>() {

            @Override
            public int compare(AlarmInfo arg0, AlarmInfo arg1) {
                String firstObject = arg0.getCreatedDate();
                String secondObject = arg1.getCreatedDate();
                if (firstObject != null && secondObject != null) {
                    return arg1.getCreatedDate().compareTo(arg0.getCreatedDate());
                } else {
                    return 0;
                }

            }
        });

        return alarmList;

    }

    /**
     * Splits alarms by level, from 3 down to 0 and then any other level, orders each group newest
     * first and joins them into a new list; for example, levels 0, 3 and 7 come back as 3, 0, 7.
     */
    public static ArrayList<AlarmInfo> sortAlarmsByPriorityAndDate(ArrayList<AlarmInfo> alarmList) {
        ArrayList<AlarmInfo> sortedFinalAlarmList = new ArrayList<>();
        ArrayList<AlarmInfo> alarmEmergencyList = new ArrayList<>();
        ArrayList<AlarmInfo> alarmCriticalList = new ArrayList<>();
        ArrayList<AlarmInfo> alarmReminderList = new ArrayList<>();
        ArrayList<AlarmInfo> alarmInformationList = new ArrayList<>();
        ArrayList<AlarmInfo> alarmOtherList = new ArrayList<>();

        for (AlarmInfo alarmInfo : alarmList) {
            switch (alarmInfo.getAlarmLevel()) {
                case 3:
                    alarmEmergencyList.add(alarmInfo);
                    break;
                case 2:
                    alarmCriticalList.add(alarmInfo);
                    break;
                case 1:
                    alarmReminderList.add(alarmInfo);
                    break;
                case 0:
                    alarmInformationList.add(alarmInfo);
                    break;
                default:
                    alarmOtherList.add(alarmInfo);
                    break;
            }
        }

        sortedFinalAlarmList.addAll(sortMostRecentAlarms(alarmEmergencyList));
        sortedFinalAlarmList.addAll(sortMostRecentAlarms(alarmCriticalList));
        sortedFinalAlarmList.addAll(sortMostRecentAlarms(alarmReminderList));
        sortedFinalAlarmList.addAll(sortMostRecentAlarms(alarmInformationList));
        sortedFinalAlarmList.addAll(sortMostRecentAlarms(alarmOtherList));

        return sortedFinalAlarmList;

    }

    /**
     * method to search filter pivot list
     *
     * @param searchedText , text to search for in device name or RTU id
     * @param listData     , List to be filterd
     * @return ArrayList<BasicDeviceInfo>, list object to adapter
     */

    public static ArrayList<BasicDeviceInfo> searchInPivotList(ArrayList<BasicDeviceInfo> listData, String searchedText) {
        // The query is trimmed and lowercased once; an empty query matches every device, since
        // every string contains the empty string.
        ArrayList<BasicDeviceInfo> searchedData = new ArrayList<>();
        searchedText = searchedText.trim();
        searchedText = searchedText.toLowerCase();

        for (BasicDeviceInfo basicDeviceInfo : listData) {
            if (basicDeviceInfo.getDeviceName() == null) {
                // A null name is replaced with the empty string on the device object itself, so
                // the caller's objects are changed by a search.
                basicDeviceInfo.setDeviceName("");
            }
            // The name is trimmed before matching but the RTU id is not; a name match adds the
            // device once and skips the id test.
            if (basicDeviceInfo.getDeviceName().toLowerCase().trim().contains(searchedText)) {
                searchedData.add(basicDeviceInfo);
            } else if (basicDeviceInfo.getRtuId() != null && basicDeviceInfo.getRtuId().toLowerCase().contains(searchedText)) {
                searchedData.add(basicDeviceInfo);
            }
        }
        return searchedData;
    }

    /**
     * method to sort farm name
     *
     * @param farms, farm list to be sorted
     * @return ArrayList<FarmObject>, adapter supported list
     */

    public static ArrayList<FarmObject> sortByFarmName(ArrayList<FarmObject> farms) {


        // Sorts the list in place, ignoring case; a farm with a null name ties with any other
        // farm.
        Collections.sort(farms, new Comparator<FarmObject>() {
            @Override
            public int compare(FarmObject arg0, FarmObject arg1) {
                String firstObject = arg0.getFarmName();
                String secondObject = arg1.getFarmName();
                if (firstObject != null && secondObject != null) {
                    return arg0.getFarmName().compareToIgnoreCase(arg1.getFarmName());
                } else {
                    return 0;
                }

            }
        });


        return farms;


    }

    /**
     * method to sort farm group list inside farm
     *
     * @param groupList , group list to be sorted
     * @return ArrayList<GroupObject>, adapter supported list
     */

    public static ArrayList<GroupObject> sortByGroupName(ArrayList<GroupObject> groupList) {


        // Sorts the list in place, ignoring case; a group with a null name ties with any other
        // group.
        Collections.sort(groupList, new Comparator<GroupObject>() {
            @Override
            public int compare(GroupObject arg0, GroupObject arg1) {
                String firstObject = arg0.getGroupName();
                String secondObject = arg1.getGroupName();
                if (firstObject != null && secondObject != null) {
                    return arg0.getGroupName().compareToIgnoreCase(arg1.getGroupName());
                } else {
                    return 0;
                }
            }
        });

        return groupList;
    }

    /**
     * Sorts in place by case-sensitive String.compareTo on the RTU id, so "RTU10" precedes "RTU9";
     * a null id ties with every device.
     */
    private static ArrayList<BasicDeviceInfo> sortRtuidData(ArrayList<BasicDeviceInfo> pivotList) {

        Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {

            @Override
            public int compare(BasicDeviceInfo arg0, BasicDeviceInfo arg1) {
                String firstObject = arg0.getRtuId();
                String secondObject = arg1.getRtuId();
                if (firstObject != null && secondObject != null) {
                    return arg0.getRtuId().compareTo(arg1.getRtuId());
                } else {
                    return 0;
                }
            }
        });
        return pivotList;
    }

    /**
     * Works like sortRtuidData with the operands swapped, giving descending id order in place.
     */
    private static ArrayList<BasicDeviceInfo> sortRtuidDataDesc(ArrayList<BasicDeviceInfo> pivotList) {

        Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {

            @Override
            public int compare(BasicDeviceInfo arg0, BasicDeviceInfo arg1) {
                String firstObject = arg0.getRtuId();
                String secondObject = arg1.getRtuId();
                if (firstObject != null && secondObject != null) {
                    return arg1.getRtuId().compareTo(arg0.getRtuId());
                } else {
                    return 0;
                }
            }
        });
        return pivotList;
    }

    /**
     * Sorts in place by schedule percent as Integer values, lowest first; a null percent ties with
     * every device.
     */
    private static ArrayList<BasicDeviceInfo> sortForcastDataAsc(ArrayList<BasicDeviceInfo> pivotList) {
        Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {

            @Override
            public int compare(BasicDeviceInfo arg0, BasicDeviceInfo arg1) {
                Integer firstObject = arg0.getmSchedulePercent();
                Integer secondObject = arg1.getmSchedulePercent();
                if (firstObject != null && secondObject != null) {
                    return arg0.getmSchedulePercent().compareTo(arg1.getmSchedulePercent());
                } else {
                    return 0;
                }
            }
        });
        return pivotList;
    }

    /**
     * Sorts in place with the highest percent first, for example 80, 45, 10; a null percent ties
     * with every device.
     */
    private static ArrayList<BasicDeviceInfo> sortForcastDataDesc(ArrayList<BasicDeviceInfo> pivotList) {
        Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {

            @Override
            public int compare(BasicDeviceInfo arg0, BasicDeviceInfo arg1) {
                Integer firstObject = arg0.getmSchedulePercent();
                Integer secondObject = arg1.getmSchedulePercent();
                if (firstObject != null && secondObject != null) {
                    return arg1.getmSchedulePercent().compareTo(arg0.getmSchedulePercent());
                } else {
                    return 0;
                }
            }
        });
        return pivotList;
    }

    /**
     * Sorts in place, newest first: each date is parsed to milliseconds, and the two millisecond
     * values are compared as decimal strings in reverse.
     */
    private static ArrayList<BasicDeviceInfo> sortByUpdatedDate(ArrayList<BasicDeviceInfo> pivotList) {
        Collections.sort(pivotList, new Comparator<BasicDeviceInfo>() {
            @Override
            public int compare(BasicDeviceInfo objectPivot1, BasicDeviceInfo objectPivot2) {



                String firstDate = objectPivot1.getUpdatedDate();
                String secondDate = objectPivot2.getUpdatedDate();

                if(secondDate==null){
                    // A null date becomes "0", which is then parsed like any other date string.
                    secondDate = "0";
                }


                if(firstDate==null){
                    firstDate= "0";
                }
                // After trimming, an all-blank date stays empty and skips parsing; the empty
                // string compares below any number text, so that device sorts last.
                firstDate = firstDate.trim();
                secondDate = secondDate.trim();


                /**
                 * Convert firstDate to long
                 */
                if(firstDate.length()>0){
                    firstDate = getDateInLong(firstDate)+"";
                }

                /**
                 * Convert secondDate to long
                 */
                if(secondDate.length()>0){
                    secondDate = getDateInLong(secondDate)+"";
                }

                // Logs both RTU ids and converted times at error level on every single comparison.
                Log.e("Test","RTUID: "+objectPivot1.getRtuId()+" Time : "+ firstDate +" ::: RTUID "+objectPivot2.getRtuId()+" Time : "+secondDate);
                // Example: 1700000000000 against 1600000000000 gives
                // "1600000000000".compareTo("1700000000000"), which is negative, so the first
                // device leads. String order follows numeric order when both values have the same
                // number of digits.
                return secondDate.compareTo(firstDate);
            }
        });
        return pivotList;
    }


    /**
     * Returns the parsed milliseconds, or 0 with a printed stack trace when
     * MBSGenericMethods.parseDate throws ParseException; other exceptions pass to the caller.
     */
    private static long getDateInLong(String dateInString) {

        long millis = 0;
        try {
            millis = MBSGenericMethods.parseDate(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;


    }
}
