/*
 * Settings screen for Android with three sections: default farm, group and sort choices, a link
 * that opens profile editing, and the default language. Tapping a default option calls
 * setListDefaults to reload the stored farm, group and sort indices from DBHelper, then opens a
 * single-choice dialog with that row checked. A pick in the dialog is written back to DBHelper
 * under the id stored in the "SererId" preference, and the static listeners are notified through a
 * posted Runnable. mSessionInstance is assigned in onAttach, and the view setup in onCreateView
 * depends on it. The option list switches between two string arrays depending on whether the
 * default farm has groups.
 */
package com.torvotor.mbs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.HomeActivity;
import com.torvotor.mbs.adapter.SettingOptionAdapter;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.listeners.LanguageChangeListener;
import com.torvotor.mbs.listeners.SettingsChangeListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private View mDefaultFarmGroupView, mDefaultLaunguageSelectionView, mUserProfileView;
    private LogUtil mLogger = new LogUtil(getClass().getSimpleName(), true);
    private ListView settngListView;
    /**
     * settingList holds the labels shown in the default-options list, either setting_option_1 or
     * setting_option_2; sortList holds the sort labels, and a row's position in it is what gets
     * stored as DefaultSort.
     */
    private String[] settingList, sortList;
    private MBSTextView mDefaultFarmGroupTitle, mUserProfileTitle, mDefaultLanguageTitle, mDefaultLanguage,
            mUsername;
    /**
     * Static, so one listener is shared by every instance of this fragment and the last one
     * registered replaces the earlier one.
     */
    private static LanguageChangeListener mLangChangeListener;
    private DBHelper mSQLiteHelper;

    /**
     * Set when the default farm or group has been changed
     */
    public static boolean mIfDefaultGroupChanged;

    private BaseController activity;
    private Dialog defaultDialog;
    /**
     * Row positions that decide which dialog row starts checked: language into mLanguageList, farm
     * into the entry order of the session farm map, group into that farm's group list, sort into
     * sortList.
     */
    private int mDefaultLangIndex = 0, mFarmIndex = 0, mSortIndex = 0, mGroupIndex;
    private String[] mLanguageList = null;
    private SessionHandler mSessionInstance;

    /**
     * Static like the language listener; it receives farm, group and sort changes.
     */
    private static SettingsChangeListener mSettingChaneListener;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mParentActivity.mSearchIcon.setVisibility(View.GONE);
        // Read before initView, because setContent uses this value as an index into mLanguageList,
        // so it must fall within that array.
        mDefaultLangIndex = UserPreference.getIntData("DefaultLanguage", 0);
        // Inflated before initView, since setContent looks up every child view inside mView.
        mView = inflater.inflate(R.layout.settings_view, container, false);
        initView();
        mParentActivity.mActionBarTitleView.setBackgroundResource(R.drawable.round_rect_title_blue);
        return mView;
    }

    /**
     * Initialize views
     */
    private void initView() {

        // Called again after each language change, so a new helper is created every time.
        mSQLiteHelper = new DBHelper(getActivity().getApplicationContext());
        sortList = getResources().getStringArray(R.array.sort_option);
        activity = (BaseController) getActivity();
        mLanguageList = getResources().getStringArray(R.array.list_of_lang);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) activity).toggleToSettings();

        }
        // setContent first resets settingList to setting_option_1, and getFarmAndGroupInfo may
        // then replace it with setting_option_2. Running them the other way round would always
        // leave the shorter list.
        setContent();
        getFarmAndGroupInfo();

    }

    public static void setOnLanguageChange(LanguageChangeListener listener) {
        mLangChangeListener = listener;
    }

    public static void setOnSettingsChangeListener(SettingsChangeListener listener) {
        mSettingChaneListener = listener;
    }

    /**
     * Switches to the list with the group option only when farms exist, the farm id from the
     * "default_farm" preference resolves to a farm, and that farm has at least one group;
     * otherwise settingList keeps its current value. The list is rebuilt in every case.
     */
    private void getFarmAndGroupInfo() {
        String defFarmId = UserPreference.getStringData("default_farm", "");
        if (mSessionInstance.getFarmList().size() > 0) {
            if (mSessionInstance.getFarmById(defFarmId) != null) {
                if (mSessionInstance.getFarmById(defFarmId).getGroupList().size() > 0) {
                    settingList = getResources().getStringArray(R.array.setting_option_2);
                }
            }
        }
        setDefaultListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The username is refreshed on resume only when the "settingview" preference flag is true.
        if (UserPreference.getBooleanData("settingview", false)) {

            if (mSessionInstance.getUserDetail() != null)
                mUsername.setText(mSessionInstance.getUserDetail().getFirstName() + " "
                        + mSessionInstance.getUserDetail().getLastName());
        }
        mParentActivity.changeTheTitleBar();
    }

    /**
     * Set the values
     */
    private void setContent() {
        mDefaultFarmGroupView = mView.findViewById(R.id.in_default_view);
        mDefaultLaunguageSelectionView = mView.findViewById(R.id.in_default_launguage_view);
        mUserProfileView = mView.findViewById(R.id.in_edit_profile_view);
        // The default-options list sits inside the default farm/group section view, not directly
        // in mView.
        settngListView = (ListView) mDefaultFarmGroupView.findViewById(R.id.setting_default_list);

        mUsername = (MBSTextView) mUserProfileView.findViewById(R.id.text_username);
        mDefaultLanguage = (MBSTextView) mDefaultLaunguageSelectionView.findViewById(R.id.default_language);

        mDefaultFarmGroupTitle = (MBSTextView) mDefaultFarmGroupView.findViewById(R.id.setting_title1);
        mUserProfileTitle = (MBSTextView) mUserProfileView.findViewById(R.id.setting_title2);
        mDefaultLanguageTitle = (MBSTextView) mDefaultLaunguageSelectionView.findViewById(R.id.setting_title3);

        mDefaultFarmGroupTitle.setText(getResources().getString(R.string.default_view));
        mUserProfileTitle.setText(getResources().getString(R.string.edit_profile));
        mDefaultLanguageTitle.setText(getResources().getString(R.string.default_lang));

        mDefaultLanguage.setText(mLanguageList[mDefaultLangIndex]);
        mDefaultLanguage.setOnClickListener(this);

        if (mSessionInstance.getUserDetail() != null)
            mUsername.setText(mSessionInstance.getUserDetail().getFirstName() + " "
                    + mSessionInstance.getUserDetail().getLastName());
        mUsername.setOnClickListener(this);

        // Starts from the list without the group option; getFarmAndGroupInfo may upgrade it
        // afterwards.
        settingList = getResources().getStringArray(R.array.setting_option_1);
        setDefaultListView();

    }

    /**
     * Set the default list view to listView.
     */
    private void setDefaultListView() {
        // Each call builds a new adapter from the current settingList and reattaches the click
        // listener, so a change to settingList shows up only after this runs.
        SettingOptionAdapter settingAdapter = new SettingOptionAdapter(getActivity(), settingList, false);
        settngListView.setAdapter(settingAdapter);
        settngListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Item click listener for ListView SettingOption.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {
            // The tapped row is identified by its displayed text rather than its position. Labels
            // must match the localized farms and groups strings exactly, and any other label is
            // treated as the sort option.
            TextView tv = (TextView) rowView.findViewById(R.id.setting_row_textview);
            String keyName = tv.getText().toString();
            String farms = getResources().getString(R.string.farms);
            String groups = getResources().getString(R.string.groups);
            // Reloads the stored indices before any dialog opens, so the checked row matches what
            // is saved in the database.
            setListDefaults();
            if (farms.equals(keyName)) {
                // With no farms there is nothing to choose, so a popup is shown and no dialog
                // opens.
                if (mSessionInstance.getFarmList().size() == 0) {
                    activity.showMessagePopup(-1, R.string.no_farms, null, true);
                    return;
                }
                showConfirmDefaultDialog(getResources().getString(R.string.choose_farm), "default_farm",
                        getFarmListInStringArray());
            }
            else if (groups.equals(keyName)) {
                // Groups are listed for the farm at mFarmIndex, which setListDefaults has just
                // set; when the array is empty, nothing opens.
                String groupArray[] = getGroupListInStringArray(mFarmIndex);
                mLogger.i("Selected groupList " + groupArray.length);
                if (groupArray.length > 0)
                    showConfirmDefaultDialog(getResources().getString(R.string.choose_group), "default_groups",
                            groupArray);

                return;
            }
            else {
                showConfirmDefaultDialog(getResources().getString(R.string.choose_sort), "default_sort", sortList);

            }

        }
    };

    /**
     * Show confirm dialog
     * 
     * @param title
     *            the dialog title
     */
    private void showConfirmDefaultDialog(String title, final String preferKey, String[] items) {

        // Kept in a field so the row listener below can check whether it is still showing.
        defaultDialog = new Dialog(getActivity(), R.style.my_dialog_1);
        defaultDialog.setTitle(title);

        ListView listView = new ListView(getActivity());

        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Clicks that arrive after the dialog has been dismissed are ignored.
                if (defaultDialog.isShowing()) {
                    defaultDialog.dismiss();
                    // Changing the farm clears the stored default group, both the preference and
                    // the DB column, because the old group belonged to the previous farm. The
                    // position is then used as an index into the entry order of the session farm
                    // map.
                    if ("default_farm".equals(preferKey)) {
                        mFarmIndex = position;
                        UserPreference.setStringData("default_groups", null);
                        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultGroup", null);
                        List<Map.Entry<String, FarmObject>> farmSet = new ArrayList<Map.Entry<String, FarmObject>>(
                                mSessionInstance.getFarmList().entrySet());
                        FarmObject obj = farmSet.get(mFarmIndex).getValue();
                        ArrayList<GroupObject> groupList = obj.getGroupList();
                        String farmId = obj.getFarmID();
                        // A farm with no groups, or a null group list, brings back the list
                        // without the group option.
                        if (groupList != null && groupList.size() > 0) {
                            settingList = getResources().getStringArray(R.array.setting_option_2);
                        }
                        else {
                            settingList = getResources().getStringArray(R.array.setting_option_1);
                        }
                        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultFarm", farmId);
                        setDefaultListView();
                        sendCallbackForFarmGroupChange();
                    }
                    else if ("default_sort".equals(preferKey)) {
                        mSortIndex = position;
                        // The sort index is stored as a decimal string, so position 2 becomes "2",
                        // which setListDefaults parses back with Integer.parseInt.
                        String str = mSortIndex + "";
                        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultSort", str);
                        sendCallBackForSortChange(mSortIndex);
                    }
                    else if ("default_groups".equals(preferKey)) {
                        // The group is resolved inside the farm at mFarmIndex, and its group id,
                        // not the position, is what gets stored.
                        mGroupIndex = position;
                        List<Map.Entry<String, FarmObject>> farmSet = new ArrayList<Map.Entry<String, FarmObject>>(
                                mSessionInstance.getFarmList().entrySet());
                        FarmObject obj = farmSet.get(mFarmIndex).getValue();
                        ArrayList<GroupObject> groupList = obj.getGroupList();
                        mSQLiteHelper.updateColumnData(UserPreference.getIntData("SererId", 0),
                                "DefaultGroup", groupList.get(mGroupIndex).getGroupId());
                        sendCallbackForFarmGroupChange();

                    }
                }
            }
        });

        // The adapter is set before selectListDefaults so that the row being checked exists.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.select_item, items));
        selectListDefaults(listView, preferKey);
        defaultDialog.setContentView(listView);
        defaultDialog.show();

    }

    /**
     * Used to notift the farm and groups changes
     */
    private void sendCallbackForFarmGroupChange() {
        // The static flag is set even when no listener is registered, so other code can still see
        // the change.
        mIfDefaultGroupChanged = true;
        if (mSettingChaneListener != null) {
            // new Handler() binds to the current thread's looper, so the callback runs after this
            // click handling has returned, not inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mSettingChaneListener.onFarmGroupChange();
                }
            });
        }
    }

    /**
     * Used to notify fragment about the changes
     * 
     * @param position
     *            the selected sort index
     */
    private void sendCallBackForSortChange(final int position) {
        if (mSettingChaneListener != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mSettingChaneListener.onSortChange(position);
                }
            });
        }
    }

    /**
     * Used to seelct the list by default
     */
    private void selectListDefaults(ListView listView, String pref) {
        // Any key other than groups or farm falls through to the sort index.
        if ("default_groups".equals(pref))
            listView.setItemChecked(mGroupIndex, true);
        else if ("default_farm".equals(pref))
            listView.setItemChecked(mFarmIndex, true);
        else
            listView.setItemChecked(mSortIndex, true);
    }

    /**
     * Used to set the default values of list
     */
    private void setListDefaults() {

        // Both reads are keyed by the int preference "SererId", which defaults to 0 when it is
        // absent.
        String defFarmId = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                "DefaultFarm");
        String defGroupId = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                "DefaultGroup");
        // A stored farm id sets both the index and the session's SELECTED_FARM_ID; with none
        // stored, the farm at index 0 becomes the selected one.
        if (defFarmId != null && defFarmId.length() > 0) {
            mFarmIndex = getIndexbyFarmId(defFarmId);
            mSessionInstance.SELECTED_FARM_ID = defFarmId;
        }
        else {
            mFarmIndex = getIndexbyFarmId("");
            // no default farm stored, so the first farm in the list is selected
            mSessionInstance.SELECTED_FARM_ID = getFarmByIndex(0).getFarmID();
        }

        defGroupId = (defGroupId == null) ? "" : defGroupId;
        mFarmIndex = getIndexbyFarmId(defFarmId);
        List<Map.Entry<String, FarmObject>> farmSet = new ArrayList<Map.Entry<String, FarmObject>>(mSessionInstance
                .getFarmList().entrySet());
        // mGroupIndex is updated only when farms exist and the chosen farm has groups; otherwise
        // it keeps its earlier value.
        if (farmSet.size() > 0) {
            FarmObject obj = farmSet.get(mFarmIndex).getValue();
            ArrayList<GroupObject> groupList = obj.getGroupList();
            if (groupList != null && groupList.size() > 0) {
                mGroupIndex = getIndexOfGroupId(defGroupId, groupList);
            }
        }

        String defSortBy = mSQLiteHelper.getColumnData(UserPreference.getIntData("SererId", 0),
                "DefaultSort");
        // A null or empty stored sort means index 0; a stored "3" gives index 3.
        if (defSortBy != null && defSortBy.length() > 0)
            mSortIndex = Integer.parseInt(defSortBy);
        else
            mSortIndex = 0;

    }

    @Override
    public void onAttach(Activity activity) {
        // On a repeat attach, fragmentChanged refreshes the screen before super.onAttach, using
        // the session instance saved on the earlier attach.
        if (isAlreadyAttached) {
            fragmentChanged();
        }
        super.onAttach(activity);
        // Every later session lookup in this fragment uses this singleton, so it must be set
        // before onCreateView runs.
        mSessionInstance = SessionHandler.INSTANCE;
    }

    /**
     * Re-applies the action bar, the username and the default-options list when the fragment is
     * shown again, without rebuilding its views.
     */
    public void fragmentChanged() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).modifyActionBar(BaseController.TEXT_SETTINGS, "", R.drawable.menu, false);
            ((HomeActivity) activity).toggleToSettings();

        }
        if (mUsername != null && mSessionInstance.getUserDetail() != null)
            mUsername.setText(mSessionInstance.getUserDetail().getFirstName() + " "
                    + mSessionInstance.getUserDetail().getLastName());
        mParentActivity.mActionBarTitleView.setBackgroundResource(R.drawable.round_rect_title_blue);
        getFarmAndGroupInfo();

    }

    @Override
    public void onClick(View v) {
        // Only the username and default-language views register this listener, so both ids are
        // handled here.
        if (v.getId() == R.id.text_username) {
            mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_EDITPROFILE);
        }
        else if (v.getId() == R.id.default_language) {
            showPreferredLangDialog();
        }
    }

    // to show the language list for default selection
    private void showPreferredLangDialog() {

        final Dialog langDialog = new Dialog(getActivity(), R.style.my_dialog_1);
        langDialog.setTitle(getResources().getString(R.string.choose_default_language));
        // set values for the dialog
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (langDialog.isShowing()) {
                    mDefaultLangIndex = position;
                    // The new index is saved through the activity, then initView reloads the
                    // resource arrays and rebuilds the option list. Other fragments are notified
                    // after that, and the dialog is dismissed last.
                    activity.changeLanguageInPreference(mDefaultLangIndex);
                    mDefaultLanguage.setText(mLanguageList[mDefaultLangIndex]);
                    initView();
                    sendCallBackToOtherFragment();
                    langDialog.dismiss();
                }

            }
        });
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.select_item, mLanguageList));
        // The current default language starts out checked.
        listView.setItemChecked(mDefaultLangIndex, true);
        langDialog.setContentView(listView);
        langDialog.show();

    }

    /**
     * Used to notify fragment about the language change
     */
    private void sendCallBackToOtherFragment() {
        if (mLangChangeListener != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mLangChangeListener.onLanguageChange();
                }
            });
        }

    }

    @Override
    public void onSignalRUpdate(Intent msg) {

    }

    @Override
    public void onShowing() {
        // Records this screen's tag on the parent activity whenever it becomes visible.
        mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_SETTINGS);
    }
}
