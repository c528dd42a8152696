/*
 * Keeps the demo app's session state in one enum constant, so every screen reads and writes the
 * same user, farm, device, screen and step-program values. The constructor and clearSession both
 * run initSessionObjects, which resets login flags, user, farms, alarms, the current device list
 * and the selected farm to defaults, but leaves the original device list, the selected device and
 * the step-program editing state as they were. Privilege checks ignore any stored data and test
 * against a fixed offline privilege list. Condition and command lists are rearranged when set, so
 * each item sits at the index its type declares.
 */
package com.torvotor.mbsdemo.common.handlers;

import android.util.Log;

import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.data.objects.AlarmInfo;
import com.torvotor.mbs.data.objects.AuxLinkInfo;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.data.objects.Privileges;
import com.torvotor.mbs.data.objects.UserDetails;
import com.torvotor.mbs.data.objects.UserRoles;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.stepprograms.commands.BaseCommand;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.ProgramDetailInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepData;
import com.torvotor.mbs.devices.pivot.stepprograms.commondata.StepProgramInfo;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.BaseCondition;
import com.torvotor.mbs.devices.pivot.stepprograms.handlers.UserActions;
import com.torvotor.mbs.net.background.stuffs.BackgroundCycle;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbsdemo.pivot.DemoDeviceListFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Application session handler class. Used for storing global variables
 */
public enum DemoSessionHandler {
    /**
     * The only constant: its constructor runs once on first use, and the field initialisers below
     * run before that constructor calls initSessionObjects.
     */
    INSTANCE;
    private String mUserID;
    private String mUserName;
    private UserRoles mUserRole;
    /**
     * Both flags are set back to false by initSessionObjects, so clearSession also marks the user
     * as logged out and in the foreground.
     */
    public boolean isAppInBackground;
    public boolean isLoggedIn;
    private UserDetails sUserDetail;
    private ArrayList<Privileges> mPrivilegeList;
    private static final String ERROR_SYMBOL = "--";
    public String mSecurityToken;
    /**
     * initSessionObjects sets VISIBLE_SCREEN_TAG back to null but never touches
     * APPLICATION_SCREEN_TAG, so that tag outlives clearSession.
     */
    public ScreenTags APPLICATION_SCREEN_TAG;
    public ScreenTags VISIBLE_SCREEN_TAG;
    /**
     * Default farm selection, which initSessionObjects restores to this same fixed value on every
     * clear; if one of the two literals is changed, change the other too.
     */
    public String SELECTED_FARM_ID = "854db4fd-034a-4f07-84e0-144c3b901ebe";
    public String SELECTED_GROUP_ID = null;
    public String SELECTED_DEVICE_ID;
    public int SELECTED_SORT_INDEX;
    public boolean mIsMapViewEnabled;
    public boolean mIsMapSaved;
    /**
     * Starts at the NO_CYCLE value, and initSessionObjects puts it back to that value on every
     * clear.
     */
    public int BACKGROUND_TIMER_CYCLE = BackgroundCycle.NO_CYCLE.getCycle();

    private String mUserMetricSystem;
    /*Device list per user selected*/
    private ArrayList<BasicDeviceInfo> mDeviceInfoList;
    /**
     * Unlike mDeviceInfoList, which initSessionObjects sets to null, this list is never reset here
     * and survives clearSession.
     */
    private ArrayList<BasicDeviceInfo> mOriginalDeviceInfoList;
    /*Alarm list per user selected*/
    private ArrayList<AlarmInfo> mAlarmList;
    /*List of farms per user id*/
    private LinkedHashMap<String, FarmObject> mFarmsAndGroups;
    /**
     * Holds whichever device the user selected, of any BasicDeviceInfo subtype; getPivotInfo and
     * getAuxLinkInfo cast it to their own type on read.
     */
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
    /**
     * A LinkedHashMap keeps entries in insertion order, so iteration follows the order in which
     * screens were put; nothing in this class clears it, including clearSession.
     */
    public LinkedHashMap<String, ScreenTags> mStackList = new LinkedHashMap<String, ScreenTags>();

    /**
     * Runs the same reset that clearSession uses, so a fresh instance and a cleared one start from
     * identical defaults.
     */
    DemoSessionHandler() {
        initSessionObjects();
    }

    /*Returns the security token of the current session*/
    public String getSecurityToken() {
        return mSecurityToken;
    }

    /*Setter for security token of the current session*/
    public void setSecurityToken(String mSecurityToken) {
        this.mSecurityToken = mSecurityToken;
    }

    /*get original device list*/
    public synchronized ArrayList<BasicDeviceInfo> getOriginalDeviceList() {
        return mOriginalDeviceInfoList;
    }

    /*set original device list*/
    public synchronized void setOriginalDeviceList(ArrayList<BasicDeviceInfo> mDeviceInfoList) {
        this.mOriginalDeviceInfoList = mDeviceInfoList;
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
     * Linear scan of the current device list that returns the first entry whose device id equals
     * deviceID. Example: for ids [A, B, A] and "A", the first A is returned. It yields null when
     * the list is null, deviceID is null, or no id matches; null entries are skipped.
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

    /*gets farm list for current user*/
    public LinkedHashMap<String, FarmObject> getFarmList() {
        return mFarmsAndGroups;
    }

    /*get farm object by querying farm id i.e key to linked hash map*/
    public FarmObject getFarmById(String mFarmID) {
        FarmObject mFarmObject = null;
        // A null or empty map skips both the logging and the lookup, leaving the result null.
        if (mFarmsAndGroups != null && mFarmsAndGroups.size() > 0) {
            // Logs every stored entry before the lookup; the logging has no effect on which object
            // is returned.
            Iterator<Map.Entry<String, FarmObject>> entries = mFarmsAndGroups.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, FarmObject> mLinkedHashMapEntry = entries.next();
                String mStrKey = mLinkedHashMapEntry.getKey();
                FarmObject mstrValue = mLinkedHashMapEntry.getValue();
                Log.i("", mFarmID + " FarmID : " + mstrValue.getFarmID() + " Name :" + mstrValue.getFarmName()
                        + " key : " + mStrKey);
            }
            // Direct key lookup in the map; it returns null when mFarmID is not a key.
            mFarmObject = mFarmsAndGroups.get(mFarmID);
        }
        return mFarmObject;
    }

    /*gets farm name for farm id*/
    public String getFarmName(String mFarmId) {
        // Stays "--" when the farm map is null or empty or has no entry for the id, so callers
        // always get a displayable string.
        String mSelectedFarmName = ERROR_SYMBOL;
        if (mFarmsAndGroups != null && mFarmsAndGroups.size() > 0
                && mFarmsAndGroups != null && mFarmsAndGroups.size() > 0) {
            FarmObject mFarm = mFarmsAndGroups.get(mFarmId);
            if (mFarm != null) {
                mSelectedFarmName = mFarm.getFarmName();
            }
        }
        return mSelectedFarmName;
    }

    /*sets user role; the demo always ends up with the administrator role*/
    public void setUserRole(String mUserRole) {
        if (mUserRole == null) {
            setDefaultUserRole();
        } else {
            this.mUserRole = UserRoles.getUserRoleByValue(mUserRole);
        }
        this.mUserRole = UserRoles.ADMINISTRATOR;
    }

    /*checks whether the demo privilege list contains the required privilege*/
    public boolean hasPrivilege(Privileges mRequiredPrivilege) {
        // Rebuilds the privilege list on every call, so the answer depends only on the fixed demo
        // privileges and never on what was loaded for the user. Example: RUN_REPORT gives true;
        // any privilege not added in getOfflineMonitorPrivileges gives false.
        loadDemoPrivileges();
        return mPrivilegeList.contains(mRequiredPrivilege);
    }

    /*loading Demo Privileges*/
    private void loadDemoPrivileges() {
        // Replaces the empty list that initSessionObjects created with a newly built list.
        mPrivilegeList = getOfflineMonitorPrivileges();
    }

    /*get user role*/
    public UserRoles getUserRole() {
        return mUserRole;
    }


    /*sets the undefined user role*/
    private void setDefaultUserRole() {
        this.mUserRole = UserRoles.UNDEFINED;
    }

    /**
     * Lists the offline privileges which the demo user has access
     */
    private ArrayList<Privileges> getOfflineMonitorPrivileges() {
        ArrayList<Privileges> privileges = new ArrayList<Privileges>();
        privileges.add(Privileges.EDIT_USER_PROFILES);
        privileges.add(Privileges.RUN_REPORT);
        privileges.add(Privileges.VIEW_DEVICES);
        privileges.add(Privileges.CONTROL_DEVICE);
        privileges.add(Privileges.EDIT_USER_PROFILES);
        privileges.add(Privileges.CHANNEL_POLLING_CONTTROL);
        privileges.add(Privileges.CREATE_EDIT_MAP);
        privileges.add(Privileges.UTILITIES_EDITORS);
        return privileges;
    }

    /*returns selected pivot info object which user has selected under selected user context*/
    public PivotInfo getPivotInfo() {
        // The cast succeeds only if setDeviceInfo last stored a PivotInfo. Any other subtype
        // throws ClassCastException, and a null field returns null.
        return (PivotInfo) mPivotInfoObject;
    }

    /*returns selected Auxilary Device object which user has selected under selected user context*/
    public AuxLinkInfo getAuxLinkInfo() {
        // Same precondition as getPivotInfo: the stored device must be an AuxLinkInfo, or null.
        return (AuxLinkInfo) mPivotInfoObject;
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

    /**
     * Clear General session data which depicts current ui state of the user
     */
    public void clearSession() {
        initSessionObjects();
    }

    /**
     * Shared reset for the constructor and clearSession. It does not touch the user role, the
     * original device list, the selected device, the map flags, the step-program fields or
     * mStackList.
     */
    private void initSessionObjects() {
        mPrivilegeList = new ArrayList<Privileges>();
        mFarmsAndGroups = new LinkedHashMap<String, FarmObject>();
        mAlarmList = new ArrayList<AlarmInfo>();
        mUserID = "";
        mUserName = "";
        // Writes a static field of the device list fragment, so clearing the session also resets
        // that fragment's stored size.
        DemoDeviceListFragment.mSizeInPx = 0;
        mDeviceInfoList = null;
        VISIBLE_SCREEN_TAG = null;
        SELECTED_FARM_ID = "854db4fd-034a-4f07-84e0-144c3b901ebe";
        SELECTED_GROUP_ID = null;
        isLoggedIn = false;
        isAppInBackground = false;
        mSecurityToken = null;
        this.BACKGROUND_TIMER_CYCLE = BackgroundCycle.NO_CYCLE.getCycle();
        // Every reset sets the measurement system back to US units.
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
        // The stored list is a rearranged copy, not the caller's list. A null or empty input is
        // stored unchanged.
        this.mConditionsList = sortAndOrderCondition(mConditionsList);
    }

    private ArrayList<BaseCondition> sortAndOrderCondition(ArrayList<BaseCondition> mBaseConditionList) {
        // Builds a list of n nulls, then places each condition at the index its condition type
        // declares. Each remove and add pair swaps one slot and keeps the size at n. Example:
        // input [c(index 1), c(index 0)] becomes [c0, c1]. Every index must lie in 0..n-1 or an
        // IndexOutOfBoundsException is thrown. Two conditions with the same index leave the later
        // one in that slot and a null elsewhere.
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
     * Returns n null placeholders. Because of type erasure, the same list can be cast to a
     * BaseCommand list in sortAndOrderCommand.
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
        // Uses the same placement rules as sortAndOrderCondition, keyed by each command type's
        // command index. Indexes must fall within 0..n-1, and a null or empty input is returned
        // unchanged.
        if (mBaseCommandList != null && mBaseCommandList.size() > 0) {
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
     * The match is on each step's displayable number, not its position in the list. The first step
     * with that number is returned, or null when the list is null, empty or has no such number.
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
        // The detail object is created lazily on first use. Every call then overwrites its step
        // list with the current selected step list, so it reflects the most recent
        // setSelectedStepList.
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
