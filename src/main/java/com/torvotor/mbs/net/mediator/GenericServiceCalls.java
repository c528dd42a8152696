/*
 * Starts the REST calls that fetch a farm's device list and per-device panel or status data, then
 * turns their results into updates of the shared SessionHandler device list and local broadcasts
 * on the "signalr_broadcast" action. One shared instance is reached through getInstance. Each
 * invoke method records the call's task ID in mTaskIDs, and onTaskComplete later routes the
 * finished task by that same ID string to a handler, most of which parse on a new thread. A
 * successful device-list response fans out into further calls for the selected device and for
 * every AuxLink. setBackgroundProcess must be called before responses arrive, since most handlers
 * read isBackgroundProcess to choose the broadcast code.
 */
package com.torvotor.mbs.net.mediator;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.data.objects.PanelLinkInfo;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.PumpControlInfo;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AquaTracDetailInfo;
import com.torvotor.mbs.listeners.CommandHistoryListener;
import com.torvotor.mbs.net.background.stuffs.MBSConstants;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.parser.FieldCommander;
import com.torvotor.mbs.parser.LinearPivot;
import com.torvotor.mbs.parser.PanelLink;
import com.torvotor.mbs.parser.PumpControl;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the task listener handed to every REST call made here, and as the button listener of
 * the token-expiry popup shown from onTaskComplete.
 */
public class GenericServiceCalls implements PKTaskListener, MBSPopup.MBSPopupBtnListener {

    private static LogUtil mLogger = new LogUtil(GenericServiceCalls.class.getSimpleName());
    /**
     * Activity of the most recent invoke call, replaced by each invoke method. Handlers use it for
     * the progress dialog, the security token check and logout, so an invoke method must have run
     * before rearrangeAuxLinkSupplementaryServiceCall or a background error branch reaches it.
     */
    private RootActivity mRootactivity;
    /**
     * Set only by the two device-list invoke methods. clearGenericServiceCalls cancels through it
     * and then nulls it, so cancellation happens only while a device-list call has set it.
     */
    private RESTServiceInterface mRestServiceInstance;
    private static GenericServiceCalls mServiceCallInstance = null;
    private CommandHistoryListener mcommandHistoryListener;
    /**
     * Task IDs of calls started but not yet completed or cancelled. The same ID can appear more
     * than once when a service is invoked repeatedly, and the list reaching size zero is what adds
     * aux_over to AuxLink broadcasts.
     */
    private ArrayList<String> mTaskIDs = new ArrayList<String>();
    /**
     * Context from the latest getInstance call; REST instances and LocalBroadcastManager both use
     * it, so broadcasts go through whichever context was passed last.
     */
    private static Context mContext;
    /**
     * Picks between the two NEW_DATA_FROM codes each panel handler sends and decides how a
     * device-list response fans out; only setBackgroundProcess changes it.
     */
    private boolean isBackgroundProcess;

    /**
     * Private so that instances come only from getInstance.
     */
    private GenericServiceCalls() {

    }

    /**
     * instanceof is false for null, so the first call creates the instance and later calls reuse
     * it; the static context is overwritten on every call, even when the instance already exists.
     */
    public static GenericServiceCalls getInstance(Context appContext) {
        if (!(mServiceCallInstance instanceof GenericServiceCalls)) {
            mServiceCallInstance = new GenericServiceCalls();
        }
        mContext = appContext;
        return mServiceCallInstance;
    }


    /**
     * Handlers read this flag when the response is handled, not when the call was started, so it
     * must hold the intended mode by then.
     */
    public void setBackgroundProcess(boolean backgroundProcess) {
        isBackgroundProcess = backgroundProcess;
    }

    /**
     * Requests the devices of the given farm group.
     *
     * @param farmId
     * @param farmGroupId
     * @return - Service ID (Returns which service is called)
     */

    public MBS_Services invokeDevices_ByFarmList(String farmId, String farmGroupId, RootActivity rootActivity, boolean isBackGroundProcess) {
        // Stored first because resetServiceReferences and the later response handling both work
        // with this activity.
        mRootactivity = rootActivity;
        // Asks the REST layer to cancel every task still recorded from earlier calls before the
        // new list request starts; this has effect only if a previous device-list call left
        // mRestServiceInstance set.
        resetServiceReferences();
        mRestServiceInstance = RESTServiceInterface.getInstance(mRootactivity.getApplicationContext());
        String serviceName = MBS_Services.DEVICES_BY_FARMLIST.getServiceName();
        // The farm and group IDs travel in the POST body rather than in the URL, unlike the
        // farm-and-user variant below.
        String payLoadParams = formDeviceReqPayload(farmId, farmGroupId);
        // The service name passed first is the string onTaskComplete compares taskId against to
        // route the response to handleDeviceListResponse.
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).invokePOST_Service(serviceName, URLFactory.getDeviceByFarmListURL(serviceName), payLoadParams, PKTaskManager.ContentType.JSON, this);
        // Only a non-null ID of positive length is recorded, so a call that produced no ID leaves
        // mTaskIDs unchanged.
        if (mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID != null && mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID.length() > 0) {
            mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
        }
        // Tells the caller which service was started, since this class handles the response itself
        // through the listener.
        return MBS_Services.DEVICES_BY_FARMLIST;

    }

    /**
     * Cancels each recorded task with the flag true, then drops the REST reference and empties
     * mTaskIDs. When mRestServiceInstance is null, nothing is cancelled and the list is kept,
     * including IDs of panel and AuxLink calls.
     */
    private void clearGenericServiceCalls() {
        if (mRestServiceInstance != null) {
            for (int i = 0; i < mTaskIDs.size(); i++) {
                mRestServiceInstance.cancelTask(mTaskIDs.get(i), true);
            }
            mRestServiceInstance = null;
            mTaskIDs.clear();
        }
    }

    /**
     * This method is used to form the payload for "get device by farm list method"
     * <p>
     * <p>
     * Payload:
     * [{
     * "FarmId": "&lt;farm id&gt;",
     * "FarmGroups": [
     * {"FarmGroupId": "&lt;farm group id&gt;"}
     * ]
     * }]
     *
     * @param farmId
     * @param farmGroupId
     * @return
     */
    private String formDeviceReqPayload(String farmId, String farmGroupId) {

        // Created outside the try so a JSONException still returns this array; a failure before
        // the final put leaves it empty and the method returns "[]".
        JSONArray jsonArray = new JSONArray();

        try {
            JSONObject jsonobject = new JSONObject();
            // With farmId F1 and farmGroupId G1 the result is an array of one object holding
            // FarmId F1 and a FarmGroups array of one object with FarmGroupId G1.
            jsonobject.put("FarmId", farmId);

            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObjectFarmGroupID = new JSONObject();
            jsonObjectFarmGroupID.put("FarmGroupId", farmGroupId);

            jsonArray2.put(jsonObjectFarmGroupID);

            jsonobject.put("FarmGroups", jsonArray2);

            jsonArray.put(jsonobject);
            mLogger.i("getDeviceReqPayload : " + jsonArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray.toString();

    }

    /**
     * This method is used to request the devices
     * based on FarmId and UserId
     *
     * @param farmId
     */

    public MBS_Services invokeDevices_ByFarmAndUserID(String farmId, RootActivity rootActivity, boolean isBackgroundProcess) {
        // Same reset and setup as the farm-list variant, but a GET whose URL carries the farm ID
        // and no request body.
        mRootactivity = rootActivity;
        resetServiceReferences();
        mRestServiceInstance = RESTServiceInterface.getInstance(mRootactivity.getApplicationContext());
        String serviceName = MBS_Services.DEVICES_BY_FARMID_USERID.getServiceName();
        String farm_UserID_URL = URLFactory.getDeviceByFarmAndUserIdURL(serviceName, farmId);
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName, farm_UserID_URL, null, PKTaskManager.ContentType.JSON, this);
        // Recorded without the length check the farm-list variant makes, so whatever ID came back
        // is added.
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);

        return MBS_Services.DEVICES_BY_FARMID_USERID;
    }


    /**
     * This method is used to invoke the pivot supplementary status service.
     *
     * @param deviceID - DEVICE ID STRING VALUE
     */

    public void invokePivot_SupplementaryStatus(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokePivot_SupplementaryStatus............");
        mRootactivity = rootActivity;
        // Unlike the device-list invokes this does not reset earlier calls, so it can run while
        // AuxLink requests are pending; onTaskComplete sends its response to
        // handlePivotSupplementaryResponse.
        String serviceName = MBS_Services.GET_PIVOT_SUPPLEMENT_STATUS_SERVICE.getServiceName();
        String pivot_SupplementaryURL = URLFactory.getPivotSupplementaryURL(serviceName, deviceID);
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName, pivot_SupplementaryURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }


    /**
     * This method is used to invoke the universal panel service of a pivot.
     *
     * @param deviceID - DEVICE ID STRING VALUE
     */

    public void invokePivot_UniversalService(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokePivot_SUniversalService............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_UNIVERSAL_PANEL.getServiceName();
        // Built with the same URL helper as the supplementary status call but with the universal
        // panel service name; both responses end up in handlePivotSupplementaryResponse.
        String pivot_SupplementaryURL = URLFactory.getPivotSupplementaryURL(serviceName, deviceID);
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName, pivot_SupplementaryURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }


    /**
     * This method is used to invoke the device panel service for AquaTrac.
     *
     * @param deviceID - DEVICE ID STRING VALUE
     */
    public void invokeAquaTrac_Device(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokeAquaTrrac_DevicePanelService............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_AQUA_TRAC.getServiceName();
        // The bare service name is the task ID, which onTaskComplete routes to
        // handleAquaTracDeviceResponce.
        String aquaTrackURL = URLFactory.getAquaTracDevicePanel(serviceName, deviceID);
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName, aquaTrackURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }


    /**
     * This method is used to invoke the device panel service for EngineControl.
     *
     * @param deviceID - DEVICE ID STRING VALUE
     */
    public void invokeEngineControl_Device(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokeEngineControl_DevicePanelService............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_ENGINE_CONTROL.getServiceName();
        // The bare service name is the task ID, which onTaskComplete routes to
        // handleEngineControlDeviceResponse.
        String aquaTrackURL = URLFactory.getEngineControlDevicePanel(serviceName, deviceID);
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName, aquaTrackURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }

    // This method is used to invoke "DevicePanelService" for Linear
    public void invokeGetLinearDevicePanelService(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokePivot_SupplementaryStatus............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_DEVICE_PANEL_SERVICE.getServiceName();
        String pivot_SupplementaryURL = URLFactory.getLinearSupplementary(serviceName, deviceID);
        // GET_DEVICE_PANEL_SERVICE is shared by Linear, PanelLink and PumpControl, and all three
        // build the URL the same way, so the appended suffix is the only thing that tells their
        // responses apart in onTaskComplete.
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName + "Linear", pivot_SupplementaryURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }

    // This method is used to invoke "DevicePanelService" for PanelLink
    public void invokePanelLinkGetDevicePanelService(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokePanelLink_device panel............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_DEVICE_PANEL_SERVICE.getServiceName();
        String linearDevicePanelUrl = URLFactory.getLinearSupplementary(serviceName, deviceID);
        // The PanelLink suffix routes the response to handlePanelLinkResponse.
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName + "PanelLink", linearDevicePanelUrl, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }


    // This method is used to invoke "DevicePanelService" for FieldCommander
    public void invokeAgsenseDevicePanelService(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokeFC_device panel............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_PANEL.getServiceName();
        String fcDevicePanelUrl = URLFactory.getAgsenseSupplementary(serviceName, deviceID);
        // GET_PANEL with the AgSense suffix routes the response to handleFieldCommanderResponse.
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName + "AgSense", fcDevicePanelUrl, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }

    // This method is used to invoke "DevicePanelService" for PumpControl
    public void invokePumpControlGetDevicePanelService(String deviceID, RootActivity rootActivity) {
        mLogger.i("invokePumpContrl_device panel............");
        mRootactivity = rootActivity;
        String serviceName = MBS_Services.GET_DEVICE_PANEL_SERVICE.getServiceName();
        String aquaTrackURL = URLFactory.getLinearSupplementary(serviceName, deviceID);
        // The Pump suffix routes the response to handlePumpControlResponse.
        mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(serviceName + "Pump", aquaTrackURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(mRootactivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID);
    }


    /**
     * This method is used to invoke"AuxLink_SupplementaryStatus"
     *
     * @param deviceID - DEVICE ID STRING VALUE
     * @return - task ID of the call (service name followed by the device ID)
     */

    private String invokeAuxlink_SupplementaryStatus(String deviceID) {

        String serviceName = MBS_Services.AUXLINK_SUPPLEMENT_STATUS.getServiceName();
        // Each AuxLink gets its own task ID, the service name followed by the device ID, so
        // several can be pending at once; for device 42 the ID is the service name plus "42",
        // which is why onTaskComplete matches with contains.
        String auxlinkId = serviceName + deviceID;
        String auxlinkSupplementaryURL = URLFactory.getAuxlinkSupplementaryURL(serviceName, deviceID);
        // The built ID is recorded instead of the value invokeGET_Service returns, and the
        // activity's visible call ID is left untouched.
        RESTServiceInterface.getInstance(mContext).
                invokeGET_Service(auxlinkId, auxlinkSupplementaryURL, null, PKTaskManager.ContentType.JSON, this);
        mTaskIDs.add(auxlinkId);
        return auxlinkId;
    }


    @Override
    public void onTaskComplete(String taskId, PKTaskResult result) {

        mLogger.i(mTaskIDs.size() + "onTaskComplete..." + taskId + "......." + result.getResponseCode() + " Response " + result.getResponseMessage());
        // remove(Object) drops only the first equal entry. It runs before any handler, so a
        // handler that later sees size zero knows no recorded call remains.
        mTaskIDs.remove(taskId);
        // A result that checkSecurityTokenValidity flags ends processing here: the dialog is
        // closed, saved login data cleared and a non-cancelable popup shown with this class as
        // listener, whose OK leads to onOkClicked; no handler runs for that result.
        if (mRootactivity != null && !mRootactivity.isActivityDestroyed && mRootactivity.checkSecurityTokenValidity(result)) {
            mRootactivity.closeProgressDialog();
            mRootactivity.clearLoginCredentialsData();
            mRootactivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
            return;
        }
        /*To differentiate this logic is right now consider between user Specific Service call and Farm Wise Service Call*/
        if (taskId.equals(MBS_Services.DEVICES_BY_FARMLIST.getServiceName()) || taskId.equals(MBS_Services.DEVICES_BY_FARMID_USERID.getServiceName())) {
            handleDeviceListResponse(result);
        } else if (taskId.equals(MBS_Services.GET_UNIVERSAL_PANEL.getServiceName())
                || taskId.equals(MBS_Services.GET_PIVOT_SUPPLEMENT_STATUS_SERVICE.getServiceName())) {
            handlePivotSupplementaryResponse(result);
        } else if (taskId.equals(MBS_Services.GET_DEVICE_PANEL_SERVICE.getServiceName() + "Linear")) {
            handleLinearDevicePanelResponse(result);
        } else if (taskId.equals(MBS_Services.GET_DEVICE_PANEL_SERVICE.getServiceName() + "PanelLink")) {
            handlePanelLinkResponse(result);
        } else if (taskId.equals(MBS_Services.GET_DEVICE_PANEL_SERVICE.getServiceName() + "Pump")) {
            handlePumpControlResponse(result);
        } else if (taskId.equals(MBS_Services.GET_PANEL.getServiceName() + "AgSense")) {
            handleFieldCommanderResponse(result);
        } else if (taskId.equals(MBS_Services.GET_AQUA_TRAC.getServiceName())) {
            handleAquaTracDeviceResponce(result);
        } else if (taskId.equals(MBS_Services.GET_ENGINE_CONTROL.getServiceName())) {
            handleEngineControlDeviceResponse(result);
        } else if (taskId.contains(MBS_Services.AUXLINK_SUPPLEMENT_STATUS.getServiceName())) {
            if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                // Success parsing starts on a new thread, and handleAuxSupplementaryResponse
                // starts a further thread for the JSON work.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handleAuxSupplementaryResponse(result);
                    }
                }).start();
            } else {
                // A failed AuxLink call sends the same code 8 as a success but without DEVICE_ID,
                // adding aux_over when mTaskIDs is empty; with two AuxLink calls pending, the
                // second to finish sees size 0 and carries the flag.
                Intent intent = new Intent("signalr_broadcast");
                intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 8);
                if (mTaskIDs.size() == 0) {
                    intent.putExtra("aux_over", true);
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            }
        }
    }

    /**
     * Parses the FieldCommander panel on a worker thread, puts it into the session device list in
     * place of the entry with the same device ID and broadcasts code 24 in background mode or 23
     * otherwise. A non-200 result sends nothing.
     */
    private void handleFieldCommanderResponse(final PKTaskResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        FieldCommanderInfo infoPost = FieldCommander.parseFieldCommanderInfo(jsonObject);
                        ArrayList<BasicDeviceInfo> devicesList = sessionHandler.getDeviceList();
                        if (devicesList != null) {
                            if (infoPost != null) {
                                String deviceId = infoPost.getDeviceId();
                                int position = 0;
                                // Replaces only the first entry whose ID matches; for list [A, B,
                                // C] and parsed B, position 1 is set and the list becomes [A, B',
                                // C]. If nothing matches, the list is unchanged but the broadcast
                                // below is still sent.
                                for (BasicDeviceInfo deviceInfo : devicesList) {
                                    if (deviceInfo.getDeviceId().equals(deviceId)) {
                                        devicesList.set(position, infoPost);
                                        break;
                                    }
                                    position++;
                                }
                                Intent intent = new Intent("signalr_broadcast");
                                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                                if (isBackgroundProcess) {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 24);
                                } else {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 23);
                                }


                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        } else {
                            // No device list in the session yet: code 11 is sent with no device
                            // ID.
                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 11);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ClassCastException exception) {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }
        }).start();
    }

    /**
     * Same steps as the FieldCommander handler with the PumpControl parser and codes 21
     * (background) or 20. A non-200 result broadcasts code 10 with the response details and closes
     * the progress dialog in background mode.
     */
    private void handlePumpControlResponse(final PKTaskResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        PumpControlInfo infoPost = PumpControl.parsePumpControlInfoInSignalR(jsonObject);
                        ArrayList<BasicDeviceInfo> devicesList = sessionHandler.getDeviceList();
                        if (devicesList != null) {
                            if (infoPost != null) {
                                String deviceId = infoPost.getDeviceId();
                                int position = 0;
                                for (BasicDeviceInfo deviceInfo : devicesList) {
                                    if (deviceInfo.getDeviceId().equals(deviceId)) {
                                        devicesList.set(position, infoPost);
                                        break;
                                    }
                                    position++;
                                }
                                Intent intent = new Intent("signalr_broadcast");
                                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                                if (isBackgroundProcess) {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 21);
                                } else {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 20);
                                }


                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 11);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ClassCastException exception) {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    // The error broadcast carries IS_BACKGROUND together with the raw response
                    // code and message from the result.
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
                    intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (isBackgroundProcess) {
                        mRootactivity.closeProgressDialog();
                    }
                }
            }
        }).start();

    }

    /**
     * Runs on the thread that delivered onTaskComplete, unlike the panel handlers. A 200 result is
     * parsed only while the activity is alive and is otherwise dropped without a broadcast; any
     * other code sends 10 with the response details.
     */
    private void handleDeviceListResponse(PKTaskResult result) {
        if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
            mLogger.i("IsBackground " + isBackgroundProcess);
            if (mRootactivity != null && !mRootactivity.isActivityDestroyed) {
                // Parsing also replaces the session device list, which later panel and AuxLink
                // handlers edit in place.
                ArrayList<BasicDeviceInfo> listWithAllDevices = parseDeviceList_UpdateSession(result);
                if (isBackgroundProcess) {
                    // Background mode: a non-empty list goes on to the selected-device check,
                    // while an empty one sends code 11.
                    if (listWithAllDevices.size() > 0) {
                        checkVisibleDeviceIsAvailableInResponse(listWithAllDevices);
                    } else {
                        Intent intent = new Intent("signalr_broadcast");
                        intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 11);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                } else {
                    // Foreground mode starts every AuxLink request and closes the dialog before
                    // sending code 6, so their IDs are already in mTaskIDs when receivers react.
                    rearrangeAuxLinkSupplementaryServiceCall(listWithAllDevices);
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 6);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }

            }
        } else {
            Intent intent = new Intent("signalr_broadcast");
            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
            intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
            intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
            intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }


    /**
     * With a selected device, requests its panel by type and requests every AuxLink's status, the
     * selected AuxLink first. Without a selection it takes the foreground path's AuxLink requests
     * but sends code 3.
     */
    private void checkVisibleDeviceIsAvailableInResponse(ArrayList<BasicDeviceInfo> listWithAllDevices) {
        mLogger.i("Checks for Auxlinks......." + "list size " + listWithAllDevices.size());
        String selectedDeviceID = SessionHandler.INSTANCE.SELECTED_DEVICE_ID;
        if (selectedDeviceID != null) {
            ArrayList<AuxLinkInfo> mAuxLinkDevices = new ArrayList<AuxLinkInfo>();
            // Stays true, so the dialog is closed below, when the selected device is absent from
            // the list or is of a type none of the branches handles.
            boolean isNeedToCloseDialog = true;
            for (BasicDeviceInfo basicDevice : listWithAllDevices) {
                if (selectedDeviceID.equals(basicDevice.getDeviceId())) {
                    if (basicDevice instanceof PivotInfo) {
                        invokePivot_UniversalService(selectedDeviceID, mRootactivity);
                    } else if (basicDevice instanceof LinearPivotInfo) {
                        invokeGetLinearDevicePanelService(selectedDeviceID, mRootactivity);
                    } else if (basicDevice instanceof PumpControlInfo) {
                        invokePumpControlGetDevicePanelService(selectedDeviceID, mRootactivity);
                    } else if (basicDevice instanceof PanelLinkInfo) {
                        invokePanelLinkGetDevicePanelService(selectedDeviceID, mRootactivity);
                    } else if (basicDevice instanceof AuxLinkInfo) {
                        // the selected AuxLink is requested first
                        mAuxLinkDevices.add(0, (AuxLinkInfo) basicDevice);
                    } else {
                        // continue skips the flag change below, so an unhandled type leaves the
                        // dialog to be closed after the loop.
                        continue;
                    }
                    // A panel request has started, or the selected AuxLink was queued, so the
                    // dialog stays open.
                    isNeedToCloseDialog = false;
                } else {
                    // This is for AuxLink.
                    if (basicDevice instanceof AuxLinkInfo) {
                        mAuxLinkDevices.add((AuxLinkInfo) basicDevice);
                    }
                }
            }
            // Closed only when no panel request or selected AuxLink took over.
            if (isNeedToCloseDialog && mRootactivity != null) {
                mRootactivity.closeProgressDialog();
            }
            // Request order is the list order except for the selected AuxLink; with [Aux A, Aux B]
            // and B selected, A is appended first and B then inserted at index 0, giving B, A.
            for (AuxLinkInfo device : mAuxLinkDevices) {
                invokeAuxlink_SupplementaryStatus(device.getDeviceId());
            }
        } else {
            // No device selected: every AuxLink is requested and the dialog closed before code 3
            // is sent.
            rearrangeAuxLinkSupplementaryServiceCall(listWithAllDevices);
            Intent intent = new Intent("signalr_broadcast");
            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 3);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }

    /**
     * Requests the supplementary status of every AuxLink in the list, then closes the progress dialog.
     */
    private void rearrangeAuxLinkSupplementaryServiceCall(ArrayList<BasicDeviceInfo> listWithAllDevices) {
        int size = listWithAllDevices.size();
        if (size > 0) {

            ArrayList<BasicDeviceInfo> allAuxLinks = new ArrayList<>();

            // A first pass collects the AuxLinks so that requests start only after the scan;
            // [Pivot, Aux A, Linear, Aux B] requests A, then B.
            for (int i = 0; i < size; i++) {
                BasicDeviceInfo basicDevice = listWithAllDevices.get(i);
                if (basicDevice instanceof AuxLinkInfo) {
                    allAuxLinks.add(basicDevice);
                }
            }
            size = allAuxLinks.size();
            for (int i = 0; i < size; i++) {
                BasicDeviceInfo basicDevice = allAuxLinks.get(i);
                invokeAuxlink_SupplementaryStatus(basicDevice.getDeviceId());
            }
        }
        // Runs even for an empty list or one without AuxLinks; mRootactivity must already be set
        // here.
        mRootactivity.closeProgressDialog();
    }

    /**
     * Maps the JSON text onto AquaTracDetailInfo with a default Gson, then fills the basic device
     * fields through setBasicDeviceInfoDetailsAfterParsing. The log line needs getDevice()
     * non-null, and a throw here is caught by the AquaTrac handler.
     */
    public AquaTracDetailInfo callGSonParsing(String jsonObject) {
        Gson gson = new GsonBuilder().create();
        AquaTracDetailInfo aquatracInfo = gson.fromJson(jsonObject, AquaTracDetailInfo.class);
        aquatracInfo.setBasicDeviceInfoDetailsAfterParsing();
        Log.v("TAG", "AquaTrac Device  : " + aquatracInfo.getDevice().getCategory() + " device loaded");
        return aquatracInfo;
    }

    /**
     * Stores the parsed EngineControlInfo in the session as its own value instead of replacing a
     * device list entry, then sends code 4 in background mode or 7 otherwise; a parse error is
     * printed and nothing is sent.
     */
    private void handleEngineControlDeviceResponse(final PKTaskResult result) {
        mLogger.i(isBackgroundProcess + "onTaskComplete...came inside EngineControl Device Service response " + result.getResponseCode() + " " + result.getResponseMessage());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        EngineControlInfo info = JSONParserHelper.parseEngineControlInfo(mJsonObject);
                        String deviceId = info.getDeviceId();
                        sessionHandler.setmEngineControlInfo(info);

                        Intent intent = new Intent("signalr_broadcast");
                        intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                        if (isBackgroundProcess) {
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 4);
                        } else {
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 7);
                        }
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
                    intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (isBackgroundProcess) {
                        mRootactivity.closeProgressDialog();
                    }
                }
            }
        }).start();
    }

    /**
     * Confirms the body is a JSON object, parses it with Gson through callGSonParsing and stores
     * the result in the session, then sends 4 or 7 like the engine control handler.
     */
    private void handleAquaTracDeviceResponce(final PKTaskResult result) {
        mLogger.i(isBackgroundProcess + "onTaskComplete...came inside AQUATace Device Service response " + result.getResponseCode() + " " + result.getResponseMessage());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        // throws JSONException when the response is not a JSON object
                        new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        AquaTracDetailInfo info = callGSonParsing(result.getResponseMessage());
                        String deviceId = info.getDevice().getDeviceId();
                        sessionHandler.setAquaTracInfoResponse(info);

                        Intent intent = new Intent("signalr_broadcast");
                        intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                        if (isBackgroundProcess) {
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 4);
                        } else {
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 7);
                        }
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ClassCastException exception) {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
                    intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (isBackgroundProcess) {
                        mRootactivity.closeProgressDialog();
                    }
                }
            }
        }).start();

    }

    /**
     * Serves both the universal panel and the supplementary status responses. The parsed PivotInfo
     * replaces the matching list entry and code 4 (background) or 7 is sent; non-200 results send
     * 10.
     */
    private void handlePivotSupplementaryResponse(final PKTaskResult result) {
        mLogger.i(isBackgroundProcess + "onTaskComplete...came inside GET_PIVOT_SUPPLEMENT_STATUS_SERVICE " + result.getResponseCode() + " " + result.getResponseMessage());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        PivotInfo mPivotInfo = null;
                        if (sessionHandler.getDeviceByID(sessionHandler.SELECTED_DEVICE_ID) instanceof PivotInfo) {
                            mPivotInfo = (PivotInfo) sessionHandler.getDeviceByID(sessionHandler.SELECTED_DEVICE_ID);
                        }
                        PivotInfo infoPost = JSONParserHelper.parsePivotInfo(mJsonObject);
                        ArrayList<BasicDeviceInfo> devicesList = sessionHandler.getDeviceList();
                        if (devicesList != null) {
                            if (infoPost != null) {
                                String deviceId = infoPost.getDeviceId();
                                int position = 0;
                                for (BasicDeviceInfo deviceInfo : devicesList) {
                                    if (deviceInfo.getDeviceId().equals(deviceId)) {
                                        devicesList.set(position, infoPost);
                                        break;
                                    }
                                    position++;
                                }
                                Intent intent = new Intent("signalr_broadcast");
                                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                                if (isBackgroundProcess) {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 4);
                                } else {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 7);
                                }


                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 11);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ClassCastException exception) {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
                    intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (isBackgroundProcess) {
                        mRootactivity.closeProgressDialog();
                    }
                }
            }
        }).start();
    }

    /**
     * Linear version of the pivot handler, with the LinearPivot parser and codes 15 (background)
     * or 14.
     */
    private void handleLinearDevicePanelResponse(final PKTaskResult result) {
        mLogger.i(isBackgroundProcess + "onTaskComplete...came inside GET_PIVOT_SUPPLEMENT_STATUS_SERVICE " + result.getResponseCode() + " " + result.getResponseMessage());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        LinearPivotInfo infoPost = LinearPivot.parseLinearPivotInfo(mJsonObject);
                        ArrayList<BasicDeviceInfo> devicesList = sessionHandler.getDeviceList();
                        if (devicesList != null) {
                            if (infoPost != null) {
                                String deviceId = infoPost.getDeviceId();
                                int position = 0;
                                for (BasicDeviceInfo deviceInfo : devicesList) {
                                    if (deviceInfo.getDeviceId().equals(deviceId)) {
                                        devicesList.set(position, infoPost);
                                        break;
                                    }
                                    position++;
                                }
                                Intent intent = new Intent("signalr_broadcast");
                                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                                if (isBackgroundProcess) {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 15);

                                } else {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 14);

                                }


                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 11);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ClassCastException exception) {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
                    intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (isBackgroundProcess) {
                        mRootactivity.closeProgressDialog();
                    }
                }
            }
        }).start();
    }


    /**
     * PanelLink version of the same steps, with codes 18 (background) or 17.
     */
    private void handlePanelLinkResponse(final PKTaskResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                    try {
                        JSONObject mJsonObject = new JSONObject(result.getResponseMessage());
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        PanelLinkInfo infoPost = PanelLink.parsePanelLinkInfo(mJsonObject);
                        ArrayList<BasicDeviceInfo> devicesList = sessionHandler.getDeviceList();
                        if (devicesList != null) {
                            if (infoPost != null) {
                                String deviceId = infoPost.getDeviceId();
                                int position = 0;
                                for (BasicDeviceInfo deviceInfo : devicesList) {
                                    if (deviceInfo.getDeviceId().equals(deviceId)) {
                                        devicesList.set(position, infoPost);
                                        break;
                                    }
                                    position++;
                                }
                                Intent intent = new Intent("signalr_broadcast");
                                intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                                if (isBackgroundProcess) {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 18);

                                } else {
                                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 17);

                                }
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 11);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (ClassCastException exception) {
                        exception.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    Intent intent = new Intent("signalr_broadcast");
                    intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 10);
                    intent.putExtra(TorvotorConstants.IS_BACKGROUND, isBackgroundProcess);
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_CODE, result.getResponseCode());
                    intent.putExtra(MBSConstants.ERROR_RESPONSE_MESSAGE, result.getResponseMessage());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    if (isBackgroundProcess) {
                        mRootactivity.closeProgressDialog();
                    }
                }
            }
        }).start();
    }


    /**
     * Called on a thread started by onTaskComplete and starts a further thread for the parse; a
     * null response body ends it without a broadcast.
     */
    private void handleAuxSupplementaryResponse(PKTaskResult result) {
        mLogger.i("onTaskComplete...came inside AUXLINK_SUPPLEMENT_STATUS" + mTaskIDs.size());
        final String response = result.getResponseMessage();
        if (response == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A body without a non-null AuxLinkId is ignored, so no code 8 is sent for it.
                    if (jsonObject.has("AuxLinkId") && !jsonObject.isNull("AuxLinkId")) {
                        String deviceId = jsonObject.getString("AuxLinkId");
                        SessionHandler sessionHandler = SessionHandler.INSTANCE;
                        ArrayList<BasicDeviceInfo> devicesList = sessionHandler.getDeviceList();
                        if (devicesList != null) {
                            int position = 0;

                            for (BasicDeviceInfo deviceInfo : devicesList) {
                                if (deviceInfo.getDeviceId().equals(deviceId)) {
                                    // The matching list entry is passed to the parser together
                                    // with the JSON, and the result takes that entry's place; the
                                    // broadcast below goes out even when no entry matched.
                                    AuxLinkInfo auxLinkInfo = JSONParserHelper.parseAuxLinkSupplementInfo(jsonObject, deviceInfo);
                                    devicesList.set(position, auxLinkInfo);
                                    break;
                                }
                                position++;
                            }
                            Intent intent = new Intent("signalr_broadcast");
                            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 8);
                            // aux_over is set when no recorded call remains when this thread runs;
                            // mTaskIDs was already reduced in onTaskComplete.
                            if (mTaskIDs.size() == 0) {
                                intent.putExtra("aux_over", true);
                            }
                            intent.putExtra(TorvotorConstants.DEVICE_ID, deviceId);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }

                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();

                }

            }
        }).start();
    }

    /**
     * Parses the body, sorts it by the session's current sort index and stores the sorted list in
     * the session before returning it.
     */
    private ArrayList<BasicDeviceInfo> parseDeviceList_UpdateSession(PKTaskResult result) {
        ArrayList<BasicDeviceInfo> rawDevicesList = JSONParserHelper.parseDevicesInfo(result.getResponseMessage());
        ArrayList<BasicDeviceInfo> sortedDeviceList = SortAndSearchHandler.sortPivotList(SessionHandler.INSTANCE.SELECTED_SORT_INDEX, rawDevicesList);
        SessionHandler.INSTANCE.setDeviceList(sortedDeviceList);
        return sortedDeviceList;
    }


    @Override
    public void onTaskCancelled(String taskId) {
        mLogger.i("onSignalRUpdate Task Cancelled in GenericServiceclass....");
        mTaskIDs.remove(taskId);
        /*To differentiate this logic is right now consider between user Specific Service call and Farm Wise Service Call*/
        if (taskId.equals(MBS_Services.DEVICES_BY_FARMLIST.getServiceName()) || taskId.equals(MBS_Services.DEVICES_BY_FARMID_USERID.getServiceName())) {
            Intent intent = new Intent("signalr_broadcast");
            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 9);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (taskId.equals(MBS_Services.GET_UNIVERSAL_PANEL.getServiceName())) {
            Intent intent = new Intent("signalr_broadcast");
            intent.putExtra(TorvotorConstants.NEW_DATA_FROM, 9);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * Public entry to clearGenericServiceCalls; both device-list invokes call it before starting a
     * new request.
     */
    public void resetServiceReferences() {
        clearGenericServiceCalls();
    }

    @Override
    public void onOkClicked(boolean isOkPressed, int messageResourceId) {
        if (messageResourceId == R.string.security_token_expried_message) {
            if (mRootactivity != null && !mRootactivity.isActivityDestroyed) {
                mRootactivity.forceLogout();
            }
        }
    }
}
