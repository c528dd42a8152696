/*
 * Shows the demo device list with a pull-down farm/group menu, a show-option filter dialog and a
 * debounced text search, all driven by state in the DemoSessionHandler singleton. The session's
 * device list is filtered through FilteringDeviceHandler with the current show option.
 * updateSortOrSearchUI then hands that result, or a search result taken from it, to
 * DeviceListAdapter. Touches on the touchable strip resize the drop-down menu container, and
 * tapping a row stores the device in both session handlers before switching screens. Alarm screens
 * report back through onActivityResult, which patches the matching device's alarm list in both the
 * filtered list and the search results.
 */
package com.torvotor.mbsdemo.pivot;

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
import com.torvotor.mbs.adapter.DeviceListAdapter;
import com.torvotor.mbs.adapter.DeviceSettingAdapter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.UserPreferencesMetricListener;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.drawings.PullDownTriangle;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.FarmObject;
import com.torvotor.mbs.data.objects.GroupObject;
import com.torvotor.mbs.listeners.SettingsChangeListener;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.search.sort.FilteringDeviceHandler;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;
import com.torvotor.mbs.session.SessionHandler;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click, text, touch, settings and metric listener. The activity's search icon and
 * sort text send their clicks here, and the touchable strip sends its touches here.
 */
public class DemoDeviceListFragment extends DemoBaseFragment implements View.OnClickListener, TextWatcher, View.OnTouchListener, SettingsChangeListener,
        MBSPopup.MBSPopupBtnListener, UserPreferencesMetricListener {

    /**
     * onActivityResult checks request and result codes as pairs: request 0 with result 1 clears
     * the alarm list, and request 1 with result 2 copies it back from the session. The value 1 is
     * both a result code and a request code, so only the pair tells the two cases apart.
     */
    public static final int CLEAR_ALARMS_REQ_CODE = 0;
    public static final int CLEAR_ALARMS_RESP_CODE = 1;
    public static final int CLEAR_ALARM_REQ_CODE = 1;
    public static final int CLEAR_ALARM_RESP_CODE = 2;
    private ListView mSettngListView, mDeviceListView;
    private TextView mNoDeviceText;
    private RelativeLayout mListViewLayout;
    private DeviceSettingAdapter mMenuListdapter;
    private String[] mTopMenuList;
    private RelativeLayout mRLMainLayout;
    private String mSelectedFarmName;
    /**
     * Results of the latest search, indexed like the rows shown while the search bar is visible.
     * It is null until the first search and is emptied each time the search bar opens.
     */
    private ArrayList<BasicDeviceInfo> mFilteredPivotList;
    private EditText mSearchText, mSearchEditText;
    private String[] mSortList;
    private final String SORT_SELECTION = "SORT";
    private boolean mIsMenuExpanded;
    /**
     * Message code the debounce handler posts; the delay below is in milliseconds.
     */
    private final int TRIGGER_SERACH = 500;
    private final long SEARCH_TRIGGER_DELAY = 500;
    private Dialog mDefaultDialog;
    private RelativeLayout mTouchableContainer;
    /**
     * Full height of the expanded drop-down menu in pixels. It is static, so every instance shares
     * it, and each loadTopMenu call doubles it.
     */
    public static int mSizeInPx = 0;

    private DeviceListAdapter mDeviceAdapter;
    /**
     * Row position last tapped, valid in whichever list was showing at the time (search results or
     * the filtered list). onActivityResult reads it back.
     */
    private int mSelectedPivotIndex = 0;

    /**
     * Height of the touchable strip, read after layout, and the action bar plus status bar height.
     * Both feed getAccuracyConstant and stay zero until set.
     */
    private int mTouchableContainerHeight, mActionBarNotificationHeight;

    private PullDownTriangle mPullDownController;

    private RelativeLayout mSearchViewLayout;
    private long mFingerDownTime;
    private long mFingerUpTime;
    private Handler mSearchHandler;
    private InputMethodManager mKeyboardView;
    /**
     * mGroupIndex is the checked row of the group dialog. mShowOption indexes mSortList and is
     * passed to FilteringDeviceHandler on every filter.
     */
    private int mGroupIndex, mShowOption = 0;
    private final int START_INDEX = 0;
    private DemoHomeActivity mDemoHomeActivity;

    private LogUtil mLogger = new LogUtil(this.getClass().getSimpleName());
    private DemoSessionHandler mSessionInstance;
    /**
     * Holds the unit system under the key given to the adapter; onUserPreferencesMetricReceived
     * replaces the entry.
     */
    private Map<String, String> demoUserPreferencesMetricMap;
    private String sessionUserMetricSys;
    private View mDifferent;

    /**
     * Called each time the view is created; the steps below run in a fixed order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mSessionInstance = DemoSessionHandler.INSTANCE;
        demoUserPreferencesMetricMap = new HashMap<String, String>();
        demoUserPreferencesMetricMap.put("UserPreferenceMetricSystem", mSessionInstance.getUserMetricSystem());
        // Each creation resets the working device list to the unfiltered original, dropping any
        // group filter applied earlier.
        mSessionInstance.setDeviceList(mSessionInstance.getOriginalDeviceList());
        View v = inflater.inflate(R.layout.list_view, container, false);

        mSortList = getResources().getStringArray(R.array.show_option_demo);
        mDemoHomeActivity = (DemoHomeActivity) getActivity();
        mParentActivity = (DemoBaseController) getActivity();
        // initializeView must run before the calls below, which all use the views and adapter it
        // assigns.
        initializeView(v);

        dropDownMenuVisibility(View.INVISIBLE);
        updateActionBarsFarmTitle();
        updateSortOrSearchUI(mSessionInstance.getDeviceList(), true);
        // On a first creation mTopMenuList is still null, so this installs nothing until onResume
        // fills it through populateFarmGroup.
        setDefaultListView();
        // Sets mSizeInPx to 46dp. loadTopMenu then doubles it and shows the menu container at zero
        // height.
        initDropDownMenuHeight();
        mLogger.e("Dp Converstion : "+dpToPx(47));

        return v;
    }

    /**
     * Looks up the views and wires the search field, the debounce handler, the action bar buttons
     * and row clicks. The adapter starts empty and is filled later by updateSortOrSearchUI or
     * onResume.
     */
    private void initializeView(View v) {
        mKeyboardView = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mSettngListView = (ListView) v.findViewById(R.id.farm_group_list);
        mListViewLayout = (RelativeLayout) v.findViewById(R.id.ll_list_view);
        mDeviceListView = (ListView) v.findViewById(R.id.device_list_view);
        mNoDeviceText = (TextView) v.findViewById(R.id.text_no_device);

        mDifferent = v.findViewById(R.id.view_diffrntr);
        mDifferent.setVisibility(View.GONE);

        mDeviceListView.setVisibility(View.VISIBLE);
        mDeviceAdapter = new DeviceListAdapter(this.getActivity(), R.layout.device_list_view, demoUserPreferencesMetricMap);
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
        mSearchEditText.addTextChangedListener(this);
        mSearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // Losing focus closes the soft keyboard.
                if (!v.isFocused()) {
                    hideKeyboard();
                }
            }
        });

        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    ((DemoHomeActivity)getActivity()).hideSoftKeyBoard();
                }
                // Returning false lets the field still run its default handling for the action.
                return false;
            }
        });

        // Created on the UI thread, so searches run there. onTextChanged posts the TRIGGER_SERACH
        // messages.
        mSearchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == TRIGGER_SERACH) {
                    searchAndUpdateList();
                }
            }
        };

        // Search and sort clicks arrive through onClick; toggleToDeviceList also receives this
        // fragment.
        mDemoHomeActivity.mSearchIcon.setOnClickListener(this);
        mDemoHomeActivity.mSortText.setOnClickListener(this);
        mDemoHomeActivity.toggleToDeviceList(this);

        mTouchableContainer.setOnTouchListener(this);

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPivotIndex = position;
                mDemoHomeActivity.hideSoftKeyBoard();
                ArrayList<BasicDeviceInfo> deviceList = filteredDevicesList(mSessionInstance.getDeviceList());

                boolean deviceFound = false;
                BasicDeviceInfo deviceInfo = null;
                // While the search bar is shown, the tapped position refers to mFilteredPivotList;
                // otherwise it refers to the filtered session list. If the position is past the
                // end of both lists, nothing is selected and the screen does not change.
                if (mSearchViewLayout.getVisibility() == View.VISIBLE && mFilteredPivotList != null && mFilteredPivotList.size() > position) {
                    deviceInfo = mFilteredPivotList.get(position);
                    mSessionInstance.SELECTED_DEVICE_ID = deviceInfo.getDeviceId();
                    deviceFound = true;
                    }else if(deviceList != null && deviceList.size() > position) {
                    deviceInfo = deviceList.get(position);
                    mSessionInstance.SELECTED_DEVICE_ID = deviceInfo.getDeviceId();
                    deviceFound = true;
                }

                if (deviceFound) {
                    mSessionInstance.setDeviceInfo(deviceInfo);
                    // The step program titles (UserActionHandler) read the panel from SessionHandler.
                    SessionHandler.INSTANCE.setDeviceInfo(deviceInfo);

                    // The type match ignores case. A type other than Pivot or AuxLink still stores
                    // the device but stays on this screen.
                    if ((deviceInfo.getDeviceType().equalsIgnoreCase("Pivot"))) {
                        mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_PIVOT);

                    } else if ((deviceInfo.getDeviceType().equalsIgnoreCase("AuxLink"))) {
                        mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_AUXLINK_DETAIL);
                    }

                }
            }
        });
    }

    /**
     * Handles rows of the top menu. Row 0 opens the farm chooser, or shows a message when the
     * session has no farms. Row 1 opens the group chooser only when getGroupListInStringArray(0)
     * returns names, and other positions do nothing.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (mSessionInstance.getFarmList().size() == 0) {
                        mDemoHomeActivity.showMessagePopup(-1, R.string.no_farms, null, true);
                    } else {
                        showConfirmDefaultDialog(getResources().getString(R.string.choose_farm_list), "default_farm", getFarmListInStringArray());
                    }
                } else if (position == 1) {
                    String[] groupNames = getGroupListInStringArray(0);
                    if(groupNames.length != 0){
                        showConfirmDefaultDialog(getResources().getString(R.string.choose_group_list), "default_groups", groupNames);
                  }

                }
        }
    };
    
    /**
     * Applies the current show option to a list. Both the option index and its label from
     * mSortList are passed, so mShowOption must be a valid index into mSortList.
     */
    private ArrayList<BasicDeviceInfo> filteredDevicesList(ArrayList<BasicDeviceInfo> deviceList) {
        return FilteringDeviceHandler.filterDevice(mShowOption, deviceList, mSortList[mShowOption]);
    }
    
    /**
     * Patches the alarms of the device opened from this list. While searching, mSelectedPivotIndex
     * points into mFilteredPivotList, so the device is first located by id in the filtered session
     * list. For example, with search results [B] and a filtered list [A, B, C], a tap on row 0
     * gives index 1. Both lists are updated so the visible rows and the session agree.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArrayList<BasicDeviceInfo> deviceList = filteredDevicesList(mSessionInstance.getDeviceList());

        if (requestCode == CLEAR_ALARMS_REQ_CODE && resultCode == CLEAR_ALARMS_RESP_CODE) {
            if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                // Counts positions until the ids match, ending at the index of the same device in
                // the filtered list.
                int deviceToBeClearedIndex = 0;
                BasicDeviceInfo device = mFilteredPivotList.get(mSelectedPivotIndex);
                for (BasicDeviceInfo iterator : deviceList) {
                    if (iterator.getDeviceId().equals(device.getDeviceId())) {
                        break;
                    }
                    deviceToBeClearedIndex++;
                }
                if (deviceList.get(deviceToBeClearedIndex).getAlarmList() !=
                        null) {
                    deviceList.get(deviceToBeClearedIndex).
                            getAlarmList().clear();
                }
                // After clearing, the session list and then the search list are re-sorted with the
                // session's current sort index, and only then is the adapter refreshed.
                mSessionInstance.setDeviceList(SortAndSearchHandler.sortPivotList(mSessionInstance.SELECTED_SORT_INDEX, mSessionInstance.getDeviceList()));
                if (mFilteredPivotList.get(mSelectedPivotIndex).getAlarmList() != null) {
                    mFilteredPivotList.get(mSelectedPivotIndex).
                            getAlarmList().clear();
                }
                mFilteredPivotList = SortAndSearchHandler.sortPivotList(mSessionInstance.SELECTED_SORT_INDEX, mFilteredPivotList);
                mDeviceAdapter.setList(mFilteredPivotList);
                mDeviceAdapter.notifyDataSetChanged();
            } else {
                // Without search, the row position is a direct index into the filtered session
                // list.
                if (deviceList.get(mSelectedPivotIndex).getAlarmList() != null) {
                    deviceList.get(mSelectedPivotIndex).getAlarmList().clear();
                }
                mSessionInstance.setDeviceList(SortAndSearchHandler.sortPivotList(mSessionInstance.SELECTED_SORT_INDEX, mSessionInstance.getDeviceList()));
                mDeviceAdapter.setList(filteredDevicesList(mSessionInstance.getDeviceList()));
                mDeviceAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == CLEAR_ALARM_REQ_CODE && resultCode == CLEAR_ALARM_RESP_CODE) {
            if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                int deviceToBeClearedIndex = 0;
                BasicDeviceInfo device = mFilteredPivotList.get(mSelectedPivotIndex);
                for (BasicDeviceInfo iterator : deviceList) {
                    if (iterator.getDeviceId().equals(device.getDeviceId())) {
                        break;
                    }
                    deviceToBeClearedIndex++;
                }

                // Copies the alarm list of the session's current device into both list entries.
                deviceList.get(deviceToBeClearedIndex).setAlarmList(mSessionInstance.getDeviceInfo().getAlarmList());
                mFilteredPivotList.get(mSelectedPivotIndex).setAlarmList(mSessionInstance.getDeviceInfo().getAlarmList());
                mDeviceAdapter.setList(mFilteredPivotList);
                mDeviceAdapter.notifyDataSetChanged();
            } else {
                deviceList.get(mSelectedPivotIndex).setAlarmList(mSessionInstance.getDeviceInfo().getAlarmList());
                mDeviceAdapter.setList(filteredDevicesList(mSessionInstance.getDeviceList()));
                mDeviceAdapter.notifyDataSetChanged();
            }
        }

    }
    

    /**
     * Installs the top menu adapter only once mTopMenuList exists. Each call builds a new adapter
     * from the current array.
     */
    private void setDefaultListView() {
       
            if (mTopMenuList != null) {
                mMenuListdapter = new DeviceSettingAdapter(getActivity(), mTopMenuList, true);
                mSettngListView.setAdapter(mMenuListdapter);
                mSettngListView.setOnItemClickListener(mItemClickListener);
            }
        
    }

    /**
     * Doubles mSizeInPx on every call and makes the menu container visible at zero height, so it
     * takes space only when dragged or expanded. Example: with an xdpi of 320, 46dp gives 92 px,
     * and the first call stores 184.
     */
    private void loadTopMenu() {
        mSizeInPx = 2 * mSizeInPx;
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        mListViewLayout.setLayoutParams(lp1);
        dropDownMenuVisibility(View.VISIBLE);
    }

    /**
     * The strip's height is known only after layout, so a posted runnable reads it; a touch before
     * that sees zero.
     */
    public void initDropDownMenuHeight() {
        mSizeInPx = dpToPx(46);
        mTouchableContainer.post(new Runnable() {
            @Override
            public void run() {
                mTouchableContainerHeight = mTouchableContainer.getHeight();
            }
        });
        mActionBarNotificationHeight = getActionBarHeight() + getNotificationHeight();

       loadTopMenu();
    }

    /**
     * Shows a single-choice list dialog and applies the picked entry
     * according to the given preference key.
     *
     * @param title
     * @param prferKey
     * @param list
     */
    private void showConfirmDefaultDialog(final String title, final String prferKey, final String[] list) {

            mDefaultDialog = new Dialog(getActivity(), R.style.my_dialog_1);
            mDefaultDialog.setTitle(title);
            final ListView listView = new ListView(getActivity());
            listView.setBackgroundColor(getResources().getColor(R.color.white));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // The isShowing check makes only the first tap act; taps after the dialog is
                    // dismissed are ignored.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDefaultDialog.isShowing()) {
                                mDefaultDialog.dismiss();
                                if ("default_farm".equals(prferKey)) {
                                    // Choosing a farm resets the group index and rebuilds the
                                    // menu. It shows the farm name alone when the farm has no
                                    // groups, the farm plus "Show All Devices" when it has more
                                    // than one, or the farm plus its single group name.
                                    FarmObject farm = getFarmByIndex(position);
                                    ArrayList<GroupObject> gropList = farm.getGroupList();
                                    mGroupIndex = START_INDEX;
                                    if (gropList.size() == 0) {
                                        mTopMenuList = new String[]{list[position]};
                                    } else if (farm.getGroupList().size() > 1) {
                                        mTopMenuList = new String[]{list[position], "Show All Devices"};
                                    } else {
                                        mTopMenuList = new String[]{list[position], gropList.get(0).getGroupName()};
                                    }

                                    // Clears the group selection and the show option; the device
                                    // list itself is not refiltered here.
                                    mSessionInstance.SELECTED_FARM_ID = farm.getFarmID();
                                    mSessionInstance.SELECTED_GROUP_ID = null;
                                    mShowOption = 0;
                                    setDefaultListView();
                                } else if ("default_groups".equals(prferKey)) {
                                    FarmObject farmObject = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID);
                                    String farmName = farmObject.getFarmName();
                                    mTopMenuList = new String[]{farmName, list[position]};
                                    mGroupIndex = position;
                                    // With several groups, row 0 has no group of its own and row n
                                    // maps to group n-1, so row 0 leaves SELECTED_GROUP_ID
                                    // unchanged. With one group, rows map directly. Example: with
                                    // rows [X, G1, G2], tapping row 2 selects G2 at list index 1.
                                    if (mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID).getGroupList().size() > 1) {
                                        if (mGroupIndex != START_INDEX) {
                                            mSessionInstance.SELECTED_GROUP_ID = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID)
                                                    .getGroupList().get(mGroupIndex - 1).getGroupId();
                                        }
                                    } else {
                                        mSessionInstance.SELECTED_GROUP_ID = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID)
                                                .getGroupList().get(mGroupIndex).getGroupId();
                                    }
                                    // groupChanged then refilters the session list by the same row
                                    // position.
                                    groupChanged(position);
                                    setDefaultListView();
                                } else {
                                    // Any other key is the show-option dialog: the picked row
                                    // becomes mShowOption, and the list is redrawn with the scroll
                                    // reset.
                                    mShowOption = position;
                                    updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
                                }
                            }
                        }
                    });

                    // Runs on every tap, even when the dialog was already dismissed.
                    mRLMainLayout.invalidate();
                }
            });

            listView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.select_item, list));
            // Pre-checks the current group, the first farm entry, or the current show option.
            if ("default_groups".equals(prferKey)) {
                listView.setItemChecked(mGroupIndex, true);
            } else if ("default_farm".equals(prferKey)) {
                listView.setItemChecked(START_INDEX, true);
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
     * Sets the working device list from the original by row position. Position 0 restores
     * everything, 1 and 2 apply FilteringDeviceHandler filters 18 and 19, and any other position
     * changes nothing. Each case then redraws with the current show option.
     */
    private void groupChanged(int groupPosition) {
        switch (groupPosition) {
            // All  Devices
            case START_INDEX:
                mSessionInstance.setDeviceList(mSessionInstance.getOriginalDeviceList());
                updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
                break;
            case 1:
                mSessionInstance.setDeviceList(FilteringDeviceHandler.filterDevice(18, mSessionInstance.getOriginalDeviceList()));
                updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
                break;
            case 2:
                mSessionInstance.setDeviceList(FilteringDeviceHandler.filterDevice(19, mSessionInstance.getOriginalDeviceList()));
                updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
                break;
        }

    }

    /**
     * Stores the sort index in the session so onActivityResult re-sorts the same way. Does nothing
     * while the session list is null.
     */
    private void sortDeviceList(int sortIndex) {
        if (mSessionInstance.getDeviceList() != null) {
            mSessionInstance.SELECTED_SORT_INDEX = sortIndex;
            mSessionInstance.setDeviceList(SortAndSearchHandler.sortPivotList(sortIndex, mSessionInstance.getDeviceList()));
            updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A non-empty list is shown and handed to the adapter. A null or empty list hides the list and
     * divider and shows the no-device text, leaving the adapter's data unchanged. With resetScroll
     * false, as in search updates, the scroll position is kept.
     */
    private void updateSortOrSearchUI(ArrayList<BasicDeviceInfo> pivotList, boolean resetScroll) {
        if (pivotList != null && pivotList.size() > 0) {
            mDeviceListView.setVisibility(View.VISIBLE);
            mDifferent.setVisibility(View.VISIBLE);
            mNoDeviceText.setVisibility(View.GONE);
            mDeviceAdapter.setList(pivotList);
            mDeviceAdapter.notifyDataSetChanged();
            if (resetScroll) {
                mDeviceListView.smoothScrollToPosition(0);
            }
        } else {
            mDeviceListView.setVisibility(View.GONE);
            mDifferent.setVisibility(View.GONE);
            mNoDeviceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the first farm on every resume and builds mTopMenuList from it. The menu holds the
     * farm name plus the group name when the farm reports a non-empty group name and has groups,
     * otherwise the farm name alone. With no farms, the menu array is left as it was.
     */
    private void populateFarmGroup() {
        if (mSessionInstance.getFarmList() != null && mSessionInstance.getFarmList().size() > 0) {
            mSessionInstance.SELECTED_FARM_ID = getFarmByIndex(0).getFarmID();
            ArrayList<GroupObject> mGroups = mSessionInstance.getFarmById(
                    mSessionInstance.SELECTED_FARM_ID).getGroupList();
            String mGroupName = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID).
                    getGroupName("");
            if (mGroupName != null && mGroupName.length() > 0 && mGroups != null
                    && mGroups.size() > 0) {
                mGroupIndex = getIndexOfGroupId("", mGroups);
                mTopMenuList = new String[]{mSessionInstance.getFarmById(
                        mSessionInstance.SELECTED_FARM_ID).getFarmName(), mGroupName};
            } else {
                mTopMenuList = new String[]{mSessionInstance.getFarmById(
                        mSessionInstance.SELECTED_FARM_ID).getFarmName()};
            }
        }
    }

    /**
     * Clears the selected device, then refreshes the rows. A visible search is re-run with the
     * current text so mFilteredPivotList matches the rows again; otherwise the filtered list is
     * shown, and a null filtered list empties the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSessionInstance.SELECTED_DEVICE_ID = null;
        if (filteredDevicesList(mSessionInstance.getDeviceList()) != null) {

            if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                mFilteredPivotList = SortAndSearchHandler.searchInPivotList(filteredDevicesList(mSessionInstance.getDeviceList()), (mSearchEditText.getText().toString()));
                mDeviceAdapter.setList(mFilteredPivotList);
            } else {
                mDeviceAdapter.setList(filteredDevicesList(mSessionInstance.getDeviceList()));
            }
        } else {
            mDeviceAdapter.setList(null);
        }
        mDeviceAdapter.notifyDataSetChanged();
        populateFarmGroup();
        setDefaultListView();
    }

    /**
     * Divides by xdpi over the 160 dpi baseline and rounds; for example, xdpi 320 turns 92 px into
     * 46 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Multiplies by xdpi over 160 and rounds; for example, xdpi 320 turns 46 dp into 92 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Falls back to 65 on SDK 11 and below; otherwise resolves the theme's action bar size
     * attribute to pixels.
     */
    private int getActionBarHeight() {
        final TypedValue tv = new TypedValue();
        int actionBarHeight = 65;
        if (Build.VERSION.SDK_INT > 11) {
            getActivity().getTheme().
                    resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
        }
        return actionBarHeight;
    }

    /**
     * Fixed heights for low, medium and high density; every other density yields 0.
     */
    private int getNotificationHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mDemoHomeActivity.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dens = metrics.densityDpi;
        int notificationHeight;
        switch (dens) {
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

    /**
     * An open navigation drawer swallows the click and is closed. Search opens only when the
     * filtered list has devices. Sort closes the search bar, clears its text and opens the
     * show-option dialog unless one is already showing.
     */
    @Override
    public void onClick(View v) {
        if (mDemoHomeActivity.isNavigationDrawerOpen()) {
            mDemoHomeActivity.closeDrawer();
            return;
        }
        
        ArrayList<BasicDeviceInfo> deviceList = filteredDevicesList(mSessionInstance.getDeviceList());

        switch (v.getId()) {
            case R.id.search_icon:
                if (deviceList == null || deviceList.size() <= 0) {
                    mDemoHomeActivity.showMessagePopup(-1, R.string.no_device_search_list, null, true);
                } else {
                    onSearchIconClk();
                }
                break;
            case R.id.sort:
                if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
                    toggleSearchVisibility(View.GONE);
                }
                String searchText = mSearchEditText.getText().toString().trim();
                if (searchText != null && searchText.length() > 0) {
                    // Clearing the text fires onTextChanged, which schedules a search.
                    mSearchEditText.setText("");
                }
                if (mDefaultDialog == null || !mDefaultDialog.isShowing()) {
                    showConfirmDefaultDialog(getResources().getString(
                            R.string.choose_show_device), SORT_SELECTION, mSortList);
                }
                break;
            case R.id.menu_icon_cont:
                loadTopMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Flips the menu based on mIsMenuExpanded, which menuExpanded and menuCollapsed keep in step.
     */
    private void toggleMenuDrawer() {
        if (mIsMenuExpanded) {
            moveUpAnim();
        } else {
            moveDownAnim();
        }
    }

    private void onSearchIconClk() {
        if (mSearchViewLayout.getVisibility() == View.GONE) {
            toggleSearchVisibility(View.VISIBLE);
        } else if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            toggleSearchVisibility(View.GONE);
        }
    }

    /**
     * Opening the search collapses the menu, hides the triangle, clears the text and earlier
     * results, and asks for the soft keyboard. Closing it redraws the filtered list without
     * resetting the scroll and brings the triangle back.
     */
    private void toggleSearchVisibility(int visibility) {
        mSearchViewLayout.setVisibility(visibility);
        switch (visibility) {
            case View.VISIBLE:
                mPullDownController.setVisibility(View.GONE);
                moveUpAnim();
                mSearchEditText.requestFocus();
                mSearchEditText.setText("");
                if (mFilteredPivotList != null) {
                    mFilteredPivotList.clear();
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
                break;
            case View.GONE:
                updateSortOrSearchUI(filteredDevicesList(mSessionInstance.getDeviceList()), false);
                mDemoHomeActivity.hideSoftKeyBoard();
                mPullDownController.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Debounce: each change drops any pending search and schedules a new one 500 ms later, so
        // a search runs only after a pause in typing. Two letters typed 200 ms apart give one
        // search, 500 ms after the second letter.
        mSearchHandler.removeMessages(TRIGGER_SERACH);
        mSearchHandler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY);
    }

    /**
     * Searches within the show-option filtered list, not the raw session list, and stores the
     * result so row taps and alarm updates index into it.
     */
    void searchAndUpdateList() {
        String searchQry = mSearchEditText.getText().toString();
        if (searchQry == null || searchQry.length() <= 0) {
            searchQry = "";
        }

        mFilteredPivotList = SortAndSearchHandler.searchInPivotList(filteredDevicesList(mSessionInstance.getDeviceList()), searchQry);
        updateSortOrSearchUI(mFilteredPivotList, false);
    }

    private void hideKeyboard() {
        mKeyboardView.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Shows the selected farm's name, or -- when no farm matches SELECTED_FARM_ID, and copies it
     * into ACTIONBAR_TITLE. Returns early while the activity field is unset.
     */
    private void updateActionBarsFarmTitle() {
        mSessionInstance = DemoSessionHandler.INSTANCE;
        if (mDemoHomeActivity == null) {
            return;
        }
        if (mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID) != null) {
            mSelectedFarmName = mSessionInstance.getFarmById(mSessionInstance.SELECTED_FARM_ID).
                    getFarmName();
            mDemoHomeActivity.modifyActionBar(mSelectedFarmName, "", R.drawable.menu, true);
            mDemoHomeActivity.ACTIONBAR_TITLE = mSelectedFarmName;
        } else {
            mDemoHomeActivity.modifyActionBar("--", "", R.drawable.menu, true);
            mDemoHomeActivity.ACTIONBAR_TITLE = "--";
        }
    }

    /**
     * The triangle and collapsed state are left alone only when the menu is shown while the search
     * bar is up. Otherwise they follow the visibility, and the menu is marked collapsed.
     */
    private void dropDownMenuVisibility(int visibility) {
        mListViewLayout.setVisibility(visibility);
        if (!((mSearchViewLayout.getVisibility() == View.VISIBLE) && visibility == View.VISIBLE)) {
            mPullDownController.setVisibility(visibility);
            menuCollapsed();
        }
    }


    /**
     * Drag handling for the menu. Returns false only while the fragment is hidden; otherwise it
     * consumes every event so the later move and up events keep arriving. Any touch first closes
     * the search bar.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isVisible()) {
            return false;
        }

        // yVal is the finger position measured from the menu top, using the density-based offset.
        int yVal = (int) event.getRawY() - getAccuracyConstant();

        if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            toggleSearchVisibility(View.GONE);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mFingerDownTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                mFingerUpTime = System.currentTimeMillis();
                // A press shorter than 100 ms counts as a tap and toggles the menu. A longer press
                // snaps to expanded when released past half the full height, otherwise to
                // collapsed. With mSizeInPx at 184, a release at yVal 100 expands and one at 90
                // collapses.
                if (mFingerUpTime - mFingerDownTime < 100) {
                    triggeredTapOnActionBar();
                } else {
                    if (yVal > mSizeInPx / 2) {
                        moveDownAnim();
                    } else if (yVal <= mSizeInPx / 2) {
                        moveUpAnim();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging past the full height snaps to expanded. Otherwise the container follows
                // the finger, clamped at zero, and the triangle turns gray.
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
        return true;
    }

    // Offset between the raw touch position and the top of the drop-down menu, per screen density.
    private int getAccuracyConstant() {
        DisplayMetrics metrics = new DisplayMetrics();
        mDemoHomeActivity.
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int constantView = 0;
        // Densities not listed leave the offset at 0. Both heights used here stay zero until
        // initDropDownMenuHeight has set them.
        switch (metrics.densityDpi) {
            // MDPI - 160 dpi
            case DisplayMetrics.DENSITY_MEDIUM:
                constantView = mActionBarNotificationHeight + (mTouchableContainerHeight / 2);
                break;
            // HDPI - 240 dpi
            case DisplayMetrics.DENSITY_HIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight;
                break;
            // LDPI - 120 dpi
            case DisplayMetrics.DENSITY_LOW:
                constantView = mActionBarNotificationHeight;
                break;
            // XXHDPI - 480
            case DisplayMetrics.DENSITY_XXHIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight + 30;
                break;
            // XHDPI - 320
            case DisplayMetrics.DENSITY_XHIGH:
                constantView = mActionBarNotificationHeight + mTouchableContainerHeight + 20;
                break;
            case DisplayMetrics.DENSITY_TV:
                constantView = mActionBarNotificationHeight + (mTouchableContainerHeight / 2);
                break;
            // XXXHDPI - 640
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
     * Each state change sets the flag toggleMenuDrawer reads and recolors the triangle: blue when
     * collapsed, gray when expanded or while dragging.
     */
    private void menuCollapsed() {
        mIsMenuExpanded = false;
        mPullDownController.changePaint(PullDownTriangle.BLUE_PAINT);
    }

    private void menuExpanded() {
        mIsMenuExpanded = true;
        mPullDownController.changePaint(PullDownTriangle.GRAY_PAINT);
        // Expanding the menu closes any open search bar.
        if (mSearchViewLayout.getVisibility() == View.VISIBLE) {
            toggleSearchVisibility(View.GONE);
        }
    }

    /**
     * Grows the existing layout params one pixel per step up to mSizeInPx inside one posted
     * runnable, so the whole loop finishes within a single message. A container already at full
     * height is left as it is and only marked expanded.
     */
    private void moveDownAnim() {
        final ViewGroup.LayoutParams params = mListViewLayout.getLayoutParams();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (params.height < mSizeInPx) {
                    params.height++;
                    mListViewLayout.setLayoutParams(params);
                }
                menuExpanded();
            }
        });
    }

    /**
     * Shrinks the height to zero the same way, then marks the menu collapsed.
     */
    private void moveUpAnim() {
        final ViewGroup.LayoutParams params = mListViewLayout.getLayoutParams();
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (params.height > 0) {
                    params.height--;
                    mListViewLayout.setLayoutParams(params);
                }
                menuCollapsed();
            }
        });
    }

    /**
     * An open navigation drawer is closed instead of toggling the menu.
     */
    private void triggeredTapOnActionBar() {
        if (mDemoHomeActivity.isNavigationDrawerOpen()) {
            mDemoHomeActivity.closeDrawer();
            return;
        }

        toggleMenuDrawer();
    }

    @Override
    public void onFarmGroupChange() {
    }

    @Override
    public void onFragmentUpdateCallback() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSortChange(int sortIndex) {
        // Sort changes from settings go through sortDeviceList, which also records the index in
        // the session.
        sortDeviceList(sortIndex);
    }

    @Override
    public void onOkClicked(boolean addGroupSelected, int farmSelectedIndex) {
    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onUserPreferencesMetricReceived(String sessionUserMetricSys) {
        // Blank values are ignored. Otherwise the entry in the map given to the adapter is
        // replaced and the rows are redrawn.
        if(sessionUserMetricSys != null && sessionUserMetricSys.trim().length() > 0) {
            demoUserPreferencesMetricMap.put("UserPreferenceMetricSystem", sessionUserMetricSys);
            mLogger.i("In DemoDeviceListFragment onUserPreferencesMetricReceived() sessionMetricSystem : "+sessionUserMetricSys);
            mDeviceAdapter.notifyDataSetChanged();
        }
    }

}
