/*
 * Runs a settings screen where the user picks a default farm, group, sort order and language,
 * opens profile editing and switches the end-gun map view on or off. onCreate sets up the action
 * bar and binds views, and onStart calls setContent each time the screen becomes visible to load
 * resource arrays, preferences and stored defaults. Tapping a settings row first reloads the
 * stored farm, group and sort positions through setListDefaults, then opens a single-choice
 * dialog. A pick writes a column in DBHelper keyed by the "SererId" preference and notifies static
 * listeners through a posted Handler callback.
 */
package com.torvotor.mbs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.SettingOptionAdapter;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.data.objects.UserDetails;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.listeners.LanguageChangeListener;
import com.torvotor.mbs.listeners.SettingsChangeListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Receives clicks for the Done text, the language and username fields, and the parent layout, plus
 * checked changes from the map toggle.
 */
public class SettingsScreen extends BaseController implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private MBSTextView mDefaultFarmGroupTitle, mEditUserProfileTitle, mDefaultLanguageTitle;
    private MBSTextView mDefaultLanguage;
    private LinearLayout mSettingParentView;
    private View mDefaultFarmGroupView, mDefaultLaunguageSelectionView, mUserProfileView, mEndGunMapView;
    private ListView mSettngListView;
    /**
     * settingList holds the labels of the main settings rows and sortList holds the sort options,
     * which depend on whether the scheduling add-on status is "on".
     */
    private String[] settingList, sortList;
    private DBHelper mSQLiteHelper;
    private MBSTextView mUsername;
    private CheckBox mEndGunMapToggle;
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName(), true);
    /**
     * Dialog positions for each choice, used to pre-check the current row and to index farm and
     * group lists. When the farm has more than one group, mGroupIndex is offset by one because of
     * the leading "show all devices" row.
     */
    private int mDefaultLangIndex = 0, mFarmIndex = 0, mGroupIndex;
    private int mSortIndex = 0;
    /**
     * Static, so a listener registered through setOnSettingsChangeListener stays in place across
     * instances until it is replaced.
     */
    private static SettingsChangeListener mSettingChaneListener;
    private boolean isScheduleAddOn;
    private String[] mLanguageList = null;
    private static LanguageChangeListener mLangChangeListener;
    private FarmMapImageHandler mEndGunFarmImageHandler;
    /**
     * Set to true on every farm or group change and never cleared in this class, so readers
     * elsewhere must reset it themselves.
     */
    public static boolean mIfDefaultGroupChanged;
    private Dialog defaultDialog;
    /**
     * True only while setDefaultMapViewSetting sets the toggle from code, so onCheckedChanged
     * ignores that change and does not write to the database.
     */
    private boolean mIsSettingDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before the views are bound because the toggle's checked-change handler calls
        // into it.
        mEndGunFarmImageHandler = FarmMapImageHandler.getInstance(SettingsScreen.this);
        doActionBarSetupForSettings();
        setTitle();
        // Only binds views and listeners; the text and lists are filled in onStart.
        initializeView();
    }

    @Override
    protected void doUIModification(ScreenTags tags, int status) {

    }

    @Override
    protected void onSignalRUpdate(Intent jsonData) {

    }

    @Override
    protected void setUpActivityLayout() {
        disableNavigationMode();
        setMainContentView(R.layout.settings_view);
    }

    /**
     * Setup the titles for the action bar
     */
    private void doActionBarSetupForSettings() {
        initializeActionBar(true, false, false, false);
        mSearchIcon.setVisibility(View.GONE);
        mActionBarLeftTitleView.setVisibility(View.GONE);
        // The sort text is relabelled "done" and given this activity as its click listener;
        // onClick handles R.id.sort by going back.
        mSortText.setVisibility(View.VISIBLE);
        mMenuLayout.setVisibility(View.INVISIBLE);
        mMenuIcon.setVisibility(View.INVISIBLE);
        mSortText.setText(getResources().getString(R.string.done));
        mActionBarTitleView.setBackgroundResource(0);
        mSortText.setOnClickListener(this);
        mSortText.setPadding(7, 0, 20, 0);
    }

    private void setTitle() {
        modifyActionBarTitle(TEXT_SETTINGS);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Filling content here rather than in onCreate refreshes names and defaults when returning
        // from another screen, such as profile editing.
        setContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isThisFirstLaunch = false;
    }

    /**
     * Initialize views
     */
    private void initializeView() {
        mSettingParentView = (LinearLayout) findViewById(R.id.rl_setting_main);
        mDefaultFarmGroupView = mSettingParentView.findViewById(R.id.in_default_view);
        mDefaultLaunguageSelectionView = mSettingParentView.findViewById(R.id.in_default_launguage_view);
        mUserProfileView = mSettingParentView.findViewById(R.id.in_edit_profile_view);
        mEndGunMapView = mSettingParentView.findViewById(R.id.in_default_map_view);
        mSettngListView = (ListView) mDefaultFarmGroupView.findViewById(R.id.setting_default_list);
        mDefaultLanguage = (MBSTextView) mDefaultLaunguageSelectionView.findViewById(R.id.default_language);
        mUsername = (MBSTextView) mUserProfileView.findViewById(R.id.text_username);
        mEndGunMapToggle = (CheckBox) mEndGunMapView.findViewById(R.id.cb_endgun_map_toggle);

        // The listener is attached before setContent sets the initial checked state, which is why
        // that step is wrapped in the mIsSettingDefault guard.
        mEndGunMapToggle.setOnCheckedChangeListener(this);

        mDefaultFarmGroupTitle = (MBSTextView) mDefaultFarmGroupView.findViewById(R.id.setting_title1);
        mEditUserProfileTitle = (MBSTextView) mUserProfileView.findViewById(R.id.setting_title2);
        mDefaultLanguageTitle = (MBSTextView) mDefaultLaunguageSelectionView.findViewById(R.id.setting_title3);
        mSettingParentView.setOnClickListener(this);
        mDefaultLanguage.setOnClickListener(this);
        mUsername.setOnClickListener(this);
        mSettngListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * set content to views
     */
    private void setContent() {
        // A fresh DBHelper is created on each call, including the call made after a language
        // change.
        mSQLiteHelper = new DBHelper(getApplicationContext());

        // A null status falls back to the sort list without the scheduling option. A status equal
        // to "on" in any case selects the full list, and any other status selects the shorter
        // list.
        if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus() != null) {
            if (!mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("null")
                    || !TextUtils.isEmpty(mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus())) {
                if (mSessionInstance.getmApplicationPreferences().getmApplicationAddOn().getmSchedulingFC().getmStatus().equalsIgnoreCase("on")) {
                    // isScheduleAddOn is read later by setListDefaults to decide whether a stored
                    // sort index above 7 is kept.
                    isScheduleAddOn = true;
                    sortList = getResources().getStringArray(R.array.sort_option);
                } else {
                    isScheduleAddOn = false;
                    sortList = getResources().getStringArray(R.array.sort_option_Without_FC);
                }
            }
        } else {
            isScheduleAddOn = false;
            sortList = getResources().getStringArray(R.array.sort_option_Without_FC);
        }

        mLanguageList = getResources().getStringArray(R.array.list_of_lang);
        settingList = getResources().getStringArray(R.array.setting_option_1);
        // The stored int indexes list_of_lang directly, with 0 when nothing is saved, so it must
        // stay within that array's bounds.
        mDefaultLangIndex = UserPreference.getIntData("DefaultLanguage", 0);
        mDefaultLanguage.setText(mLanguageList[mDefaultLangIndex]);
        mDefaultFarmGroupTitle.setText(getResources().getString(R.string.default_view));
        mEditUserProfileTitle.setText(getResources().getString(R.string.edit_profile));
        mDefaultLanguageTitle.setText(getResources().getString(R.string.default_lang));

        UserDetails userModel = mSessionInstance.getUserDetail();
        if (userModel != null) {
            // The full name is shown only when a user is in session; the field stays clickable
            // either way and opens the profile editor.
            mUsername.setText(userModel.getFirstName() + " " + userModel.getLastName());
        }

        // getFarmAndGroupInfo may replace settingList and builds the list adapter itself, and the
        // next call rebuilds it with the same array.
        getFarmAndGroupInfo();
        setDefaultListView();
        setDefaultMapViewSetting();
    }

    private void setDefaultMapViewSetting() {
        mIsSettingDefault = true;
        // The initial checked state comes from the session flag, not from the "MapSetting" column
        // written by updateMapSettingsInDB.
        mEndGunMapToggle.setChecked(mSessionInstance.mIsMapViewEnabled);
        mIsSettingDefault = false;
    }

    private void setDefaultListView() {
        SettingOptionAdapter settingOptionAdapter = new SettingOptionAdapter(SettingsScreen.this, settingList, false);
        mSettngListView.setAdapter(settingOptionAdapter);
    }

    /**
     * get group info
     */
    private void getFarmAndGroupInfo() {
        // Runs only when the session has farms; otherwise settingList keeps the value set in
        // setContent.
        if (mSessionInstance.getFarmList() != null && mSessionInstance.getFarmList().size() > 0) {
            // The stored default farm id is read from the "DefaultFarm" column; if it is empty,
            // the first farm in the session's order is used instead.
            String defaultFarm = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                    "DefaultFarm");
            ArrayList<GroupObject> mGroupList = null;
            if (defaultFarm != null && defaultFarm.length() > 0) {
                FarmObject farmObj = mSessionInstance.getFarmById(defaultFarm);
                mGroupList = farmObj.getGroupList();
            } else {
                FarmObject farmObj = getFarmByIndex(0);
                mGroupList = mSessionInstance.getFarmById(farmObj.getFarmID()).getGroupList();
            }

            // At least one group in the chosen farm switches the rows to setting_option_2; no
            // groups keeps setting_option_1.
            if (mGroupList != null && mGroupList.size() > 0) {
                settingList = getResources().getStringArray(R.array.setting_option_2);
            } else {
                settingList = getResources().getStringArray(R.array.setting_option_1);
            }

        }
        setDefaultListView();
    }

    /**
     * Create an farmList as a string array
     */
    protected String[] getFarmListInStringArray() {
        // The LinkedHashMap keeps insertion order, so position i here matches getFarmByIndex(i)
        // and the dialog's positions map straight back to farms.
        LinkedHashMap<String, FarmObject> farmList = mSessionInstance.getFarmList();
        String[] farmNameArray = new String[farmList.size()];

        int i = 0;
        for (FarmObject model : farmList.values()) {
            farmNameArray[i] = model.getFarmName();
            i++;
        }
        return farmNameArray;
    }

    /**
     * Create an groupList as a string array
     */
    protected String[] getGroupListInStringArray(int index) {
        FarmObject farmObj = getFarmByIndex(index);
        ArrayList<GroupObject> groupList = farmObj.getGroupList();
        ArrayList<String> groupNameArray = new ArrayList<String>(groupList.size());
        for (GroupObject model : groupList) {
            groupNameArray.add(model.getGroupName());
        }
        // With two or more groups, a "show all devices" row is put at position 0. For groups A and
        // B the array is ["show all", A, B], and position 2 means B. One group adds no extra row,
        // and no groups gives an empty array, so no dialog opens.
        if (groupNameArray.size() > 1) {
            groupNameArray.add(0, getResources().getString(R.string.show_all_devices));
        }
        return groupNameArray.toArray(new String[groupNameArray.size()]);
    }

    private void showConfirmDefaultDialog(String title, final String prferKey, String[] mCustomList) {
        // Returns early so repeated taps cannot stack a second dialog over one already showing.
        if (defaultDialog != null && defaultDialog.isShowing())
            return;

        defaultDialog = new Dialog(this, R.style.my_dialog_1);
        defaultDialog.setTitle(title);
        ListView groupView = new ListView(this);
        groupView.setBackgroundColor(getResources().getColor(R.color.white));
        groupView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        groupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Checking isShowing ignores a late click that arrives after the dialog has
                // closed.
                if (defaultDialog.isShowing()) {
                    defaultDialog.dismiss();
                    // prferKey picks the branch; the final else handles the "DefaultLanguage" key
                    // passed from onClick.
                    if ("default_farm".equals(prferKey)) {
                        mFarmIndex = position;
                        FarmObject farmObj = getFarmByIndex(mFarmIndex);
                        ArrayList<GroupObject> groupList = farmObj.getGroupList();

                        String newFarmID = farmObj.getFarmID();
                        String defaultFarmID = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultFarm");

                        // A different farm clears the stored default group, since that group id
                        // belongs to the old farm. When no default farm was stored, the group
                        // column is left unchanged.
                        if (defaultFarmID != null && !defaultFarmID.equals(newFarmID)) {
                            mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                    "DefaultGroup", null);
                        }

                        if (groupList != null && groupList.size() > 0) {
                            settingList = getResources().getStringArray(R.array.setting_option_2);
                        } else {
                            settingList = getResources().getStringArray(R.array.setting_option_1);
                        }
                        setDefaultListView();
                        // The new farm id is written before setListDefaults, so the positions it
                        // rereads reflect the new farm.
                        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultFarm", newFarmID);
                        setListDefaults();
                        sendCallbackForFarmGroupChange();
                    } else if ("default_sort".equals(prferKey)) {
                        mSortIndex = position;
                        // The sort position is stored as a decimal string, which setListDefaults
                        // later parses with Integer.parseInt.
                        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultSort", "" + mSortIndex);
                        sendCallBackForSortChange(mSortIndex);
                    } else if ("default_groups".equals(prferKey)) {
                        mGroupIndex = position;
                        ArrayList<Map.Entry<String, FarmObject>> farmObjList = new ArrayList<Map.Entry<String, FarmObject>>(
                                mSessionInstance.getFarmList().entrySet());
                        // mFarmIndex was refreshed by setListDefaults when the row was tapped, so
                        // this is the same farm whose groups filled the dialog.
                        FarmObject farmObj = farmObjList.get(mFarmIndex).getValue();
                        ArrayList<GroupObject> groupList = farmObj.getGroupList();
                        // Undoes the offset added by getGroupListInStringArray. With groups A, B
                        // and C, position 2 maps to groupList.get(1), which is B, and position 0
                        // clears the group.
                        if (groupList.size() > 1) {
                            if (mGroupIndex == 0) {
                                // Index 0 is the "show all devices" entry, so
                                // the default group is cleared.
                                mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                        "DefaultGroup", null);
                            } else {
                                mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                        "DefaultGroup", groupList.get(mGroupIndex - 1).getGroupId());
                            }
                        } else {
                            // A single group gets no "show all" row, so position 0 maps straight
                            // to that group.
                            mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                    "DefaultGroup", groupList.get(mGroupIndex).getGroupId());
                        }

                        sendCallbackForFarmGroupChange();
                    } else {
                        // changeLanguageInPreference is inherited. setContent then rereads string
                        // resources and arrays, so the titles and lists show the chosen language
                        // before listeners are told.
                        mDefaultLangIndex = position;
                        changeLanguageInPreference(mDefaultLangIndex);
                        setContent();
                        sendCallBackToOtherFragment();
                    }
                }
            }
        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.select_item, mCustomList);
        groupView.setAdapter(adapter);
        // The current choice is checked before the dialog shows, using the index field that
        // matches the key.
        selectListDefaults(groupView, prferKey);
        defaultDialog.setContentView(groupView);
        defaultDialog.show();
    }

    private void sendCallBackForSortChange(final int sortIndex) {
        if (mSettingChaneListener != null) {
            // new Handler() binds to the calling thread's Looper, here the UI thread during a
            // click, so the listener runs after the current click handling finishes.
            Handler sortChangeHandler = new Handler();
            sortChangeHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSettingChaneListener.onSortChange(sortIndex);
                }
            });
        }
    }

    /**
     * Maps each dialog key to its stored index; an unknown key leaves no row checked.
     */
    private void selectListDefaults(ListView grouView, final String eType) {
        if ("default_groups".equals(eType)) {
            grouView.setItemChecked(mGroupIndex, true);
        } else if ("default_farm".equals(eType)) {
            grouView.setItemChecked(mFarmIndex, true);
        } else if ("default_sort".equals(eType)) {
            grouView.setItemChecked(mSortIndex, true);
        } else if ("DefaultLanguage".equals(eType)) {
            grouView.setItemChecked(mDefaultLangIndex, true);
        }
    }

    /**
     * Rebuilds mFarmIndex, mGroupIndex and mSortIndex from the stored columns and sets the
     * session's SELECTED_FARM_ID. It runs before each row dialog so the checked rows match what is
     * saved.
     */
    private void setListDefaults() {
        String defaultFarm = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                "DefaultFarm");
        String defaultGroup = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                "DefaultGroup");

        if (defaultFarm != null && defaultFarm.length() > 0) {
            mFarmIndex = getIndexbyFarmId(defaultFarm);
            mSessionInstance.SELECTED_FARM_ID = defaultFarm;
        } else {
            // An empty id returns index 0, and the first farm becomes the selected farm when any
            // farm exists.
            mFarmIndex = getIndexbyFarmId("");
            if (mSessionInstance.getFarmList().size() > 0) {
                FarmObject farmObj = getFarmByIndex(0);
                mSessionInstance.SELECTED_FARM_ID = farmObj.getFarmID();
            }
        }

        // Turning a null group into "" makes getIndexOfGroupId return 0, which is the "show all"
        // row or the only group.
        if (defaultGroup == null) {
            defaultGroup = "";
        }

        mFarmIndex = getIndexbyFarmId(defaultFarm);
        ArrayList<Map.Entry<String, FarmObject>> farmObjList = new ArrayList<Map.Entry<String, FarmObject>>(mSessionInstance.getFarmList()
                .entrySet());
        // Guards against an empty farm list; otherwise mGroupIndex keeps its earlier value.
        if (farmObjList.size() > 0) {
            FarmObject farmObj = farmObjList.get(mFarmIndex).getValue();
            ArrayList<GroupObject> groupList = farmObj.getGroupList();
            if (groupList != null && groupList.size() > 0) {
                mGroupIndex = getIndexOfGroupId(defaultGroup, groupList);
            }
        }
        String defaultSort = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                "DefaultSort");
        if (defaultSort != null && defaultSort.length() > 0) {
            if (defaultSort != null && defaultSort.length() > 0) {
                // Without the scheduling add-on, a stored index above 7 falls back to 0: a stored
                // "9" gives 0 and "3" gives 3. With nothing stored, mSortIndex keeps its previous
                // value.
                if (Integer.parseInt(defaultSort) > 7 && !isScheduleAddOn) {
                    mSortIndex = 0;
                } else {
                    mSortIndex = Integer.parseInt(defaultSort);
                }

            } else
                mSortIndex = 0;
        }
    }

    /**
     * This method takes the index of farm , based on index it gives the farm
     * object
     */
    protected FarmObject getFarmByIndex(int index) {
        // Copies the entries in map order on each call; an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        ArrayList<Map.Entry<String, FarmObject>> farmObjList = new ArrayList<Map.Entry<String, FarmObject>>(
                mSessionInstance.getFarmList().entrySet());
        return farmObjList.get(index).getValue();
    }

    /**
     * Walks the keys in map order and compares each farm's id case-insensitively. For a null,
     * empty or unmatched id it returns 0, the first farm.
     */
    private int getIndexbyFarmId(String farmId) {
        if (farmId != null && farmId.length() > 0) {
            int indx = 0;
            Iterator<String> iterator = mSessionInstance.getFarmList().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (mSessionInstance.getFarmList().get(key).getFarmID().equalsIgnoreCase(farmId)) {
                    return indx;
                }
                ++indx;
            }
        }
        return 0;
    }

    /**
     * Returns a dialog position, not a list index. In [A, B, C] the id of B gives 2 because of the
     * "show all" row, and in [A] the id of A gives 0. An empty or unmatched id gives 0.
     */
    protected int getIndexOfGroupId(String groupId, ArrayList<GroupObject> groupList) {
        if (groupId != null && groupId.length() > 0) {
            int indx = 0;
            Iterator<GroupObject> itrator = groupList.iterator();
            while (itrator.hasNext()) {
                GroupObject group = itrator.next();
                if (group.getGroupId().equalsIgnoreCase(groupId)) {
                    return groupList.size() > 1 ? indx + 1 : indx;
                }
                ++indx;
            }
        }
        return 0;

    }

    /**
     * Replaces any earlier listener; passing null stops language callbacks.
     */
    public static void setOnLanguageChange(LanguageChangeListener mLanguageChange) {
        mLangChangeListener = mLanguageChange;
    }

    public static void setOnSettingsChangeListener(SettingsChangeListener mSettingChange) {
        mSettingChaneListener = mSettingChange;
    }

    private void sendCallbackForFarmGroupChange() {
        // The flag is set even when no listener is registered, so other screens can still notice
        // the change.
        mIfDefaultGroupChanged = true;
        if (mSettingChaneListener != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mSettingChaneListener.onFarmGroupChange();
                }
            });
        }
    }

    /**
     * ListView OnItemClick listener
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row type is found by its displayed text compared with localized strings, so the
            // labels in the setting arrays must equal R.string.farms and R.string.groups. Any
            // other row opens the sort dialog.
            String eType = ((TextView) view.findViewById(R.id.setting_row_textview)).getText().toString();
            String farmName = getResources().getString(R.string.farms);
            String groupName = getResources().getString(R.string.groups);
            // Refreshes the positions first so mFarmIndex below and the checked dialog row match
            // the stored defaults.
            setListDefaults();
            if (farmName.equals(eType)) {
                if (mSessionInstance.getFarmList().size() == 0) {
                    showMessagePopup(-1, R.string.no_farms, null, true);
                } else {
                    showConfirmDefaultDialog(getResources().getString(R.string.choose_farm), "default_farm",
                            getFarmListInStringArray());
                }
            }

            else if (groupName.equals(eType)) {
                // The group list comes from the stored default farm, found at mFarmIndex by the
                // refresh above.
                String[] groupArray = getGroupListInStringArray(mFarmIndex);
                mLogger.i("Selected groupList " + groupArray.length);
                if (groupArray.length > 0) {
                    showConfirmDefaultDialog(getResources().getString(R.string.choose_group),
                            "default_groups", groupArray);
                }

            } else {
                showConfirmDefaultDialog(getResources().getString(R.string.choose_sort), "default_sort", sortList);
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Taps on other registered views, such as the parent layout, match no case and do nothing.
        switch(v.getId())
        {
            case R.id.default_language:
                showConfirmDefaultDialog(getResources().getString(R.string.choose_default_language),
                        "DefaultLanguage", mLanguageList);
                break;
            case R.id.text_username:
                goToScreen(ScreenTags.ACTIVITY_TAG_EDITPROFILE);
                break;
            case R.id.sort:
                onBackPressed();
                break;
        }
    }

    private void sendCallBackToOtherFragment() {
        if (mLangChangeListener != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mLangChangeListener.onLanguageChange();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a user's tap reaches here; the change made from code in setDefaultMapViewSetting is
        // skipped.
        if(!mIsSettingDefault) {
            if (isChecked) {
                mEndGunFarmImageHandler.enableMapView();
            } else {
                mEndGunFarmImageHandler.disableMapView();
            }
            updateMapSettingsInDB(isChecked);
        }
    }

    private void updateMapSettingsInDB(boolean isMapEnabled) {
        // Stores the toggle as "1" or "0" in the "MapSetting" column for the current server id.
        String val = isMapEnabled?"1":"0";
        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0), "MapSetting", val);
    }
}
