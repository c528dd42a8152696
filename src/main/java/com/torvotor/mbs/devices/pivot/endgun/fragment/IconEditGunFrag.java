/*
 * Lets the user edit the nine left/right angle pairs of one end gun on a pivot device, with the
 * gun chosen by the session's end gun type. onCreateView reads the pivot and gun type from the
 * session, binds eighteen numeric fields, and fills them from that gun's angle list. Focus and
 * text callbacks move the highlighted row and redraw the gun graph. A confirmed edit (IME Done or
 * a template pick) is recorded per side in mLeftHashMap and mRightHashMap, shown in the parent
 * activity's command tray, and marked left, right or both in mEditedAngleHashMap. Send turns those
 * marks into one ICON_EDIT_ANGLE_CMD POST; don't-send or the placeholder template clears all three
 * maps and reloads the pivot's values.
 */
package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.CenterEditGunText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.EndGunView;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.PivotInfo;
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
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Icon & Center Pivot Edit End Guns
 */
public class IconEditGunFrag extends BaseFragment implements FarmMapImageHandler.MapSavedListener,
        FarmMapLocationHandler.DeviceLocationUpdateListener, MBSConfirmPopup.MBSConfirmPopupListener, ILinearEditGunTextListener,
        CommandListInterFace, PKTaskListener, MBSPopup.MBSPopupBtnListener, KeyBoardVisibilityListener, View.OnClickListener, AlertDialogListener
{
    /**
     * Left and right inputs for angle rows 1 to 9. Row n reads from and is drawn at index n-1 of
     * mCurrentEndGuns and of the table built in updateAngles, and its listener reports the 1-based
     * number n.
     */
    private CenterEditGunText mLeftText1;
    private CenterEditGunText mRightText1;
    private CenterEditGunText mLeftText2;
    private CenterEditGunText mRightText2;
    private CenterEditGunText mLeftText3;
    private CenterEditGunText mRightText3;
    private CenterEditGunText mLeftText4;
    private CenterEditGunText mRightText4;
    private CenterEditGunText mLeftText5;
    private CenterEditGunText mRightText5;
    private CenterEditGunText mLeftText6;
    private CenterEditGunText mRightText6;
    private CenterEditGunText mLeftText7;
    private CenterEditGunText mRightText7;
    private CenterEditGunText mLeftText8;
    private CenterEditGunText mRightText8;
    private CenterEditGunText mLeftText9;
    private CenterEditGunText mRightText9;
    /**
     * Gun graph; updateAngles hands it the full 9x2 angle table, the highlighted row and the
     * pivot's zero-degree reference angle.
     */
    private EndGunView mEndGunGraphView;
    private ImageView mEndGunMapImage;
    /**
     * Holds the graph and map image. It is hidden while the soft keyboard is up and is passed to
     * the image handler as the area to crop the background for.
     */
    private RelativeLayout mEndGunParentView;
    /**
     * Shared image handler. onCreateView registers this fragment as its MapSavedListener, so a
     * saved map calls onMapSaved and redraws the background.
     */
    private FarmMapImageHandler mImageHandlerInstance;
    /**
     * Location data from the session, used only for the background image when the map type is not
     * "GoogleMap".
     */
    private DeviceLocationData mLocationData;

    /**
     * Icon resource passed to every DrawView.initializeDimensions call.
     */
    private int noEntryIconId;
    private FarmMapLocationHandler mLocationDataInstance;
    /**
     * Width handed to the pivot drawing. setListeners first sets it to a 180dp fallback, and the
     * one-shot layout listener replaces it with the view's measured width.
     */
    private int layoutWidth;
    private DrawView mDeviceGraphView;
    /**
     * Localized side label. It is used both as the tray text prefix and as the marker stored in
     * mEditedAngleHashMap; checkForEditAngles compares that marker case-insensitively.
     */
    private String mLEFT;

    /**
     * Display string of the gun type, used as the prefix of tray keys such as "<title> Angle3".
     */
    private String mGunTitle;
    private LinearLayout mEditAngleContainer;
    private MBSTextView mLeftAngle;
    private MBSTextView mRightAngle;
    /**
     * Set by onTextEntered and cleared by onImeActionDoneClicked, so a Done press with no typing
     * since the last Done records nothing.
     */
    private boolean mIsPositionEdited;
    private String mRIGHT;
    /**
     * Marker meaning both sides of a row were edited; checkForEditAngles then sends two segments
     * for that row.
     */
    private String mLeftRight = "both";
    private RelativeLayout mTableNameViewContainer;
    private MBSTextView mTableSelectLabel;
    private Dialog mDialog;

    /**
     * Maps row number (1..9) to mLEFT, mRIGHT or mLeftRight. Its insertion order fixes the order
     * of segments in the command payload. Putting an existing key again keeps its place in a
     * LinkedHashMap, so a row stays where it was first edited.
     */
    @SuppressLint("UseSparseArrays")
    private LinkedHashMap<Integer, String> mEditedAngleHashMap = new LinkedHashMap<>();
    /**
     * Tray key "<title> Angle<n>" mapped to "<left label> <value>"; the right map below mirrors
     * this for the right side. Whether either map has entries is also how the keyboard callbacks
     * know edits are pending.
     */
    @SuppressLint("UseSparseArrays")
    private LinkedHashMap<String, String> mLeftHashMap = new LinkedHashMap<>();
    @SuppressLint("UseSparseArrays")
    private LinkedHashMap<String, String> mRightHashMap = new LinkedHashMap<>();

    /**
     * Zero-based highlighted row, 0..8, taken from the listener's 1-based index minus one;
     * updateAngles uses it to pick the row for the two angle labels.
     */
    private int mCurrentEditGunIndex;
    private PivotInfo mPivotInfo;
    private EndGunType mGunType;
    /**
     * Angle pairs shown in the fields. It comes either from the pivot for the current gun type or
     * from a chosen template. setCurrentAnglesToView reads entries 0 to 8, so the list must hold
     * at least nine pairs.
     */
    private ArrayList<GunAnglePair> mCurrentEndGuns;
    /**
     * True from onFocused until the next IME Done; while true, checkAndAllowSignalR does not
     * reload values from the session.
     */
    private boolean focus;
    /**
     * Templates parsed from the server response; after parsing, index 0 holds a "Select"
     * placeholder with an empty angle list.
     */
    List<HashMap<String, String>> mTemplateList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.center_edit_gun, container, false);
        // The session, pivot and gun type must be read before viewInitialization, because the
        // layout listener it registers uses mPivotInfo.
        mParentActivity = (BaseController) getActivity();
        mSessionInstance = SessionHandler.INSTANCE;
        // Registers for map-saved callbacks; the field keeps whatever the setter returns.
        mImageHandlerInstance = FarmMapImageHandler.getInstance(mParentActivity).setMapSavedListener(this);
        mLocationDataInstance = FarmMapLocationHandler.getInstance();
        mLocationDataInstance.setDeviceLocationUpdateListener(this);
        mRIGHT = getResources().getString(R.string.right);
        mLEFT = getResources().getString(R.string.left);
        mGunType = mSessionInstance.getEndGunType();
        mGunTitle = mGunType.getDisplayableString();
        mLocationData = mSessionInstance.getDeviceLocationData();
        mPivotInfo = mParentActivity.getPivotDeviceFromSession();
        noEntryIconId = R.drawable.no_entry_icon;
        // Fields must be bound before updateUI reads and writes their text. mCurrentEditGunIndex
        // is reset first so the first row is highlighted.
        viewInitialization(view);
        mCurrentEditGunIndex = 0;
        updateUI();
        showFarmBackgroundImage();
        // Watches the root view and reports keyboard changes through onKeyBoardShown and
        // onKeyBoardHidden.
        new DetectsSoftKeyboard(view.getRootView(), this);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Sets the edit-angle title and records the end-gun control screen in navigation history.
        mParentActivity.ACTIONBAR_TITLE = BaseController.TEXT_EDITANGLE;
        mParentActivity.changeTheTitleBar();
        mParentActivity.updateNavigationHistory(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
        // Stores this screen's tag in the session stack list under the title just set.
        mSessionInstance.mStackList.put(mParentActivity.ACTIONBAR_TITLE,
                ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The template list is requested on every resume, but only with a network. Without one,
        // mTemplateList keeps its previous contents, which are empty on first start, and no
        // progress dialog is shown.
        if (Reachability.isNetworkAvailable(mParentActivity))
        {
            // Closed in onTaskComplete when the response arrives.
            mParentActivity.showProgressDialog(R.string.pls_wait, true);
            String service_name = MBS_Services.END_GUN_TEMPLATE_LIST.getServiceName();
            // The response returns to onTaskComplete under this service name, which routes it to
            // handleResponseData.
            RESTServiceInterface.getInstance(mParentActivity).invokeGET_Service(service_name,
                    URLFactory.getEndGunTemplateList(service_name, mPivotInfo.getDeviceId()), null,
                    PKTaskManager.ContentType.JSON, this);
        }
    }

    /**
     * This private method is used to initialize all the views and respective listeners.
     */
    private void viewInitialization(View view)
    {

        // mLeftAngle and mRightAngle are the read-only labels updateAngles fills with the
        // highlighted row's values.
        mEditAngleContainer = (LinearLayout) view.findViewById(R.id.edit_angle_container);
        mEndGunGraphView = (EndGunView) view.findViewById(R.id.end_gun_view);
        mDeviceGraphView = (DrawView) view.findViewById(R.id.pivot_graphical_view);
        mEndGunMapImage = (ImageView) view.findViewById(R.id.endgun_map);
        mLeftAngle = (MBSTextView) view.findViewById(R.id.left_angle_value);
        mRightAngle = (MBSTextView) view.findViewById(R.id.right_angle_value);
        mEndGunParentView = (RelativeLayout) view.findViewById(R.id.end_gun_graph_view);
        mLeftAngle = (MBSTextView) view.findViewById(R.id.left_angle_value);
        mRightAngle = (MBSTextView) view.findViewById(R.id.right_angle_value);

        // Each gun row is a block with the same child ids. The index label and both inputs are
        // looked up inside that row's view, and this pattern repeats for rows 1 to 9.
        View gun1 = view.findViewById(R.id.end_gun_1);
        MBSTextView guunIndex1 = (MBSTextView) gun1.findViewById(R.id.edit_angle_index);
        guunIndex1.setText(getResources().getString(R.string.no_1));
        mLeftText1 = (CenterEditGunText) gun1.findViewById(R.id.left_angle);
        mRightText1 = (CenterEditGunText) gun1.findViewById(R.id.right_angle);
        // Number class with the decimal flag admits digits and a decimal point, with no sign flag.
        mLeftText1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun2 = view.findViewById(R.id.end_gun_2);
        MBSTextView guunIndex2 = (MBSTextView) gun2.findViewById(R.id.edit_angle_index);
        guunIndex2.setText(getResources().getString(R.string.no_2));
        mLeftText2 = (CenterEditGunText) gun2.findViewById(R.id.left_angle);
        mRightText2 = (CenterEditGunText) gun2.findViewById(R.id.right_angle);
        mLeftText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun3 = view.findViewById(R.id.end_gun_3);
        MBSTextView guunIndex3 = (MBSTextView) gun3.findViewById(R.id.edit_angle_index);
        guunIndex3.setText(getResources().getString(R.string.no_3));
        mLeftText3 = (CenterEditGunText) gun3.findViewById(R.id.left_angle);
        mRightText3 = (CenterEditGunText) gun3.findViewById(R.id.right_angle);
        mLeftText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText3.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun4 = view.findViewById(R.id.end_gun_4);
        MBSTextView guunIndex4 = (MBSTextView) gun4.findViewById(R.id.edit_angle_index);
        guunIndex4.setText(getResources().getString(R.string.no_4));
        mLeftText4 = (CenterEditGunText) gun4.findViewById(R.id.left_angle);
        mRightText4 = (CenterEditGunText) gun4.findViewById(R.id.right_angle);
        mLeftText4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText4.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun5 = view.findViewById(R.id.end_gun_5);
        MBSTextView guunIndex5 = (MBSTextView) gun5.findViewById(R.id.edit_angle_index);
        guunIndex5.setText(getResources().getString(R.string.no_5));
        mLeftText5 = (CenterEditGunText) gun5.findViewById(R.id.left_angle);
        mRightText5 = (CenterEditGunText) gun5.findViewById(R.id.right_angle);
        mLeftText5.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText5.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun6 = view.findViewById(R.id.end_gun_6);
        MBSTextView guunIndex6 = (MBSTextView) gun6.findViewById(R.id.edit_angle_index);
        guunIndex6.setText(getResources().getString(R.string.no_6));
        mLeftText6 = (CenterEditGunText) gun6.findViewById(R.id.left_angle);
        mRightText6 = (CenterEditGunText) gun6.findViewById(R.id.right_angle);
        mLeftText6.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText6.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun7 = view.findViewById(R.id.end_gun_7);
        MBSTextView guunIndex7 = (MBSTextView) gun7.findViewById(R.id.edit_angle_index);
        guunIndex7.setText(getResources().getString(R.string.no_7));
        mLeftText7 = (CenterEditGunText) gun7.findViewById(R.id.left_angle);
        mRightText7 = (CenterEditGunText) gun7.findViewById(R.id.right_angle);
        mLeftText7.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText7.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun8 = view.findViewById(R.id.end_gun_8);
        MBSTextView guunIndex8 = (MBSTextView) gun8.findViewById(R.id.edit_angle_index);
        guunIndex8.setText(getResources().getString(R.string.no_8));
        mLeftText8 = (CenterEditGunText) gun8.findViewById(R.id.left_angle);
        mRightText8 = (CenterEditGunText) gun8.findViewById(R.id.right_angle);
        mLeftText8.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText8.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        View gun9 = view.findViewById(R.id.end_gun_9);
        MBSTextView guunIndex9 = (MBSTextView) gun9.findViewById(R.id.edit_angle_index);
        guunIndex9.setText(getResources().getString(R.string.no_9));
        mLeftText9 = (CenterEditGunText) gun9.findViewById(R.id.left_angle);
        mRightText9 = (CenterEditGunText) gun9.findViewById(R.id.right_angle);
        mLeftText9.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mRightText9.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Tapping this container opens the template picker through onClick.
        mTableNameViewContainer = (RelativeLayout) view.findViewById(R.id.end_gun_table_name);
        mTableSelectLabel = (MBSTextView) view.findViewById(R.id.table_select_label);
        // Must run after every field above is bound, since it registers listeners on them.
        setListeners();

    }


    /**
     * Wires the tray, field, popup and template-click callbacks to this fragment, then sizes the
     * pivot drawing once its real width is known.
     */
    private void setListeners()
    {
        // Command tray buttons arrive in onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);
        // Both inputs of a row report the same 1-based row number; the callbacks tell left from
        // right by comparing the view id with R.id.left_angle.
        mLeftText1.setTextEnteredListener(this, 1, "ICON");
        mRightText1.setTextEnteredListener(this, 1, "ICON");
        mLeftText2.setTextEnteredListener(this, 2, "ICON");
        mRightText2.setTextEnteredListener(this, 2, "ICON");
        mLeftText3.setTextEnteredListener(this, 3, "ICON");
        mRightText3.setTextEnteredListener(this, 3, "ICON");
        mLeftText4.setTextEnteredListener(this, 4, "ICON");
        mRightText4.setTextEnteredListener(this, 4, "ICON");
        mLeftText5.setTextEnteredListener(this, 5, "ICON");
        mRightText5.setTextEnteredListener(this, 5, "ICON");
        mLeftText6.setTextEnteredListener(this, 6, "ICON");
        mRightText6.setTextEnteredListener(this, 6, "ICON");
        mLeftText7.setTextEnteredListener(this, 7, "ICON");
        mRightText7.setTextEnteredListener(this, 7, "ICON");
        mLeftText8.setTextEnteredListener(this, 8, "ICON");
        mRightText8.setTextEnteredListener(this, 8, "ICON");
        mLeftText9.setTextEnteredListener(this, 9, "ICON");
        mRightText9.setTextEnteredListener(this, 9, "ICON");
        // Only the last field gets the Done action explicitly.
        mRightText9.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mParentActivity.setMBSConfirmationPopupListener(this);
        mTableNameViewContainer.setOnClickListener(this);

        // Fallback width of 180dp in pixels, rounded by adding 0.5 before truncation; at density
        // 2.0 it is 360.5, giving 360. updateUI in onCreateView draws with this value before
        // layout happens.
        int sizeInPx = (int) (180 * getResources().getDisplayMetrics().density + 0.5f);
        layoutWidth = sizeInPx;
        // One-shot layout listener: getWidth is only meaningful after layout, and the listener
        // removes itself so it does not redraw on every later pass.
        mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        layoutWidth = mDeviceGraphView.getWidth();
                        // Redraws the pivot with the measured width, using the same arguments as
                        // updateUI.
                        mDeviceGraphView.initializeDimensions(layoutWidth, mPivotInfo,
                                mPivotInfo.getAlarmResId(), noEntryIconId, false, true);
                        mDeviceGraphView
                                .setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
                        mDeviceGraphView.invalidate();
                        mDeviceGraphView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Update view with current pivot values.
     */
    private void updateUI()
    {
        // Reloads the fields from mPivotInfo, which replaces any unsent text in them, then redraws
        // the pivot. updateAngles must come last because it reads the field text just written.
        setCurrentEndGunAngles();
        mDeviceGraphView.initializeDimensions(layoutWidth, mPivotInfo,
                mPivotInfo.getAlarmResId(), noEntryIconId, false, true);
        mDeviceGraphView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
        mDeviceGraphView.invalidate();
        updateAngles();
    }

    /**
     * Picks the pivot's angle list for the session's gun type and shows it; any other type leaves
     * mCurrentEndGuns unchanged.
     */
    private void setCurrentEndGunAngles()
    {
        switch (mGunType)
        {

            case ENDGUN_1:
                mCurrentEndGuns = mPivotInfo.getEndGun1AnglesList();
                break;
            case ENDGUN_2:
                mCurrentEndGuns = mPivotInfo.getEndGun2AnglesList();
                break;
            case ENDGUN_3:
                mCurrentEndGuns = mPivotInfo.getEndGun3AnglesList();
                break;
            case ENDGUN_4:
                mCurrentEndGuns = mPivotInfo.getEndGun4AnglesList();
                break;

            default:
                break;
        }
        setCurrentAnglesToView();
    }

    /**
     * Gives all eighteen inputs the input_field background; it is called after a template's values
     * are loaded.
     */
    private void setDiagonalLinesToAngleInput()
    {
        mLeftText1.setBackgroundResource(R.drawable.input_field);
        mLeftText2.setBackgroundResource(R.drawable.input_field);
        mLeftText3.setBackgroundResource(R.drawable.input_field);
        mLeftText4.setBackgroundResource(R.drawable.input_field);
        mLeftText5.setBackgroundResource(R.drawable.input_field);
        mLeftText6.setBackgroundResource(R.drawable.input_field);
        mLeftText7.setBackgroundResource(R.drawable.input_field);
        mLeftText8.setBackgroundResource(R.drawable.input_field);
        mLeftText9.setBackgroundResource(R.drawable.input_field);
        mRightText1.setBackgroundResource(R.drawable.input_field);
        mRightText2.setBackgroundResource(R.drawable.input_field);
        mRightText3.setBackgroundResource(R.drawable.input_field);
        mRightText4.setBackgroundResource(R.drawable.input_field);
        mRightText5.setBackgroundResource(R.drawable.input_field);
        mRightText6.setBackgroundResource(R.drawable.input_field);
        mRightText7.setBackgroundResource(R.drawable.input_field);
        mRightText8.setBackgroundResource(R.drawable.input_field);
        mRightText9.setBackgroundResource(R.drawable.input_field);
    }

    /**
     * Copies pair i of mCurrentEndGuns into row i+1. With fewer than nine entries, get throws
     * IndexOutOfBoundsException.
     */
    private void setCurrentAnglesToView()
    {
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

    /**
     * Builds a 9x2 table of the current field text, with blanks turned into "0", and draws it with
     * the highlighted row. The two labels show that row. For example, index 2 with row 3 left
     * blank and right "45" gives labels "0" and "45".
     */
    private void updateAngles()
    {
        String[][] angles = new String[9][2];

        angles[0][0] = (returnStringValue(mLeftText1.getText().toString()));
        angles[0][1] = (returnStringValue(mRightText1.getText().toString()));

        angles[1][0] = (returnStringValue(mLeftText2.getText().toString()));
        angles[1][1] = (returnStringValue(mRightText2.getText().toString()));

        angles[2][0] = (returnStringValue(mLeftText3.getText().toString()));
        angles[2][1] = (returnStringValue(mRightText3.getText().toString()));

        angles[3][0] = (returnStringValue(mLeftText4.getText().toString()));
        angles[3][1] = (returnStringValue(mRightText4.getText().toString()));

        angles[4][0] = (returnStringValue(mLeftText5.getText().toString()));
        angles[4][1] = (returnStringValue(mRightText5.getText().toString()));

        angles[5][0] = (returnStringValue(mLeftText6.getText().toString()));
        angles[5][1] = (returnStringValue(mRightText6.getText().toString()));

        angles[6][0] = (returnStringValue(mLeftText7.getText().toString()));
        angles[6][1] = (returnStringValue(mRightText7.getText().toString()));

        angles[7][0] = (returnStringValue(mLeftText8.getText().toString()));
        angles[7][1] = (returnStringValue(mRightText8.getText().toString()));

        angles[8][0] = (returnStringValue(mLeftText9.getText().toString()));
        angles[8][1] = (returnStringValue(mRightText9.getText().toString()));

        mEndGunGraphView.setEndGunAngles(angles, mCurrentEditGunIndex, true,
                mPivotInfo.getZeroDegRefAngle());
        mLeftAngle.setText(angles[mCurrentEditGunIndex][0]);
        mRightAngle.setText(angles[mCurrentEditGunIndex][1]);

    }

    /**
     * Returns "0" for null or whitespace-only input and otherwise returns the text untrimmed, so "
     * 12" stays " 12".
     */
    private String returnStringValue(String key)
    {
        if (key == null || key.trim().length() == 0)
        {
            return "0";
        } else
        {
            return key;
        }
    }

    /**
     * Hides the keyboard, then clears focus from the field of row angleNum. Any id other than
     * R.id.left_angle is treated as the right field. A row number outside 1..9 only hides the
     * keyboard.
     */
    private void clearViewFocus(int viewId, int angleNum)
    {
        mParentActivity.hideSoftKeyBoard();
        switch (angleNum)
        {
            case 1:
                if (viewId == R.id.left_angle)
                {
                    mLeftText1.clearFocus();
                } else
                {
                    mRightText1.clearFocus();
                }
                break;
            case 2:
                if (viewId == R.id.left_angle)
                {
                    mLeftText2.clearFocus();
                } else
                {
                    mRightText2.clearFocus();
                }
                break;
            case 3:
                if (viewId == R.id.left_angle)
                {
                    mLeftText3.clearFocus();
                } else
                {
                    mRightText3.clearFocus();
                }
                break;
            case 4:
                if (viewId == R.id.left_angle)
                {
                    mLeftText4.clearFocus();
                } else
                {
                    mRightText4.clearFocus();
                }
                break;
            case 5:
                if (viewId == R.id.left_angle)
                {
                    mLeftText5.clearFocus();
                } else
                {
                    mRightText5.clearFocus();
                }
                break;
            case 6:
                if (viewId == R.id.left_angle)
                {
                    mLeftText6.clearFocus();
                } else
                {
                    mRightText6.clearFocus();
                }
                break;
            case 7:
                if (viewId == R.id.left_angle)
                {
                    mLeftText7.clearFocus();
                } else
                {
                    mRightText7.clearFocus();
                }
                break;
            case 8:
                if (viewId == R.id.left_angle)
                {
                    mLeftText8.clearFocus();
                } else
                {
                    mRightText8.clearFocus();
                }
                break;
            case 9:
                if (viewId == R.id.left_angle)
                {
                    mLeftText9.clearFocus();
                } else
                {
                    mRightText9.clearFocus();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decides the marker for a row before it is stored; callers evaluate it before their put. A
     * row with no entry yet gets the side just edited. A row already present gets mLeftRight, even
     * when the same side is edited again. For example, left Done on row 2 gives mLEFT, and any
     * later Done on row 2 gives "both".
     */
    public String validatePairs(int editedAngleIndex, boolean isLeftAngle)
    {
        String angleToBeEdited = null;
        if (mEditedAngleHashMap.get(editedAngleIndex) == null && isLeftAngle)
        {
            angleToBeEdited = mLEFT;
        } else if (mEditedAngleHashMap.get(editedAngleIndex) == null && !isLeftAngle)
        {
            angleToBeEdited = mRIGHT;
        } else
        {
            angleToBeEdited = mLeftRight;
        }

        return angleToBeEdited;
    }

    /**
     * Commits one field's edit: blank becomes "0", the value goes into the tray, and the row's
     * side marker is updated.
     */
    @Override
    public void onImeActionDoneClicked(int id, int index, boolean isLeftAngle)
    {

        // Clearing focus lets checkAndAllowSignalR reload live values again.
        focus = false;
        clearViewFocus(id, index);
        // Without a text change since the last commit, only focus and the keyboard are affected.
        if (!mIsPositionEdited)
        {
            return;
        }

        // In each row below, validateAngle runs first so a blank field is committed as "0". The
        // tray entry and the side marker then use that value.
        switch (index)
        {
            case 1:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText1, true);
                    // Tray key is mGunTitle plus " Angle" plus the row number. With a title T and
                    // row 3 it is "T Angle3", the same key for both sides of that row.
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText1.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText1, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText1.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 2:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText2, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText2.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText2, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText2.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 3:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText3, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText3.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText3, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText3.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 4:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText4, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText4.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText4, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText4.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 5:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText5, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText5.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText5, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText5.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 6:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText6, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText6.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText6, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText6.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 7:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText7, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText7.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText7, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText7.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 8:
                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText8, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText8.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText8, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText8.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;
            case 9:

                if (id == R.id.left_angle)
                {
                    validateAngle(mLeftText9, true);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mLeftText9.getText().toString().trim()), true);
                    mEditedAngleHashMap.put(index, validatePairs(index, true));

                } else
                {
                    validateAngle(mRightText9, false);
                    addToCommandList(mGunTitle + " Angle" + index,
                            (mRightText9.getText().toString().trim()), false);
                    mEditedAngleHashMap.put(index, validatePairs(index, false));
                }
                break;

            default:
                break;
        }

        // Requires a new text change before the next Done commits anything.
        mIsPositionEdited = false;
        // Adjusts the bottom padding for whether the tray now holds commands.
        validateAndUpdateCommandTray();
    }

    /**
     * With panel lockout on, only a lock message is shown and nothing is recorded. Otherwise the
     * side text is stored and the row's combined text is pushed to the tray under the same key.
     * With labels "Left"/"Right", left 30 then right 60 for one key pushes "Left 30", then "Left
     * 30 \nRight 60".
     */
    private void addToCommandList(String index, String angleVal, boolean isLeft)
    {
        if (mPivotInfo.getIsPanelLockOut())
        {
            mParentActivity.showDialogWithCloseMessage(R.string.alert, getResources().getString(R.string.lock_message), getResources().getString(R.string.close), false, this);
        } else
        {
            if (isLeft)
            {
                mLeftHashMap.put(index, mLEFT + " " + angleVal);
            } else
            {
                mRightHashMap.put(index, mRIGHT + " " + angleVal);
            }
            if (mLeftHashMap.get(index) != null && mRightHashMap.get(index) != null)
            {
                mParentActivity.addCommandsToCommandTray(
                        index,
                        mLeftHashMap.get(index) + " \n" + mRightHashMap.get(index));

            } else if (mLeftHashMap.get(index) != null && mRightHashMap.get(index) == null)
            {
                mParentActivity.addCommandsToCommandTray(
                        index,
                        mLeftHashMap.get(index));
            } else if (mLeftHashMap.get(index) == null && mRightHashMap.get(index) != null)
            {
                mParentActivity.addCommandsToCommandTray(
                        index,
                        mRightHashMap.get(index));
            }
        }
    }

    /**
     * Bottom padding is 80dp while the tray holds commands and 10dp otherwise; the keyboard
     * callbacks set the same two values.
     */
    private void validateAndUpdateCommandTray()
    {
        if (mParentActivity.getCommandSize() > 0)
        {
            mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        } else
        {
            mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(10));
        }
    }

    /**
     * Marks an edit as pending, moves the highlight to this row (1-based to 0-based) and redraws
     * the graph from the field text.
     */
    @Override
    public void onTextEntered(int id, int index)
    {
        mIsPositionEdited = true;
        mCurrentEditGunIndex = index - 1;
        updateAngles();
    }

    /**
     * Writes "0" into a blank or whitespace-only field; non-blank text is left as is, and both
     * sides behave alike.
     */
    private void validateAngle(CenterEditGunText editText, boolean isLeft)
    {
        if (editText.getText().toString().trim().length() > 0)
        {
        } else if (isLeft)
        {
            editText.setTextWithOutWatcher("0");
        } else
        {
            editText.setTextWithOutWatcher("0");
        }
    }

    /**
     * Sets focus so live updates do not overwrite the field being edited, then highlights the
     * focused row.
     */
    @Override
    public void onFocused(int id, int index)
    {
        focus = true;
        mCurrentEditGunIndex = index - 1;
        updateAngles();
    }

    @Override
    public void onMapSaved()
    {
        showFarmBackgroundImage();
    }

    /**
     * Shows a cropped map behind the graph only when map view is enabled and a map has been saved.
     * The "GoogleMap" type needs a non-blank latitude and machine length from the pivot; other
     * types need saved location data. When no branch applies, the image is left unchanged.
     */
    private void showFarmBackgroundImage()
    {

        if (mSessionInstance.mIsMapViewEnabled)
        {
            String latitude = null;
            String location = null;
            Bitmap map = null;
            if (mSessionInstance.getmMapType().equals("GoogleMap")
                    && mSessionInstance.mIsMapSaved)
            {

                latitude = mPivotInfo.getmLatitude();
                location = mPivotInfo.getmMachineLength();
                if (latitude != null && latitude.trim().length() > 0 && location != null
                        && location.trim().length() > 0)
                {

                    // The second string passed is the pivot's machine length.
                    map = mImageHandlerInstance.generateCroppedGoogleImage(mEndGunParentView,
                            mDeviceGraphView, mParentActivity, latitude, location);
                    mEndGunMapImage.setImageBitmap(map);

                }

            } else if (mLocationData != null && mSessionInstance.mIsMapSaved)
            {
                map = mImageHandlerInstance.generateCroppedImage(mLocationData,
                        mEndGunParentView, mDeviceGraphView, mParentActivity);
                mEndGunMapImage.setImageBitmap(map);

            }
        }
    }

    /**
     * Location updates also redraw the background, the same as a saved map.
     */
    @Override
    public void onDeviceLocationUpdateReceived()
    {
        showFarmBackgroundImage();
    }

    /**
     * Builds the edit command for all marked rows. Each segment is a two-digit position
     * (gunIndex*9 + row) and a three-char value, and a "both" row yields two segments. For
     * ENDGUN_1, row 3 both (45, 90) and then row 5 left (7) give
     * "<L>:<R>:<L>#03-045:03-090:05-007", where L and R are the command names.
     */
    private Hashtable<ExecuteCommands, String> checkForEditAngles()
    {
        Hashtable<ExecuteCommands, String> commandsTable = new Hashtable<ExecuteCommands, String>();
        // Append command name in the same order.
        int gunIndex = 0;
        ExecuteCommands lAngle = null;
        ExecuteCommands rAngle = null;
        StringBuilder anglesBuilder = new StringBuilder();
        StringBuilder commandNameBuilder = new StringBuilder();
        // Each gun type fixes its left/right command names and its block of nine positions; for
        // ENDGUN_2, row 3 becomes position 12.
        switch (mGunType)
        {

            case ENDGUN_1:
                lAngle = ExecuteCommands.ICON_END_GUN_1_LEFT_ANGLE;
                rAngle = ExecuteCommands.ICON_END_GUN_1_RIGHT_ANGLE;
                gunIndex = 0;
                break;
            case ENDGUN_2:
                lAngle = ExecuteCommands.ICON_END_GUN_2_LEFT_ANGLE;
                rAngle = ExecuteCommands.ICON_END_GUN_2_RIGHT_ANGLE;
                gunIndex = 1;
                break;
            case ENDGUN_3:
                lAngle = ExecuteCommands.ICON_END_GUN_3_LEFT_ANGLE;
                rAngle = ExecuteCommands.ICON_END_GUN_3_RIGHT_ANGLE;
                gunIndex = 2;
                break;
            case ENDGUN_4:
                lAngle = ExecuteCommands.ICON_END_GUN_4_LEFT_ANGLE;
                rAngle = ExecuteCommands.ICON_END_GUN_4_RIGHT_ANGLE;
                gunIndex = 3;
                break;

            default:
                break;
        }
        CenterEditGunText[] leftAngleValues = new CenterEditGunText[9];
        leftAngleValues[0] = mLeftText1;
        leftAngleValues[1] = mLeftText2;
        leftAngleValues[2] = mLeftText3;
        leftAngleValues[3] = mLeftText4;
        leftAngleValues[4] = mLeftText5;
        leftAngleValues[5] = mLeftText6;
        leftAngleValues[6] = mLeftText7;
        leftAngleValues[7] = mLeftText8;
        leftAngleValues[8] = mLeftText9;


        CenterEditGunText[] rightAngleValues = new CenterEditGunText[9];
        rightAngleValues[0] = mRightText1;
        rightAngleValues[1] = mRightText2;
        rightAngleValues[2] = mRightText3;
        rightAngleValues[3] = mRightText4;
        rightAngleValues[4] = mRightText5;
        rightAngleValues[5] = mRightText6;
        rightAngleValues[6] = mRightText7;
        rightAngleValues[7] = mRightText8;
        rightAngleValues[8] = mRightText9;

        int angleVariable = 0;
        // Iterates rows in first-edit order. Values are read raw from the fields, so a blank field
        // is sent as "000".
        for (int angleindex : mEditedAngleHashMap.keySet())
        {
            angleVariable = gunIndex * 9 + angleindex;
            String angleValue = null;
            if (mEditedAngleHashMap.get(angleindex).equalsIgnoreCase(mLeftRight))
            {

                angleValue = leftAngleValues[angleindex - 1].getText().toString();
                anglesBuilder.append(returnStrIndex(angleVariable));
                anglesBuilder.append("-");
                anglesBuilder.append(get3DigitAngle(angleValue));
                anglesBuilder.append(":");
                angleValue = rightAngleValues[angleindex - 1].getText().toString();
                anglesBuilder.append(returnStrIndex(angleVariable));
                anglesBuilder.append("-");
                anglesBuilder.append(get3DigitAngle(angleValue));
                anglesBuilder.append(":");

                commandNameBuilder.append(lAngle.getCommandName());
                commandNameBuilder.append(":");
                commandNameBuilder.append(rAngle.getCommandName());
                commandNameBuilder.append(":");
            } else
            {

                ExecuteCommands angle = null;
                if (mEditedAngleHashMap.get(angleindex).equalsIgnoreCase(mLEFT))
                {
                    angleValue = leftAngleValues[angleindex - 1].getText().toString();
                    angle = lAngle;
                } else
                {
                    angleValue = rightAngleValues[angleindex - 1].getText().toString();
                    angle = rAngle;
                }
                anglesBuilder.append(returnStrIndex(angleVariable));
                anglesBuilder.append("-");
                anglesBuilder.append(get3DigitAngle(angleValue));
                anglesBuilder.append(":");

                commandNameBuilder.append(angle.getCommandName());
                commandNameBuilder.append(":");
            }
        }
        String commaNameBubbString = commandNameBuilder.toString();
        String availableEditAnglesbuildersString = anglesBuilder.toString();
        // Drops the trailing ":" from both strings. With no marked rows, lastIndexOf returns -1
        // and substring throws StringIndexOutOfBoundsException, so at least one entry is expected.
        availableEditAnglesbuildersString = availableEditAnglesbuildersString.substring(0,
                availableEditAnglesbuildersString.lastIndexOf(":"));
        commaNameBubbString = commaNameBubbString.substring(0,
                commaNameBubbString.lastIndexOf(":"));
        // Names and values are joined with "#" under a single key, the edit-angle command.
        commandsTable.put(ExecuteCommands.ICON_EDIT_ANGLE_CMD, commaNameBubbString + "#"
                + availableEditAnglesbuildersString);

        return commandsTable;
    }

    /**
     * Zero-pads values under 10 to two digits; 3 becomes "03" and 12 stays "12".
     */
    private String returnStrIndex(int index)
    {
        String str = "";
        if (index < 10)
        {
            str = "0";
            str = str + index;
        } else
        {
            str = str + index;
        }
        return str;
    }

    /**
     * Pads by length, not by numeric value: "" becomes "000", "5" becomes "005", "45" becomes
     * "045", while "1.5" and "123" pass through unchanged.
     */
    private String get3DigitAngle(String angle)
    {
        String returnableString = "";
        if (angle.equals(""))
        {
            returnableString = "000";
        } else if (angle.length() == 1)
        {
            returnableString = "00" + angle;
        } else if (angle.length() == 2)
        {
            returnableString = "0" + angle;
        } else
        {
            returnableString = angle;
        }
        return returnableString;
    }

    private void callCommandService(Hashtable<ExecuteCommands, String> commandDict)
    {
        // Blocking progress dialog, closed in onTaskComplete.
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        String endGunCommand = ExecuteCommands.ICON_EDIT_ANGLE_CMD.getCommandName();
        // Wraps the command table with the pivot's device, RTU and communication config ids.
        String payload = CommandsFormatter.formCommandReqPayload(commandDict,
                mPivotInfo.getDeviceId(), mPivotInfo.getRtuId(), mPivotInfo.getCommConfigId());
        Log.d("Payload", payload);

        // The call is tagged with the edit-angle command name, which onTaskComplete matches to
        // reset the tray and leave the screen. The returned id is stored on the activity as the
        // visible call.
        mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(
                mParentActivity).invokePOST_Service(endGunCommand, URLFactory.getExecuteCommandsURL(), payload,
                PKTaskManager.ContentType.JSON, this);
    }

    @Override
    public void onCommandViewBtnClk(int buttonClked)
    {

        switch (buttonClked)
        {
            case R.id.btn_send:

                if (Reachability.isNetworkAvailable(mParentActivity))
                {
                    // Without a network, the popup below is shown and all pending edits stay in
                    // place.
                    callCommandService(checkForEditAngles());
                } else
                {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable,
                            null, true);
                }

                break;
            case R.id.btn_dont_send:

                // Discards pending edits like resetChanges, except that the template label is not
                // reset.
                mParentActivity.resetCommandList();
                mLeftHashMap.clear();
                mRightHashMap.clear();
                mEditedAngleHashMap.clear();
                validateAndUpdateCommandTray();
                mCurrentEditGunIndex = 0;
                updateUI();
                break;
        }

    }

    /**
     * Clears the tray and all three edit maps, restores the padding, reloads the pivot's values
     * with row 1 highlighted, and resets the template label to "Select".
     */
    private void resetChanges()
    {
        mParentActivity.resetCommandList();
        mLeftHashMap.clear();
        mRightHashMap.clear();
        mEditedAngleHashMap.clear();
        validateAndUpdateCommandTray();
        mCurrentEditGunIndex = 0;
        updateUI();

        mTableSelectLabel.setText(getResources().getString(R.string.select));

    }

    @Override
    public void onTaskComplete(String serviceName, PKTaskResult taskResult)
    {
        // Checked before the response code; an expired token logs out through the popup whose OK
        // reaches onOkClicked.
        if (mParentActivity.checkSecurityTokenValidity(taskResult))
        {
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1,
                    R.string.security_token_expried_message, IconEditGunFrag.this, true);
        } else
        {
            String responseCode = taskResult.getResponseCode();
            mParentActivity.closeProgressDialog();

            String respStatus200 = PKServiceConstants.ServiceResponse.RESPONSE_200.toString();

            if (responseCode.equals(respStatus200))
            {

                // A 200 response to either edit-angle command name resets the tray and goes back.
                if (serviceName.
                        equals(ExecuteCommands.EDIT_ANGLES_CMD.getCommandName()) ||
                        serviceName.equals(ExecuteCommands.ICON_EDIT_ANGLE_CMD.getCommandName()))
                {
                    mParentActivity.resetCommandList();
                    mParentActivity.onBackPressed();
                } else if (serviceName.equals(
                        MBS_Services.END_GUN_TEMPLATE_LIST.getServiceName()))
                {
                    handleResponseData(serviceName, taskResult.getResponseMessage());
                }
            } else
            {

                // Non-200 responses split into service unavailable, network unavailable, and any
                // other code, which opens a confirm popup with a communication error.
                if (responseCode
                        .equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString()))
                {
                    mParentActivity
                            .showMessagePopup(R.string.error, R.string.service_unavailable,
                                    null, false);
                } else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE
                        .toString()))
                {
                    mParentActivity.showMessagePopup(R.string.error,
                            R.string.network_unavailable,
                            null, false);
                } else
                {
                    // Other command errors are shown in a confirm popup.
                    MBSConfirmPopup popup = MBSConfirmPopup.createInstance(
                            mParentActivity.getApplicationContext(), IconEditGunFrag.this);
                    if (!popup.isAdded() || !popup.isVisible())
                    {
                        // The popup title is the EDIT_ANGLES_CMD name, even for the icon command
                        // sent by this screen.
                        popup.setTitleAndMessage(ExecuteCommands.EDIT_ANGLES_CMD
                                        .getCommandName(),
                                mParentActivity.getStringResource(R.string.comm_error), true);
                        popup.setYesNoLabel(getResources().getString(R.string.yes), getResources().getString(R.string.no));
                        popup.setTitle(false);
                        // commitAllowingStateLoss lets the popup be added even if the activity
                        // state has already been saved.
                        mParentActivity.getSupportFragmentManager().beginTransaction()
                                .add(popup, "dialog").commitAllowingStateLoss();
                    }
                }
            }
        }
    }

    private void handleResponseData(String serviceName,
                                    String responseMessage)
    {
        // Cleared first so repeated fetches on each resume replace the list instead of appending
        // to it.
        mTemplateList.clear();
        parseEndGunTemplate(responseMessage);
        mParentActivity.closeProgressDialog();

    }

    @Override
    public void onOkClicked(boolean arg0, int msgId)
    {

        // The expired-token message forces logout; any other message id finishes the activity with
        // a slide-out transition.
        switch (msgId)
        {

            case R.string.security_token_expried_message:
                mParentActivity.forceLogout();
                break;

            default:
                mParentActivity.finish();
                mParentActivity.overridePendingTransition(R.anim.slide_right_out,
                        R.anim.slide_right_in);
                break;
        }
    }

    /**
     * Reloads from the session only while the tray is hidden and no field has focus. Otherwise
     * updateUI would overwrite pending or half-typed values in the fields.
     */
    private void checkAndAllowSignalR()
    {
        if (!mParentActivity.isCommandTrayVisible() && !focus)
        {
            mPivotInfo = mParentActivity.getPivotDeviceFromSession();
            updateUI();
        }
    }

    @Override
    public void onSignalRUpdate(final Intent intent)
    {
        // Handler() binds to the calling thread's Looper, so the work runs later on that thread.
        Handler handler = new Handler();
        handler.post(new Runnable()
        {

            @Override
            public void run()
            {
                if (null != intent)
                {
                    Bundle data = intent.getExtras();
                    if (data != null)
                    {

                        if (data.containsKey(TorvotorConstants.NEW_DATA_FROM))
                        {

                            // The data source code selects the checks below; codes other than 1, 3
                            // and 4 are ignored.
                            int newDataSource = data.getInt(TorvotorConstants.NEW_DATA_FROM);
                            String mSignalrCurrentDeviceId = data
                                    .getString(TorvotorConstants.DEVICE_ID);
                            // Codes of the data source that sent the update
                            switch (newDataSource)
                            {
                                case 1:
                                    // Source 1 needs the update's device id to be the current
                                    // device and to still exist.
                                    if (mParentActivity.isThisCurrentDevice(mSignalrCurrentDeviceId)
                                            && mParentActivity.isDeviceExist(mSignalrCurrentDeviceId))
                                    {
                                        if (mParentActivity.isThisActivityVisible)
                                        {
                                            checkAndAllowSignalR();
                                        } else
                                        {
                                            // While the activity is not visible, only a flag is
                                            // set so the activity can refresh later.
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                    break;
                                case 3:
                                    // Source 3 checks the current pivot's device id and returns to
                                    // the home screen when that device no longer exists.
                                    if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId()))
                                    {
                                        if (mParentActivity.isThisActivityVisible)
                                        {
                                            checkAndAllowSignalR();
                                        } else
                                        {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    } else
                                    {
                                        mParentActivity.goToHomeScreen();
                                    }
                                    break;
                                case 4:
                                    if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId()))
                                    {
                                        if (mParentActivity.isThisActivityVisible)
                                        {
                                            checkAndAllowSignalR();
                                        } else
                                        {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    }
                                    // Source 4 also closes any progress dialog, whether or not the
                                    // device exists.
                                    mParentActivity.closeProgressDialog();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onError(int id, int index)
    {
        // Called by a field when its own check fails; focus and keyboard are cleared before the
        // alert is shown.
        clearViewFocus(id, index);
        mParentActivity.showMessagePopup(R.string.error,
                R.string.icon_center_angle_alert, this, false, false
        );
    }

    @Override
    public void onConfirmOkClick(String strInfo)
    {
        // Acts only when the popup reports the confirm string: reloads values from mPivotInfo and
        // shows the selected view.
        if (strInfo.equalsIgnoreCase(mParentActivity
                .getStringResource(R.string.confirm)))
        {
            updateUI();
            mParentActivity.showSelectedView();
        }
    }

    @Override
    public void onKeyBoardShown()
    {
        // While the keyboard is up, the graph and map are hidden, and the tray is hidden when
        // edits are pending.
        mEndGunParentView.setVisibility(View.GONE);

        if (mRightHashMap.size() > 0 || mLeftHashMap.size() > 0)
        {
            mParentActivity.hideCommandTray();
            mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(10));
        }

    }

    @Override
    public void onKeyBoardHidden()
    {
        // Reverses onKeyBoardShown: shows the graph again and, with pending edits, shows the tray
        // with the 80dp padding.
        mEndGunParentView.setVisibility(View.VISIBLE);
        if (mRightHashMap.size() > 0 || mLeftHashMap.size() > 0)
        {
            mParentActivity.displayCommandTray();
            mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        }

    }

    @Override
    public void onConfirmCancelClick(String strInfo)
    {

    }

    @Override
    public void onShowing()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the template container is handled.
            case R.id.end_gun_table_name:
                initializeTemplateView();
                break;
        }
    }

    private void initializeTemplateView()
    {
        // A new dialog is built on each tap. It is shown only when the list has more than the
        // "Select" placeholder, meaning at least one server template.
        mDialog = new Dialog(getActivity(), R.style.my_dialog_1);
        mDialog.setTitle("Template List");
        ListView lv = new ListView(getActivity());
        if (mTemplateList.size() > 1)
        {
            lv.setAdapter(new TemplateListAdapter(getActivity(), mTemplateList));
            mDialog.setContentView(lv);
            mDialog.show();
        }


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String templateName;
                String anglesListJSON;
                // Position 0 is the placeholder inserted by parseEndGunTemplate, so choosing it
                // discards all pending edits.
                if (position == 0)
                {
                    resetChanges();
                } else
                {
                    HashMap<String, String> selectedItem = (HashMap<String, String>) parent
                            .getAdapter().getItem(position);

                    // The angle list is kept as raw JSON text; an empty string only updates the
                    // label.
                    anglesListJSON = selectedItem.get("EndGunTemplateAnglesList");
                    templateName = selectedItem.get("TemplateName");
                    // A template without a name shows the select_template text.
                    if (templateName.isEmpty())
                    {
                        templateName = getResources().getString(R.string.select_template);
                    }
                    mTableSelectLabel.setText(templateName);
                    if (!anglesListJSON.isEmpty())
                    {
                        try
                        {
                            JSONArray templateAngles = new JSONArray(
                                    anglesListJSON);
                            ArrayList<GunAnglePair> updatedAngles = new ArrayList<>(
                                    9);
                            // Each element gives one row's LeftAngle/RightAngle, with blanks
                            // becoming "0". Both sides go into the tray. The two validatePairs
                            // calls mark every row "both": on a new row the first call stores
                            // mLEFT and the second then sees the entry. A missing key throws
                            // JSONException, caught below; rows already recorded stay in the tray
                            // and maps, but the fields are not refreshed.
                            for (int i = 0; i < templateAngles.length(); i++)
                            {
                                String leftAngle;
                                String rightAngle;
                                JSONObject angleObj = templateAngles
                                        .getJSONObject(i);
                                leftAngle = angleObj.getString("LeftAngle");
                                rightAngle = angleObj.getString("RightAngle");
                                if (leftAngle == null || leftAngle.isEmpty())
                                {
                                    leftAngle = "0";
                                }
                                if (rightAngle == null || rightAngle.isEmpty())
                                {
                                    rightAngle = "0";
                                }
                                updatedAngles.add(new GunAnglePair(
                                        leftAngle, rightAngle));
                                addToCommandList(mGunTitle + " Angle" + (i + 1),
                                        leftAngle, true);
                                addToCommandList(mGunTitle + " Angle" + (i + 1),
                                        rightAngle, false);
                                mEditedAngleHashMap.put(i + 1, validatePairs(i + 1, true));
                                mEditedAngleHashMap.put(i + 1, validatePairs(i + 1, false));

                            }
                            // Only the fields change; mPivotInfo keeps the device values, so
                            // resetting restores them. setCurrentAnglesToView reads nine entries,
                            // so a template is expected to list at least nine pairs.
                            mCurrentEndGuns = updatedAngles;
                            setCurrentAnglesToView();
                            updateAngles();
                            setDiagonalLinesToAngleInput();
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
                // The dialog closes after every choice, including a failed parse.
                mDialog.dismiss();
            }

        });

    }


    /**
     * Turns the server's JSON array into one map per template, then inserts the placeholder at
     * index 0. TemplateName, the angle list and the id fall back to "" when absent or null; isNull
     * is checked because getString would return a JSON null as the text "null". Num, Description
     * and IsActive are required: if one is missing, JSONException stops parsing, keeping earlier
     * templates but skipping the placeholder.
     */
    public void parseEndGunTemplate(String responseMessage)
    {


        try
        {
            JSONArray jsonarray = new JSONArray(responseMessage);

            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject = jsonarray.getJSONObject(i);

                HashMap<String, String> map = new HashMap<>();
                if (jsonObject.has("TemplateName") && !jsonObject.isNull("TemplateName"))
                {
                    map.put("TemplateName", jsonObject.getString("TemplateName"));
                } else
                {
                    map.put("TemplateName", "");
                }

                if (jsonObject.has("EndGunTemplateAnglesList")
                        && !jsonObject.isNull("EndGunTemplateAnglesList"))
                {
                    map.put("EndGunTemplateAnglesList",
                            jsonObject.getString("EndGunTemplateAnglesList"));
                } else
                {
                    map.put("EndGunTemplateAnglesList", "");
                }

                if (jsonObject.has("EndGunTemplateId") && !jsonObject.isNull("EndGunTemplateId"))
                {
                    map.put("EndGunTemplateId", jsonObject.getString("EndGunTemplateId"));
                } else
                {
                    map.put("EndGunTemplateId", "");
                }

                map.put("Num", jsonObject.getString("Num"));
                map.put("Description", jsonObject.getString("Description"));
                map.put("IsActive", jsonObject.getString("IsActive"));

                mTemplateList.add(map);
            }

            // With no server templates, the picker is disabled and dimmed to 0.4 alpha. The
            // placeholder is still added, so the list size becomes 1 and initializeTemplateView's
            // check keeps the dialog closed.
            if (mTemplateList.size() <= 0)
            {
                mTableNameViewContainer.setEnabled(false);
                RootActivity.setAlphaToView(mTableNameViewContainer, 0.4f, 0.4f);
            }
            // The placeholder has the "Select" label and an empty angle list; choosing it resets
            // changes.
            HashMap<String, String> map = new HashMap<>();
            map.put("TemplateName", getResources().getString(R.string.select));
            map.put("EndGunTemplateAnglesList", "");
            mTemplateList.add(0, map);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any OK from an MBSPopup shown with this listener discards all pending edits.
     */
    @Override
    public void onOkButtonClicked(int btnClickId)
    {
        resetChanges();
    }

    @Override
    public void onTaskCancelled(String serviceName)
    {

    }
}
