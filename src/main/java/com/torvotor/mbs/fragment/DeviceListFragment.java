/*
 * Drives the home screen's device list. onCreateView builds the views, shows the devices already
 * held in the session and fetches the farms. The farm answer in onTaskComplete picks the default
 * farm, group and sort, then requests that farm's or group's devices. Every shown list passes
 * through filteredDevicesList (the show option chosen from mSortList), and through the search
 * while the search bar is open, before updateSortOrSearchUI draws it. The selected farm, group,
 * sort and device are session fields that other screens read, while mShowOption, mGroupIndex and
 * mFilteredPivotList stay local. Touches on a container drag or tap open a farm and group
 * drop-down menu, and Settings, metric and hub callbacks reload or refresh the list.
 */
package com.torvotor.mbs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.HomeActivity;
import com.torvotor.mbs.activity.SettingsScreen;
import com.torvotor.mbs.adapter.DeviceListAdapter;
import com.torvotor.mbs.adapter.DeviceSettingAdapter;
import com.torvotor.mbs.common.DBHelper;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.common.UserPreferencesMetricListener;
import com.torvotor.mbs.customviews.drawings.PullDownTriangle;
import com.torvotor.mbs.data.objects.ApplicationPreferences;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.data.objects.WaterSourceDataModel;
import com.torvotor.mbs.listeners.SettingsChangeListener;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.search.sort.FilteringDeviceHandler;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The home screen's device list: fetches the farms and the devices of the selected farm and
 * group, and shows them with the farm and group pull-down menu, the show filter and the search.
 */
public class DeviceListFragment extends BaseFragment implements View.OnClickListener, TextWatcher, View.OnTouchListener,
        SettingsChangeListener, PKTaskListener, UserPreferencesMetricListener {

    /**
     * The plural request code and the singular result code share the value 1, so onActivityResult
     * tells the two clears apart only by the request and result pair.
     */
    public static final int CLEAR_ALARMS_REQ_CODE = 0;
    public static final int CLEAR_ALARMS_RESP_CODE = 1;
    public static final int CLEAR_ALARM_REQ_CODE = 1;
    public static final int CLEAR_ALARM_RESP_CODE = 2;
    private ListView mSettngListView, mDeviceListView;
    private TextView mNoDeviceText;
    private RelativeLayout mListViewLayout;
    private DeviceSettingAdapter mMenuListdapter;
    /**
     * Rows of the drop-down menu: the farm name, then the group name when the farm has groups;
     * null while no farm is found.
     */
    private String[] mTopMenuList;
    private RelativeLayout mRLMainLayout;
    private String mSelectedFarmName;
    /**
     * Search results in shown order; row positions index this list while the search bar is
     * visible.
     */
    private ArrayList<BasicDeviceInfo> mFilteredPivotList;
    private EditText mSearchText, mSearchEditText;
    /**
     * The show options; mShowOption indexes it, and it is rebuilt each time the show dialog opens.
     */
    private String[] mSortList;
    /**
     * Dialog key for the show dialog; any key other than the farm and group keys takes the show
     * branch in showConfirmDefaultDialog.
     */
    private final String SORT_SELECTION = "SORT";
    private boolean mIsMenuExpanded;
    /**
     * Message code for the search debounce; SEARCH_TRIGGER_DELAY is the wait in milliseconds.
     */
    private final int TRIGGER_SERACH = 500;
    private final long SEARCH_TRIGGER_DELAY = 500;
    private Dialog mDefaultDialog;
    private RelativeLayout mTouchableContainer;
    /**
     * Expanded menu height in pixels: one 46 dp row after initDropDownMenuHeight, and each
     * loadTopMenu call doubles it. Static, so every instance of the fragment shares it.
     */
    public static int mSizeInPx = 0;

    private DeviceListAdapter mDeviceAdapter;
    /**
     * Position of the last tapped device row, in whichever list was shown; onActivityResult uses
     * it to find the device whose alarms were cleared.
     */
    private int mSelectedPivotIndex = 0;

    private int mTouchableContainerHeight, mActionBarNotificationHeight;

    private PullDownTriangle mPullDownController;

    private RelativeLayout mSearchViewLayout;
    /**
     * Set on ACTION_DOWN and compared with mFingerUpTime on ACTION_UP to tell a tap from a drag.
     */
    private long mFingerDownTime;
    private long mFingerUpTime;
    private Handler mSearchHandler;
    private InputMethodManager mKeyboardView;
    /**
     * mGroupIndex is the chosen position in the group dialog and also pre-checks it; mShowOption
     * indexes mSortList.
     */
    private int mGroupIndex, mShowOption = 0;
    /**
     * Position of the entry that selects no group when the farm has more than one group.
     */
    private final int START_INDEX = 0;
    private HomeActivity mHomeActivity;
    private DBHelper mSQLiteHelper;

    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    /**
     * Shared by reference with every DeviceListAdapter made here, so putting a new metric system
     * into it reaches the adapter.
     */
    private Map<String, String> mUserPreferencesMetricMap;
    /**
     * Shown together with a non-empty device list and hidden with it.
     */
    private View mDifferent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mUserPreferencesMetricMap = new HashMap<String, String>();
        // The metric system travels to the adapter through this map; onUserPreferencesMetricReceived
        // updates the same key once the preferences arrive.
        mUserPreferencesMetricMap.put(TorvotorConstants.USER_PREFERENCE_METRIC_SYSTEM, mSessionInstance.getUserMetricSystem());
        View v = inflater.inflate(R.layout.list_view, container, false);

        mHomeActivity = (HomeActivity) getActivity();
        mSQLiteHelper = new DBHelper(getActivity().getApplicationContext());
        // Must be set before any filteredDevicesList call, which indexes it.
        mSortList = getShowOptionList();
        initializeView(v);

        // Settings reports default farm, group and sort changes back through onFarmGroupChange and
        // onSortChange.
        SettingsScreen.setOnSettingsChangeListener(this);
        // Registers this as the metric listener, whose callback is
        // onUserPreferencesMetricReceived.
        mParentActivity.onMetricReceived(this);

        // Starts with the menu panel hidden and marked collapsed.
        dropDownMenuVisibility(View.INVISIBLE);
        updateActionBarsFarmTitle();
        // Shows the devices already held in the session, without the show filter, until the fetch
        // answers.
        updateSortOrSearchUI(mSessionInstance.getDeviceList(), true);
        // On a new fragment mTopMenuList is still null, so no menu adapter is set until the farm
        // answer fills it.
        setDefaultListView();
        initDropDownMenuHeight();
        // The answer arrives in onTaskComplete, which goes on to load the devices.
        fetchFarmList();
        // Live device updates come over the hub while the home screen lives.
        mSessionInstance.disconnectSignalAConnection();
        mSessionInstance.establishSignalAConnection();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the hub connection opened in onCreateView.
        mSessionInstance.disconnectSignalAConnection();
    }

    private void initializeView(View v) {
        mKeyboardView = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSettngListView = (ListView) v.findViewById(R.id.farm_group_list);
        mListViewLayout = (RelativeLayout) v.findViewById(R.id.ll_list_view);
        mDeviceListView = (ListView) v.findViewById(R.id.device_list_view);
        mNoDeviceText = (TextView) v.findViewById(R.id.text_no_device);

        mDifferent = v.findViewById(R.id.view_diffrntr);
        mDifferent.setVisibility(View.GONE);

        mDeviceListView.setVisibility(View.VISIBLE);
        mDeviceAdapter = new DeviceListAdapter(this.getActivity(), R.layout.device_list_view, mUserPreferencesMetricMap);
        // Starts empty; updateSortOrSearchUI hands it each list to show.
        mDeviceAdapter.setList(null);
        mDeviceListView.setAdapter(mDeviceAdapter);

        mSearchViewLayout = (RelativeLayout) v.findViewById(R.id.rl_edit_search);
        mSearchText = (EditText) v.findViewById(R.id.edit_search_text);

        mSearchText.setHint(getResources().getString(R.string.search));
        mSearchText.setHintTextColor(getResources().getColor(R.color.gray));
        mSearchText.setTextColor(getResources().getColor(R.color.text_color));

        mRLMainLayout = (RelativeLayout) v.findViewById(R.id.rl_main_view);
        mTouchableContainer = (RelativeLayout) v.findViewById(R.id.rl_touchable_view);
        mPullDownController = (PullDownTriangle) v.findViewById(R.id.drag_image_view);

        mSearchEditText = (EditText) mSearchViewLayout.findViewById(R.id.edit_search_text);
        // Each edit reaches onTextChanged, which debounces the search.
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Losing focus hides the keyboard.
                if (!v.isFocused()) {
                    hideKeyboard();
                }
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or Done only hides the keyboard; returning false leaves the editor's own
                // handling of the action in place.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    mHomeActivity.hideSoftKeyBoard();
                }
                return false;
            }
        });

        // Bound to the UI thread's Looper, so the search runs on the UI thread.
        mSearchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TRIGGER_SERACH) {
                    searchAndUpdateList();
                }
            }
        };

        // The search icon and show text live on the activity's action bar; their clicks arrive in
        // onClick.
        mHomeActivity.mSearchIcon.setOnClickListener(this);
        mHomeActivity.mSortText.setOnClickListener(this);
        mHomeActivity.toggleToDeviceList(this);

        // Touches here drag or tap the drop-down menu in onTouch.
        mTouchableContainer.setOnTouchListener(this);

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPivotIndex = position;
                mHomeActivity.hideSoftKeyBoard();
                // Rebuilt with the current show option so the position can be mapped to a device.
                ArrayList<BasicDeviceInfo> deviceList = filteredDevicesList(mSessionInstance.getDeviceList());

                BasicDeviceInfo deviceInfo = null;
                // While the search bar is visible, row positions index the search results;
                // otherwise they index the show-filtered session list.
                if (mSearchViewLayout.getVisibility() == View.VISIBLE && mFilteredPivotList != null && mFilteredPivotList.size() > position) {
                    deviceInfo = mFilteredPivotList.get(position);
                } else if (deviceList != null && deviceList.size() > position) {
                    deviceInfo = deviceList.get(position);
                }

                // A position outside both lists leaves the screen unchanged.
                if (deviceInfo != null) {
                    // The detail screen reads the selected device from the session.
                    mSessionInstance.SELECTED_DEVICE_ID = deviceInfo.getDeviceId();
                    mSessionInstance.RTU_ID = deviceInfo.getRtuId();
                    mSessionInstance.setDeviceInfo(deviceInfo);
                    mParentActivity.goToScreen(ScreenTags.TAG_DEVICE_DETAIL);
                }
            }
        });
    }

    /**
     * Set on the menu list by setDefaultListView; handles taps on the farm and group rows.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows follow mTopMenuList order: 0 is the farm row and 1 is the group row.
            if (position == 0) {
                // With no farms a message appears instead of the farm dialog.
                if (mSessionInstance.getFarmList().size() == 0) {
                    mHomeActivity.showMessagePopup(-1, R.string.no_farms, null, true);
                } else {
                    showConfirmDefaultDialog(getResources().getString(R.string.choose_farm_list), "default_farm", getFarmListInStringArray());
                }
            } else if (position == 1) {
                // An empty array, as for a farm with no groups, opens no dialog.
                String[] groupNames = getGroupListInStringArray(getIndexbyFarmId(mSessionInstance.SELECTED_FARM_ID));
                if (groupNames.length != 0) {
                    showConfirmDefaultDialog(getResources().getString(R.string.choose_group_list), "default_groups", groupNames);
                }
            }
        }
    };

    /**
     * The show options: the fixed ones, the add-on ones the user's preferences turn on, then the
     * water sources.
     */
    private String[] getShowOptionList() {
        // Copied into an ArrayList because the list from Arrays.asList cannot grow.
        ArrayList<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.show_option)));
        ApplicationPreferences preferences = mSessionInstance.getmApplicationPreferences();
        if (preferences != null && preferences.getmApplicationAddOn() != null) {
            ApplicationPreferences.ApplicationAddOn addOn = preferences.getmApplicationAddOn();
            // The status is compared ignoring case, so "ON" also turns the add-on options on.
            if (addOn.getmFieldEntryTimer() != null && "on".equalsIgnoreCase(addOn.getmFieldEntryTimer().getmStatus())) {
                options.add(getResources().getString(R.string.restricted_entry_started));
                options.add(getResources().getString(R.string.restricted_entry_schedule));
                options.add(getResources().getString(R.string.restricted_entry_start_schedule));
            }
            if (addOn.getmSchedulingFC() != null && "on".equalsIgnoreCase(addOn.getmSchedulingFC().getmStatus())) {
                options.add(getResources().getString(R.string.schedule_devices));
            }
        }
        // Water sources come last, one option each by name; an option's index therefore depends on
        // which add-ons are on.
        if (mSessionInstance.mIsWaterSourceAddOn && mSessionInstance.getWaterSourceList() != null) {
            for (WaterSourceDataModel waterSource : mSessionInstance.getWaterSourceList()) {
                options.add(waterSource.getmName());
            }
        }
        return options.toArray(new String[options.size()]);
    }

    private ArrayList<BasicDeviceInfo> filteredDevicesList(ArrayList<BasicDeviceInfo> deviceList) {
        // Resets an index left out of range when the option list shrank: mShowOption 5 with a
        // 4-entry list becomes 0.
        if (mShowOption >= mSortList.length) {
            mShowOption = 0;
        }
        // The filter receives both the option index and its label.
        return FilteringDeviceHandler.filterDevice(mShowOption, deviceList, mSortList[mShowOption]);
    }

    /**
     * Asks the server for the user's farms and groups; the answer loads the devices.
     */
    private void fetchFarmList() {
        String serviceName = MBS_Services.GET_FARM_SERVICE.getServiceName();
        // In this class the progress is closed on a failed answer or on cancel; on success
        // loadDevices shows it again.
        mHomeActivity.showProgressDialog(R.string.pls_wait, false);
        // The call id is recorded on the activity as the currently visible call.
        mHomeActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(getActivity())
                .invokeGET_Service(serviceName, URLFactory.getFarmInfoURL(serviceName), null, PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Requests the devices of the selected farm, or of its selected group.
     */
    private void loadDevices() {
        // No farm selected: no request is made and the empty text is shown.
        if (mSessionInstance.SELECTED_FARM_ID == null) {
            mHomeActivity.closeProgressDialog();
            updateSortOrSearchUI(null, true);
            return;
        }
        mHomeActivity.showProgressDialog(R.string.pls_wait, false);
        GenericServiceCalls serviceCalls = GenericServiceCalls.getInstance(getActivity().getApplicationContext());
        serviceCalls.setBackgroundProcess(false);
        // A selected group narrows the request to that group; null asks for all the farm's
        // devices. The activity is passed as the listener for the answer.
        if (mSessionInstance.SELECTED_GROUP_ID != null) {
            serviceCalls.invokeDevices_ByFarmList(mSessionInstance.SELECTED_FARM_ID, mSessionInstance.SELECTED_GROUP_ID, mHomeActivity, false);
        } else {
            serviceCalls.invokeDevices_ByFarmAndUserID(mSessionInstance.SELECTED_FARM_ID, mHomeActivity, false);
        }
    }

    @Override
    public void onTaskComplete(String serviceName, PKTaskResult result) {
        // Ignores answers after the fragment is detached or the activity destroyed, since
        // getResources and the views are no longer usable then.
        if (!isAdded() || mHomeActivity.isActivityDestroyed) {
            return;
        }
        // Checked before the service name, so an expired token is handled the same for any call.
        if (mHomeActivity.checkSecurityTokenValidity(result)) {
            // An expired token: the popup's OK logs out, as for the device list calls.
            mHomeActivity.closeProgressDialog();
            mHomeActivity.clearLoginCredentialsData();
            mHomeActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, mHomeActivity, true);
            return;
        }
        // Only the farm service is handled here; other service names are ignored.
        if (serviceName.equals(MBS_Services.GET_FARM_SERVICE.getServiceName())) {
            if (result.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                // Order matters: the session must hold the farms before the defaults are picked,
                // and populateFarmGroup, the title and loadDevices all read the SELECTED_FARM_ID
                // set by loadDefaultFarmGroupAndSort.
                JSONParserHelper.parseFarmAndGroupInfo(result.getResponseMessage());
                loadDefaultFarmGroupAndSort();
                populateFarmGroup();
                setDefaultListView();
                updateActionBarsFarmTitle();
                loadDevices();
            } else {
                // Any other response code ends the wait with a service error message.
                mHomeActivity.closeProgressDialog();
                mHomeActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, true);
            }
        }
    }

    @Override
    public void onTaskCancelled(String serviceName) {
        // A cancelled call only ends the wait; the list is left as it was.
        mHomeActivity.closeProgressDialog();
    }

    /**
     * Takes the user's stored default farm, group and sort (Settings), else the first farm and
     * all its devices.
     */
    private void loadDefaultFarmGroupAndSort() {
        // The server id, 0 if none is stored, keys the row holding the stored defaults.
        int serverId = UserPreference.getIntData("SererId", 0);
        String defaultFarm = mSQLiteHelper.getColumnData(serverId, "DefaultFarm");
        String defaultGroup = mSQLiteHelper.getColumnData(serverId, "DefaultGroup");
        String defaultSort = mSQLiteHelper.getColumnData(serverId, "DefaultSort");

        FarmObject farm = null;
        // A stored farm id that the session no longer holds falls back to the first farm.
        if (defaultFarm != null && defaultFarm.length() > 0) {
            farm = mSessionInstance.getFarmById(defaultFarm);
        }
        if (farm == null && mSessionInstance.getFarmList().size() > 0) {
            farm = getFarmByIndex(0);
        }
        if (farm != null) {
            mSessionInstance.SELECTED_FARM_ID = farm.getFarmID();
            // getGroupById falls back to the first group, so the id is compared as well.
            GroupObject group = (defaultGroup != null && defaultGroup.length() > 0) ? farm.getGroupById(defaultGroup) : null;
            mSessionInstance.SELECTED_GROUP_ID = (group != null && group.getGroupId().equalsIgnoreCase(defaultGroup))
                    ? group.getGroupId() : null;
        } else {
            // No farms: nothing is selected, so loadDevices shows the empty text.
            mSessionInstance.SELECTED_FARM_ID = null;
            mSessionInstance.SELECTED_GROUP_ID = null;
        }
        // No stored sort: by name.
        mSessionInstance.SELECTED_SORT_INDEX = (defaultSort != null && defaultSort.length() > 0)
                ? Integer.parseInt(defaultSort) : 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The show-filtered list; with the search closed its positions match the tapped rows.
        ArrayList<BasicDeviceInfo> deviceList = filteredDevicesList(mSessionInstance.getDeviceList());

        // Each branch tests the request and result codes together: the pairs 0/1 and 1/2.
        if (requestCode == CLEAR_ALARMS_REQ_CODE && resultCode == CLEAR_ALARMS_RESP_CODE) {
            // Search open: mSelectedPivotIndex indexes the search results, so the device is found
            // in the show-filtered list by id.
            if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                int deviceToBeClearedIndex = 0;
                BasicDeviceInfo device = mFilteredPivotList.get(mSelectedPivotIndex);
                // Counts rows until the ids match, giving the device's position in the
                // show-filtered list; a match in the third row gives 2.
                for (BasicDeviceInfo iterator : deviceList) {
                    if (iterator.getDeviceId().equals(device.getDeviceId())) {
                        break;
                    }
                    deviceToBeClearedIndex++;
                }
                if (deviceList.get(deviceToBeClearedIndex).getAlarmList() != null) {
                    deviceList.get(deviceToBeClearedIndex).getAlarmList().clear();
                }
                // The session list is re-sorted by the saved sort index, then the search results
                // by the same index, and the search results are what is shown.
                mSessionInstance.setDeviceList(SortAndSearchHandler.sortPivotList(mSessionInstance.SELECTED_SORT_INDEX, mSessionInstance.getDeviceList()));
                if (mFilteredPivotList.get(mSelectedPivotIndex).getAlarmList() != null) {
                    mFilteredPivotList.get(mSelectedPivotIndex).getAlarmList().clear();
                }
                mFilteredPivotList = SortAndSearchHandler.sortPivotList(mSessionInstance.SELECTED_SORT_INDEX, mFilteredPivotList);
                mDeviceAdapter.setList(mFilteredPivotList);
                mDeviceAdapter.notifyDataSetChanged();
            } else {
                // Search closed: the tapped position indexes the show-filtered list directly.
                if (deviceList.get(mSelectedPivotIndex).getAlarmList() != null) {
                    deviceList.get(mSelectedPivotIndex).getAlarmList().clear();
                }
                mSessionInstance.setDeviceList(SortAndSearchHandler.sortPivotList(mSessionInstance.SELECTED_SORT_INDEX, mSessionInstance.getDeviceList()));
                mDeviceAdapter.setList(filteredDevicesList(mSessionInstance.getDeviceList()));
                mDeviceAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == CLEAR_ALARM_REQ_CODE && resultCode == CLEAR_ALARM_RESP_CODE) {
            // A single-alarm clear only redraws the current list.
            refreshList();
        }
    }

    /**
     * Rebuilds the menu adapter from mTopMenuList; a null list leaves the previous adapter in
     * place. Called after each change of mTopMenuList.
     */
    private void setDefaultListView() {
        if (mTopMenuList != null) {
            mMenuListdapter = new DeviceSettingAdapter(getActivity(), mTopMenuList, true);
            mSettngListView.setAdapter(mMenuListdapter);
            mSettngListView.setOnItemClickListener(mItemClickListener);
        }
    }

    private void loadTopMenu() {
        // Twice the row height, so the expanded menu fits the farm and the group rows.
        mSizeInPx = 2 * mSizeInPx;
        // Zero height keeps the panel visible but closed until a drag or tap opens it.
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        mListViewLayout.setLayoutParams(lp1);
        dropDownMenuVisibility(View.VISIBLE);
    }

    /**
     * Sizes the farm and group drop-down menu.
     */
    public void initDropDownMenuHeight() {
        // One 46 dp row: at density 3.0 this is 138 px, which loadTopMenu doubles to 276.
        mSizeInPx = dpToPx(46);
        // Read during onCreateView, before layout, getHeight gives 0; getAccuracyConstant reads it
        // again on each touch.
        mTouchableContainerHeight = mTouchableContainer.getHeight();
        // Kept for getAccuracyConstant, which adds it to each touch offset.
        mActionBarNotificationHeight = getActionBarHeight() + getNotificationHeight();

        loadTopMenu();
    }

    /**
     * Shows a single-choice list dialog and applies the picked entry according to the given key.
     */
    private void showConfirmDefaultDialog(final String title, final String prferKey, final String[] list) {

        // Each call builds a new dialog and replaces mDefaultDialog.
        mDefaultDialog = new Dialog(getActivity(), R.style.my_dialog_1);
        mDefaultDialog.setTitle(title);
        final ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Already on the UI thread, so runOnUiThread runs the body at once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only while the dialog still shows, so a second tap after dismissal
                        // changes nothing.
                        if (mDefaultDialog.isShowing()) {
                            mDefaultDialog.dismiss();
                            if ("default_farm".equals(prferKey)) {
                                // The position indexes the farm list in the same order as the
                                // dialog entries.
                                FarmObject farm = getFarmByIndex(position);
                                mSessionInstance.SELECTED_FARM_ID = farm.getFarmID();
                                // A new farm starts with all its devices and the first show option.
                                mSessionInstance.SELECTED_GROUP_ID = null;
                                mShowOption = 0;
                                populateFarmGroup();
                                setDefaultListView();
                                updateActionBarsFarmTitle();
                                moveUpAnim();
                                loadDevices();
                            } else if ("default_groups".equals(prferKey)) {
                                FarmObject farmObject = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID);
                                // The group row takes the picked name directly, without
                                // populateFarmGroup.
                                mTopMenuList = new String[]{farmObject.getFarmName(), list[position]};
                                mGroupIndex = position;
                                // With groups A and B the dialog lists the all-devices entry, A,
                                // B; position 2 gives group B at index 1, and position 0 gives no
                                // group.
                                if (farmObject.getGroupList().size() > 1) {
                                    // Position 0 is the "show all devices" entry, so group
                                    // positions are offset by one.
                                    mSessionInstance.SELECTED_GROUP_ID = (mGroupIndex != START_INDEX)
                                            ? farmObject.getGroupList().get(mGroupIndex - 1).getGroupId() : null;
                                } else {
                                    // With a single group there is no all-devices entry, so the
                                    // position is the group's index.
                                    mSessionInstance.SELECTED_GROUP_ID = farmObject.getGroupList().get(mGroupIndex).getGroupId();
                                }
                                setDefaultListView();
                                moveUpAnim();
                                loadDevices();
                            } else {
                                // A show option only filters the session list again; no new
                                // request is made.
                                mShowOption = position;
                                updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
                            }
                        }
                    }
                });

                mRLMainLayout.invalidate();
            }
        });

        listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.select_item, list));
        // The check mark starts on the current choice.
        if ("default_groups".equals(prferKey)) {
            // mGroupIndex is kept by populateFarmGroup and by the last group pick.
            listView.setItemChecked(mGroupIndex, true);
        } else if ("default_farm".equals(prferKey)) {
            listView.setItemChecked(getIndexbyFarmId(mSessionInstance.SELECTED_FARM_ID), true);
        } else {
            listView.setItemChecked(mShowOption, true);
        }
        mDefaultDialog.setContentView(listView);
        mDefaultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mDefaultDialog.show();
    }

    /**
     * With no device list the sort index is not saved either.
     */
    private void sortDeviceList(int sortIndex) {
        if (mSessionInstance.getDeviceList() != null) {
            // Kept in the session so later re-sorts (live updates, reloads) use the same order.
            mSessionInstance.SELECTED_SORT_INDEX = sortIndex;
            mSessionInstance.setDeviceList(SortAndSearchHandler.sortPivotList(sortIndex, mSessionInstance.getDeviceList()));
            // The sorted list is shown through the current show option, scrolled back to the top.
            updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
        }
    }

    private void updateSortOrSearchUI(ArrayList<BasicDeviceInfo> pivotList, boolean resetScroll) {
        // A null or empty list hides the list view and shows the "no device" text.
        if (pivotList != null && pivotList.size() > 0) {
            mDeviceListView.setVisibility(View.VISIBLE);
            mDifferent.setVisibility(View.VISIBLE);
            mNoDeviceText.setVisibility(View.GONE);
            mDeviceAdapter.setList(pivotList);
            mDeviceAdapter.notifyDataSetChanged();
            // Callers pass false for refreshes and search so the scroll position is kept.
            if (resetScroll) {
                mDeviceListView.smoothScrollToPosition(0);
            }
        } else {
            mDeviceAdapter.setList(null);
            mDeviceAdapter.notifyDataSetChanged();
            mDeviceListView.setVisibility(View.GONE);
            mDifferent.setVisibility(View.GONE);
            mNoDeviceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the session's devices again, through the search while the search bar is open.
     */
    private void refreshList() {
        if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            // Re-runs the current search text over the show-filtered session list, so pushed
            // updates keep the search applied.
            mFilteredPivotList = SortAndSearchHandler.searchInPivotList(filteredDevicesList(mSessionInstance.getDeviceList()),
                    mSearchEditText.getText().toString());
            updateSortOrSearchUI(mFilteredPivotList, false);
        } else {
            updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), false);
        }
    }

    /**
     * Fills the pull-down menu rows: the selected farm and, when it has groups, the selected
     * group (or "show all devices").
     */
    private void populateFarmGroup() {
        FarmObject farm = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID);
        // No matching farm empties the menu rows, and setDefaultListView then leaves the old
        // adapter.
        if (farm == null) {
            mTopMenuList = null;
            return;
        }
        ArrayList<GroupObject> groups = farm.getGroupList();
        if (groups != null && groups.size() > 0) {
            // The same index names the group row and pre-checks the group dialog.
            mGroupIndex = getIndexOfGroupId(mSessionInstance.SELECTED_GROUP_ID, groups);
            String groupName = getGroupListInStringArray(getIndexbyFarmId(farm.getFarmID()))[mGroupIndex];
            mTopMenuList = new String[]{farm.getFarmName(), groupName};
        } else {
            mTopMenuList = new String[]{farm.getFarmName()};
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen clears the selected device.
        mSessionInstance.SELECTED_DEVICE_ID = null;
        mHomeActivity.toggleToDeviceList(this);
        // Redraws from the session, which other screens may have changed while this one was
        // hidden.
        refreshList();
        populateFarmGroup();
        setDefaultListView();
    }

    /**
     * Divides by xdpi over 160, the physical horizontal dots per inch rather than the density; 320
     * px at xdpi 320 gives 160.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Uses the system display density: 46 dp at density 2.0 gives 92 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    private int getActionBarHeight() {
        final TypedValue tv = new TypedValue();
        // 65 px unless the API level is above 11, where the theme's actionBarSize attribute gives
        // the height.
        int actionBarHeight = 65;
        if (Build.VERSION.SDK_INT > 11) {
            getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        }
        return actionBarHeight;
    }

    private int getNotificationHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mHomeActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int notificationHeight;
        // Fixed heights for low, medium and high density; every other density gives 0.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                notificationHeight = 24;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                notificationHeight = 32;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                notificationHeight = 48;
                break;
            default:
                notificationHeight = 0;
        }
        return notificationHeight;
    }

    @Override
    public void onClick(View v) {
        // While the navigation drawer is open, a click only closes it.
        if (mHomeActivity.isNavigationDrawerOpen()) {
            mHomeActivity.closeDrawer();
            return;
        }

        // Built before the switch, though only the search branch reads it.
        ArrayList<BasicDeviceInfo> deviceList = filteredDevicesList(mSessionInstance.getDeviceList());

        switch (v.getId()) {
            case R.id.search_icon:
                // Search is only offered when the show-filtered list has devices.
                if (deviceList == null || deviceList.size() <= 0) {
                    mHomeActivity.showMessagePopup(-1, R.string.no_device_search_list, null, true);
                } else {
                    onSearchIconClk();
                }
                break;
            case R.id.sort:
                // Opening the show dialog closes the search; clearing the text also queues a
                // search through onTextChanged.
                mSearchViewLayout.setVisibility(View.GONE);
                String searchText = mSearchEditText.getText().toString().trim();
                if (searchText.length() > 0) {
                    mSearchEditText.setText("");
                }
                // Skips while a dialog already shows, so quick repeated taps open only one.
                if (mDefaultDialog == null || !mDefaultDialog.isShowing()) {
                    // Rebuilt so add-on and water-source options follow the current session.
                    mSortList = getShowOptionList();
                    showConfirmDefaultDialog(getResources().getString(R.string.choose_show_device), SORT_SELECTION, mSortList);
                }
                break;
            case R.id.menu_icon_cont:
                // Each such click doubles mSizeInPx again.
                loadTopMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Opens or closes the menu by its current state, as a tap does.
     */
    private void toggleMenuDrawer() {
        if (mIsMenuExpanded) {
            moveUpAnim();
        } else {
            moveDownAnim();
        }
    }

    private void onSearchIconClk() {
        // Any other visibility leaves the search bar as it is.
        if (mSearchViewLayout.getVisibility() == View.GONE) {
            toggleSearchVisibility(View.VISIBLE);
        } else if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            toggleSearchVisibility(View.GONE);
        }
    }

    private void toggleSearchVisibility(int visibility) {
        mSearchViewLayout.setVisibility(visibility);
        switch (visibility) {
            case View.VISIBLE:
                // Opening hides the pull-down handle and closes the menu.
                mPullDownController.setVisibility(View.GONE);
                moveUpAnim();
                mSearchEditText.requestFocus();
                // Empties the text, which queues a search over an empty query, and the stale
                // results.
                mSearchEditText.setText("");
                if (mFilteredPivotList != null) {
                    mFilteredPivotList.clear();
                }
                mKeyboardView.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
                break;
            case View.GONE:
                // Closing shows the show-filtered list again without the search.
                updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), false);
                mHomeActivity.hideSoftKeyBoard();
                mPullDownController.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Debounce: the search runs once, 500 ms after the last keystroke.
        mSearchHandler.removeMessages(TRIGGER_SERACH);
        mSearchHandler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY);
    }

    void searchAndUpdateList() {
        String searchQry = mSearchEditText.getText().toString();
        // Searches only within the show-filtered list, so devices the show option hides are never
        // found.
        mFilteredPivotList = SortAndSearchHandler.searchInPivotList(filteredDevicesList(mSessionInstance.getDeviceList()), searchQry);
        updateSortOrSearchUI(mFilteredPivotList, false);
    }

    private void hideKeyboard() {
        mKeyboardView.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void updateActionBarsFarmTitle() {
        // Null before onCreateView sets it.
        if (mHomeActivity == null) {
            return;
        }
        FarmObject farm = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID);
        if (farm != null) {
            mSelectedFarmName = farm.getFarmName();
            mHomeActivity.modifyActionBar(mSelectedFarmName, "", R.drawable.menu, true);
            mHomeActivity.ACTIONBAR_TITLE = mSelectedFarmName;
        } else {
            // With no farm found the title shows "--".
            mHomeActivity.modifyActionBar("--", "", R.drawable.menu, true);
            mHomeActivity.ACTIONBAR_TITLE = "--";
        }
    }

    private void dropDownMenuVisibility(int visibility) {
        mListViewLayout.setVisibility(visibility);
        // Showing the panel while the search is open leaves the handle hidden and the menu state
        // untouched; otherwise the handle follows the panel and the menu is marked collapsed.
        if (!((mSearchViewLayout.getVisibility() == View.VISIBLE) && visibility == View.VISIBLE)) {
            mPullDownController.setVisibility(visibility);
            menuCollapsed();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while the fragment is not visible.
        if (!isVisible()) {
            return false;
        }

        // 0 lines up with the top of the drop-down menu, so yVal is the menu height the finger
        // implies.
        int yVal = (int) event.getRawY() - getAccuracyConstant();

        // Any touch on the container closes the search first.
        if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            toggleSearchVisibility(View.GONE);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFingerDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                mFingerUpTime = System.currentTimeMillis();
                // A press under 100 ms is a tap and toggles the menu; a longer one snaps open or
                // shut by which half it was released in.
                if (mFingerUpTime - mFingerDownTime < 100) {
                    triggeredTapOnActionBar();
                } else {
                    // With mSizeInPx 184, a release at yVal 100 opens the menu and at yVal 80
                    // closes it.
                    if (yVal > mSizeInPx / 2) {
                        moveDownAnim();
                    } else {
                        moveUpAnim();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging past full height snaps open; otherwise the panel follows the finger,
                // with heights below 0 held at 0.
                if (yVal > mSizeInPx) {
                    moveDownAnim();
                } else {
                    if (yVal <= 0) {
                        yVal = 0;
                    }
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, yVal);
                    mListViewLayout.setLayoutParams(lp1);
                    menuInMotion();
                }
                break;
        }
        // Consumes every handled event, so MOVE and UP keep arriving for this gesture.
        return true;
    }

    // Offset between the raw touch position and the top of the drop-down menu, per screen density.
    private int getAccuracyConstant() {
        // Re-read on each touch, since the value taken in onCreateView may be 0 before layout.
        mTouchableContainerHeight = mTouchableContainer.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        mHomeActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int constantView = 0;
        // Each listed density adds the action bar and notification height, none, half or all of
        // the container height and a fixed extra; any density not listed gives 0.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_TV:
                constantView = mActionBarNotificationHeight + (mTouchableContainerHeight / 2);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight;
                break;
            case DisplayMetrics.DENSITY_LOW:
                constantView = mActionBarNotificationHeight;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight + 30;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight + 20;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight + 40;
                break;
        }
        return constantView;
    }

    private void menuInMotion() {
        mPullDownController.changePaint(PullDownTriangle.GRAY_PAINT);
    }

    /**
     * The flag and the handle colour change together: blue when collapsed, gray while dragged or
     * expanded.
     */
    private void menuCollapsed() {
        mIsMenuExpanded = false;
        mPullDownController.changePaint(PullDownTriangle.BLUE_PAINT);
    }

    private void menuExpanded() {
        mIsMenuExpanded = true;
        mPullDownController.changePaint(PullDownTriangle.GRAY_PAINT);
        // An expanded menu and an open search never show together.
        if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            toggleSearchVisibility(View.GONE);
        }
    }

    private void moveDownAnim() {
        // The params object is taken now and changed when the posted runnable runs.
        final ViewGroup.LayoutParams params = mListViewLayout.getLayoutParams();
        // Posted to the current thread's Looper, so the height change runs after the current event
        // finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                params.height = mSizeInPx;
                mListViewLayout.setLayoutParams(params);
                menuExpanded();
            }
        });
    }

    private void moveUpAnim() {
        // Same posting as moveDownAnim, with height 0 and the collapsed state.
        final ViewGroup.LayoutParams params = mListViewLayout.getLayoutParams();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                params.height = 0;
                mListViewLayout.setLayoutParams(params);
                menuCollapsed();
            }
        });
    }

    private void triggeredTapOnActionBar() {
        // An open navigation drawer takes the tap and the menu stays as it is.
        if (mHomeActivity.isNavigationDrawerOpen()) {
            mHomeActivity.closeDrawer();
            return;
        }
        toggleMenuDrawer();
    }

    @Override
    public void onFarmGroupChange() {
        // Settings changed the default farm or group: take it and reload.
        if (mSessionInstance.getFarmList().size() > 0) {
            loadDefaultFarmGroupAndSort();
            // A new default farm or group starts at the first show option.
            mShowOption = 0;
            populateFarmGroup();
            setDefaultListView();
            updateActionBarsFarmTitle();
            loadDevices();
        }
    }

    @Override
    public void onSortChange(int sortIndex) {
        // Saves the index in the session and shows the re-sorted list.
        sortDeviceList(sortIndex);
    }

    @Override
    public void onShowing() {
    }

    /**
     * Device list loads and hub pushes have updated the session's list; it is shown again.
     * Called with null to replay an update that came while the screen was hidden.
     */
    @Override
    public void onSignalRUpdate(Intent serviceData) {
        // mSearchViewLayout is null until onCreateView runs, so earlier updates are skipped.
        if (!isAdded() || mSearchViewLayout == null) {
            return;
        }
        refreshList();
    }

    @Override
    public void onUserPreferencesMetricReceived(String sessionUserMetricSys) {
        // A null or blank value keeps the previous metric system.
        if (sessionUserMetricSys != null && sessionUserMetricSys.trim().length() > 0) {
            // Replaces the metric system in the map shared with the adapter.
            mUserPreferencesMetricMap.put(TorvotorConstants.USER_PREFERENCE_METRIC_SYSTEM, sessionUserMetricSys);
            // A new adapter is set rather than notified, so every row is built anew with the new
            // units.
            mDeviceAdapter = new DeviceListAdapter(getActivity(), R.layout.device_list_view, mUserPreferencesMetricMap);
            mDeviceListView.setAdapter(mDeviceAdapter);
            refreshList();
        }
    }

}
