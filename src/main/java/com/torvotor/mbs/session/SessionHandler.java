package com.torvotor.mbs.session;

import android.content.Context;
import android.util.Log;

import com.torvotor.mbs.application.MBSApplication;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.ApplicationPreferences;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.EngineControl.EngineControlInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.UserDetails;
import com.torvotor.mbs.data.objects.UserRoles;
import com.torvotor.mbs.data.objects.WaterSourceDataModel;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AquaTracDetailInfo;
import com.torvotor.mbs.devices.pivot.RestrictedEntry.REChemicalDataModel;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.map.DeviceLocationData;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.ProgramDetailInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.net.background.stuffs.BackgroundCycle;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.signala.SignalAController;
import com.torvotor.mbs.signala.SignalRConnectionStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application session handler class. Used for storing global variables
 */
public enum SessionHandler {
    /**
     * Enum singleton; the constructor runs initSessionObjects once, when the enum is first used.
     */
    INSTANCE;
    private String mUserID;
    private String mUserName;
    private UserRoles mUserRole;
    public boolean isAppInBackground;
    public boolean isLoggedIn;
    private UserDetails sUserDetail;
    private ArrayList<Privileges> mPrivilegeList;
    private static final String ERROR_SYMBOL = "--";
    public String mSecurityToken;
    public ScreenTags APPLICATION_SCREEN_TAG;
    public ScreenTags VISIBLE_SCREEN_TAG;
    public String SELECTED_FARM_ID = null;
    public String SELECTED_GROUP_ID = null;
    /**
     * Static, as CommanderVPEndGunBaseFragment reads it through the class name; the other screens
     * read it through INSTANCE, which gives the same value.
     */
    public static String SELECTED_DEVICE_ID;
    public String RTU_ID;
    public int SELECTED_SORT_INDEX;
    public boolean mIsMapViewEnabled;
    public boolean mIsMapSaved;
    public boolean mIsWaterSourceAddOn;
    public int BACKGROUND_TIMER_CYCLE = BackgroundCycle.NO_CYCLE.getCycle();

    private String mUserMetricSystem;
    /*Date format of the user preference, e.g. M/d/yyyy*/
    private String mDateFormat = "M/d/yyyy";
    /*Map type of the user preference; "GoogleMap" enables the farm map image*/
    private String mMapType = "";
    private ApplicationPreferences mApplicationPreferences;
    /*Device list per user selected*/
    private ArrayList<BasicDeviceInfo> mDeviceInfoList;
    /*Alarm list per user selected*/
    private ArrayList<AlarmInfo> mAlarmList;
    /*List of farms per user id*/
    private LinkedHashMap<String, FarmObject> mFarmsAndGroups;
    private ArrayList<WaterSourceDataModel> mWaterSourceList;
    private ArrayList<REChemicalDataModel> mChemicalList;
    private DeviceLocationData mDeviceLocationData;
    private int mEndGunViewType;
    private EngineControlInfo mEngineControlInfo;
    private AquaTracDetailInfo mAquaTracInfo;
    private BasicDeviceInfo mPivotInfoObject;
    private StepProgramInfo mStepPgmInfo;
    private int mSelectedProgramCopyPosition;
    private UserActions mCurrentUserAction;
    private EndGunType mEndGunType;
    private String mEndGunPayloadString;
    private ArrayList<BaseCondition> mConditionsList;
    private ArrayList<BaseCommand> mCommandsList;
    private int mSelectedCommandIndex;
    private ArrayList<StepData> mSelectedStepList;
    private String mStepDetailScreenTitle;
    private int mStepNumber;
    private ProgramDetailInfo mProgramDetailInformation;
    private boolean isNavStackClicked;
    /*SignalR connection for live device updates of the logged in user*/
    private SignalAController mSignalAController;
    /*SignalR connection used only to check a server address*/
    private SignalAController mSignalAHandShake;
    public LinkedHashMap<String, ScreenTags> mStackList = new LinkedHashMap<String, ScreenTags>();

    SessionHandler() {
        initSessionObjects();
    }

    /*Setter for security token of the current session*/
    public void setSecurityToken(String mSecurityToken) {
        this.mSecurityToken = mSecurityToken;
    }

    /*get current device list*/
    public synchronized ArrayList<BasicDeviceInfo> getDeviceList() {
        return mDeviceInfoList;
    }

    /*sets current device list for user*/
    public synchronized void setDeviceList(ArrayList<BasicDeviceInfo> mDeviceInfoList) {
        this.mDeviceInfoList = mDeviceInfoList;
    }

    /**
     * Returns the first device with a matching id, skipping null entries; returns null when the
     * list is unset, the id is null, or nothing matches.
     */
    public BasicDeviceInfo getDeviceByID(String deviceID) {
        if (mDeviceInfoList != null && deviceID != null) {
            for (BasicDeviceInfo info : mDeviceInfoList) {
                if (info != null && deviceID.equals(info.getDeviceId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /*Gets user id for particular login session*/
    public String getUserID() {
        return mUserID;
    }

    /*Sets user id for particular login session*/
    public void setUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    /*Gets user name for particular login session*/
    public String getUserName() {
        return mUserName;
    }

    /*sets user name for particular user*/
    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /*Sets user alarm list for selected user*/
    public void setAlarmList(ArrayList<AlarmInfo> mAlarms) {
        this.mAlarmList = mAlarms;
    }

    /*Gets user alarm list for selected user*/
    public ArrayList<AlarmInfo> getAlarmList() {
        return mAlarmList;
    }

    /*sets farm list for current user*/
    public void setFarmList(LinkedHashMap<String, FarmObject> mFarms) {
        this.mFarmsAndGroups = mFarms;
    }

    /*gets farm list for current user; an empty map until farms are loaded*/
    public LinkedHashMap<String, FarmObject> getFarmList() {
        return mFarmsAndGroups;
    }

    /*get farm object by querying farm id i.e key to linked hash map*/
    public FarmObject getFarmById(String mFarmID) {
        FarmObject mFarmObject = null;
        if (mFarmsAndGroups != null && mFarmsAndGroups.size() > 0) {
            Iterator<Map.Entry<String, FarmObject>> entries = mFarmsAndGroups.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, FarmObject> mLinkedHashMapEntry = entries.next();
                String mStrKey = mLinkedHashMapEntry.getKey();
                FarmObject mstrValue = mLinkedHashMapEntry.getValue();
                Log.i("", mFarmID + " FarmID : " + mstrValue.getFarmID() + " Name :" + mstrValue.getFarmName()
                        + " key : " + mStrKey);
            }
            mFarmObject = mFarmsAndGroups.get(mFarmID);
        }
        return mFarmObject;
    }

    /*gets farm name for farm id*/
    public String getFarmName(String mFarmId) {
        String mSelectedFarmName = ERROR_SYMBOL;
        if (mFarmsAndGroups != null && mFarmsAndGroups.size() > 0) {
            FarmObject mFarm = mFarmsAndGroups.get(mFarmId);
            if (mFarm != null) {
                mSelectedFarmName = mFarm.getFarmName();
            }
        }
        return mSelectedFarmName;
    }

    /*sets user role from the role name the server sends*/
    public void setUserRole(String mUserRole) {
        if (mUserRole == null) {
            setDefaultUserRole();
        } else {
            this.mUserRole = UserRoles.getUserRoleByValue(mUserRole);
        }
    }

    /*stores the privileges of the user role the server sends*/
    public void loadPrivileges(ArrayList<Privileges> mPrivileges) {
        mPrivilegeList = mPrivileges;
    }

    /*checks whether the user's privilege list contains the required privilege*/
    public boolean hasPrivilege(Privileges mRequiredPrivilege) {
        return mPrivilegeList.contains(mRequiredPrivilege);
    }

    /*sets the undefined user role*/
    private void setDefaultUserRole() {
        this.mUserRole = UserRoles.UNDEFINED;
    }

    /*sets selected pivot details for the session*/
    public void setDeviceInfo(BasicDeviceInfo mObject) {
        this.mPivotInfoObject = mObject;
    }

    /*returns selected pivot details for the session*/
    public BasicDeviceInfo getDeviceInfo() {
        return mPivotInfoObject;
    }

    public void setUserDetail(UserDetails mDetail) {
        this.sUserDetail = mDetail;
    }

    public UserDetails getUserDetail() {
        return sUserDetail;
    }

    public ApplicationPreferences getmApplicationPreferences() {
        return mApplicationPreferences;
    }

    public void setmApplicationPreferences(ApplicationPreferences mApplicationPreferences) {
        this.mApplicationPreferences = mApplicationPreferences;
    }

    public String getmMapType() {
        return mMapType;
    }

    public void setmMapType(String mMapType) {
        this.mMapType = mMapType;
    }

    public String getDateFormat() {
        return mDateFormat;
    }

    public void setDateFormat(String mDateFormat) {
        this.mDateFormat = mDateFormat;
    }

    public ArrayList<WaterSourceDataModel> getWaterSourceList() {
        return mWaterSourceList;
    }

    public void setWaterSourceList(ArrayList<WaterSourceDataModel> mWaterSourceList) {
        this.mWaterSourceList = mWaterSourceList;
    }

    public ArrayList<REChemicalDataModel> getmChemicalList() {
        return mChemicalList;
    }

    public void setmChemicalList(ArrayList<REChemicalDataModel> mChemicalList) {
        this.mChemicalList = mChemicalList;
    }

    /*map location (center and radius) of the selected device*/
    public DeviceLocationData getDeviceLocationData() {
        return mDeviceLocationData;
    }

    public void setDeviceLocationData(DeviceLocationData mDeviceLocationData) {
        this.mDeviceLocationData = mDeviceLocationData;
    }

    /*which end guns of a linear the end gun screens show, e.g. 2 for both ends*/
    public int getEndGunViewType() {
        return mEndGunViewType;
    }

    public void setEndGunViewType(int mEndGunViewType) {
        this.mEndGunViewType = mEndGunViewType;
    }

    /*engine control panel details of the selected device*/
    public EngineControlInfo getmEngineControlInfo() {
        return mEngineControlInfo;
    }

    public void setmEngineControlInfo(EngineControlInfo mEngineControlInfo) {
        this.mEngineControlInfo = mEngineControlInfo;
    }

    /*drops the engine control panel details before they are fetched again*/
    public void clearPreviousEngineControlResponse() {
        this.mEngineControlInfo = null;
    }

    /*AquaTrac probe details of the selected device*/
    public AquaTracDetailInfo getAquaTracInfoResponse() {
        return mAquaTracInfo;
    }

    public void setAquaTracInfoResponse(AquaTracDetailInfo mAquaTracInfo) {
        this.mAquaTracInfo = mAquaTracInfo;
    }

    /*server address (host:port) saved for the selected server*/
    public String getTorvotorBaseDomain() {
        return UserPreference.getStringData(UserPreference.TORVOTOR_BASEURL, "");
    }

    /**
     * Opens the SignalR connection that brings live device updates for the logged in user.
     */
    public void establishSignalAConnection() {
        mSignalAController = new SignalAController(MBSApplication.sAppContext);
        mSignalAController.startSignalAConnection();
    }

    /**
     * Stops the SignalR connection of the logged in user, if one is open.
     */
    public void disconnectSignalAConnection() {
        if (mSignalAController != null) {
            mSignalAController.disconnectSignalAConnection();
            mSignalAController = null;
        }
    }

    /**
     * Opens a SignalR connection to the given address only to check it; the listener hears its
     * state changes and errors.
     */
    public void testSingnalAHandShake(Context mContext, SignalRConnectionStateListener mListener, String mAddress) {
        mSignalAHandShake = new SignalAController(mContext, mListener, mAddress);
    }

    /**
     * Stops and drops the connection opened by testSingnalAHandShake.
     */
    public void finalizeSignalAHandShake() {
        if (mSignalAHandShake != null) {
            mSignalAHandShake.disconnectSignalAConnection();
            mSignalAHandShake = null;
        }
    }

    /**
     * Clear General session data which depicts current ui state of the user
     */
    public void clearSession() {
        initSessionObjects();
    }

    private void initSessionObjects() {
        mPrivilegeList = new ArrayList<Privileges>();
        mFarmsAndGroups = new LinkedHashMap<String, FarmObject>();
        mAlarmList = new ArrayList<AlarmInfo>();
        mUserID = "";
        mUserName = "";
        mDeviceInfoList = null;
        VISIBLE_SCREEN_TAG = null;
        SELECTED_FARM_ID = null;
        SELECTED_GROUP_ID = null;
        isLoggedIn = false;
        isAppInBackground = false;
        mSecurityToken = null;
        this.BACKGROUND_TIMER_CYCLE = BackgroundCycle.NO_CYCLE.getCycle();
        mUserMetricSystem = UnitConversion.MEASUREMENT.US.getValue();
    }

    public boolean isNavStackClicked() {
        return isNavStackClicked;
    }

    public void setNavStackClicked(boolean navStackClicked) {
        isNavStackClicked = navStackClicked;
    }

    public UserActions getCurrentUserAction() {
        return mCurrentUserAction;
    }

    public void setCurrentUserAction(UserActions mCurrentUserAction) {
        this.mCurrentUserAction = mCurrentUserAction;
    }

    public void setConditionsList(ArrayList<BaseCondition> mConditionsList) {
        this.mConditionsList = sortAndOrderCondition(mConditionsList);
    }

    /**
     * Each condition is placed at the slot given by its type's condition index.
     */
    private ArrayList<BaseCondition> sortAndOrderCondition(ArrayList<BaseCondition> mBaseConditionList) {
        if (mBaseConditionList != null && mBaseConditionList.size() > 0) {
            ArrayList<BaseCondition> mFinalConditionsList = (ArrayList<BaseCondition>) getEmptyArrayOfSize(mBaseConditionList.size());
            for (BaseCondition mBaseCondition : mBaseConditionList) {
                int mIndex = mBaseCondition.getConditionType().getConditionIndex();
                mFinalConditionsList.remove(mIndex);
                mFinalConditionsList.add(mIndex, mBaseCondition);
            }
            return mFinalConditionsList;
        }
        return mBaseConditionList;
    }

    /**
     * The list is pre-filled with nulls so that remove and add work at any index below the size.
     */
    private ArrayList<?> getEmptyArrayOfSize(int mListSize) {
        ArrayList<BaseCondition> mEmptyConditionList = new ArrayList<>();
        for (int i = 0; i < mListSize; i++) {
            mEmptyConditionList.add(null);
        }
        return mEmptyConditionList;
    }

    public ArrayList<BaseCondition> getConditionsList() {
        return mConditionsList;
    }

    public void setCommandsList(ArrayList<BaseCommand> mCommandList) {
        this.mCommandsList = sortAndOrderCommand(mCommandList);
    }

    private ArrayList<BaseCommand> sortAndOrderCommand(ArrayList<BaseCommand> mBaseCommandList) {
        if (mBaseCommandList != null && mBaseCommandList.size() > 0) {
            // Same placement rule as for conditions, keyed by the command type's command index.
            ArrayList<BaseCommand> mFinalConditionsList = (ArrayList<BaseCommand>) getEmptyArrayOfSize(mBaseCommandList.size());
            for (BaseCommand mBaseCommand : mBaseCommandList) {
                int mIndex = mBaseCommand.getCommandType().getCommandIndex();
                mFinalConditionsList.remove(mIndex);
                mFinalConditionsList.add(mIndex, mBaseCommand);
            }
            return mFinalConditionsList;
        }
        return mBaseCommandList;
    }

    public ArrayList<BaseCommand> getCommandsList() {
        return mCommandsList;
    }

    public ArrayList<StepData> getSelectedStepList() {
        return mSelectedStepList;
    }

    /**
     * This matches on the step's displayable number, not on its position in the list; it returns
     * null when no step matches.
     */
    public StepData getCurrentSelectedStepByPosition(int mIndex) {

        if (mSelectedStepList != null && mSelectedStepList.size() > 0) {

            for (StepData mData : mSelectedStepList) {
                if (mData.getListDisplayableNumber() == mIndex) {
                    return mData;
                }
            }
        }
        return null;
    }

    public void setSelectedStepList(ArrayList<StepData> mSelectedStepList) {
        this.mSelectedStepList = mSelectedStepList;
    }

    public int getCurrentlySelectedStepPosition() {
        return mStepNumber;
    }

    public void setCurrentlySelectedStepPosition(int mSelectedStepPosition) {
        this.mStepNumber = mSelectedStepPosition;
    }

    public int getCommandIndex() {
        return mSelectedCommandIndex;
    }

    public void setCommandIndex(int mCommandIndex) {
        mSelectedCommandIndex = mCommandIndex;
    }

    public void setStepPgmInfoToEdit(StepProgramInfo mStepPgmInfo) {
        this.mStepPgmInfo = mStepPgmInfo;
    }

    public StepProgramInfo getStepPgmInfoToEdit() {
        return mStepPgmInfo;
    }

    public void setStepDetailTitle(String mCurrentFragmentTitle) {
        this.mStepDetailScreenTitle = mCurrentFragmentTitle;
    }

    public String getStepDetailTitle() {
        return this.mStepDetailScreenTitle;
    }

    public void setProgramDetailInformation(ProgramDetailInfo mProgramDetailInformation) {
        this.mProgramDetailInformation = mProgramDetailInformation;
    }

    public ProgramDetailInfo getProDetailInformation() {
        // The object is created lazily, and its step list is refreshed on every call.
        if(mProgramDetailInformation == null){
            mProgramDetailInformation  = new ProgramDetailInfo();
        }
        mProgramDetailInformation.setStepDataList(getSelectedStepList());
        return mProgramDetailInformation;
    }
    public void setEndGunTypeSelected(EndGunType mEndGunType){

        this.mEndGunType = mEndGunType;
    }

    public EndGunType getEndGunType(){
        return  this.mEndGunType ;
    }

    public void updateEndgunCommandString(String mPayload){
        this.mEndGunPayloadString = mPayload;
    }
    public String getEndGunCommandStirng(){
        return this.mEndGunPayloadString;
    }

    public int getProgramDisplayableCopyPosition() {
        return mSelectedProgramCopyPosition;
    }

    public void setProgramDisplayableCopyPosition(int mProgramDisplayablePosition) {
        this.mSelectedProgramCopyPosition = mProgramDisplayablePosition;
    }

    public String getUserMetricSystem() {
        return mUserMetricSystem;
    }

    public void setUserMetricSystem(String mUserMetricSystem) {
        this.mUserMetricSystem = mUserMetricSystem;
    }
}
