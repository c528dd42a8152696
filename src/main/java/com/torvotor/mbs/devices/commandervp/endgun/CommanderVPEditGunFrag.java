/*
 * Edits the nine left/right angle pairs of one end gun (ENDGUN_1 or ENDGUN_2) of the device held
 * in the session, and turns them into commands. The angles come from the table row picked by the
 * static FieldCommander list ids, go into 18 edit fields, and from there into the EndGunView
 * drawing. Typing sets the static mIsPositionEdited flag and blocks navigation in the activity.
 * Save or Save & Send adds entries to the activity's command tray and stores a payload per
 * command. The send confirmation then posts those payloads through RESTServiceInterface, and
 * onTaskComplete handles the reply. SignalR updates reload the device only while nothing is being
 * edited.
 */
package com.torvotor.mbs.devices.commandervp.endgun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.CommanderVPCommandFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.CenterEditGunText;
import com.torvotor.mbs.customviews.CustomLockableScrollView;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.EndGunView;
import com.torvotor.mbs.data.objects.FieldCommanderInfo;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.map.DeviceLocationData;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapLocationHandler;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.ILinearEditGunTextListener;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.AgsenseCommand;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.parser.FieldCommander;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * The activity, the map handlers, the angle fields, the keyboard detector and the REST layer all
 * call back into this one object through the interfaces listed here.
 */
public class CommanderVPEditGunFrag extends BaseFragment implements
        FarmMapImageHandler.MapSavedListener, FarmMapLocationHandler.DeviceLocationUpdateListener,
        MBSConfirmPopup.MBSConfirmPopupListener, ILinearEditGunTextListener, CommandListInterFace,
        PKTaskListener, MBSPopup.MBSPopupBtnListener, KeyBoardVisibilityListener, View.OnClickListener, AlertDialogListener {

    /**
     * Read from the session once in onCreateView. It chooses the EG1 or EG2 table, the static list
     * id and the SET_END_GUN_1 or SET_END_GUN_2 commands used throughout.
     */
    private EndGunType mGunType;
    /**
     * Used only for map types other than "GoogleMap", when the cropped farm image is built in
     * showFarmBackgroundImage.
     */
    private DeviceLocationData mLocationData;
    /**
     * Device data for this screen. checkAndAllowSignalR replaces it with a fresh copy from the
     * session when a SignalR reload is allowed.
     */
    private FieldCommanderInfo mFieldCommanderInfo;
    private FarmMapImageHandler mImageHandlerInstance;
    private FarmMapLocationHandler mLocationDataInstance;
    /**
     * Static, so every instance of this class shares one value. onTextEntered sets it; reset,
     * confirm and onResume clear it. While it is true, SignalR reloads are skipped and tapping the
     * table name asks for confirmation.
     */
    public static boolean mIsPositionEdited;
    // True when typed edits were pending as the screen paused, so onResume keeps them.
    private boolean mEditedWhenPaused;
    /**
     * View id (R.id.left_angle or R.id.right_angle) of the field typed in last. Each row uses the
     * same two ids, so it only tells the side; mCurrentPosition tells the row.
     */
    private int editAngleViewId;
    /**
     * Row of the last typed field, from 1 to 9. It stays 0 until something is typed, and then
     * clearViewFocus only hides the keyboard.
     */
    private int mCurrentPosition;
    /**
     * Localized prefixes put in front of left and right values in the command tray text, as in
     * "Left 45".
     */
    private String mLEFT;
    private String mRIGHT;
    /**
     * Display name of the gun type. It begins each tray key, as "<title> Angle 3".
     */
    private String mGunTitle;
    /**
     * MBSTextViews
     */
    private MBSTextView mLeftAngle;
    private MBSTextView mSaveBtn;
    private MBSTextView mSaveSendBtn;
    private MBSTextView mResetBtn;
    private MBSTextView mTableLabel;
    private MBSTextView mRightAngle;
    /**
     * UI
     */
    private LinearLayout mEditAngleBtnContainer;
    private RelativeLayout mTableNameView;
    private RelativeLayout mEndGunParentView;
    private ImageView mEndGunMapImage;
    private CustomLockableScrollView mScrollView;

    /**
     * Tray text per key, one map for each side. addToCommandList joins both sides of a key into
     * one tray entry when both are present.
     */
    private LinkedHashMap<String, String> mLeftHashMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> mRightHashMap = new LinkedHashMap<String, String>();
    /**
     * One payload string per command. Pressing Save and then Save & Send stores two entries, and
     * btn_send posts every entry together.
     */
    Hashtable<AgsenseCommand, String> mCommandPayloadList = new Hashtable<AgsenseCommand, String>();
    /**
     * Drawing UI
     **/
    private EndGunView mEndGunGraphView;
    private DrawView mDeviceGraphView;

    /**
     * Records that the unsaved-changes popup was opened from the table-name tap, so
     * onConfirmOkClick goes on to the table screen rather than the selected view.
     */
    private boolean isTableNameClicked = false;
    /**
     * CustomTextViews
     */
    private CenterEditGunText mLeftText1;
    private CenterEditGunText mLeftText2;
    private CenterEditGunText mLeftText3;
    private CenterEditGunText mLeftText4;
    private CenterEditGunText mLeftText5;
    private CenterEditGunText mLeftText6;
    private CenterEditGunText mLeftText7;
    private CenterEditGunText mLeftText8;
    private CenterEditGunText mLeftText9;
    private CenterEditGunText mRightText1;
    private CenterEditGunText mRightText2;
    private CenterEditGunText mRightText3;
    private CenterEditGunText mRightText4;
    private CenterEditGunText mRightText5;
    private CenterEditGunText mRightText6;
    private CenterEditGunText mRightText7;
    private CenterEditGunText mRightText8;
    private CenterEditGunText mRightText9;
    /**
     * Variables
     */
    private int layoutWidth;
    private int noEntryIconId;
    /**
     * True from onFocused until the IME Done action. While it is true, checkAndAllowSignalR skips
     * reloading.
     */
    private boolean focus;
    /**
     * Angle pairs of the current table row. setCurrentEndGunAngles reads indexes 0 to 8, so the
     * list must hold at least nine pairs.
     */
    private ArrayList<GunAnglePair> mCurrentEndGuns;
    /**
     * Row shown in the drawing and in the two angle labels, counted from 0. It is always position
     * - 1 of the focused or typed row.
     */
    private int mCurrentEditGunIndex;
    /**
     * Copies of the static list ids taken when the view is created. onResume compares against them
     * to detect a table picked on another screen, and reset restores them.
     */
    private int defaultEndGun1ListId;
    private int defaultEndGun2ListId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.commandervp_edit_end_gun,
                container, false);


        // Must come first, because every step below reaches the activity through this field.
        mParentActivity = (BaseController) getActivity();

        mSessionInstance = SessionHandler.INSTANCE;

        // Registers this fragment for map-saved events, which call onMapSaved to redraw the
        // background.
        mImageHandlerInstance = FarmMapImageHandler.getInstance(mParentActivity).setMapSavedListener(this);

        mLocationDataInstance =FarmMapLocationHandler.getInstance();
        mLocationDataInstance.setDeviceLocationUpdateListener(this);

        mRIGHT = getResources().getString(R.string.right);
        mLEFT = getResources().getString(R.string.left);

        mGunType = mSessionInstance.getEndGunType();
        mGunTitle = mGunType.getDisplayableString();

        mLocationData = mSessionInstance.getDeviceLocationData();

        // Loaded before viewInitialization and updateUI, because the layout listener and the table
        // lookups both read this device.
        mFieldCommanderInfo = mParentActivity.getCommanderVPDeviceFromSession();

        noEntryIconId = R.drawable.no_entry_icon;

        viewInitialization(rootView);

        // Row 0 is selected first. updateUI then fills the fields from the table row at the
        // current static list id.
        mCurrentEditGunIndex = 0;
        updateUI();

        showLockMessage();
        showFarmBackgroundImage();

        // Reports the soft keyboard appearing and hiding to onKeyBoardShown and onKeyBoardHidden.
        new DetectsSoftKeyboard(rootView.getRootView(), this);

        // Taken after updateUI, so the snapshot matches the table that was just loaded.
        defaultEndGun1ListId = FieldCommander.EG1_ANGLE_LIST_ID;
        defaultEndGun2ListId = FieldCommander.EG2_ANGLE_LIST_ID;

        return rootView;
    }

    private void showLockMessage(){
        // The same check guards Save and Save & Send in onClick. Here it only warns when the
        // screen opens.
        if (mFieldCommanderInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mParentActivity.ACTIONBAR_TITLE = BaseController.TEXT_EDITANGLE;
        mParentActivity.changeTheTitleBar();

        mParentActivity.updateNavigationHistory(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
        // Records in the session stack that this title belongs to the edit-gun-angle screen.
        mSessionInstance.mStackList.put(mParentActivity.ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts with Save, Save & Send and Reset all greyed out. The checks below turn them on
        // again when the table changed or edits exist.
        disableEnableSaveButtons(false, 0.4f, false);

        if (mGunType == EndGunType.ENDGUN_1) {
            // If the static id now differs from the snapshot, another table was picked elsewhere.
            // For example, with default 0 and now 1, navigation is blocked, the list scrolls to
            // the top and all three buttons turn on, Save included.
            if (FieldCommander.EG1_ANGLE_LIST_ID != defaultEndGun1ListId) {
                mParentActivity.setIsDontAllow(true);
                mScrollView.smoothScrollTo(0, 0);
                disableEnableSaveButtons(true, 1.0f, true);
            }

            // List ids above 2 make all 18 fields read-only. For example, id 3 greys them at 0.4
            // alpha, while ids 0 to 2 keep them editable.
            if (FieldCommander.EG1_ANGLE_LIST_ID > 2) {
                disableEnableAllEditAngleView(false, 0.4f);
            } else {
                disableEnableAllEditAngleView(true, 1.0f);
            }
            // Reads the shared edit flag and clears it. Save & Send and Reset turn on, but Save
            // turns on only when the table also changed.
            if (mIsPositionEdited) {
                mParentActivity.setIsDontAllow(true);
                mIsPositionEdited = false;

                if (FieldCommander.EG1_ANGLE_LIST_ID != defaultEndGun1ListId) {
                    disableEnableSaveButtons(true, 1.0f, true);
                } else {
                    disableEnableSaveButtons(true, 1.0f, false);
                }
            }
        } else if (mGunType == EndGunType.ENDGUN_2) {
            // Same rules as the ENDGUN_1 branch, applied to the EG2 list id and snapshot.
            if (FieldCommander.EG2_ANGLE_LIST_ID != defaultEndGun2ListId) {
                mParentActivity.setIsDontAllow(true);
                mScrollView.smoothScrollTo(0, 0);
                disableEnableSaveButtons(true, 1.0f, true);
            }

            if (FieldCommander.EG2_ANGLE_LIST_ID > 2) {
                disableEnableAllEditAngleView(false, 0.4f);
            } else {
                disableEnableAllEditAngleView(true, 1.0f);
            }
            if (mIsPositionEdited) {
                mParentActivity.setIsDontAllow(true);
                mIsPositionEdited = false;

                if (FieldCommander.EG2_ANGLE_LIST_ID != defaultEndGun2ListId) {
                    disableEnableSaveButtons(true, 1.0f, true);
                } else {
                    disableEnableSaveButtons(true, 1.0f, false);
                }
            }
        }

        // Runs after the static list id checks, so the fields show the angles of the table now
        // selected. Angles typed before the screen paused are kept.
        if (!mEditedWhenPaused) {
            updateUI();
        }
        // Cleared so that only the resume that follows a pause with pending edits skips the
        // reload.
        mEditedWhenPaused = false;
    }

    private void viewInitialization(View rootView) {

        /** LinearLayout **/
        mEditAngleBtnContainer = (LinearLayout) rootView
                .findViewById(R.id.edit_angel_btn_Container);

        /** DrawViews **/
        mEndGunGraphView = (EndGunView) rootView.findViewById(R.id.end_gun_view);

        mDeviceGraphView = (DrawView) rootView.findViewById(R.id.commandervp_graphical_view);

        /** ImageView **/
        mEndGunMapImage = (ImageView) rootView.findViewById(R.id.endgun_map);

        mLeftAngle = (MBSTextView) rootView.findViewById(R.id.left_angle_value);
        mRightAngle = (MBSTextView) rootView.findViewById(R.id.right_angle_value);

        mEndGunParentView = (RelativeLayout) rootView.findViewById(R.id.end_gun_graph_view);
        /** RelativeView **/
        mTableNameView = (RelativeLayout) rootView.findViewById(R.id.end_gun_table_name);
        mSaveBtn = (MBSTextView) rootView.findViewById(R.id.end_gun_save_btn);
        mSaveSendBtn = (MBSTextView) rootView.findViewById(R.id.end_gun_save_send_btn);
        mResetBtn = (MBSTextView) rootView.findViewById(R.id.end_gun_reset_btn);
        mTableLabel = (MBSTextView) rootView.findViewById(R.id.TableLabel);

        // Scrolled back to the top in onResume when a different table is active.
        mScrollView = (CustomLockableScrollView) rootView.findViewById(R.id.angle_scroller);

        /** CustomTextViews **/
        /* Edit angle 1 */
        View view1 = rootView.findViewById(R.id.end_gun_1);
        ((MBSTextView) view1.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_1));
        mLeftText1 = (CenterEditGunText) view1.findViewById(R.id.left_angle);
        mRightText1 = (CenterEditGunText) view1.findViewById(R.id.right_angle);

        /* Edit angle 2  */
        View view2 = rootView.findViewById(R.id.end_gun_2);
        ((MBSTextView) view2.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_2));
        mLeftText2 = (CenterEditGunText) view2.findViewById(R.id.left_angle);
        mRightText2 = (CenterEditGunText) view2.findViewById(R.id.right_angle);

        /* Edit angle 3  */
        View view3 = rootView.findViewById(R.id.end_gun_3);
        ((MBSTextView) view3.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_3));
        mLeftText3 = (CenterEditGunText) view3.findViewById(R.id.left_angle);
        mRightText3 = (CenterEditGunText) view3.findViewById(R.id.right_angle);

        /* Edit angle 4  */
        View view4 = rootView.findViewById(R.id.end_gun_4);
        ((MBSTextView) view4.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_4));
        mLeftText4 = (CenterEditGunText) view4.findViewById(R.id.left_angle);
        mRightText4 = (CenterEditGunText) view4.findViewById(R.id.right_angle);

        /* Edit angle 5  */
        View view5 = rootView.findViewById(R.id.end_gun_5);
        ((MBSTextView) view5.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_5));
        mLeftText5 = (CenterEditGunText) view5.findViewById(R.id.left_angle);
        mRightText5 = (CenterEditGunText) view5.findViewById(R.id.right_angle);

        /* Edit angle 6  */
        View view6 = rootView.findViewById(R.id.end_gun_6);
        ((MBSTextView) view6.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_6));
        mLeftText6 = (CenterEditGunText) view6.findViewById(R.id.left_angle);
        mRightText6 = (CenterEditGunText) view6.findViewById(R.id.right_angle);

        /* Edit angle 7  */
        View view7 = rootView.findViewById(R.id.end_gun_7);
        ((MBSTextView) view7.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_7));
        mLeftText7 = (CenterEditGunText) view7.findViewById(R.id.left_angle);
        mRightText7 = (CenterEditGunText) view7.findViewById(R.id.right_angle);

        /* Edit angle 8  */
        View view8 = rootView.findViewById(R.id.end_gun_8);
        ((MBSTextView) view8.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_8));
        mLeftText8 = (CenterEditGunText) view8.findViewById(R.id.left_angle);
        mRightText8 = (CenterEditGunText) view8.findViewById(R.id.right_angle);

        /* Edit angle 9  */
        View view9 = rootView.findViewById(R.id.end_gun_9);
        ((MBSTextView) view9.findViewById(R.id.edit_angle_index)).setText(getResources().getString(R.string.no_9));
        mLeftText9 = (CenterEditGunText) view9.findViewById(R.id.left_angle);
        mRightText9 = (CenterEditGunText) view9.findViewById(R.id.right_angle);

        setListeners();
    }

    /**
     * Set the listener
     */
    private void setListeners() {
        // Registers this fragment with the activity's command tray, so tray buttons reach
        // onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);
        /** Left and right text listeners **/
        mLeftText1.setTextEnteredListener(this, 1);
        mRightText1.setTextEnteredListener(this, 1);
        mLeftText2.setTextEnteredListener(this, 2);
        mRightText2.setTextEnteredListener(this, 2);
        mLeftText3.setTextEnteredListener(this, 3);
        mRightText3.setTextEnteredListener(this, 3);
        mLeftText4.setTextEnteredListener(this, 4);
        mRightText4.setTextEnteredListener(this, 4);
        mLeftText5.setTextEnteredListener(this, 5);
        mRightText5.setTextEnteredListener(this, 5);
        mLeftText6.setTextEnteredListener(this, 6);
        mRightText6.setTextEnteredListener(this, 6);
        mLeftText7.setTextEnteredListener(this, 7);
        mRightText7.setTextEnteredListener(this, 7);
        mLeftText8.setTextEnteredListener(this, 8);
        mRightText8.setTextEnteredListener(this, 8);
        mLeftText9.setTextEnteredListener(this, 9);
        mRightText9.setTextEnteredListener(this, 9);

        // Only the right field of row 9 is set to show the Done action here.
        mRightText9.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Confirmation results come back through onConfirmOkClick and onConfirmCancelClick.
        mParentActivity.setMBSConfirmationPopupListener(this);

        /** RelativeView Listener **/
        mTableNameView.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mSaveSendBtn.setOnClickListener(this);
        mResetBtn.setOnClickListener(this);


        final float scale = getResources().getDisplayMetrics().density;
        // Converts 180dp to pixels with rounding. At density 2.0 that is 360.5, which becomes 360.
        // The value is used only until the first layout pass.
        layoutWidth = (int) (180 * scale + 0.5f);
        // Runs after the first layout, when the real width is known. It sizes and redraws the
        // device drawing, then removes itself so it runs only once.
        mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                layoutWidth = mDeviceGraphView.getWidth();
                mDeviceGraphView.initializeDimensions(layoutWidth,
                        mFieldCommanderInfo,
                        mFieldCommanderInfo.getAlarmResId(),
                        noEntryIconId, false, true);
                mDeviceGraphView.invalidate();
                mDeviceGraphView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Update the UI
     */
    private void updateUI() {
        // Order matters here. The fields are filled first, because updateAngles reads the angles
        // back out of the fields, not out of the table.
        setCurrentEndGunAngles();
        mDeviceGraphView.initializeDimensions(layoutWidth,
                mFieldCommanderInfo,
                mFieldCommanderInfo.getAlarmResId(),
                noEntryIconId, false, true);
        mDeviceGraphView.invalidate();

        updateAngles();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard and clears focus from the last edited field before the screen goes
        // away.
        clearViewFocus(editAngleViewId, mCurrentPosition);
        // Remembers pending edits, because onResume clears mIsPositionEdited before it decides
        // whether to reload the fields.
        mEditedWhenPaused = mIsPositionEdited;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setCurrentEndGunAngles() {
        // Empties the list kept from the previous call before it is reloaded.
        if (mCurrentEndGuns != null) {
            mCurrentEndGuns.clear();
        }

        switch (mGunType) {
            case ENDGUN_1:
                if (mFieldCommanderInfo.getEG1Table() != null
                        && mFieldCommanderInfo.getEG1Table().size() > 0) {
                    // The static list id is used as an index into the table rows, so it must be
                    // smaller than the table size. The row's angle string and type are parsed into
                    // the device, whose angle list is then taken.
                    FieldCommander.parseDefaultTemplateAngleList(
                            mFieldCommanderInfo.getEG1Table().get(FieldCommander.EG1_ANGLE_LIST_ID).get("EndGunTemplateAnglesList"),
                            mFieldCommanderInfo.getEG1Table().get(FieldCommander.EG1_ANGLE_LIST_ID).get("EndGunType"),
                            mFieldCommanderInfo);
                    mCurrentEndGuns = mFieldCommanderInfo.getEndGun1AnglesList();
                    // The label shows the row's edited name. Reset copies the original name back
                    // into that entry.
                    mTableLabel.setText(mFieldCommanderInfo.getEG1Table().get(FieldCommander.EG1_ANGLE_LIST_ID).get("TemplateEditedName"));
                }
                break;

            case ENDGUN_2:
                if (mFieldCommanderInfo.getEG2Table() != null
                        && mFieldCommanderInfo.getEG2Table().size() > 0) {
                    FieldCommander.parseDefaultTemplateAngleList(
                            mFieldCommanderInfo.getEG2Table().get(FieldCommander.EG2_ANGLE_LIST_ID).get("EndGunTemplateAnglesList"),
                            mFieldCommanderInfo.getEG2Table().get(FieldCommander.EG2_ANGLE_LIST_ID).get("EndGunType"),
                            mFieldCommanderInfo);
                    mCurrentEndGuns = mFieldCommanderInfo.getEndGun2AnglesList();
                    mTableLabel.setText(mFieldCommanderInfo.getEG2Table().get(FieldCommander.EG2_ANGLE_LIST_ID).get("TemplateEditedName"));
                }
                break;

            default:
                break;
        }

        // Row N's fields take entry N-1. The left and right fields of all nine rows are written
        // here.
        if (mCurrentEndGuns != null) {
            mLeftText1.setNewTextWithOutWatcher(mCurrentEndGuns.get(0).getLeftAngle());
            mLeftText2.setNewTextWithOutWatcher(mCurrentEndGuns.get(1).getLeftAngle());
            mLeftText3.setNewTextWithOutWatcher(mCurrentEndGuns.get(2).getLeftAngle());
            mLeftText4.setNewTextWithOutWatcher(mCurrentEndGuns.get(3).getLeftAngle());
            mLeftText5.setNewTextWithOutWatcher(mCurrentEndGuns.get(4).getLeftAngle());
            mLeftText6.setNewTextWithOutWatcher(mCurrentEndGuns.get(5).getLeftAngle());
            mLeftText7.setNewTextWithOutWatcher(mCurrentEndGuns.get(6).getLeftAngle());
            mLeftText8.setNewTextWithOutWatcher(mCurrentEndGuns.get(7).getLeftAngle());
            mLeftText9.setNewTextWithOutWatcher(mCurrentEndGuns.get(8).getLeftAngle());

            mRightText1.setNewTextWithOutWatcher(mCurrentEndGuns.get(0).getRightAngle());
            mRightText2.setNewTextWithOutWatcher(mCurrentEndGuns.get(1).getRightAngle());
            mRightText3.setNewTextWithOutWatcher(mCurrentEndGuns.get(2).getRightAngle());
            mRightText4.setNewTextWithOutWatcher(mCurrentEndGuns.get(3).getRightAngle());
            mRightText5.setNewTextWithOutWatcher(mCurrentEndGuns.get(4).getRightAngle());
            mRightText6.setNewTextWithOutWatcher(mCurrentEndGuns.get(5).getRightAngle());
            mRightText7.setNewTextWithOutWatcher(mCurrentEndGuns.get(6).getRightAngle());
            mRightText8.setNewTextWithOutWatcher(mCurrentEndGuns.get(7).getRightAngle());
            mRightText9.setNewTextWithOutWatcher(mCurrentEndGuns.get(8).getRightAngle());
        }
    }

    private void updateAngles() {
        int noOfAngles = 9;
        // angles[row][0] holds the left value and angles[row][1] the right value, for rows 0 to 8.
        String angles[][] = new String[noOfAngles][2];

        /* Start FROM ANGLE */
        angles[0][0] = returnStringValue(mLeftText1.getText().toString());
        angles[0][1] = returnStringValue(mRightText1.getText().toString());

        /* MIDDLE ANGLE 1 */
        angles[1][0] = returnStringValue(mLeftText2.getText().toString());
        angles[1][1] = returnStringValue(mRightText2.getText().toString());

        /* MIDDLE ANGLE 2 */
        angles[2][0] = returnStringValue(mLeftText3.getText().toString());
        angles[2][1] = returnStringValue(mRightText3.getText().toString());

        /* MIDDLE ANGLE 3 */
        angles[3][0] = returnStringValue(mLeftText4.getText().toString());
        angles[3][1] = returnStringValue(mRightText4.getText().toString());

        /* MIDDLE ANGLE 4 */
        angles[4][0] = returnStringValue(mLeftText5.getText().toString());
        angles[4][1] = returnStringValue(mRightText5.getText().toString());

        /* MIDDLE ANGLE 5 */
        angles[5][0] = returnStringValue(mLeftText6.getText().toString());
        angles[5][1] = returnStringValue(mRightText6.getText().toString());

        /* MIDDLE ANGLE 6 */
        angles[6][0] = returnStringValue(mLeftText7.getText().toString());
        angles[6][1] = returnStringValue(mRightText7.getText().toString());

        /* MIDDLE ANGLE 7 */
        angles[7][0] = returnStringValue(mLeftText8.getText().toString());
        angles[7][1] = returnStringValue(mRightText8.getText().toString());

        /* END */
        angles[8][0] = returnStringValue(mLeftText9.getText().toString());
        angles[8][1] = returnStringValue(mRightText9.getText().toString());

        // calling the method to fill the Points for the end gun graph view
        mEndGunGraphView.setEndGunAngles(
                angles,
                mCurrentEditGunIndex,
                true,
                mFieldCommanderInfo.getmZeroDegRefAngle());

        // Shows the pair of the selected row. For example, focusing row 3 sets the index to 2, so
        // these labels show angles[2].
        mLeftAngle.setText(angles[mCurrentEditGunIndex][0]);
        mRightAngle.setText(angles[mCurrentEditGunIndex][1]);
    }

    /**
     * Returns the value, or "0" when it is null or blank.
     *
     * @param value
     * @return the value or "0"
     */
    private String returnStringValue(String value) {
        // Only the blank test uses trim; a value that is not blank is returned untouched. So null
        // and "  " give "0", while " 45" stays " 45".
        if (value == null || value.trim().length() == 0) {
            return "0";
        }
        return value;
    }

    /**
     * Clear the view focus
     *
     * @param editAngleViewId
     * @param position
     */
    private void clearViewFocus(int editAngleViewId, int position) {
        // The keyboard is hidden first, even when no row matches. Any id other than
        // R.id.left_angle clears the right field of the row.
        mParentActivity.hideSoftKeyBoard();
        switch (position) {
            case 1:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText1.clearFocus();
                } else {
                    mRightText1.clearFocus();
                }
                break;
            case 2:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText2.clearFocus();
                } else {
                    mRightText2.clearFocus();
                }
                break;
            case 3:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText3.clearFocus();
                } else {
                    mRightText3.clearFocus();
                }
                break;
            case 4:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText4.clearFocus();
                } else {
                    mRightText4.clearFocus();
                }
                break;
            case 5:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText5.clearFocus();
                } else {
                    mRightText5.clearFocus();
                }
                break;
            case 6:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText6.clearFocus();
                } else {
                    mRightText6.clearFocus();
                }
                break;
            case 7:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText7.clearFocus();
                } else {
                    mRightText7.clearFocus();
                }
                break;
            case 8:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText8.clearFocus();
                } else {
                    mRightText8.clearFocus();
                }
                break;
            case 9:
                if (editAngleViewId == R.id.left_angle) {
                    mLeftText9.clearFocus();
                } else {
                    mRightText9.clearFocus();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Enables or disables all left and right edit angle views.
     *
     * @param enableFlag
     * @param alpha
     */
    public void disableEnableAllEditAngleView(boolean enableFlag, float alpha) {
        // Applies the same enabled state and alpha to all 18 angle fields, left ones first.
        mLeftText1.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText1, alpha, alpha);

        mLeftText2.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText2, alpha, alpha);

        mLeftText3.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText3, alpha, alpha);

        mLeftText4.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText4, alpha, alpha);

        mLeftText5.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText5, alpha, alpha);

        mLeftText6.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText6, alpha, alpha);

        mLeftText7.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText7, alpha, alpha);

        mLeftText8.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText8, alpha, alpha);

        mLeftText9.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mLeftText9, alpha, alpha);

        mRightText1.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText1, alpha, alpha);

        mRightText2.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText2, alpha, alpha);

        mRightText3.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText3, alpha, alpha);

        mRightText4.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText4, alpha, alpha);

        mRightText5.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText5, alpha, alpha);

        mRightText6.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText6, alpha, alpha);

        mRightText7.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText7, alpha, alpha);

        mRightText8.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText8, alpha, alpha);

        mRightText9.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mRightText9, alpha, alpha);
    }

    /**
     * Enables or disables the save & send and reset buttons, and separately the save button.
     *
     * @param enableFlag
     * @param alpha
     * @param saveEnable
     */
    public void disableEnableSaveButtons(boolean enableFlag, float alpha, boolean saveEnable) {
        // Save & Send and Reset share enableFlag and alpha. Save uses its own flag and a fixed
        // alpha of 1.0 or 0.4. For example, (true, 1.0f, false) turns on Save & Send and Reset and
        // greys out Save.
        mSaveSendBtn.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mSaveSendBtn, alpha, alpha);

        mSaveBtn.setEnabled(saveEnable);
        if (saveEnable) {
            RootActivity.setAlphaToView(mSaveBtn, 1.0f, 1.0f);
        } else {
            RootActivity.setAlphaToView(mSaveBtn, 0.4f, 0.4f);
        }

        mResetBtn.setEnabled(enableFlag);
        RootActivity.setAlphaToView(mResetBtn, alpha, alpha);
    }

    /**
     * On IME done click
     *
     * @param editAngleViewId
     * @param position
     * @param isLeft
     */
    @Override
    public void onImeActionDoneClicked(int editAngleViewId, int position,
                                       boolean isLeft) {
        // Clears the focus flag, so SignalR reloads can run again once nothing is edited.
        focus = false;
        clearViewFocus(editAngleViewId, position);

        // Without an edit nothing needs checking. With one, the field that lost focus is checked,
        // which turns a blank value into "0".
        if (!mIsPositionEdited) {
            return;
        }

        switch (position) {
            case 1:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText1, true);
                } else {
                    validateAngle(mRightText1, false);
                }
                break;

            case 2:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText2, true);
                } else {
                    validateAngle(mRightText2, false);
                }
                break;

            case 3:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText3, true);
                } else {
                    validateAngle(mRightText3, false);
                }
                break;

            case 4:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText4, true);
                } else {
                    validateAngle(mRightText4, false);
                }
                break;

            case 5:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText5, true);
                } else {
                    validateAngle(mRightText5, false);
                }
                break;

            case 6:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText6, true);
                } else {
                    validateAngle(mRightText6, false);
                }
                break;

            case 7:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText7, true);
                } else {
                    validateAngle(mRightText7, false);
                }
                break;

            case 8:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText8, true);
                } else {
                    validateAngle(mRightText8, false);
                }
                break;

            case 9:
                if (editAngleViewId == R.id.left_angle) {
                    validateAngle(mLeftText9, true);
                } else {
                    validateAngle(mRightText9, false);
                }
                break;
            default:
                break;
        }
    }

    private void addToCommandList(String key, String value, boolean isLeft) {
        // While the panel is locked out, only the dialog is shown, and the maps and the tray are
        // left unchanged.
        if (mFieldCommanderInfo.getIsPanelLockOut()) {
            mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
        } else {
            if (isLeft) {
                // Each side is stored with its prefix, as "Left 45" or "Right 30". A second put
                // under the same key replaces the earlier text.
                mLeftHashMap.put(key, mLEFT + " " + value);
            } else {
                // The template-name key goes into the left map with no prefix, even though its
                // caller passes isLeft false.
                if (key.equalsIgnoreCase(getResources().getString(R.string.templatename))) {
                    mLeftHashMap.put(key, value);
                } else {
                    mRightHashMap.put(key, mRIGHT + " " + value);
                }
            }
            // With both sides present the tray gets "Left 45 \nRight 30". With one side present it
            // gets that side alone. A left call made before its right call therefore sends only
            // the left text first.
            if (mLeftHashMap.get(key) != null && mRightHashMap.get(key) != null) {
                mParentActivity.addCommandsToCommandTray(key, mLeftHashMap.get(key).toString() + " \n" + mRightHashMap.get(key).toString());
            } else if (mLeftHashMap.get(key) != null && mRightHashMap.get(key) == null) {
                mParentActivity.addCommandsToCommandTray(key, mLeftHashMap.get(key));
            } else if (mLeftHashMap.get(key) == null && mRightHashMap.get(key) != null) {
                mParentActivity.addCommandsToCommandTray(key, mRightHashMap.get(key));
            }
            validateAndUpdateCommandTray();
        }
    }

    private void validateAndUpdateCommandTray() {
        // The bottom padding is 80dp while the tray holds any command and 10dp when it is empty.
        if (mParentActivity.getCommandSize() > 0) {
            mEditAngleBtnContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        } else {
            mEditAngleBtnContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(10));
        }
    }

    private void resetChangesAndLoadDefaultValues() {
        // Restores the original name in the row at the current static list id. This runs before
        // the ids are reset, so a table picked elsewhere gets its name restored too.
        clearViewFocus(editAngleViewId, mCurrentPosition);
        if (mGunType == EndGunType.ENDGUN_1) {
            if (mFieldCommanderInfo.getEG1Table() != null && mFieldCommanderInfo.getEG1Table().size() > 0) {
                String v = mFieldCommanderInfo.getEG1Table().get(FieldCommander.EG1_ANGLE_LIST_ID).get("TemplateName");
                ArrayList<HashMap<String, String>> endGun1List = mFieldCommanderInfo.getEG1Table();
                endGun1List.get(FieldCommander.EG1_ANGLE_LIST_ID).put("TemplateEditedName", v);
                mFieldCommanderInfo.setEG1Table(endGun1List);

                // Field editing follows the default id: ids above 2 are read-only, the same rule
                // onResume applies.
                if (defaultEndGun1ListId > 2) {
                    disableEnableAllEditAngleView(false, 0.4f);
                } else {
                    disableEnableAllEditAngleView(true, 1.0f);
                }
            }
        } else {
            if (mFieldCommanderInfo.getEG2Table() != null && mFieldCommanderInfo.getEG2Table().size() > 0) {
                String v = mFieldCommanderInfo.getEG2Table().get(FieldCommander.EG2_ANGLE_LIST_ID).get("TemplateName");
                ArrayList<HashMap<String, String>> endGu2List = mFieldCommanderInfo.getEG2Table();
                endGu2List.get(FieldCommander.EG2_ANGLE_LIST_ID).put("TemplateEditedName", v);
                mFieldCommanderInfo.setEG2Table(endGu2List);

                if (defaultEndGun2ListId > 2) {
                    disableEnableAllEditAngleView(false, 0.4f);
                } else {
                    disableEnableAllEditAngleView(true, 1.0f);
                }
            }
        }

        // Both static ids go back to their snapshots, including the one for the gun not edited on
        // this screen.
        FieldCommander.EG1_ANGLE_LIST_ID = defaultEndGun1ListId;
        FieldCommander.EG2_ANGLE_LIST_ID = defaultEndGun2ListId;
        // Leaves all buttons off, lets navigation through and clears the edit flag. Then it
        // reloads the fields from the default table row.
        disableEnableSaveButtons(false, 0.4f, false);
        mParentActivity.setIsDontAllow(false);
        mIsPositionEdited = false;
        updateUI();
    }

    /**
     * on View click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Save and Save & Send only queue commands. Nothing is sent until the tray's btn_send
            // reaches onCommandViewBtnClk.
            case R.id.end_gun_save_btn:
                clearViewFocus(editAngleViewId, mCurrentPosition);
                if (mFieldCommanderInfo.getIsPanelLockOut()) {
                    showLockMessage();
                    break;
                }
                // Fills the tray with the table name and all nine pairs, then stores the payload
                // under the Save command of the current gun.
                getAllEditAngleValuesWithTableName();

                if (mGunType == EndGunType.ENDGUN_1) {
                    mCommandPayloadList.put(AgsenseCommand.SET_END_GUN_1_SAVE, getEndGunPayload());
                } else {
                    mCommandPayloadList.put(AgsenseCommand.SET_END_GUN_2_SAVE, getEndGunPayload());
                }
                break;

            case R.id.end_gun_save_send_btn:
                clearViewFocus(editAngleViewId, mCurrentPosition);
                if (mFieldCommanderInfo.getIsPanelLockOut()) {
                    showLockMessage();
                    break;
                }
                getAllEditAngleValuesWithTableName();

                if (mGunType == EndGunType.ENDGUN_1) {
                    // Same as Save, but the payload is stored under the SAVE_SEND command. Each
                    // command key holds one payload, so pressing again replaces the earlier one.
                    mCommandPayloadList.put(AgsenseCommand.SET_END_GUN_1_SAVE_SEND, getEndGunPayload());
                } else {
                    mCommandPayloadList.put(AgsenseCommand.SET_END_GUN_2_SAVE_SEND, getEndGunPayload());
                }
                break;

            case R.id.end_gun_reset_btn:
                // Drops every queued command and tray text, selects row 0 and restores the default
                // table.
                clearViewFocus(editAngleViewId, mCurrentPosition);
                mParentActivity.resetCommandList();
                mCommandPayloadList.clear();
                mLeftHashMap.clear();
                mRightHashMap.clear();
                validateAndUpdateCommandTray();
                mCurrentEditGunIndex = 0;
                resetChangesAndLoadDefaultValues();

                break;

            case R.id.end_gun_table_name:
                // Goes straight to the table screen only when nothing is edited and the activity
                // does not block navigation. Otherwise a confirmation popup appears first.
                if (!mIsPositionEdited && !mParentActivity.getIsDontAllow()) {
                    mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_END_GUN_TABLE);
                } else {
                    isTableNameClicked = true;
                    mParentActivity.showCommandCancelConfirmationPopup();
                }
                break;
        }
    }

    private void getAllEditAngleValuesWithTableName() {

        // String concatenation turns the label's CharSequence into a String. The key is the
        // localized template-name string, which addToCommandList files in the left map.
        addToCommandList(getResources().getString(R.string.templatename), "" + mTableLabel.getText(), false);

        // Values are trimmed here but not in getEndGunPayload. Each row adds its left side and
        // then its right side under one shared key.
        addToCommandList(mGunTitle + " Angle 1", mLeftText1.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 1", mRightText1.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 2", mLeftText2.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 2", mRightText2.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 3", mLeftText3.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 3", mRightText3.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 4", mLeftText4.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 4", mRightText4.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 5", mLeftText5.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 5", mRightText5.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 6", mLeftText6.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 6", mRightText6.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 7", mLeftText7.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 7", mRightText7.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 8", mLeftText8.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 8", mRightText8.getText().toString().trim(), false);

        addToCommandList(mGunTitle + " Angle 9", mLeftText9.getText().toString().trim(), true);
        addToCommandList(mGunTitle + " Angle 9", mRightText9.getText().toString().trim(), false);
    }

    /**
     * on Text entered
     */
    @Override
    public void onTextEntered(int editAngleViewId, int position) {
        // Marks pending edits in both places: the shared static flag and the activity's navigation
        // block.
        mIsPositionEdited = true;
        mParentActivity.setIsDontAllow(true);
        this.editAngleViewId = editAngleViewId;
        this.mCurrentPosition = position;

        // Rows count from 1 and the index from 0, so typing in row 4 selects index 3.
        mCurrentEditGunIndex = position - 1;

        if (mGunType == EndGunType.ENDGUN_1) {
            // If the table is unchanged, Save & Send and Reset turn on and Save stays off. If the
            // table changed, the buttons keep the state set in onResume.
            if (FieldCommander.EG1_ANGLE_LIST_ID == defaultEndGun1ListId) {
                disableEnableSaveButtons(true, 1.0f, false);
            }
        } else if (FieldCommander.EG2_ANGLE_LIST_ID == defaultEndGun2ListId) {
            disableEnableSaveButtons(true, 1.0f, false);
        }
        // Redraws at once, so each typed value shows in the drawing and the labels.
        updateAngles();
    }

    /**
     * Validate the given angle
     *
     * @param editText
     * @param isLeft
     */
    private void validateAngle(CenterEditGunText editText, boolean isLeft) {
        // A blank or whitespace-only field becomes "0" on both sides. Other text is kept as typed.
        if (editText.getText().toString().trim().length() <= 0) {
            if (isLeft) {
                editText.setTextWithOutWatcher("0");
            } else {
                editText.setTextWithOutWatcher("0");
            }
        }
    }

    /**
     * on text view focused
     */
    @Override
    public void onFocused(int editAngleViewId, int position) {
        // Sets the focus flag so SignalR reloads do not overwrite the field, and highlights the
        // focused row in the drawing.
        focus = true;
        mCurrentEditGunIndex = position - 1;

        updateAngles();
    }

    /**
     * on invalid angle entered
     */
    @Override
    public void onError(int editAngleViewId, int position) {
        // Called for an invalid angle. It drops focus from that field and shows the center-angle
        // alert.
        clearViewFocus(editAngleViewId, position);
        mParentActivity.showMessagePopup(R.string.error, R.string.center_angle_alert, this, false, false);
    }

    @Override
    public void onMapSaved() {
        showFarmBackgroundImage();
    }

    private void showFarmBackgroundImage() {

        // Nothing is drawn unless the map view is enabled. When no branch matches, the image
        // already shown stays in place.
        if (mSessionInstance.mIsMapViewEnabled) {
            if (mSessionInstance.getmMapType().equals("GoogleMap") && mSessionInstance.mIsMapSaved) {
                String latitude = mFieldCommanderInfo.getmLatitude();
                String length = mFieldCommanderInfo.getmMachineLength();
                // The Google image needs a non-blank latitude and machine length. It is cropped to
                // the end-gun area and the device drawing.
                if (latitude != null && latitude.trim().length() > 0 && length != null
                        && length.trim().length() > 0) {
                    Bitmap googleBitmap = mImageHandlerInstance.generateCroppedGoogleImage(mEndGunParentView,
                            mDeviceGraphView, mParentActivity, latitude, length);
                    mEndGunMapImage.setImageBitmap(googleBitmap);
                }
            } else if (mLocationData != null && mSessionInstance.mIsMapSaved) {
                Bitmap mapImageBitmap = mImageHandlerInstance.generateCroppedImage(mLocationData,
                        mEndGunParentView, mDeviceGraphView, mParentActivity);
                mEndGunMapImage.setImageBitmap(mapImageBitmap);
            }
        }
    }


    /**
     * Device location update received
     */
    @Override
    public void onDeviceLocationUpdateReceived() {
        showFarmBackgroundImage();
    }

    /**
     * Send selected commands
     *
     * @param mCommandPayloadList
     */
    private void callCommandService(Hashtable<AgsenseCommand, String> mCommandPayloadList) {
        // The progress dialog opens before the call and is closed by onTaskComplete.
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        // Puts all queued payloads into one request body, together with the device and RTU ids.
        String urlParameters = CommanderVPCommandFormatter.formCommandPayLoad(mCommandPayloadList,
                mFieldCommanderInfo.getDeviceId(), mFieldCommanderInfo.getRtuId());
        // Posts JSON to the execute-commands URL, with this fragment as the listener for the
        // result. The call id is stored in the activity.
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
                .getInstance(mParentActivity).invokePOST_Service(
                        MBS_Services.EXECUTE_COMMANDS.getServiceName(),
                        URLFactory.getExecuteCommandsURL(), urlParameters,
                        PKTaskManager.ContentType.JSON, this);
    }

    /**
     * Commands confirmation result
     */
    @Override
    public void onCommandViewBtnClk(int clickFlag) {
        switch (clickFlag) {
            case R.id.btn_send:
                // Every queued payload is sent only when the network is reachable. Otherwise an
                // error popup appears and the queue is kept.
                if (Reachability.isNetworkAvailable(mParentActivity))
                    callCommandService(mCommandPayloadList);
                else mParentActivity.showMessagePopup(R.string.error,
                        R.string.network_unavailable, null, true);
                break;

            case R.id.btn_dont_send:
                // Same clearing as the Reset button: tray, payloads, both maps and padding, then
                // back to the default table at row 0.
                mParentActivity.resetCommandList();
                mCommandPayloadList.clear();
                mLeftHashMap.clear();
                mRightHashMap.clear();
                validateAndUpdateCommandTray();
                mCurrentEditGunIndex = 0;
                resetChangesAndLoadDefaultValues();
                break;

            default:
                break;
        }

    }

    public String getEndGunPayload() {
        String payload = "";
        int anglesListID;
        // Format is "<label>^<list id + 1>^L1,R1,...,L9,R9". For example, a label "Table A" with
        // list id 0 and angles 10/20, 30/40 and so on gives "Table A^1^10,20,30,40,...".
        payload = mTableLabel.getText().toString() + "^";
        if (mGunType == EndGunType.ENDGUN_1) {
            anglesListID = FieldCommander.EG1_ANGLE_LIST_ID;
        } else {
            anglesListID = FieldCommander.EG2_ANGLE_LIST_ID;
        }
        // The static id counts from 0 and the payload counts from 1, so id 2 is sent as 3.
        anglesListID++;
        payload = payload + Integer.toString(anglesListID) + "^";
        // Field text goes in untrimmed and unvalidated. A blank field that never received Done
        // leaves an empty item, as in "10,,30".
        payload = payload + mLeftText1.getText().toString() + "," + mRightText1.getText().toString() + "," +
                mLeftText2.getText().toString() + "," + mRightText2.getText().toString() + "," +
                mLeftText3.getText().toString() + "," + mRightText3.getText().toString() + "," +
                mLeftText4.getText().toString() + "," + mRightText4.getText().toString() + "," +
                mLeftText5.getText().toString() + "," + mRightText5.getText().toString() + "," +
                mLeftText6.getText().toString() + "," + mRightText6.getText().toString() + "," +
                mLeftText7.getText().toString() + "," + mRightText7.getText().toString() + "," +
                mLeftText8.getText().toString() + "," + mRightText8.getText().toString() + "," +
                mLeftText9.getText().toString() + "," + mRightText9.getText().toString();
        return payload;
    }

    /**
     * Result for commands
     *
     * @param service
     * @param result
     */
    @Override
    public void onTaskComplete(String service, PKTaskResult result) {
        // An expired security token is handled before anything else. Login data is cleared, and
        // the popup's OK then reaches onOkClicked, which logs out.
        if (mParentActivity.checkSecurityTokenValidity(result)) {
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message,
                    this, true);
            return;
        }

        String responseCode = result.getResponseCode();
        // A 200 reply counts only for the execute-commands service. It empties the tray, closes
        // progress and goes back one screen.
        if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
            if (service.equals(MBS_Services.EXECUTE_COMMANDS.getServiceName())) {

                mParentActivity.resetCommandList();
                mParentActivity.closeProgressDialog();
                mParentActivity.backStatckNavigation();

            }
        } else if (responseCode
                .equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error,
                    R.string.service_unavailable, null, false);
        } else if (responseCode
                .equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error,
                    R.string.network_unavailable, null, false);
        } else {
            // Any other reply opens a yes/no communication-error popup. Its title uses the command
            // name of SET_END_GUN_1_SAVE for every gun and button.
            mParentActivity.closeProgressDialog();
            MBSConfirmPopup confirmPopup = MBSConfirmPopup
                    .createInstance(mParentActivity.getApplicationContext(), this);
            // Returns if this popup instance is already added and visible, so it is not added a
            // second time.
            if (confirmPopup.isAdded() && confirmPopup.isVisible()) {
                return;
            }
            confirmPopup.setTitleAndMessage(AgsenseCommand.SET_END_GUN_1_SAVE.getCommandName(),
                    mParentActivity.getStringResource(R.string.comm_error), true);
            confirmPopup.setYesNoLabel(getResources().getString(R.string.yes),
                    getResources().getString(R.string.no));
            confirmPopup.setTitle(false);
            // commitAllowingStateLoss lets the popup be added even after the activity has saved
            // its state.
            mParentActivity.getSupportFragmentManager().beginTransaction().add(confirmPopup, "dialog").commitAllowingStateLoss();
        }
    }

    /**
     * OK clicked
     */
    @Override
    public void onOkClicked(boolean replaceFragment, int goToScreenId) {
        // Matches the message id passed in onTaskComplete, which means the token expired and the
        // user is logged out. Any other OK closes the activity with a slide animation.
        if (goToScreenId == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        } else {
            mParentActivity.finish();
            mParentActivity.overridePendingTransition(
                    R.anim.slide_right_out, R.anim.slide_right_in);
        }
    }

    /*
     * Reload the device and update the UI when nothing is being edited
     */
    private void checkAndAllowSignalR() {

        // Reloading would overwrite typed angles. So it is skipped while the tray shows, a field
        // has focus, edits are pending or the activity blocks navigation.
        if (mParentActivity.isCommandTrayVisible()
                || focus
                || mIsPositionEdited
                || mParentActivity.getIsDontAllow()) {
            return;
        }

        // Takes a fresh copy of the device from the session, then redraws the fields and the
        // drawing from it.
        mFieldCommanderInfo = mParentActivity.getCommanderVPDeviceFromSession();

        updateUI();

    }

    /**
     * SignalR data update received
     */
    @Override
    public void onSignalRUpdate(final Intent intent) {
        // Posted through a Handler on the calling thread's looper, so the work runs later on that
        // thread, not inside this callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
                        String deviceId = null;
                        int newDataFrom = bundle.getInt(TorvotorConstants.NEW_DATA_FROM);
                        deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
                        // Each handled source value reloads only while the activity is visible.
                        // Otherwise it sets isUIUpdateRequired for the activity to handle.
                        switch (newDataFrom) {
                            case 3:
                                if (mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible) {
                                        checkAndAllowSignalR();
                                    } else mParentActivity.isUIUpdateRequired = true;
                                } else {
                                    // If the device no longer exists, the screen leaves for home.
                                    mParentActivity.goToHomeScreen();
                                }

                                break;
                            case 22:
                                // This source value reacts only when the bundle's device id is the
                                // current device and that device still exists.
                                if (mParentActivity.isThisCurrentDevice(deviceId) && mParentActivity.isDeviceExist(deviceId)) {
                                    if (mParentActivity.isThisActivityVisible)
                                        checkAndAllowSignalR();
                                    else mParentActivity.isUIUpdateRequired = true;
                                }
                                break;

                            case 25:
                                if (mParentActivity.isDeviceExist(mFieldCommanderInfo.getDeviceId())) {
                                    if (mParentActivity.isThisActivityVisible)
                                        checkAndAllowSignalR();
                                    else mParentActivity.isUIUpdateRequired = true;
                                }
                                // For this source value the progress dialog is closed whether or
                                // not the device exists.
                                mParentActivity.closeProgressDialog();
                                break;
                            default:
                                break;

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTaskCancelled(String serviceName) {

    }

    @Override
    public void onConfirmOkClick(String viewTag) {
        // Only the popup tagged with the confirm string is handled. It discards the edits, then
        // opens the table screen if the table name started it, or the activity's selected view
        // otherwise.
        if (viewTag.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
            resetChangesAndLoadDefaultValues();
            mIsPositionEdited = false;
            if (isTableNameClicked) {
                mParentActivity.goToScreen(ScreenTags.ACTIVITY_TAG_END_GUN_TABLE);
                // Cleared after navigating, so a later confirmation started elsewhere goes to the
                // selected view instead.
                isTableNameClicked = false;
            } else
                mParentActivity.showSelectedView();
        }
    }

    @Override
    public void onConfirmCancelClick(String viewTag) {

    }

    @Override
    public void onShowing() {

    }

    @Override
    public void onKeyBoardShown() {
        // Hides the drawing while the keyboard is up. The tray is hidden only if any tray text was
        // stored.
        mEndGunParentView.setVisibility(View.GONE);
        if (mRightHashMap.size() > 0 || mLeftHashMap.size() > 0) {
            mParentActivity.hideCommandTray();
        }
    }

    @Override
    public void onKeyBoardHidden() {
        // Shows the drawing again, and brings back the tray if either map holds tray text.
        mEndGunParentView.setVisibility(View.VISIBLE);
        if (mRightHashMap.size() > 0 || mLeftHashMap.size() > 0) {
            mParentActivity.displayCommandTray();
        }
    }

    @Override
    public void onOkButtonClicked(int okButton) {
        // Any OK from an alert dialog that uses this listener, such as the lock-out message,
        // discards edits and reloads the default table.
        resetChangesAndLoadDefaultValues();
    }

}
