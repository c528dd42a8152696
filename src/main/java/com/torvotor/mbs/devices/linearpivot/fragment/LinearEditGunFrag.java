/*
 * Lets the user edit the six start and end position pairs of one end gun on a linear device,
 * preview them on a drawing and send them as a command. onCreateView reads the session (unit
 * system, which gun, view type), loads the device and fills twelve fields with positions converted
 * to display units. When a field's Done action fires, the entry is checked for being empty, being
 * inside the field and start not passing end. The row is then recorded in a payload map and a
 * command-tray map, and the preview is redrawn. Sending posts the payload through
 * RESTServiceInterface and onTaskComplete handles the reply. Pushed updates reach
 * checkAndUpdateSignalR, which reloads only while no field has focus and the command tray is
 * hidden.
 */
package com.torvotor.mbs.devices.linearpivot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.CommandsFormatter;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.LinearEditGunText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.LinearEndGunView;
import com.torvotor.mbs.data.objects.LinearEndGuns;
import com.torvotor.mbs.data.objects.LinearPivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.ILinearEditGunTextListener;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.UnitConversion;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**********************************************************************************************
 * 								LinearEditGunFrag File												*
 *	In this file we have all things regarding Edit Linear End Gun operations.			      *
 *																				        	  *
 **********************************************************************************************/
public class LinearEditGunFrag extends BaseFragment implements ILinearEditGunTextListener,
        PKTaskListener, CommandListInterFace, MBSConfirmPopup.MBSConfirmPopupListener, MBSPopup.MBSPopupBtnListener,
        AlertDialogListener, KeyBoardVisibilityListener, FarmMapImageHandler.MapSavedListener {
    /**
     * Logger tagged with the class's simple name; it traces range rejections in isValidRange and
     * successful replies in onTaskComplete.
     */
    private LogUtil mLogger;
    private LinearLayout mEditPositionContainer;
    private RelativeLayout mGraphicalViewContainer;
    private RelativeLayout mEndGunParentView;
    private MBSTextView mLinearEndText;
    /**
     * Editable start fields for rows 1 to 6. setListeners registers each with its row number, and
     * the matching end field gets the same number, so callbacks tell start from end only by the
     * view id they pass.
     */
    private LinearEditGunText mStartPosition1, mStartPosition2, mStartPosition3, mStartPosition4,
            mStartPosition5, mStartPosition6;
    private LinearEditGunText mEndPosition1, mEndPosition2, mEndPosition3, mEndPosition4, mEndPosition5,
            mEndPosition6;
    /**
     * Unit labels beside the start and end fields; updateStartEndPosition fills them from the unit
     * part of each conversion result, so they follow the session's measurement system.
     */
    private MBSTextView mEndGunPosStartUnit1, mEndGunPosStartUnit2, mEndGunPosStartUnit3, mEndGunPosStartUnit4,
            mEndGunPosStartUnit5, mEndGunPosStartUnit6;
    private MBSTextView mEndGunPosEndUnit1, mEndGunPosEndUnit2, mEndGunPosEndUnit3, mEndGunPosEndUnit4,
            mEndGunPosEndUnit5, mEndGunPosEndUnit6;
    private DrawView mGraphicalView;
    private LinearEndGunView mGraphicalLinearEG;
    /**
     * Device snapshot read from the session in onCreateView and again in checkAndUpdateSignalR.
     * The field bounds, the lock check, the drawing, the map crop and the command payload all come
     * from it.
     */
    private LinearPivotInfo mLinearInfo;
    /**
     * Reference list for restoring a field after a rejected entry. updateStartEndPosition sets it
     * to the gun's stored list; after each Done that passes the edited-flag and lock checks it is
     * replaced by endGunList, so later restores use the last preview snapshot rather than the
     * session values.
     */
    private ArrayList<LinearEndGuns> mLinearEndGunList;
    /**
     * mGunType is 1 for ENDGUN_1 and 2 otherwise; it picks the stored list and the drawing update
     * method, and it goes into the command payload. mTypeOfView is passed to the end-gun drawing
     * unchanged.
     */
    private int mGunType, mTypeOfView;
    /**
     * Field bounds in display units, taken from the device's linear start and end after
     * conversion; isValidRange accepts a value only when it lies between them, both ends included.
     */
    private float mFieldStart, mFieldEnd;
    private String mCurrentEndGunLabel, sessionUserMetricSys;
    /**
     * Pending commands for the tray, keyed by gun label plus row number, with text of the form
     * Start value, newline, End value. Being a LinkedHashMap, re-editing a row replaces its text
     * but keeps the row's first-entry place in the tray order.
     */
    LinkedHashMap<String, String> mCommandListHashMap;
    /**
     * Pending payload keyed by row number 1 to 6, each value the trimmed start and end text joined
     * by a comma; checkCommandToSend hands it to CommandsFormatter. Rows never confirmed with Done
     * are absent.
     */
    LinkedHashMap<Integer, String> mPayloadHashMap;
    protected ImageView mEndGunMapImage;
    private FarmMapImageHandler mImageHandlerInstance;
    /**
     * Set by onTextEntered and cleared once a Done has been processed, so a Done on an untouched
     * field does no validation and queues nothing.
     */
    private boolean mIsPositionEdited;
    /**
     * True from onFocused until the next Done; checkAndUpdateSignalR skips reloading while it is
     * set, so live data does not overwrite typing.
     */
    private boolean focus;
    /**
     * Latest preview list rebuilt from all twelve fields by updatePositionInGraphicalView; it is
     * null until the first rebuild.
     */
    ArrayList<LinearEndGuns> endGunList;

    /**
     * Creates the logger and the empty collections up front, so the maps can be cleared or queried
     * before any edit arrives.
     */
    public LinearEditGunFrag() {
        mLogger = new LogUtil(getClass().getSimpleName());
        mLinearEndGunList = new ArrayList<LinearEndGuns>();
        mCommandListHashMap = new LinkedHashMap<>();
        mPayloadHashMap = new LinkedHashMap<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.linear_edit_end_gun,
                container, false);
        // mParentActivity and the session must be set before viewInitialization, which passes the
        // activity to the map handler and registers listeners on it.
        mParentActivity = (BaseController) getActivity();
        mSessionInstance = SessionHandler.INSTANCE;
        // The unit system is read once here; field input types, bounds and every conversion in
        // this fragment use this value until the view is created again.
        sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
        mTypeOfView = mSessionInstance.getEndGunViewType();
        // Only ENDGUN_1 selects gun 1; every other session value falls to gun 2. The choice also
        // sets the label used in command-tray keys.
        if (mSessionInstance.getEndGunType().equals(EndGunType.ENDGUN_1)) {
            mGunType = 1;
            mCurrentEndGunLabel = getResources().getString(R.string.end_gun_1_position);
        } else {
            mGunType = 2;
            mCurrentEndGunLabel = getResources().getString(R.string.end_gun_2_position);
        }
        // The fields must exist before updateUI writes the stored positions into them, and
        // mLinearInfo must be loaded before updateUI, which returns early when it is null.
        viewInitialization(myView);
        mLinearInfo = mParentActivity.getLinearDeviceFromSession();
        updateUI();
        mParentActivity.ACTIONBAR_TITLE = getResources().getString(R.string.linear_edit_endgun_position);
        // Watches the root view for the soft keyboard and reports to onKeyBoardShown and
        // onKeyBoardHidden, which swap the drawing and the tray around the keyboard.
        new DetectsSoftKeyboard(myView.getRootView(), this);
        mParentActivity.changeTheTitleBar();
        // Runs after updateUI, so a locked panel shows its alert over the already filled form.
        showLockMessage();
        return myView;
    }

    /**
     * Binds the drawing, the map image and six identical rows. Each row is an included layout
     * sharing the same child ids, so every lookup is scoped to that row's view, and the row labels
     * come from numbered string resources.
     */
    private void viewInitialization(View v) {
        mGraphicalView = (DrawView) v.findViewById(R.id.linear_device_gh_view);
        mGraphicalViewContainer = (RelativeLayout) v.findViewById(R.id.graphical_view);
        mGraphicalLinearEG = (LinearEndGunView) v.findViewById(R.id.linear_device_gh_endgun);
        mEditPositionContainer = (LinearLayout) v.findViewById(R.id.edit_position_container);
        mLinearEndText = (MBSTextView) v.findViewById(R.id.start_linear_end_gun_label);
        mEndGunMapImage = (ImageView) v.findViewById(R.id.linear_endGun_map);
        // Registers this fragment on the shared map handler, so onMapSaved redraws the background
        // when a map is saved.
        mImageHandlerInstance = FarmMapImageHandler.getInstance(mParentActivity).setMapSavedListener(this);
        mEndGunParentView = (RelativeLayout) v.findViewById(R.id.graphical_view);

        // Position 1
        View position1 = v.findViewById(R.id.position_1);
        MBSTextView mEndGunIndexLabel1 = (MBSTextView) position1.findViewById(R.id.index_position_label);
        mEndGunIndexLabel1.setText(getResources().getString(R.string.no_1));
        mStartPosition1 = (LinearEditGunText) position1.findViewById(R.id.edit_position_start);
        mEndPosition1 = (LinearEditGunText) position1.findViewById(R.id.edit_position_end);

        mEndGunPosStartUnit1 = (MBSTextView) position1.findViewById(R.id.edit_position_start_unit);
        mEndGunPosEndUnit1 = (MBSTextView) position1.findViewById(R.id.edit_position_end_unit);

        // In the US system both fields take TYPE_CLASS_NUMBER, which without the decimal flag
        // allows whole numbers only; in SI the layout's own input type stays.
        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mStartPosition1.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEndPosition1.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Position 2
        View position2 = v.findViewById(R.id.position_2);
        MBSTextView mEndGunIndexLabel2 = (MBSTextView) position2.findViewById(R.id.index_position_label);
        mEndGunIndexLabel2.setText(getResources().getString(R.string.no_2));
        mStartPosition2 = (LinearEditGunText) position2.findViewById(R.id.edit_position_start);
        mEndPosition2 = (LinearEditGunText) position2.findViewById(R.id.edit_position_end);

        mEndGunPosStartUnit2 = (MBSTextView) position2.findViewById(R.id.edit_position_start_unit);
        mEndGunPosEndUnit2 = (MBSTextView) position2.findViewById(R.id.edit_position_end_unit);

        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mStartPosition2.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEndPosition2.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Position 3
        View position3 = v.findViewById(R.id.position_3);
        MBSTextView mEndGunIndexLabel3 = (MBSTextView) position3.findViewById(R.id.index_position_label);
        mEndGunIndexLabel3.setText(getResources().getString(R.string.no_3));
        mStartPosition3 = (LinearEditGunText) position3.findViewById(R.id.edit_position_start);
        mEndPosition3 = (LinearEditGunText) position3.findViewById(R.id.edit_position_end);

        mEndGunPosStartUnit3 = (MBSTextView) position3.findViewById(R.id.edit_position_start_unit);
        mEndGunPosEndUnit3 = (MBSTextView) position3.findViewById(R.id.edit_position_end_unit);

        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mStartPosition3.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEndPosition3.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Position 4
        View position4 = v.findViewById(R.id.position_4);
        MBSTextView mEndGunIndexLabel4 = (MBSTextView) position4.findViewById(R.id.index_position_label);
        mEndGunIndexLabel4.setText(getResources().getString(R.string.no_4));
        mStartPosition4 = (LinearEditGunText) position4.findViewById(R.id.edit_position_start);
        mEndPosition4 = (LinearEditGunText) position4.findViewById(R.id.edit_position_end);

        mEndGunPosStartUnit4 = (MBSTextView) position4.findViewById(R.id.edit_position_start_unit);
        mEndGunPosEndUnit4 = (MBSTextView) position4.findViewById(R.id.edit_position_end_unit);

        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mStartPosition4.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEndPosition4.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Position 5
        View position5 = v.findViewById(R.id.position_5);
        MBSTextView mEndGunIndexLabel5 = (MBSTextView) position5.findViewById(R.id.index_position_label);
        mEndGunIndexLabel5.setText(getResources().getString(R.string.no_5));
        mStartPosition5 = (LinearEditGunText) position5.findViewById(R.id.edit_position_start);
        mEndPosition5 = (LinearEditGunText) position5.findViewById(R.id.edit_position_end);

        mEndGunPosStartUnit5 = (MBSTextView) position5.findViewById(R.id.edit_position_start_unit);
        mEndGunPosEndUnit5 = (MBSTextView) position5.findViewById(R.id.edit_position_end_unit);

        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mStartPosition5.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEndPosition5.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Position 6
        View position6 = v.findViewById(R.id.position_6);
        MBSTextView mEndGunIndexLabel6 = (MBSTextView) position6.findViewById(R.id.index_position_label);
        mEndGunIndexLabel6.setText(getResources().getString(R.string.no_6));
        mStartPosition6 = (LinearEditGunText) position6.findViewById(R.id.edit_position_start);
        mEndPosition6 = (LinearEditGunText) position6.findViewById(R.id.edit_position_end);

        mEndGunPosStartUnit6 = (MBSTextView) position6.findViewById(R.id.edit_position_start_unit);
        mEndGunPosEndUnit6 = (MBSTextView) position6.findViewById(R.id.edit_position_end_unit);

        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
            mStartPosition6.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEndPosition6.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // Called last, once all twelve fields are bound, since it registers a listener on each of
        // them.
        setListeners();
    }

    /**
     * Here we are setting listeners
     */
    private void setListeners() {
        // Makes this fragment the receiver of command-tray buttons through onCommandViewBtnClk and
        // of confirmation popups through onConfirmOkClick and onConfirmCancelClick.
        mParentActivity.setCommandTrayListener(this, false);
        mParentActivity.setMBSConfirmationPopupListener(this);

        // The second argument is the row number that comes back as j in onTextEntered, onFocused
        // and onImeActionDoneClicked.
        mStartPosition1.setTextEnteredListener(this, 1);
        mStartPosition2.setTextEnteredListener(this, 2);
        mStartPosition3.setTextEnteredListener(this, 3);
        mStartPosition4.setTextEnteredListener(this, 4);
        mStartPosition5.setTextEnteredListener(this, 5);
        mStartPosition6.setTextEnteredListener(this, 6);
        mEndPosition1.setTextEnteredListener(this, 1);
        mEndPosition2.setTextEnteredListener(this, 2);
        mEndPosition3.setTextEnteredListener(this, 3);
        mEndPosition4.setTextEnteredListener(this, 4);
        mEndPosition5.setTextEnteredListener(this, 5);
        mEndPosition6.setTextEnteredListener(this, 6);

    }

    /**
     * Here we are updating UI with values of start and end positions
     */
    private void updateUI() {
        // Without a device snapshot nothing is filled or drawn, and the field bounds keep their
        // previous values.
        if (mLinearInfo == null)
            return;
        // Fields and drawing are refreshed first; the bounds set below are read only later, when a
        // Done is validated.
        updateStartEndPosition();
        updateGraphicalView();

        // Converts the stored linear start for display and keeps only the number part, element 0
        // of the returned pair.
        mFieldStart = TorvotorConstants.returnFloatValue(UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearInfo.getLinearStart()))[0]);
        String[] endPositionAndUnit = UnitConversion
                .getConvertedValueAndUnit(mParentActivity, sessionUserMetricSys,
                        UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY,
                        String.valueOf(mLinearInfo.getLinearEnd()));
        mFieldEnd = TorvotorConstants.returnFloatValue(endPositionAndUnit[0]);
        // Shows the field end as value, unit and a localized suffix; for example, a conversion
        // returning 1200 and ft shows 1200 ft followed by the suffix text.
        mLinearEndText.setText(endPositionAndUnit[0] + " "
                + endPositionAndUnit[1] + " "
                + getResources().getString(R.string.linear_end));

    }

    /**
     * Here we are updating start and end positions
     */
    private void updateStartEndPosition() {
        // Takes the stored list of the gun chosen in onCreateView; the code below reads indexes 0
        // to 5, so that list needs at least six entries.
        if (mGunType == 1)
            mLinearEndGunList = mLinearInfo.getEndGuns1();
        else
            mLinearEndGunList = mLinearInfo.getEndGuns2();

        // Each conversion returns a pair: element 0 is the display value written to the field,
        // element 1 the unit written to its label. Rows 1 to 6 map to list indexes 0 to 5.
        String[] startPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(0).getStartPosition()));
        mStartPosition1.setNewTextWithOutWatcher(startPositionAndUnit[0]);
        mEndGunPosStartUnit1.setText(startPositionAndUnit[1]);

        startPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(1).getStartPosition()));
        mStartPosition2.setNewTextWithOutWatcher(startPositionAndUnit[0]);
        mEndGunPosStartUnit2.setText(startPositionAndUnit[1]);

        startPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(2).getStartPosition()));
        mStartPosition3.setNewTextWithOutWatcher(startPositionAndUnit[0]);
        mEndGunPosStartUnit3.setText(startPositionAndUnit[1]);

        startPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(3).getStartPosition()));
        mStartPosition4.setNewTextWithOutWatcher(startPositionAndUnit[0]);
        mEndGunPosStartUnit4.setText(startPositionAndUnit[1]);

        startPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(4).getStartPosition()));
        mStartPosition5.setNewTextWithOutWatcher(startPositionAndUnit[0]);
        mEndGunPosStartUnit5.setText(startPositionAndUnit[1]);

        startPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(5).getStartPosition()));
        mStartPosition6.setNewTextWithOutWatcher(startPositionAndUnit[0]);
        mEndGunPosStartUnit6.setText(startPositionAndUnit[1]);

        // End positions
        String[] endPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(0).getEndPosition()));
        // End fields follow the same pattern as the start fields, reading getEndPosition at the
        // same indexes.
        mEndPosition1.setNewTextWithOutWatcher(endPositionAndUnit[0]);
        mEndGunPosEndUnit1.setText(endPositionAndUnit[1]);

        endPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(1).getEndPosition()));
        mEndPosition2.setNewTextWithOutWatcher(endPositionAndUnit[0]);
        mEndGunPosEndUnit2.setText(endPositionAndUnit[1]);

        endPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(2).getEndPosition()));
        mEndPosition3.setNewTextWithOutWatcher(endPositionAndUnit[0]);
        mEndGunPosEndUnit3.setText(endPositionAndUnit[1]);

        endPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(3).getEndPosition()));
        mEndPosition4.setNewTextWithOutWatcher(endPositionAndUnit[0]);
        mEndGunPosEndUnit4.setText(endPositionAndUnit[1]);

        endPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(4).getEndPosition()));
        mEndPosition5.setNewTextWithOutWatcher(endPositionAndUnit[0]);
        mEndGunPosEndUnit5.setText(endPositionAndUnit[1]);

        endPositionAndUnit = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(5).getEndPosition()));
        mEndPosition6.setNewTextWithOutWatcher(endPositionAndUnit[0]);
        mEndGunPosEndUnit6.setText(endPositionAndUnit[1]);
    }

    /**
     * Here we are updating Graphical view
     */
    private void updateGraphicalView() {
        // Sets the base field drawing's dimensions from 180 dp converted to pixels; invalidate
        // then requests a redraw with the new values.
        mGraphicalView.initializeDimensions(MBSGenericMethods.dpToPxByDensity(180), mLinearInfo, 0,
                R.drawable.no_entry_icon, false, true);
        mGraphicalView.invalidate();
        // The end-gun overlay gets the same 180 dp size and the gun number, so it draws the
        // positions of the selected gun.
        mGraphicalLinearEG.setValues(MBSGenericMethods.dpToPxByDensity(180), mLinearInfo, mGunType, mTypeOfView, true);
        // Copies the session's water source add-on flag into the drawing.
        mGraphicalView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
    }

    /**
     * Refreshes the map background on each resume, so returning to the screen picks up the current
     * session map settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        showFarmBackgroundImage();
    }

    /**
     * Here we are showing lock message when device panel is locked
     */
    private void showLockMessage() {
        // Only a locked panel produces the alert; this fragment is passed as the dialog's
        // listener.
        if (mLinearInfo.getIsPanelLockOut())
            mParentActivity.showDialogWithCloseMessage(R.string.alert,
                    getResources().getString(R.string.lock_message),
                    getResources().getString(R.string.close), false, this);
    }

    /**
     * Clear focus of the edited start or end position field
     */
    private void clearAllFocus(int i, int j) {
        // Hides the keyboard first, then drops focus from the edited field only. i is the view id:
        // the start id picks the start field and any other id picks the end field. A row j outside
        // 1 to 6 clears no field.
        mParentActivity.hideSoftKeyBoard();
        switch (j) {
            case 1:
                if (i == R.id.edit_position_start) {
                    mStartPosition1.clearFocus();
                } else {
                    mEndPosition1.clearFocus();

                }
                break;
            case 2:
                if (i == R.id.edit_position_start) {
                    mStartPosition2.clearFocus();
                } else {
                    mEndPosition2.clearFocus();
                }
                break;
            case 3:
                if (i == R.id.edit_position_start) {
                    mStartPosition3.clearFocus();
                } else {
                    mEndPosition3.clearFocus();
                }
                break;
            case 4:
                if (i == R.id.edit_position_start) {
                    mStartPosition4.clearFocus();
                } else {
                    mEndPosition4.clearFocus();
                }
                break;
            case 5:
                if (i == R.id.edit_position_start) {
                    mStartPosition5.clearFocus();
                } else {
                    mEndPosition5.clearFocus();
                }
                break;
            case 6:
                if (i == R.id.edit_position_start) {
                    mStartPosition6.clearFocus();
                } else {
                    mEndPosition6.clearFocus();
                }
                break;
        }
    }

    /**
     * Handles the keyboard Done action for row j (1 to 6) and view id i. It validates the edited
     * field, records the row's current start and end in both pending maps, updates the tray and
     * preview, and then keeps the preview list as the new restore reference.
     */
    @Override
    public void onImeActionDoneClicked(int i, int j, boolean k) {
        // Editing has ended, so live updates may reload again unless the command tray is showing.
        focus = false;
        clearAllFocus(i, j);
        // Nothing was typed since the last handled Done, so nothing is validated or queued; focus
        // has still been cleared above.
        if(!mIsPositionEdited){
            return;
        }
        // A locked panel blocks queuing: the alert is shown again and the method returns with
        // mIsPositionEdited still true, so the next Done runs this check again.
        if(j > 0 && j <= 6){ //j ranges from position 1 to 6
            if(mLinearInfo.getIsPanelLockOut()){
                showLockMessage();
                return;
            }
        }
        switch (j) {
            case 1:
                // validateEditPosition gets the row's pair, the edited field and the list index j
                // minus 1; a rejected entry is put back to its stored value before the row is
                // recorded below.
                if (i == R.id.edit_position_start) {
                    validateEditPosition(mStartPosition1, mEndPosition1, mStartPosition1, 0, true);
                } else {
                    validateEditPosition(mStartPosition1, mEndPosition1, mEndPosition1, 0, false);
                }
                // Stored even when validation rejected the entry, because the field then holds the
                // restored value. For example, fields showing 100.0 and 250.0 give the text
                // 100.0,250.0 under key 1.
                mPayloadHashMap.put(1, mStartPosition1.getText().toString().trim() + ","
                        + mEndPosition1.getText().toString().trim());
                // The tray text uses the untrimmed field text. The key joins the gun label with
                // the row number, so each row has one tray entry for the current gun.
                mCommandListHashMap.put(mCurrentEndGunLabel + " 1",
                        "Start " + mStartPosition1.getText().toString()
                                + "\nEnd "
                                + mEndPosition1.getText().toString());
                break;
            case 2:
                if (i == R.id.edit_position_start) {
                    validateEditPosition(mStartPosition2, mEndPosition2, mStartPosition2, 1, true);
                } else {
                    validateEditPosition(mStartPosition2, mEndPosition2, mEndPosition2, 1, false);
                }
                mPayloadHashMap.put(2, mStartPosition2.getText().toString().trim() + ","
                        + mEndPosition2.getText().toString().trim());
                mCommandListHashMap.put(mCurrentEndGunLabel + " 2",
                        "Start " + mStartPosition2.getText().toString()
                                + "\nEnd "
                                + mEndPosition2.getText().toString());
                break;
            case 3:
                if (i == R.id.edit_position_start) {
                    validateEditPosition(mStartPosition3, mEndPosition3, mStartPosition3, 2, true);
                } else {
                    validateEditPosition(mStartPosition3, mEndPosition3, mEndPosition3, 2, false);
                }
                mPayloadHashMap.put(3, mStartPosition3.getText().toString().trim() + ","
                        + mEndPosition3.getText().toString().trim());
                mCommandListHashMap.put(mCurrentEndGunLabel + " 3",
                        "Start " + mStartPosition3.getText().toString()
                                + "\nEnd "
                                + mEndPosition3.getText().toString());
                break;
            case 4:
                if (i == R.id.edit_position_start) {
                    validateEditPosition(mStartPosition4, mEndPosition4, mStartPosition4, 3, true);
                } else {
                    validateEditPosition(mStartPosition4, mEndPosition4, mEndPosition4, 3, false);
                }
                mPayloadHashMap.put(4, mStartPosition4.getText().toString().trim() + ","
                        + mEndPosition4.getText().toString().trim());
                mCommandListHashMap.put(mCurrentEndGunLabel + " 4",
                        "Start " + mStartPosition4.getText().toString()
                                + "\nEnd "
                                + mEndPosition4.getText().toString());
                break;
            case 5:
                if (i == R.id.edit_position_start) {
                    validateEditPosition(mStartPosition5, mEndPosition5, mStartPosition5, 4, true);
                } else {
                    validateEditPosition(mStartPosition5, mEndPosition5, mEndPosition5, 4, false);
                }
                mPayloadHashMap.put(5, mStartPosition5.getText().toString().trim() + ","
                        + mEndPosition5.getText().toString().trim());
                mCommandListHashMap.put(mCurrentEndGunLabel + " 5",
                        "Start " + mStartPosition5.getText().toString()
                                + "\nEnd "
                                + mEndPosition5.getText().toString());
                break;
            case 6:
                if (i == R.id.edit_position_start) {
                    validateEditPosition(mStartPosition6, mEndPosition6, mStartPosition6, 5, true);
                } else {
                    validateEditPosition(mStartPosition6, mEndPosition6, mEndPosition6, 5, false);
                }
                mPayloadHashMap.put(6, mStartPosition6.getText().toString().trim() + ","
                        + mEndPosition6.getText().toString().trim());
                mCommandListHashMap.put(mCurrentEndGunLabel + " 6",
                        "Start " + mStartPosition6.getText().toString()
                                + "\nEnd "
                                + mEndPosition6.getText().toString());
                break;
        }
        // Clearing the flag means only new typing re-arms validation. validateAndUpdateCommandTray
        // rebuilds endGunList from the fields, and that list then becomes the restore reference.
        mIsPositionEdited = false;
        validateAndUpdateCommandTray();
        mLinearEndGunList = endGunList;
    }

    /**
     * Validating command tray
     */
    private void validateAndUpdateCommandTray() {
        // With an empty map the tray is left untouched and the bottom padding shrinks to 10 dp;
        // otherwise the tray gets the whole map and 80 dp of padding keeps the last rows above it.
        if (mCommandListHashMap.size() > 0) {
            mParentActivity.setCommandsToCommandTray(mCommandListHashMap);
            mEditPositionContainer.setPadding(0, 0, 0,
                    MBSGenericMethods.dpToPx(80));
        } else {
            mEditPositionContainer.setPadding(0, 0, 0,
                    MBSGenericMethods.dpToPx(10));
        }
        // The preview is rebuilt on every tray update, so resets and sends also redraw the fields'
        // current values.
        updatePositionInGraphicalView();
    }

    /**
     * Validating Edit positions
     */
    private void validateEditPosition(LinearEditGunText startPosition,
                                      LinearEditGunText endPosition,
                                      LinearEditGunText textEntered, int index,
                                      boolean isStart) {
        // Checks run in order and stop at the first failure: an empty field is refilled with its
        // stored value, then an out-of-range value is reset; only a value passing both is compared
        // with its partner field.
        if (isNull(textEntered, index, isStart) == true)
            return;
        if (isValidRange(textEntered, index, isStart) == false)
            return;
        isValidStartEnd(startPosition, endPosition, index, isStart);
    }

    /**
     * Check the start and end position relationship are validate
     */
    private void isValidStartEnd(LinearEditGunText startPosition,
                                 LinearEditGunText endPosition, int index, boolean isStart) {
        String startPositionString = startPosition.getText().toString().trim();
        String endPositionString = endPosition.getText().toString().trim();
        // The comparison runs only when both fields hold text; if the partner field is blank
        // nothing is checked.
        if (TorvotorConstants.isNotEmpty(startPositionString) && TorvotorConstants.isNotEmpty(endPositionString)) {
            float startPos = Float.parseFloat(startPositionString);
            float endPos = Float.parseFloat(endPositionString);

            if (isStart) {
                // A start after the end is rejected and the start field is put back from the
                // reference list. For example, start 300 with end 250 is reset, while start equal
                // to end is allowed.
                if (startPos > endPos) {
                    String message = getString(R.string.start_position_warning);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    startPosition
                            .setTextWithOutWatcher(UnitConversion.getConvertedValueAndUnit(mParentActivity,
                                    sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                                    UnitConversion.MODE.DISPLAY,
                                    String.valueOf(mLinearEndGunList.get(index).getStartPosition()))[0]);
                }
            } else {
                // The end branch applies the same rule from the other side: end 200 below start
                // 250 resets the end field, and equal values pass.
                if (endPos < startPos) {
                    String message = getString(R.string.end_position_warning);
                    mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);
                    endPosition
                            .setTextWithOutWatcher(UnitConversion.getConvertedValueAndUnit(mParentActivity,
                                    sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                                    UnitConversion.MODE.DISPLAY,
                                    String.valueOf(mLinearEndGunList.get(index).getEndPosition()))[0]);
                }
            }
        }
    }

    /**
     * Validate if the edit text is null or not
     *
     * @param textEntered
     * @param index
     */
    private boolean isNull(LinearEditGunText textEntered, int index,
                           boolean isStart) {
        // Any non-blank text counts as present; whether it is a usable number is left to the later
        // checks.
        if (textEntered.getText().toString().trim().length() > 0)
            return false;

        // Blank text is replaced with the stored value for the same side at the same list index,
        // shown in display units.
        if (isStart) {
            textEntered.setTextWithOutWatcher(UnitConversion.getConvertedValueAndUnit(mParentActivity,
                    sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY,
                    String.valueOf(mLinearEndGunList.get(index).getStartPosition()))[0]);
        } else {
            textEntered.setTextWithOutWatcher(UnitConversion.getConvertedValueAndUnit(mParentActivity,
                    sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE, UnitConversion.MODE.DISPLAY,
                    String.valueOf(mLinearEndGunList.get(index).getEndPosition()))[0]);
        }
        // Returning true tells validateEditPosition to stop, because the field now holds a
        // restored value.
        return true;
    }

    /**
     * Function to return a float, with or without decimal
     */
    private String getTrimmedString(float value) {
        // Formats the accepted value as Java float text, so whole numbers gain a decimal: 150
        // becomes 150.0. In SI any value equal to zero, negative zero included, becomes 0.0.
        if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue()) && value == 0) {
            return "0.0";
        }else
            return "" + value;
    }

    /**
     * Validate if the edit text values are in between start and end position of the field
     *
     * @param position
     * @return boolean
     */
    private boolean isValidRange(LinearEditGunText position, int index,
                                 boolean isStart) {
        // Parses the field text and compares it with the field bounds in display units; a value
        // equal to mFieldStart or mFieldEnd passes.
        float value = TorvotorConstants.returnFloatValue(position.getText().toString());
        if (!(value <= mFieldEnd && value >= mFieldStart)) {
            // On rejection the stored start and end of this row are converted for display; the
            // start's unit, element 1, also goes into the message.
            String startPositionString[] = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                    sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                    UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(index).getStartPosition()));
            String endPositionString[] = UnitConversion.getConvertedValueAndUnit(mParentActivity,
                    sessionUserMetricSys, UnitConversion.CATEGORY.DISTANCE,
                    UnitConversion.MODE.DISPLAY, String.valueOf(mLinearEndGunList.get(index).getEndPosition()));

            mLogger.i("In LinearEditGunFrag isValidRange() mLinearEndGunList.get("+index+").getStartPosition() : "+mLinearEndGunList.get(index).getStartPosition()+" , mLinearEndGunList.get("+index+").getEndPosition() : "+mLinearEndGunList.get(index).getEndPosition()  );
            String message;
            // US messages pass the bounds through FormatFloatValues with 0 as its second argument;
            // SI messages show the raw float bounds. For example, in SI with bounds 0 and 500 an
            // entry of 620 yields a message naming 620, the unit and 0.0 - 500.0.
            if (sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.US.getValue())) {
                message = getString(R.string.stopinslot_range_alert,
                        position.getText().toString(), startPositionString[1],
                        TorvotorConstants.FormatFloatValues(mFieldStart, 0) + " - "
                                + TorvotorConstants.FormatFloatValues(mFieldEnd, 0));
            } else {
                message = getString(R.string.stopinslot_range_alert,
                        position.getText().toString(), startPositionString[1], mFieldStart + " - " + mFieldEnd);
            }
            mParentActivity.showDialogWithMessage(R.string.alert, message, false, this);

            // The rejected field is reset to the stored value of its own side, and returning false
            // stops validateEditPosition.
            if (isStart) {
                position.setTextWithOutWatcher(startPositionString[0]);
            } else {
                position.setTextWithOutWatcher(endPositionString[0]);
            }
            return false;
        }else {
            // An accepted value is rewritten through getTrimmedString, so the field and then the
            // payload hold the float-form text.
            position.setTextWithOutWatcher(getTrimmedString(value));
        }
        return true;
    }

    /**
     * Marks that a field changed and redraws the preview at once, so the drawing follows input
     * before any validation runs.
     */
    @Override
    public void onTextEntered(int i, int j) {
        Log.e("EditAngle", "View Id : " + i);
        Log.e("EditAngle", "Position : " + j);
        mIsPositionEdited = true;
        updatePositionInGraphicalView();
    }

    /**
     * Updating new start and end positions in Graphical view
     */
    private void updatePositionInGraphicalView() {
        // Builds a fresh list of six entries from all twelve fields in row order 0 to 5 and passes
        // it to the end-gun drawing.
        endGunList = new ArrayList<LinearEndGuns>();
        // In SI each field's text goes through UnitConversion.mToFt before being stored; the US
        // branch below parses the text with returnFloatValue as it is.
        if ( sessionUserMetricSys.equalsIgnoreCase(UnitConversion.MEASUREMENT.SI.getValue())){
            LinearEndGuns gun1 = new LinearEndGuns();
            gun1.setStartPosition((float)UnitConversion.mToFt(mStartPosition1.getText().toString()));
            gun1.setEndPosition((float)UnitConversion.mToFt(mEndPosition1.getText().toString()));
            endGunList.add(0, gun1);

            LinearEndGuns gun2 = new LinearEndGuns();
            gun2.setStartPosition((float)UnitConversion.mToFt(mStartPosition2.getText().toString()));
            gun2.setEndPosition((float)UnitConversion.mToFt(mEndPosition2.getText().toString()));
            endGunList.add(1, gun2);

            LinearEndGuns gun3 = new LinearEndGuns();
            gun3.setStartPosition((float)UnitConversion.mToFt(mStartPosition3.getText().toString()));
            gun3.setEndPosition((float)UnitConversion.mToFt(mEndPosition3.getText().toString()));
            endGunList.add(2, gun3);

            LinearEndGuns gun4 = new LinearEndGuns();
            gun4.setStartPosition((float)UnitConversion.mToFt(mStartPosition4.getText().toString()));
            gun4.setEndPosition((float)UnitConversion.mToFt(mEndPosition4.getText().toString()));
            endGunList.add(3, gun4);

            LinearEndGuns gun5 = new LinearEndGuns();
            gun5.setStartPosition((float)UnitConversion.mToFt(mStartPosition5.getText().toString()));
            gun5.setEndPosition((float)UnitConversion.mToFt(mEndPosition5.getText().toString()));
            endGunList.add(4, gun5);

            LinearEndGuns gun6 = new LinearEndGuns();
            gun6.setStartPosition((float)UnitConversion.mToFt(mStartPosition6.getText().toString()));
            gun6.setEndPosition((float)UnitConversion.mToFt(mEndPosition6.getText().toString()));
            endGunList.add(5, gun6);
        }else{
            LinearEndGuns gun1 = new LinearEndGuns();
            gun1.setStartPosition(TorvotorConstants.returnFloatValue(mStartPosition1.getText().toString()));
            gun1.setEndPosition(TorvotorConstants.returnFloatValue(mEndPosition1.getText().toString()));
            endGunList.add(0, gun1);

            LinearEndGuns gun2 = new LinearEndGuns();
            gun2.setStartPosition(TorvotorConstants.returnFloatValue(mStartPosition2.getText().toString()));
            gun2.setEndPosition(TorvotorConstants.returnFloatValue(mEndPosition2.getText().toString()));
            endGunList.add(1, gun2);

            LinearEndGuns gun3 = new LinearEndGuns();
            gun3.setStartPosition(TorvotorConstants.returnFloatValue(mStartPosition3.getText().toString()));
            gun3.setEndPosition(TorvotorConstants.returnFloatValue(mEndPosition3.getText().toString()));
            endGunList.add(2, gun3);

            LinearEndGuns gun4 = new LinearEndGuns();
            gun4.setStartPosition(TorvotorConstants.returnFloatValue(mStartPosition4.getText().toString()));
            gun4.setEndPosition(TorvotorConstants.returnFloatValue(mEndPosition4.getText().toString()));
            endGunList.add(3, gun4);

            LinearEndGuns gun5 = new LinearEndGuns();
            gun5.setStartPosition(TorvotorConstants.returnFloatValue(mStartPosition5.getText().toString()));
            gun5.setEndPosition(TorvotorConstants.returnFloatValue(mEndPosition5.getText().toString()));
            endGunList.add(4, gun5);

            LinearEndGuns gun6 = new LinearEndGuns();
            gun6.setStartPosition(TorvotorConstants.returnFloatValue(mStartPosition6.getText().toString()));
            gun6.setEndPosition(TorvotorConstants.returnFloatValue(mEndPosition6.getText().toString()));
            endGunList.add(5, gun6);
        }

        // Gun 1 and gun 2 use separate update methods on the overlay, chosen by the gun selected
        // in onCreateView.
        if (mGunType == 1) {
            mGraphicalLinearEG.updateEndGunOnePosition(endGunList);
        } else {
            mGraphicalLinearEG.updateEndGunTwoPosition(endGunList);
        }

    }

    /**
     * Reloads the device and refills the form only when the command tray is hidden and no field
     * has focus, so queued edits and typing are not overwritten. Focus is removed before updateUI
     * rewrites the fields.
     */
    private void checkAndUpdateSignalR() {
        if (!mParentActivity.isCommandTrayVisible() && !focus) {
            mLinearInfo = mParentActivity.getLinearDeviceFromSession();
            removeFocus();
            updateUI();
        }
    }

    /**
     * Hides the keyboard and clears focus from all twelve fields, unlike clearAllFocus, which
     * targets one field.
     */
    private void removeFocus() {
        mParentActivity.hideSoftKeyBoard();
        mStartPosition1.clearFocus();
        mEndPosition1.clearFocus();
        mStartPosition2.clearFocus();
        mEndPosition2.clearFocus();
        mStartPosition3.clearFocus();
        mEndPosition3.clearFocus();
        mStartPosition4.clearFocus();
        mEndPosition4.clearFocus();
        mStartPosition5.clearFocus();
        mEndPosition5.clearFocus();
        mStartPosition6.clearFocus();
        mEndPosition6.clearFocus();
    }

    /**
     * Marks editing in progress; the row number and view id are not used.
     */
    @Override
    public void onFocused(int i, int j) {
        focus = true;

    }

    @Override
    public void onSignalRUpdate(final Intent data) {
        // The handling is posted to a Handler created on the calling thread's looper, so it runs
        // after the current message instead of inside the push callback.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // Missing data, missing extras or a missing NEW_DATA_FROM key end the handling
                // without any action.
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey(
                                TorvotorConstants.NEW_DATA_FROM)) {
                            int at = data.getExtras().getInt(
                                    TorvotorConstants.NEW_DATA_FROM);
                            // The NEW_DATA_FROM value selects the reaction; values not listed here
                            // are ignored.
                            switch (at) {
                                // Value 3 checks this device by its own id: a device that no
                                // longer exists sends the user home, a visible screen reloads
                                // through checkAndUpdateSignalR, and a hidden one only sets
                                // isUIUpdateRequired.
                                case 3:
                                    if (mParentActivity.isDeviceExist(mLinearInfo.getDeviceId())) {
                                        if (mParentActivity.isThisActivityVisible) {
                                            checkAndUpdateSignalR();
                                        } else {
                                            mParentActivity.isUIUpdateRequired = true;
                                        }
                                    } else {
                                        mParentActivity.goToHomeScreen();
                                    }
                                    break;
                                // Value 15 acts only when the pushed DEVICE_ID is the current
                                // device and it still exists; the progress dialog is closed again
                                // after the branch, whatever the id.
                                case 15:
                                    String mDeviceID = data
                                            .getExtras()
                                            .getString(
                                                    TorvotorConstants.DEVICE_ID);
                                    if (mParentActivity
                                            .isThisCurrentDevice(mDeviceID)) {
                                        if (mParentActivity
                                                .isDeviceExist(mDeviceID)) {
                                            if (mParentActivity.isThisActivityVisible) {
                                                mParentActivity
                                                        .closeProgressDialog();
                                                checkAndUpdateSignalR();
                                            } else {
                                                mParentActivity.isUIUpdateRequired = true;
                                            }
                                        }
                                    }
                                    mParentActivity.closeProgressDialog();
                                    break;
                                // Value 13 is handled exactly like value 15.
                                case 13:
                                    String mDeviceID1 = data
                                            .getExtras()
                                            .getString(
                                                    TorvotorConstants.DEVICE_ID);
                                    if (mParentActivity
                                            .isThisCurrentDevice(mDeviceID1)) {
                                        if (mParentActivity
                                                .isDeviceExist(mDeviceID1)) {
                                            if (mParentActivity.isThisActivityVisible) {
                                                mParentActivity
                                                        .closeProgressDialog();
                                                checkAndUpdateSignalR();
                                            } else {
                                                mParentActivity.isUIUpdateRequired = true;
                                            }
                                        }
                                    }
                                    mParentActivity.closeProgressDialog();
                                    break;
                                // Value 11 always returns to the home screen, and value 9 only
                                // closes the progress dialog.
                                case 11:
                                    mParentActivity.goToHomeScreen();
                                    break;
                                case 9:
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

    /**
     * CheckCommandToSend function will generate commands to send
     */
    private void checkCommandToSend() {
        // Shows a wait dialog and posts the queued payload as JSON; the reply arrives in
        // onTaskComplete because this fragment is the task listener, and every path there closes
        // the dialog.
        mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
        RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(
                MBS_Services.EXECUTE_COMMANDS.getServiceName(),
                URLFactory.getExecuteCommandsURL(),
                CommandsFormatter.getLinearEndGunPositionObj(mGunType, mPayloadHashMap, mLinearInfo),
                PKTaskManager.ContentType.JSON, this);
    }

    @Override
    public void onCommandViewBtnClk(int commandProcType) {
        // Send posts the queued payload, and Don't send discards it and reloads the stored values.
        // Other ids are ignored.
        switch (commandProcType) {
            case R.id.btn_send:
                checkCommandToSend();
                break;
            case R.id.btn_dont_send:
                resetChanges();
                break;
            default:
                break;
        }
    }

    //Reset all changes and update with latest data
    private void resetChanges(){
        // Discards every pending edit: the activity's tray list and both local maps are cleared,
        // the tray padding is reset, and updateUI reloads the stored positions from mLinearInfo.
        mParentActivity.resetCommandList();
        mPayloadHashMap.clear();
        mCommandListHashMap.clear();
        mPayloadHashMap.clear();
        validateAndUpdateCommandTray();
        updateUI();
    }

    //On clicking send button from Command tray
    private void showSelectedView(){
        // Refills the form from mLinearInfo before clearing the queue, then lets the activity
        // switch to its selected view.
        updateUI();
        mPayloadHashMap.clear();
        mCommandListHashMap.clear();

        validateAndUpdateCommandTray();
        mParentActivity.showSelectedView();
    }

    @Override
    public void onConfirmOkClick(String btnValue) {
        // Acts only when the button text matches the confirm string, ignoring case; any other
        // button text does nothing.
        if(btnValue.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))){
            showSelectedView();
        }
    }

    @Override
    public void onConfirmCancelClick(String btnValue) {
        //Do Nothing here
    }

    @Override
    public void onShowing() {
    }

    @Override
    public void onTaskCancelled(String taskId) {
    }

    @Override
    public void onTaskComplete(final String taskId, final PKTaskResult pkTaskResult) {
        // An expired token is checked before the response code: the dialog is closed, credentials
        // are cleared and a non-cancelable popup is shown, and onOkClicked forces a logout when it
        // receives that message id.
        if (mParentActivity.checkSecurityTokenValidity(pkTaskResult)) {
            mParentActivity.closeProgressDialog();
            mParentActivity.clearLoginCredentialsData();
            mParentActivity.showMessagePopupNotCancelable(-1,
                    R.string.security_token_expried_message, this, true);
            return;
        }

        // Only "200" counts as success. Network-unavailable has its own message; any other code
        // shows the service-unavailable message.
        if (pkTaskResult.getResponseCode().equalsIgnoreCase("200")) {
            mLogger.i("In LinearEditGunFrag onTaskComplete() if SUCCESS_RESPONSE_CODE ");
            handleResponseData(taskId, pkTaskResult.getResponseMessage());
        }else if (pkTaskResult.getResponseCode()
                .equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error,
                    R.string.service_unavailable, null, false);
        } else if (pkTaskResult.getResponseCode()
                .equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error,
                    R.string.network_unavailable, null, false);
        } else {
            mParentActivity.closeProgressDialog();
            mParentActivity.showMessagePopup(R.string.error,
                    R.string.service_unavailable, null, false);
        }
    }

    /**
     * Runs on a successful send: the queue is emptied, the fields get their default background and
     * the screen is closed through onBackPressed.
     */
    private void handleResponseData(String taskId, String message) {
        Log.e("Test", "TaskID " + taskId);
        Log.e("Test", "Response " + message);

        // The local maps and the activity's tray list are cleared together, so both agree the
        // queue is empty before the tray is refreshed.
        mPayloadHashMap.clear();
        mCommandListHashMap.clear();
        mParentActivity.resetCommandList();
        validateAndUpdateCommandTray();
        resetTextBackGround();
        mParentActivity.closeProgressDialog();
        mParentActivity.onBackPressed();
    }
    /**
     * Resets all twelve fields to the standard rounded background.
     */
    private void resetTextBackGround(){
        mStartPosition1.setBackgroundResource(R.drawable.round_rect_edit_text);
        mStartPosition2.setBackgroundResource(R.drawable.round_rect_edit_text);
        mStartPosition3.setBackgroundResource(R.drawable.round_rect_edit_text);
        mStartPosition4.setBackgroundResource(R.drawable.round_rect_edit_text);
        mStartPosition5.setBackgroundResource(R.drawable.round_rect_edit_text);
        mStartPosition6.setBackgroundResource(R.drawable.round_rect_edit_text);
        mEndPosition1.setBackgroundResource(R.drawable.round_rect_edit_text);
        mEndPosition2.setBackgroundResource(R.drawable.round_rect_edit_text);
        mEndPosition3.setBackgroundResource(R.drawable.round_rect_edit_text);
        mEndPosition4.setBackgroundResource(R.drawable.round_rect_edit_text);
        mEndPosition5.setBackgroundResource(R.drawable.round_rect_edit_text);
        mEndPosition6.setBackgroundResource(R.drawable.round_rect_edit_text);
    }
    @Override
    public void onOkClicked(boolean btnPressed, int msgCode) {
        // Only the expired-token message forces a logout; other acknowledgements do nothing here.
        if (msgCode == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        }
    }

    @Override
    public void onOkButtonClicked(int messageId) {
        // An acknowledgement whose id equals R.string.alert discards all pending edits; the
        // validation and lock dialogs in this class pass that id as their first argument.
        if(messageId == R.string.alert){
            resetChanges();
        }
    }

    @Override
    public void onKeyBoardShown() {
        // Hides the drawing while the keyboard is up and, if edits are queued, the tray as well,
        // shrinking the padding to 10 dp to free room.
        mGraphicalViewContainer.setVisibility(View.GONE);
        if(mCommandListHashMap.size() > 0){
            mParentActivity.hideCommandTray();
            mEditPositionContainer.setPadding(0, 0, 0,
                    MBSGenericMethods.dpToPx(10));
        }
    }

    @Override
    public void onKeyBoardHidden() {
        // Restores the drawing and, if edits are queued, the tray with its 80 dp padding, matching
        // validateAndUpdateCommandTray.
        mGraphicalViewContainer.setVisibility(View.VISIBLE);
        if(mCommandListHashMap.size() > 0){
            mParentActivity.displayCommandTray();
            mEditPositionContainer.setPadding(0, 0, 0,
                    MBSGenericMethods.dpToPx(80));
        }
    }

    @Override
    public void onError(int i, int j) {

    }

    @Override
    public void onMapSaved() {
        //Do after updating farm map
        showFarmBackgroundImage();
    }
    // Function to show background map if enabled
    private void showFarmBackgroundImage(){
        // With maps disabled the image is cleared. With maps enabled it is set only for map type
        // GoogleMap with a saved map; in the other cases the current image is left as it is.
        if (mSessionInstance.mIsMapViewEnabled) {
            if(mSessionInstance.getmMapType().equals("GoogleMap")){
                if(mSessionInstance.mIsMapSaved){
                    // The cropped map image is built from the parent view, the field drawing, the
                    // activity and the device snapshot.
                    mEndGunMapImage.setImageBitmap(mImageHandlerInstance.generateLinearCroppedGoogleImage(mEndGunParentView,
                            mGraphicalView, mParentActivity, mLinearInfo));
                }
            }
        }else {
            mEndGunMapImage.setImageBitmap(null);
        }
    }
}
