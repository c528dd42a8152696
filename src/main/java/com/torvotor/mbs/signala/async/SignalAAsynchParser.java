/*
 * Applies live device updates, which arrive as JSON strings, to the shared device list held by the
 * SessionHandler singleton, and announces each applied change with a local "signalr_broadcast"
 * intent. The caller builds the task with a Context and a DeviceType, then executes it with the
 * payload as the first argument. doInBackground picks one parse method by that type and runs it
 * off the UI thread. Most paths parse a device object, replace the list entry that has the same
 * device ID, re-sort with the session's selected sort index, store the sorted list and broadcast a
 * numeric source code with the device ID. The AquaTrac and engine control paths instead copy
 * fields into the existing entry and also store the detail object on the session.
 */
package com.torvotor.mbs.signala.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.torvotor.mbs.common.DeviceType;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.data.objects.aquatracdata.AquaTracListInfo;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AquaTracDetailInfo;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.parser.FieldCommander;
import com.torvotor.mbs.parser.LinearPivot;
import com.torvotor.mbs.parser.PanelLink;
import com.torvotor.mbs.parser.PumpControl;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes String input and returns no progress or result. All list changes and broadcasts happen
 * inside doInBackground, so nothing runs in onPostExecute.
 */
public class SignalAAsynchParser extends AsyncTask<String, Void, Void> {

    /**
     * JSON key that the field commander path checks to choose between the message payload shape
     * and the device update shape.
     */
    public static final String MESSAGE = "Message";
    public FieldCommanderInfo fieldCommanderInfo;
    private DeviceType mDeviceType; //To identify which device sent data (Pivot, LinearPivot, Aux link, Panel link etc..)
    /**
     * Used to get the LocalBroadcastManager and passed to the step program and Gson parsers. It is
     * held for the whole life of the task.
     */
    private Context context;


    /**
     * deviceType fixes the single parse path this task will run. A null type makes the switch in
     * doInBackground throw a NullPointerException.
     */
    public SignalAAsynchParser(Context mainActivity, DeviceType deviceType) {
        mDeviceType = deviceType;
        context = mainActivity;
    }


    @Override
    protected Void doInBackground(String... params) {
        switch (mDeviceType) {
            case PIVOT:
                parseSignalRPivotObject(params[0]);
                break;
            case AQUA_TRAC:
                parseSignalRAquaTrac(params[0]);
                break;
            case AUX_LINK:
                parseSignalRAuxLinkObject(params[0]);
                break;
            case LINEAR:
                parseSignalRLinearObject(params[0]);
                break;
            case PANEL_LINK:
                parseSignalRPanelLink(params[0]);
                break;
            case PUMP_CONTROL:
                parseSignalRPumpControl(params[0]);
                break;
            case FIELD_COMMANDER:
                parseSignalRFieldCommander(params[0]);
                break;
            case ENGINE_CONTROL:
                parseSignarREngineControl(params[0]);
                break;
            default:
                break;
        }
        return null;

    }


    /**
     * Handles two payload shapes. A non-null Message becomes a text notification, and anything
     * else is treated as a full device record that replaces its list entry.
     */
    private void parseSignalRFieldCommander(String comingZipData) {
        try {
            ArrayList<BasicDeviceInfo> mDeviceList;
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            // Malformed JSON throws here and ends up in the catch blocks below, so nothing is
            // broadcast.
            JSONObject responseString = new JSONObject(comingZipData);
            mDeviceList = sessionHandler.getDeviceList();

            // In the message branch the device list is never touched; the broadcast uses source
            // code 25 and carries the RTU ID, device ID and message text.
            if (responseString.has(MESSAGE) && !responseString.isNull(MESSAGE)) {

                FieldCommanderInfo receivedObject = FieldCommander.parseAgsenseMessage(responseString);
                if (receivedObject != null) {
                    String rtuId = receivedObject.getRtuId();
                    String deviceId = receivedObject.getDeviceId();
                    String message = receivedObject.getmMessage();

                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 25);
                    intent.putExtra(TorvotorConstants.RTU_ID, rtuId);
                    intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                    intent.putExtra(TorvotorConstants.MESSAGE, message);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            } else {
                // Device record branch: the parsed object replaces the matching entry and is
                // announced with source code 22.
                FieldCommanderInfo receivedObject = FieldCommander.parseFieldCommanderInfo(responseString);
                if (receivedObject != null) {
                    String deviceId = receivedObject.getDeviceId();
                    if (mDeviceList != null) {
                        // index moves with the for-each loop so set can target the position of the
                        // match, for example the third entry gives index 2.
                        int index = 0;
                        for (BasicDeviceInfo deviceInfo : mDeviceList) {
                            // An entry whose own ID is null throws a NullPointerException here,
                            // and the generic catch swallows it, so later entries are never
                            // checked.
                            if (deviceInfo.getDeviceId().equals(deviceId)) {
                                // ArrayList.set replaces an element without changing the list's
                                // size or structure, so the running for-each does not fail before
                                // the break below.
                                sessionHandler.getDeviceList().set(index, receivedObject);
                                // Re-sorting is needed because the new values can move this device
                                // under the currently selected sort.
                                mDeviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                                sessionHandler.setDeviceList(mDeviceList);

                                Intent intent = new Intent("signalr_broadcast");
                                intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 22);
                                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                // Stops at the first match; a later entry with the same ID stays
                                // as it was.
                                break;
                            }
                            index++;
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // Failures are only printed, so the caller gets no error and no broadcast is sent.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is parsed by a Gson helper rather than org.json. Unlike the replacing paths, the
     * broadcast with code 26 is sent even when no list entry has this device ID.
     */
    private void parseSignalRAquaTrac(String log) {
        try {

            AquaTracDetailInfo responseJsonAquaTrac = GenericServiceCalls.getInstance(context).callGSonParsing(log);

            if(responseJsonAquaTrac != null ) {
                SessionHandler sessionHandler = SessionHandler.INSTANCE;
                // The full detail object is kept on the session apart from the list, which holds
                // only the summary fields copied below.
                sessionHandler.setAquaTracInfoResponse(responseJsonAquaTrac);

                // Fields are copied before sorting so the new readings take part in the sort
                // order.
                updateAquaTracListInfoUsing(responseJsonAquaTrac);
                // A detail object without a device throws a NullPointerException here, and the
                // catch below prevents the broadcast.
                String deviceId = responseJsonAquaTrac.getDevice().getDeviceId();
                Intent intent = new Intent("signalr_broadcast");
                intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 26);
                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);

                sessionHandler = SessionHandler.INSTANCE;
                ArrayList<BasicDeviceInfo> deviceInfos = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                sessionHandler.setDeviceList(deviceInfos);

                // Sent after the sorted list is stored, so receivers that read the session see the
                // new order.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the matching entry in place instead of replacing it. The cast throws a
     * ClassCastException if that entry is not an AquaTracListInfo, and an empty reading list makes
     * get(0) throw; both reach the caller's catch, so no broadcast is sent.
     */
    private void updateAquaTracListInfoUsing(AquaTracDetailInfo mAquaTracDetailInfo) {
        if(mAquaTracDetailInfo != null ) {
            String deviceId = mAquaTracDetailInfo.getDevice().getDeviceId();
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            ArrayList<BasicDeviceInfo> deviceList = sessionHandler.getDeviceList();
            if (deviceList != null) {
                for( BasicDeviceInfo device : deviceList) {
                    if(device.getDeviceId().equals(deviceId)) {
                        AquaTracListInfo listInfo = (AquaTracListInfo) device;
                        // Setpoints and readings come only from the detail object's device;
                        // readings use the first element of the reading list.
                        listInfo.setmFull(mAquaTracDetailInfo.getDevice().getSetpoints().getFull());
                        listInfo.setmRefill(mAquaTracDetailInfo.getDevice().getSetpoints().getRefill());
                        // The averages and sums are kept in the list entry as strings, converted
                        // with String.valueOf.
                        listInfo.setSmavg(String.valueOf(mAquaTracDetailInfo.getDevice().getReading().get(0).getSmavg()));
                        listInfo.setSmsum(String.valueOf(mAquaTracDetailInfo.getDevice().getReading().get(0).getSmsum()));
                        listInfo.setAnsmavg(String.valueOf(mAquaTracDetailInfo.getDevice().getReading().get(0).getAnsmavg()));
                        listInfo.setAnsmsum(String.valueOf(mAquaTracDetailInfo.getDevice().getReading().get(0).getAnsmsum()));
                        listInfo.setAnsmfuelgauge(mAquaTracDetailInfo.getDevice().getReading().get(0).getAnsmfuelgauge());
                        listInfo.setSmfuelgauge(mAquaTracDetailInfo.getDevice().getReading().get(0).getSmfuelgauge());
                        listInfo.setUpdatedDate(mAquaTracDetailInfo.getDevice().getReading().get(0).getUnit_date());
                        // Returns after the first match, so only one entry per ID is updated.
                        return;
                    }
                }
            }
        }

    }

    /**
     * Same replace, re-sort and broadcast flow as the other replacing paths, using the pump
     * control parser and source code 19.
     */
    private void parseSignalRPumpControl(String comingZipData) {
        try {
            ArrayList<BasicDeviceInfo> mDeviceList;
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            JSONObject jsonObject = new JSONObject(comingZipData);
            PumpControlInfo receivedObject = PumpControl.parsePumpControlInfoInSignalR(jsonObject);
            // A null parse result means no list change and no broadcast.
            if (receivedObject != null ) {
                mDeviceList = sessionHandler.getDeviceList();
                String deviceId = receivedObject.getDeviceId();
                if (mDeviceList != null) {
                    int index = 0;
                    for (BasicDeviceInfo deviceInfo : mDeviceList) {
                        if (deviceInfo.getDeviceId().equals(deviceId)) {
                            sessionHandler.getDeviceList().set(index, receivedObject);
                            mDeviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                            sessionHandler.setDeviceList(mDeviceList);

                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 19);
                            intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                        }
                        index++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Follows the AquaTrac pattern: stores the detail on the session, copies fields into the list
     * entry, re-sorts and always broadcasts source code 27 once parsing succeeds.
     */
    private void parseSignarREngineControl(String comingZipData) {
        try {
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            JSONObject jsonObject = new JSONObject(comingZipData);
            EngineControlInfo receivedObject = JSONParserHelper.parseEngineControlInfo(jsonObject);
            if (receivedObject != null ) {
                sessionHandler.setmEngineControlInfo(receivedObject);
                // Runs before the sort so the copied status fields can affect the order.
                updateEngineControlListInfo(receivedObject);
                String deviceId = receivedObject.getDeviceId();
                Intent intent = new Intent("signalr_broadcast");
                intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 27);
                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);

                sessionHandler = SessionHandler.INSTANCE;
                ArrayList<BasicDeviceInfo> deviceInfos = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                sessionHandler.setDeviceList(deviceInfos);

                deviceInfos = sessionHandler.getDeviceList();
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces the whole matching entry with the parsed object instead of copying fields, and
     * broadcasts the same code 27 only when a match is found; the switch sends ENGINE_CONTROL to
     * parseSignarREngineControl.
     */
    private void parseSignarREngineControl1(String comingZipData) {
        try {
            ArrayList<BasicDeviceInfo> deviceList;
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            JSONObject jsonObject = new JSONObject(comingZipData);
            EngineControlInfo receivedObject = JSONParserHelper.parseEngineControlInfo(jsonObject);
            if (receivedObject != null ) {
                deviceList = sessionHandler.getDeviceList();
                String deviceId = receivedObject.getDeviceId();
                if (deviceList != null) {
                    int index = 0;
                    for (BasicDeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.getDeviceId().equals(deviceId)) {
                            sessionHandler.getDeviceList().set(index, receivedObject);
                            deviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                            sessionHandler.setDeviceList(deviceList);

                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 27);
                            intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                        }
                        index++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies engine status, battery, polling state, alarms and the update date into each entry
     * with this ID. With no return after a match, entries with duplicate IDs are all updated; a
     * matching entry of another type throws a ClassCastException that the caller's catch handles.
     */
    private void updateEngineControlListInfo(EngineControlInfo mEngineControlDetailInfo) {
        if(mEngineControlDetailInfo != null ) {
            String deviceId = mEngineControlDetailInfo.getDeviceId();
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            ArrayList<BasicDeviceInfo> deviceList = sessionHandler.getDeviceList();
            if (deviceList != null) {
                for( BasicDeviceInfo device : deviceList) {
                    if(device.getDeviceId().equals(deviceId)) {
                        EngineControlInfo listInfo = (EngineControlInfo) device;
                        listInfo.setmEngineStatus(mEngineControlDetailInfo.getmEngineStatus());
                        listInfo.setBattery(mEngineControlDetailInfo.getBattery());
                        listInfo.setPollingState(mEngineControlDetailInfo.getPollingState());
                        listInfo.setAlarmList(mEngineControlDetailInfo.getAlarmList());
                        listInfo.setUpdatedDate(mEngineControlDetailInfo.getUpdatedDate());
                    }
                }
            }
        }

    }

    /**
     * Replace, re-sort and broadcast flow for panel link records, using source code 16.
     */
    private void parseSignalRPanelLink(String comingZipData) {
        try {
            ArrayList<BasicDeviceInfo> deviceList;
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            JSONObject jsonObject = new JSONObject(comingZipData);
            PanelLinkInfo receivedObject = PanelLink.parsePanelLinkInfo(jsonObject);
            if (receivedObject != null ) {
                deviceList = sessionHandler.getDeviceList();
                String deviceId = receivedObject.getDeviceId();
                if (deviceList != null) {
                    int index = 0;
                    for (BasicDeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.getDeviceId().equals(deviceId)) {
                            // The new object takes the old entry's position, and sorting then
                            // decides its final place.
                            sessionHandler.getDeviceList().set(index, receivedObject);
                            deviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                            sessionHandler.setDeviceList(deviceList);

                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 16);
                            intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                        }
                        index++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace, re-sort and broadcast flow for linear pivot records, using source code 13.
     */
    private void parseSignalRLinearObject(String comingZipData) {
        try {
            ArrayList<BasicDeviceInfo> deviceList;
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            JSONObject jsonObject = new JSONObject(comingZipData);
            LinearPivotInfo receivedObject = LinearPivot.parseLinearPivotInfo(jsonObject);
            if (receivedObject != null ) {
                deviceList = sessionHandler.getDeviceList();
                String deviceId = receivedObject.getDeviceId();
                if (deviceList != null) {
                    int index = 0;
                    for (BasicDeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.getDeviceId().equals(deviceId)) {
                            sessionHandler.getDeviceList().set(index, receivedObject);
                            deviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                            sessionHandler.setDeviceList(deviceList);

                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 13);
                            intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                        }
                        index++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pivot path with one extra step: step program data in the payload is merged with the program
     * list of the entry being replaced. The broadcast uses source code 1.
     */
    private void parseSignalRPivotObject(String pivotSignalRData) {
        try {

            ArrayList<BasicDeviceInfo> deviceList;
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            JSONObject jsonObject = new JSONObject(pivotSignalRData);
            PivotInfo receivedObject = JSONParserHelper.parsePivotInfo(jsonObject);
            if (receivedObject != null) {
                // The type label is set on every parsed pivot before it goes into the list.
                receivedObject.setDeviceType("Pivot");
                deviceList = sessionHandler.getDeviceList();
                String deviceId = receivedObject.getDeviceId();
                if (deviceList != null) {
                    int index = 0;
                    for (BasicDeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.getDeviceId().equals(deviceId)) {

                            // Without step program data, the parsed object is stored as is.
                            PivotInfo pivotInfo = receivedObject;

                            //Retainsing Step Program Object
                            if (isStepProgramDataAvail(jsonObject)) {
                                JSONObject stepProgramObject = jsonObject.getJSONObject("StepProgramData");
                                // The existing entry's program list is passed in so the merge can
                                // use the previous programs; the cast throws a ClassCastException
                                // if that entry is not a PivotInfo, and the catch below stops the
                                // update.
                                pivotInfo = JSONParserHelper.parsePivotStepProgramData(pivotInfo,
                                        ((PivotInfo) deviceInfo).getProgramsList(), stepProgramObject, context);
                            }
                            // Writes the merged result, not the raw parse, into the old entry's
                            // position.
                            sessionHandler.getDeviceList().set(index, pivotInfo);
                            deviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                            sessionHandler.setDeviceList(deviceList);

                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 1);
                            intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            break;
                        }
                        index++;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True only when the key exists and its value is not JSON null; any exception from the check
     * is printed and counted as no data.
     */
    private boolean isStepProgramDataAvail(JSONObject jsonObject) {

        try {
            if (jsonObject.has("StepProgramData") && !jsonObject.isNull("StepProgramData")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Aux link updates are merged with the existing entry instead of being parsed alone, so the
     * device ID is read first and the full parse waits until a matching entry is found.
     */
    private void parseSignalRAuxLinkObject(String arJsonString) {
        try {

            AuxLinkInfo auxLinkInfo = null;
            String deviceId = "";
            JSONObject responseString = new JSONObject(arJsonString);
            SessionHandler sessionHandler = SessionHandler.INSTANCE;
            // If AuxLinkId is missing or null, deviceId keeps its initial value for the lookup
            // below.
            if (responseString.has("AuxLinkId") && !responseString.isNull("AuxLinkId")) {

                deviceId = responseString.getString("AuxLinkId");
            }
            ArrayList<BasicDeviceInfo> deviceList = sessionHandler.getDeviceList();
            // index counts positions so that set writes the merged object into the place of the
            // entry it was built from.
            int index = 0;
            if (deviceList != null) {

                for (BasicDeviceInfo deviceInfo : deviceList) {
                    if (deviceInfo.getDeviceId().equals(deviceId)) {
                        // The parser gets both the payload and the matched entry, so values
                        // missing from the payload can come from the entry.
                        auxLinkInfo = JSONParserHelper.parseAuxLinkSupplementInfo(responseString, deviceInfo);
                        sessionHandler.getDeviceList().set(index, auxLinkInfo);
                        deviceList = SortAndSearchHandler.sortPivotList(sessionHandler.SELECTED_SORT_INDEX, sessionHandler.getDeviceList());
                        sessionHandler.setDeviceList(deviceList);

                        Intent intent = new Intent("signalr_broadcast");
                        // Source code 2 marks aux link updates; like the other replacing paths,
                        // nothing is sent when no entry matches.
                        intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 2);
                        intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        break;
                    }
                    index++;
                }
            }

        } catch (JSONException e) {
            // A JSON error after a successful set leaves the list partly updated and sends no
            // broadcast.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
