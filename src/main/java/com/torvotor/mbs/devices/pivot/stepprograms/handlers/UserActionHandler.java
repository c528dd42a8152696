package com.torvotor.mbs.devices.pivot.stepprograms.handlers;

import android.content.Context;
import android.util.Log;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.CommandTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.DepthCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.PercentageCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.ProgramCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.ProgramDetailInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.ConditionTypes;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DayTimeCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DelayCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.PositionCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.parsers.CommandListParser;
import com.torvotor.mbs.devices.pivot.stepprograms.parsers.ConditionListParser;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements all the Actions and Events at the User end, like
 * 1. Add New Program
 * 2. OverWrite Program
 * 3. Edit Program
 * 4. Get New Slot
 * 5. Create Program,
 */
public enum UserActionHandler implements PKTaskListener {

    /**
     * Enum singleton: every screen shares the fields below, so mProgramNo, mPanelName and the
     * listener carry over from one call to the next.
     */
    INSTANCE;

    private LogUtil mLogger;                                                                 // Logger to print the Messages.
    private JSONObject mCommandObj;                                                          // JSON Object for Step Program Command
    private UserActions mUserAction;                                                         // User Actions
    private JSONObject mStepConditionObj;                                                    // JSON Object for Step Program Condition
    private SessionHandler mSessionStore;                                                    // Session Store
    private final String SPACE_STRING = " ";                                                 // Space String
    private final String NO_DATA_STRING = "--";                                              // No Data String
    private final String DEVICE_ID = "DeviceId";                                             // Device ID
    private final String STEP_PGM_LIST = "ProgramStepsList";                                 // Step Program List
    private final String STEP_PGM_ID = "ProgramId";                                          // Step Program ID
    private final String STEP_PGM_TOTAL_STEP = "TotalStep";                                  // Step Program Total Step
    private final String STEP_PGM_CURRENT_STATE = "CurrentState";                            // Step Program Current State
    private final String STEP_PGM_RUNNING_STEP = "RunningStep";                              // Step Program Running Step
    private final String STEP_PGM_IS_SPECIAL_PGM = "IsSpecialProgram";                       // Step Program is a Special Program
    private final String STEP_PGM_CREATED_DATE = "CreatedDate";                              // Step Program Created date
    private final String STEP_PGM_CREATED_BY = "CreatedBy";                                  // Step Program Created By
    private final String STEP_PGM_UPDATED_DATE = "UpdatedDate";                              // Step Program Updated Date
    private final String STEP_PGM_UPDATED_BY = "UpdatedBy";                                  // Step Program Updated By
    private final String STEP_PGM_IS_ACTIVE = "IsActive";                                    // Step Program IsActive
    private final String GET_PROGRAM_STEP = "GetStoredProgramsStep";                         // pivot Command
    private final String COMMAND_POSITION = "CommandPosition";                               // Command Position
    private final String COMMAND_VALUE = "CommandValue";                                     // Command Value
    private final String COMMAND_NAME = "CommandName";                                       // Command Name
    private final String STEP_NO = "StepNo";                                                 // Step Number
    private final String STEP_ID = "id";                                                     // Step Id
    private final String STEP_COND_NAME = "StepConditionName";                               // Step Condition Name
    private final String STEP_COND_POSITION = "StepConditionPosition";                       // Step Condition Position
    private final String STEP_COND_VALUE = "StepConditionValue";                             // Step Condition Value
    private final String STEP_PGM_COMMAND_LIST = "ProgramStepCommandsList";                  // Step Pgm Command List
    private final String STEPID = "StepId";                                                  // Step ID
    private final String STEP_PROGRAM_MASTER_ID = "StepProgramMasterId";                     // Step Program Master ID
    private final String STEP_CREATED_DATE = "CreatedDate";                                  // Step Created Date
    private final String STEP_CREATED_BY = "CreatedBy";                                      // Step Created By
    private final String STEP_UPDATED_DATE = "UpdatedDate";                                  // Step Updated Date
    private final String STEP_UPDATED_BY = "UpdatedBy";                                      // Step Updated By
    private final String STEP_IS_ACTIVE = "IsActive";                                        // Step IsActive
    private final String SLASH = "/";                                                        // Slash Character
    private final String SPACE = " ";                                                        // Space String
    private final String COLON = ":";                                                        // Colon Character
    private final String POSITION = "Position";                                              // Position
    private final String STEP_ID_VALUE = "stepsRepeatCol";                                   // Step Repeat Column ID
    private final int SPECIAL_PROGRAM_1 = 10;                                                // Special Program 1
    private String mPanelName;                                                               // Panel Name
    private int mProgramNo;                                                                  // Program Number
    private UserHandlerCallBack mUserHandlerListener;                                        // User Handler listener
    /**
     * Offset between displayed and stored program numbers on non-ICON panels, so displayed 10 is
     * stored as 13.
     */
    private final int PROGRAM_POSITION_ERROR = 3;                                            // Program Error Position

    UserActionHandler() {
        mLogger = new LogUtil(this.getClass().getSimpleName());
        mProgramNo = 0;
        mSessionStore = SessionHandler.INSTANCE;
    }

    /**
     * This method is used to get the Program Title
     *
     * @param pgmList         List of Program List
     * @param tempProgramName program Name
     * @return Unique Program Name
     */
    public String getNewProgramTitle(ArrayList<?> pgmList, String tempProgramName) {

        mPanelName = mSessionStore.getDeviceInfo().getmPanelName();
        int slotNumber;
        // mPanelName is updated even when the list is null. The "--" result leaves mProgramNo
        // unchanged.
        if (pgmList == null)
            return NO_DATA_STRING;

        slotNumber = getNewEmptySlotNumber(pgmList);
        mProgramNo = getCorrectPgmNo(slotNumber);

        // The title shows the displayed slot while mProgramNo keeps the stored number. For
        // example, slot 10 on a non-ICON panel gives a title ending in 10 and mProgramNo 13.
        return tempProgramName + SPACE + slotNumber;
    }

    /**
     * This method is used to correct the program number for panels other than the ICON panel
     *
     * @param slotNumber displayed slot number
     * @return program number used by the panel
     */
    private int getCorrectPgmNo(int slotNumber) {
        // On panels other than ICON, displayed slots from 10 up are stored 3 higher, so slot 10 is
        // sent as 13. Stored numbers 10 to 12 are skipped by this mapping, and getSpecialPgmName
        // names 10 to 12 as special programs.
        return !mSessionStore.getDeviceInfo().getmPanelName().equals("ICON")
                && slotNumber > 9 ? slotNumber + PROGRAM_POSITION_ERROR : slotNumber;
    }

    /**
     * Get Empty Slot Number.
     *
     * @param pgmList programList
     * @return EmptySlotNumber
     */
    public int getNewEmptySlotNumber(ArrayList<?> pgmList) {
        int slotNumber;
        ArrayList<Integer> programNumberList;
        Log.v("TAG", "Panel name in getNewEmptySlotNumber : " + mPanelName);

        programNumberList = new ArrayList<>();

        // An empty list gives slot 1. A list whose first element is neither StepProgramInfo nor
        // StepData gives 0.
        if (pgmList.size() < 1) {
            slotNumber = 1;
        } else if (pgmList.get(0) instanceof StepProgramInfo) {
            for (StepProgramInfo step : (ArrayList<StepProgramInfo>) pgmList) {
                String slot = step.getProgramNum();
                boolean isSpecialPgm = step.isSpecialPgm();
                // Special programs and blank numbers are skipped, so they never hold a slot.
                // parseInt throws on non-numeric text.
                if (slot != null && slot.length() > 0 && !isSpecialPgm) {
                    int absoluteProgramNum = Integer.parseInt(slot);
                    // This reverses getCorrectPgmNo, so stored 13 becomes displayed 10. mPanelName
                    // must already be set, which getNewProgramTitle does, because equals is called
                    // on it directly.
                    if (!mPanelName.equals("ICON") && absoluteProgramNum > SPECIAL_PROGRAM_1) {
                        absoluteProgramNum -= PROGRAM_POSITION_ERROR;
                    }
                    programNumberList.add(absoluteProgramNum);
                }
            }
            programNumberList = sortArrayInAscendingOrder(programNumberList);
            slotNumber = getEmptySlotNumber(programNumberList);
        } else if (pgmList.get(0) instanceof StepData) {
            // Step numbers are used as they are, with no panel offset.
            for (StepData step : (ArrayList<StepData>) pgmList) {
                int slot = step.getStepNumber();
                programNumberList.add(slot);
            }
            programNumberList = sortArrayInAscendingOrder(programNumberList);

            slotNumber = getEmptySlotNumber(programNumberList);

        } else
            slotNumber = 0;

        return slotNumber;
    }

    /**
     * Logic to get the Empty Slot Number
     *
     * @param programNumberList sorted list
     * @return First free Slot Number
     */
    private int getEmptySlotNumber(ArrayList<Integer> programNumberList) {
        int listIterator = 1;

        for (int i = 0; i < programNumberList.size(); i++) {
            // Needs ascending numbers. The first position whose value differs from its 1-based
            // index is the free slot: [1, 2, 4] gives 3, [1, 2, 3] gives 4, and an empty list
            // gives 1.
            if (programNumberList.get(i) != listIterator) {
                return listIterator;
            }
            listIterator++;
        }
        return listIterator;
    }

    /**
     * Sorts in place with an exchange sort and returns the same list. It logs every comparison, so
     * work grows with the square of the list size.
     */
    private ArrayList<Integer> sortArrayInAscendingOrder(ArrayList<Integer> list) {
        int temp;
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                Log.v("TAG", "i:j :" + i + ":" + j);
                if (list.get(i) > list.get(j)) {
                    temp = list.get(i);
                    list.set(i, list.get(j));
                    list.set(j, temp);
                }
            }
        }
        return list;
    }

    /**
     * Method is used to get the Current User Action
     *
     * @return current Action
     */
    public UserActions getCurrentUserAction() {
        // The session holds the current action, and this field is only a copy refreshed on each
        // read.
        mUserAction = mSessionStore.getCurrentUserAction();
        return mUserAction;
    }

    /**
     * Method is used to set the Current User Action
     *
     * @param pktmUaction currentAction
     */
    @SuppressWarnings("unused")
    public void setCurrenUserAction(UserActions pktmUaction) {
        mUserAction = pktmUaction;
        mSessionStore.setCurrentUserAction(mUserAction);
    }


    /**
     * Method is used to call for Get Active Condition Service Call
     *
     * @param controller  Controller
     * @param mListener   Listener
     * @param commandName Command Name
     */
    public void callActiveConditionsService(final BaseController controller, UserHandlerCallBack mListener, String commandName) {
        // Clears the cached list before requesting, so a failed or offline request leaves no stale
        // conditions behind. The listener is replaced only when the network is available.
        mSessionStore.setConditionsList(null);
        if (Reachability.isNetworkAvailable(controller)) {
            mUserHandlerListener = mListener;
            controller.showProgressDialog(R.string.pls_wait, false);
            String GET_ACTIVE_CONDITIONS = MBS_Services.GET_ACTIVE_CONDITIONS.getServiceName();
            // The returned call ID is stored on the controller as the currently visible request.
            controller.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(controller)
                    .invokeGET_Service(GET_ACTIVE_CONDITIONS, URLFactory.getActiveConditionsOrCommands(GET_ACTIVE_CONDITIONS, commandName), null, PKTaskManager.ContentType.JSON, this);
        } else {
            controller.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    /**
     * Method is used to call for Get Active Commands Service Call
     *
     * @param controller  Controller
     * @param mListener   Listener
     * @param commandName Command Name
     */
    public void callActiveCommandsService(final BaseController controller, UserHandlerCallBack mListener, String commandName) {
        // Clears the list the same way as the conditions call. No progress dialog is shown for
        // this request.
        mSessionStore.setCommandsList(null);
        if (Reachability.isNetworkAvailable(controller)) {
            mUserHandlerListener = mListener;
            String GET_ACTIVE_COMMANDS = MBS_Services.GET_ACTIVE_COMMANDS.getServiceName();
            controller.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(controller)
                    .invokeGET_Service(GET_ACTIVE_COMMANDS, URLFactory.getActiveConditionsOrCommands(GET_ACTIVE_COMMANDS, commandName), null, PKTaskManager.ContentType.JSON, this);
        } else {
            controller.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
        }
    }

    /**
     * Method to call the Detail Step Program Service
     *
     * @param controller Controller
     * @param stepInfo   Program Info
     * @param mListener  Listener
     */
    public void callDetailStepProgramService(final BaseController controller, StepProgramInfo stepInfo, UserHandlerCallBack mListener) {
        mUserHandlerListener = mListener;
        String EXECUTE_DETAIL_PROGRAM_COMMAND = MBS_Services.EXECUTE_DETAIL_PROGRAM_COMMAND.getServiceName();
        controller.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(controller)
                .invokePOST_Service(EXECUTE_DETAIL_PROGRAM_COMMAND, URLFactory.getExecuteCommandURL(), getDetailStepPgmPayload(stepInfo), PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Method to call the Create Program Service call
     *
     * @param controller Controller
     * @param service    Service
     * @param mListener  Listener
     */
    public void createProgram(final BaseController controller, MBS_Services service,
                              UserHandlerCallBack mListener, UserActions action) {

        // Copy actions take their position from the selected copy slot
        if (action == UserActions.CREATE_COPY_STEP_PROGRAM || action == UserActions.OVERRIDE_COPY_STEP_PROGRAM)
            mProgramNo = getAbsoluteSlotNumber(mSessionStore.getProgramDisplayableCopyPosition());

        // For other actions mProgramNo keeps the value set earlier by getNewProgramTitle or
        // getEditPgmTitle, so one of them must run before this call. It is 0 if neither has run
        // since startup.
        mUserHandlerListener = mListener;
        SessionHandler sessionHandler = SessionHandler.INSTANCE;
        controller.showProgressDialog(R.string.pls_wait, false);
        String CREATE_PROGRAM_URL = URLFactory.getCreateProgramURL(service, sessionHandler.getDeviceInfo().getRtuId());
        controller.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(controller)
                .invokePOST_Service(service.getServiceName(), CREATE_PROGRAM_URL, getCreatePgmPayload(), PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Method to get the Detail Step Program Payload
     *
     * @param stepPgmInfo Program Info
     * @return JSON String
     */
    private String getDetailStepPgmPayload(StepProgramInfo stepPgmInfo) {

        JSONObject payloadObj = new JSONObject();
        try {
            payloadObj.put("Command", GET_PROGRAM_STEP);
            payloadObj.put(DEVICE_ID, mSessionStore.getDeviceInfo().getDeviceId());
            payloadObj.put("RtuId", mSessionStore.getDeviceInfo().getRtuId());
            // CommandParameter is the program number and the total step count separated by a
            // space, for example "13 5". If a put throws, the partly filled object is still
            // returned and sent.
            payloadObj.put("CommandParameter", stepPgmInfo.getProgramNum() + SPACE + stepPgmInfo.getTotalStep());
            payloadObj.put("BaseId", "999");
            payloadObj.put("Priority", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payloadObj.toString();
    }

    /**
     * This method is used to intercept the service call and do required operation in the class.
     * and then call the concerned listener to act on this result.
     *
     * @param serviceName refers to the service call ID
     * @param taskResult  Service Response object
     */
    @Override
    public void onTaskComplete(String serviceName, PKTaskResult taskResult) {

        // Every response is logged at error level, including successful ones.
        mLogger.e("Service ID : " + serviceName + " Response : " + taskResult.getResponseMessage());

        // Session lists are refilled only on a 200 response. Other codes leave the list at the
        // null set by the call methods.
        if (taskResult.getResponseCode().equalsIgnoreCase("200")) {

            if (serviceName.equalsIgnoreCase(MBS_Services.GET_ACTIVE_COMMANDS.getServiceName())) {
                CommandListParser cdListParser = new CommandListParser();
                cdListParser.parseCommandsList(taskResult);
            } else if (serviceName.equalsIgnoreCase(MBS_Services.GET_ACTIVE_CONDITIONS.getServiceName())) {
                ConditionListParser cdListParser = new ConditionListParser();
                cdListParser.parseConditionsList(taskResult);
            }
        }

        // Every request from this singleton shares one listener field, so a later call replaces it
        // and the result of an earlier pending request reaches the newer listener. It is called
        // for every response code, not just 200.
        if (mUserHandlerListener != null) {
            mUserHandlerListener.onServiceCallComplete(serviceName, taskResult);
        }
    }

    /**
     * A cancelled request does nothing here, and the listener is not notified.
     */
    @Override
    public void onTaskCancelled(String serviceId) {

    }

    /**
     * Method to get the Title for the Program
     *
     * @param stepPgmInfo Program Info
     * @param context     context
     * @return Program Name
     */
    public String getEditPgmTitle(StepProgramInfo stepPgmInfo, Context context) {
        // On non-ICON panels mProgramNo keeps the stored number (15) while the title shows the
        // displayed one (12). ICON uses the same number for both. If device info or panel name is
        // null, mProgramNo is left unchanged.
        if (mSessionStore.getDeviceInfo() != null && mSessionStore.getDeviceInfo().getmPanelName() != null) {
            if (!mSessionStore.getDeviceInfo().getmPanelName().equals("ICON"))
                mProgramNo = Integer.parseInt(stepPgmInfo.getProgramNum().trim());
            else
                mProgramNo = getProgramNum(stepPgmInfo.getProgramNum());

        }

        String pgmName;
        // Special programs get a name from their number instead of the "Program N" label.
        if (stepPgmInfo.isSpecialPgm())
            pgmName = getSpecialPgmName(stepPgmInfo.getProgramNum(), context);
        else
            pgmName = context.getResources().getString(R.string.program_label) + SPACE + getProgramNum(stepPgmInfo.getProgramNum());
        return pgmName;
    }

    /**
     * @param pgmNum  program Number
     * @param context context
     * @return Program Name
     */
    public String getCopyStepProgramTitle(int pgmNum, Context context) {
        return context.getResources().getString(R.string.program_label) + SPACE + pgmNum;
    }

    /**
     * Method to get the Program Number
     *
     * @param programNo Program Number
     * @return Program Number
     */
    private int getProgramNum(String programNo) {
        int posString = 0;
        try {
            if (mSessionStore.getDeviceInfo() != null && mSessionStore.getDeviceInfo().getmPanelName() != null) {
                if (!mSessionStore.getDeviceInfo().getmPanelName().equals("ICON")) {
                    posString = Integer.parseInt(programNo);
                    // On non-ICON panels, stored numbers above 12 are shown 3 lower, so "15" shows
                    // as 12. Returns 0 when device info or panel name is missing or the text is
                    // not an integer. No trim is applied here.
                    if (posString > 12) {
                        posString -= 3;
                    }
                } else {
                    posString = Integer.parseInt(programNo);
                }
            }

        } catch (NumberFormatException e) {
            mLogger.i("Exception : " + e.getMessage());
        }
        return posString;
    }


    /**
     * Method to get the Absolute Slot Number
     *
     * @param programNo Program Number
     * @return Absolute Slot Number
     */
    private int getAbsoluteSlotNumber(int programNo) {
        // Same mapping as getCorrectPgmNo, but when device info or panel name is missing the
        // number is returned unchanged.
        return mSessionStore.getDeviceInfo() != null && mSessionStore.getDeviceInfo().getmPanelName() != null &&
                !mSessionStore.getDeviceInfo().getmPanelName().equals("ICON") && programNo > 9
                ? programNo + PROGRAM_POSITION_ERROR : programNo;

    }

    /**
     * Method to get the Special Program Name
     *
     * @param programNum Program Number
     * @param context    context
     * @return Special Program Name
     */
    private String getSpecialPgmName(String programNum, Context context) {
        // The number is not trimmed, so surrounding spaces throw NumberFormatException.
        int posString = Integer.parseInt(programNum);
        String name;

        // Two stored numbers map to each special name: 10 or 18 give start, 11 or 19 give stop, 12
        // or 20 give cycle.
        switch (posString) {
            case 10:
            case 18:
                name = context.getResources().getString(R.string.start_btn);
                break;
            case 11:
            case 19:
                name = context.getResources().getString(R.string.stop_btn);
                break;
            case 12:
            case 20:
                name = context.getResources().getString(R.string.cycle);
                break;
            // Any other number leaves name null, and the concatenation below then produces the
            // text "null $".
            default:
                name = null;
                break;
        }
        name = name + " $";
        return name;
    }

    /**
     * Method is used to get the Condition Index Value
     *
     * @param conditionsTypes Command stored Value
     * @return Data Index
     */
    public static int getConditionIndex(ConditionTypes conditionsTypes) {
        int index = 0;

        // POSITION and any type not listed give index 0. A null argument throws
        // NullPointerException at the switch.
        switch (conditionsTypes) {
            case POSITION:
                break;
            case DIRECTION_FORWARD:
            case DIRECTION_REVERSE:
                index = 1;
                break;
            case DELAY_MINUTES:
            case DELAY_SECONDS:
                index = 2;
                break;
            case DAY_TIME:
                index = 3;
                break;
            case DATE_TIME:
                index = 4;
                break;
        }
        return index;
    }


    /**
     * Generate Create Program Payload
     *
     * @return Payload
     */
    private String getCreatePgmPayload() {
        SessionHandler sessionStore = SessionHandler.INSTANCE;
        JSONObject payloadObj = new JSONObject();
        try {
            // getProDetailInformation must not return null, because its fields and step list are
            // read without a check.
            ProgramDetailInfo programDetailInfo = sessionStore.getProDetailInformation();

            payloadObj.put(DEVICE_ID, sessionStore.getDeviceInfo().getDeviceId());
            payloadObj.put(POSITION, mProgramNo);

            Log.v("TAG", "POSITION : " + mProgramNo);

            JSONArray stepList = new JSONArray();

            ArrayList<StepData> stepDataList = sessionStore.getProDetailInformation().getStepDataList();
            if (stepDataList != null && stepDataList.size() > 0) {
                for (int i = 0; i < stepDataList.size(); i++) {
                    StepData step = stepDataList.get(i);
                    // Steps with no condition are left out of the list. StepNo comes from each
                    // step's displayable number, not from its index here.
                    if (step != null && step.getStepCondition() != null) {
                        stepList.put(formConditionObj(step));
                    }
                }
            }

            payloadObj.put(STEP_PGM_LIST, stepList);
            payloadObj.put(STEP_PGM_ID, programDetailInfo.getProgramId());

            // Numeric fields are trimmed and parsed. For blank or null values, null is passed to
            // put, which in org.json removes the key rather than writing JSON null. The values
            // must be numeric text, because NumberFormatException is not caught by the
            // JSONException handler.
            if (programDetailInfo.getTotalStep() != null && programDetailInfo.getTotalStep().trim().length() > 0)
                payloadObj.put(STEP_PGM_TOTAL_STEP, Integer.parseInt(programDetailInfo.getTotalStep().trim()));
            else
                payloadObj.put(STEP_PGM_TOTAL_STEP, null);

            if (programDetailInfo.getCurrentState() != null && programDetailInfo.getCurrentState().trim().length() > 0)
                payloadObj.put(STEP_PGM_CURRENT_STATE, Integer.parseInt(programDetailInfo.getCurrentState().trim()));
            else
                payloadObj.put(STEP_PGM_CURRENT_STATE, null);

            if (programDetailInfo.getRunningState() != null && programDetailInfo.getRunningState().trim().length() > 0)
                payloadObj.put(STEP_PGM_RUNNING_STEP, Integer.parseInt(programDetailInfo.getRunningState().trim()));
            else
                payloadObj.put(STEP_PGM_RUNNING_STEP, null);

            if (programDetailInfo.isSpecialPgm() != null && programDetailInfo.isSpecialPgm().trim().length() > 0)
                payloadObj.put(STEP_PGM_IS_SPECIAL_PGM, returnBoolean(programDetailInfo.isSpecialPgm()));
            else
                payloadObj.put(STEP_PGM_IS_SPECIAL_PGM, null);

            if (programDetailInfo.getIsPgmActive() != null && programDetailInfo.getIsPgmActive().trim().length() > 0)
                payloadObj.put(STEP_PGM_IS_ACTIVE, returnBoolean(programDetailInfo.getIsPgmActive()));
            else
                payloadObj.put(STEP_PGM_IS_ACTIVE, null);

            payloadObj.put(STEP_PGM_CREATED_DATE, programDetailInfo.getCreatedDate());
            payloadObj.put(STEP_PGM_CREATED_BY, programDetailInfo.getCreatedBy());
            payloadObj.put(STEP_PGM_UPDATED_DATE, programDetailInfo.getUpdateDate());
            payloadObj.put(STEP_PGM_UPDATED_BY, programDetailInfo.getUpdatedBy());

        } catch (JSONException e) {
            mLogger.e(e + "");
        }
        return payloadObj.toString();
    }

    /**
     * @param data String Value need to convert
     * @return Boolean Value
     */
    private boolean returnBoolean(String data) {
        // Only "true" in any letter case gives true, and every other text gives false. Callers
        // check for null and blank first because equalsIgnoreCase is called on data.
        return data.equalsIgnoreCase("true");
    }

    /**
     * Form condition object to send create program service call
     *
     * @return Condition object
     */
    private JSONObject formConditionObj(StepData stepData) {
        // The field is replaced on each call and every step gets a new object, so objects already
        // added to the step array are not changed by later calls.
        mStepConditionObj = new JSONObject();
        try {
            mStepConditionObj.put(STEPID, stepData.getStepId());
            mStepConditionObj.put(STEP_PGM_ID, stepData.getStepProgramId());
            mStepConditionObj.put(STEP_NO, stepData.getListDisplayableNumber());
            mStepConditionObj.put(STEP_PROGRAM_MASTER_ID, stepData.getStepProgramMasterId());
            // The key "id" always carries the fixed STEP_ID_VALUE, whatever the step.
            mStepConditionObj.put(STEP_ID, STEP_ID_VALUE);
            mStepConditionObj.put(STEP_COND_NAME, stepData.getStepCondition().getConditionType().getConditionValue());
            mStepConditionObj.put(STEP_COND_POSITION, stepData.getStepCondition().getConditionType().getConditionUniqueID());
            mStepConditionObj.put(STEP_COND_VALUE, getConditionValue(stepData.getStepCondition()));

            JSONArray commandArray = new JSONArray();
            if (stepData.getCommandList() != null && stepData.getCommandList().size() > 0) {
                for (int i = 0; i < stepData.getCommandList().size(); i++) {
                    // Every entry in the command list must be a BaseCommand, or the cast throws
                    // ClassCastException.
                    BaseCommand baseCommand = stepData.getCommandList().get(i);
                    commandArray.put(formCommandJSONObj(baseCommand));
                }
            }

            mStepConditionObj.put(STEP_CREATED_DATE, stepData.getStepCreatedDate());
            mStepConditionObj.put(STEP_CREATED_BY, stepData.getStepCreatedBy());
            mStepConditionObj.put(STEP_UPDATED_DATE, stepData.getStepUpdateDate());
            mStepConditionObj.put(STEP_UPDATED_BY, stepData.getStepUpdatedBy());
            if (stepData.getStepIsActive() != null && stepData.getStepIsActive().trim().length() > 0)
                mStepConditionObj.put(STEP_IS_ACTIVE, returnBoolean(stepData.getStepIsActive()));
            else
                mStepConditionObj.put(STEP_IS_ACTIVE, null);

            mStepConditionObj.put(STEP_PGM_COMMAND_LIST, commandArray);

        } catch (JSONException e) {
            mLogger.e(e + "");
        }
        return mStepConditionObj;
    }

    /**
     * Form command object to send create program service call
     *
     * @return Command Object
     */
    private JSONObject formCommandJSONObj(BaseCommand command) {
        // Replaced on each call like mStepConditionObj, so each command in the array is a separate
        // object.
        mCommandObj = new JSONObject();
        try {
            mCommandObj.put(COMMAND_POSITION, command.getCommandType().getCommandUniqueID());
            mCommandObj.put(COMMAND_VALUE, getCommandValue(command));
            mCommandObj.put(COMMAND_NAME, command.getCommandType().getCommandValue());
        } catch (JSONException e) {
            mLogger.e(e + "");
        }
        return mCommandObj;
    }

    /**
     * @param condition Condition Object
     * @return Condition Value
     */
    private String getConditionValue(BaseCondition condition) {
        String conditionValue;
        ConditionTypes conditionValues = condition.getConditionType();

        switch (conditionValues) {
            case POSITION:
                PositionCondition positionCondition = (PositionCondition) condition;
                conditionValue = positionCondition.getPivotPosition() + "";
                break;
            case DIRECTION_FORWARD:
            case DIRECTION_REVERSE:
                // Direction conditions carry no value, so an empty string is sent.
                conditionValue = "";
                break;
            case DELAY_MINUTES:
            case DELAY_SECONDS:
                DelayCondition delay = (DelayCondition) condition;
                conditionValue = delay.getTime() + "";
                break;
            case DAY_TIME:
                StringBuilder day = new StringBuilder();
                DayTimeCondition dayTimeCondition = (DayTimeCondition) condition;
                ArrayList<Integer> selectedDays = dayTimeCondition.getSelectedWeekdays();
                if (selectedDays != null && selectedDays.size() > 0) {
                    for (int j = 0; j < selectedDays.size(); j++)
                        day.append(selectedDays.get(j) + 1); // Have to increment by one as the values are zero based
                }
                day.append(SPACE).append(dayTimeCondition.getTimeInHours() + COLON).append(dayTimeCondition.getMinutes() + COLON).append("00");       // Seconds always zero
                conditionValue = day.toString();
                break;
            case DATE_TIME:
                DateTimeCondition dateCondition = (DateTimeCondition) condition;
                // Format is month/day/year hours:minutes:00, so month index 2, day 7, year 2024 at
                // 14:30 gives "3/7/24 14:30:00". The year is the year minus 2000 with no padding,
                // so 2005 becomes "5".
                String month = (dateCondition.getMonth() + 1) + SLASH;       // Month is zero based
                String dates = dateCondition.getDay() + SLASH;
                int year = dateCondition.getYear() - 2000;
                String years = year + SPACE;
                String hoursInDay = dateCondition.getHours() + COLON;
                String minutes = dateCondition.getMinute() + COLON;
                String seconds = "00";
                conditionValue = month + dates + years + hoursInDay + minutes + seconds;
                break;
            default:
                // A null value makes put drop the StepConditionValue key from the step object.
                conditionValue = null;
                break;
        }
        return conditionValue;
    }

    /**
     * @param command Command Object
     * @return Command Value
     */
    private String getCommandValue(BaseCommand command) {
        CommandTypes commandTypes = command.getCommandType();
        String cdValue = "";

        switch (commandTypes) {
            case PROGRAM:
                cdValue = ((ProgramCommand) command).getSelectedProgramNumber() + "";
                break;
            case DEPTH:
                DepthCommand depthCommand = (DepthCommand) command;
                cdValue = depthCommand.getWaterDepthValue() + "";
                break;
            case PERCENT:
                PercentageCommand percentageCommand = (PercentageCommand) command;
                cdValue = percentageCommand.getPercentage() + "";
                break;
            // Command types other than program, depth and percent send an empty value.
            default:
                break;
        }
        return cdValue;
    }

    /**
     * This is the listener to return the result back to the calling UI class.
     * The service call is intercepted by this class and then the callback method is executed.
     ***/
    public interface UserHandlerCallBack {
        /**
         * Called when a service call started by this handler is complete.
         *
         * @param serviceCallID an identifier indicating the service request
         * @param taskResult    the result of the service request
         */
        public void onServiceCallComplete(String serviceCallID, PKTaskResult taskResult);
    }

}
