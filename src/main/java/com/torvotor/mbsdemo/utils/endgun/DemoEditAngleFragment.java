/*
 * Runs the screen for editing the nine left/right angle pairs of the selected end gun on the demo
 * pivot. onCreateView reads the gun type from the session and loads the pivot from the session. It
 * then fills the 9×2 mEditAngles array for the EndGunView drawing and the 18 edit boxes. Edits
 * arrive by keyboard (focus and editor callbacks) or by dragging in EndGunView (updateTextField);
 * both lead to updateAngle, which redraws and lists changed rows in the command tray. Sending
 * packs all nine pairs into one payload, stores the command on the pivot through
 * DemoExecuteCommand and reloads everything from the session. mEndGunHightlightIndex is the shared
 * row cursor used by focus, drag and tray code.
 */
package com.torvotor.mbsdemo.utils.endgun;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.MBSGenericMethods;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.customviews.EditAngleText;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.customviews.drawings.EndGunView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.GunAnglePair;
import com.torvotor.mbs.data.objects.PivotInfo;
import com.torvotor.mbs.devices.pivot.endgun.data.EndGunType;
import com.torvotor.mbs.devices.pivot.endgun.map.FarmMapImageHandler;
import com.torvotor.mbs.listeners.CommandListInterFace;
import com.torvotor.mbs.listeners.DetectsSoftKeyboard;
import com.torvotor.mbs.listeners.KeyBoardVisibilityListener;
import com.torvotor.mbs.net.mediator.ExecuteCommands;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbsdemo.common.DemoBaseController;
import com.torvotor.mbsdemo.common.DemoBaseFragment;
import com.torvotor.mbsdemo.common.DemoExecuteCommand;
import com.torvotor.mbsdemo.common.DemoPivotActions;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

public class DemoEditAngleFragment extends DemoBaseFragment implements View.OnClickListener,
        MBSConfirmPopup.MBSConfirmPopupListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
        EditAngleText.TextChangedListener, EndGunView.PopulateAngles, MBSPopup.MBSPopupBtnListener,
        KeyBoardVisibilityListener, CommandListInterFace, FarmMapImageHandler.MapSavedListener {

    private EndGunView mEndGunController;
    private DrawView mDeviceGraphView;

    private MBSTextView mLeftAngle, mRightAngle;
    /**
     * Angle table handed to EndGunView: nine rows, column 0 is the left angle and column 1 the
     * right angle, all as strings.
     */
    private String[][] mEditAngles;
    /**
     * Index i holds the left box for row i + 1; both arrays are filled by initializeUIObjects and
     * must line up row for row.
     */
    private EditAngleText[] arrayLeftEditText = new EditAngleText[9];
    private EditAngleText[] arrayRightEditText = new EditAngleText[9];
    private EndGunType mGunType;
    private String mLEFT, mRIGHT;
    /**
     * Side codes passed to selectAllText to say which side the focus is coming from.
     */
    private final int LEFT = 1;
    private final int RIGHT = 2;
    /**
     * Width in pixels used to size the pivot drawing; starts as an estimate and is replaced by the
     * measured width after the first layout.
     */
    private int layoutWidth;
    private String mGunTitle;
    /**
     * Row (0 to 8) currently highlighted in the drawing and targeted by drag updates and tray
     * entries.
     */
    private int mEndGunHightlightIndex = 0;

    private ImageView mEndGunMapImage;
    private RelativeLayout mEndGunParentView;
    private LinearLayout mEditAngleView;

    private LogUtil mLogger = new LogUtil(getClass().getSimpleName());
    private PivotInfo mPivotInfo;
    /**
     * Payload per command type; put replaces any earlier payload for the same command, so only the
     * latest EDIT_ANGLES_CMD text is kept.
     */
    private Hashtable<ExecuteCommands, String> mCommandPayloadList = new Hashtable<ExecuteCommands, String>();
    /**
     * Latest left-side tray text per row title; paired with mRightHashMap by the same key to build
     * one tray entry per row.
     */
    private LinkedHashMap<String, String> mLeftHashMap = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> mRightHashMap = new LinkedHashMap<String, String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.demo_edit_angle, container, false);

        // getting the reference of parent class
        mParentActivity = (DemoBaseController) getActivity();
        mSessionInstance = DemoSessionHandler.INSTANCE;

        // Routes confirm popups from the activity to onConfirmOkClick/onConfirmCancelClick here.
        mParentActivity.setMBSConfirmationPopupListener(this);

        mEditAngleView = (LinearLayout) rootView.findViewById(R.id.edit_angle_container);
        mEndGunMapImage = (ImageView) rootView.findViewById(R.id.endgun_map);
        mEndGunParentView = (RelativeLayout) rootView.findViewById(R.id.end_gun_parent_view);

        mRIGHT = getResources().getString(R.string.right);
        mLEFT = getResources().getString(R.string.left);

        // The gun type chosen on the previous screen decides which of the four angle lists is read
        // and which index block the payload uses.
        mGunType = mSessionInstance.getEndGunType();
        mGunTitle = mGunType.getDisplayableString();
        populateDeviceLocationData();
        // Must run before populateAnglesIntoStringArray, which calls mEndGunController, and before
        // populateCurrentAnglesIntoUI, which writes the edit boxes.
        initializeUIObjects(rootView);
        // Also loads mPivotInfo from the session, which populateCurrentAnglesIntoUI and the layout
        // listener read, so this order matters.
        populateAnglesIntoStringArray();
        populateCurrentAnglesIntoUI();
        showFarmBackgroundImage();
        // Registers this fragment for soft keyboard show/hide callbacks on the window's root view.
        new DetectsSoftKeyboard(rootView.getRootView(), this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        // isAlreadyAttached comes from the base class; the screen tag is updated only on the first
        // attach.
        if (!isAlreadyAttached) {
            ((DemoBaseController) getActivity()).updateScreenTag(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
            isAlreadyAttached = true;
        }

        super.onAttach(activity);
    }

    private void populateDeviceLocationData() {
    }

    private void showFarmBackgroundImage() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("", "Destroy Checker EditAngleFragment.........");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the action bar title, then records the end gun control tag in the navigation
        // history and maps this title to this screen's tag in the session stack list.
        mParentActivity.ACTIONBAR_TITLE = DemoBaseController.TEXT_EDITANGLE;
        mParentActivity.changeTheTitleBar();
        mParentActivity.updateNavigationHistory(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
        mSessionInstance.mStackList
                .put(mParentActivity.ACTIONBAR_TITLE, ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
    }

    private void initializeUIObjects(View view) {
        mEndGunController = (EndGunView) view.findViewById(R.id.edit_endGunController);
        mDeviceGraphView = (DrawView) view.findViewById(R.id.edit_device_graphical_view);

        mLeftAngle = (MBSTextView) view.findViewById(R.id.left_angle_value);
        mRightAngle = (MBSTextView) view.findViewById(R.id.right_angle_value);

        arrayLeftEditText[0] = (EditAngleText) view.findViewById(R.id.left_angle_1);
        arrayLeftEditText[1] = (EditAngleText) view.findViewById(R.id.left_angle_2);
        arrayLeftEditText[2] = (EditAngleText) view.findViewById(R.id.left_angle_3);
        arrayLeftEditText[3] = (EditAngleText) view.findViewById(R.id.left_angle_4);
        arrayLeftEditText[4] = (EditAngleText) view.findViewById(R.id.left_angle_5);
        arrayLeftEditText[5] = (EditAngleText) view.findViewById(R.id.left_angle_6);
        arrayLeftEditText[6] = (EditAngleText) view.findViewById(R.id.left_angle_7);
        arrayLeftEditText[7] = (EditAngleText) view.findViewById(R.id.left_angle_8);
        arrayLeftEditText[8] = (EditAngleText) view.findViewById(R.id.left_angle_9);

        arrayRightEditText[0] = (EditAngleText) view.findViewById(R.id.right_angle_1);
        arrayRightEditText[1] = (EditAngleText) view.findViewById(R.id.right_angle_2);
        arrayRightEditText[2] = (EditAngleText) view.findViewById(R.id.right_angle_3);
        arrayRightEditText[3] = (EditAngleText) view.findViewById(R.id.right_angle_4);
        arrayRightEditText[4] = (EditAngleText) view.findViewById(R.id.right_angle_5);
        arrayRightEditText[5] = (EditAngleText) view.findViewById(R.id.right_angle_6);
        arrayRightEditText[6] = (EditAngleText) view.findViewById(R.id.right_angle_7);
        arrayRightEditText[7] = (EditAngleText) view.findViewById(R.id.right_angle_8);
        arrayRightEditText[8] = (EditAngleText) view.findViewById(R.id.right_angle_9);

        // Every box gets the same three listeners; callbacks later tell boxes apart by view id.
        // Select-all-on-focus lets a typed value replace the old one.
        for (int i = 0; i < 9; i++) {
            arrayLeftEditText[i].setOnEditorActionListener(this);
            arrayLeftEditText[i].setOnFocusChangeListener(this);
            arrayLeftEditText[i].setTextChangeCompletedListener(this);
            arrayLeftEditText[i].setSelectAllOnFocus(true);

            arrayRightEditText[i].setOnEditorActionListener(this);
            arrayRightEditText[i].setOnFocusChangeListener(this);
            arrayRightEditText[i].setTextChangeCompletedListener(this);
            arrayRightEditText[i].setSelectAllOnFocus(true);
        }

        // Makes this fragment receive command tray button clicks through onCommandViewBtnClk.
        mParentActivity.setCommandTrayListener(this, false);

        // Taking the initial layout width for pivot View graphics
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 180dp to pixels, rounded to nearest: at density 2.0, 180 * 2.0 + 0.5 = 360.5,
        // truncated to 360.
        layoutWidth = (int) (180 * scale + 0.5f);
        mLogger.i("Inside DrawView with : " + layoutWidth + " graph view width : " + mDeviceGraphView.getWidth());

        // The view has no width until it is laid out, so the real width is read on the first
        // global layout. The listener then removes itself so this runs once.
        mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        layoutWidth = mDeviceGraphView.getWidth();
                        mLogger.i("Inside DrawView with : " + layoutWidth);
                        // Calling the initialize Method again with the measured width
                        mDeviceGraphView.initializeDimensions(layoutWidth, mPivotInfo, mPivotInfo.getAlarmResId(),
                                false);
                        mDeviceGraphView.invalidate();
                        mDeviceGraphView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Advances the demo pivot one step from the current pivot, stores the result in the session,
     * reloads it and redraws the pivot graphic; the angle boxes are not touched.
     */
    @Override
    public void onFragmentUpdateCallback() {
        // Perform the pivot action on the current pivotInfo and refresh with the new details
        mSessionInstance.setDeviceInfo(DemoPivotActions.performPivotAction(mPivotInfo));

        getDeviceFromSession();
        updatePivotGraphicalView();
    }

    /**
     * Resets every edit box to the pivot's stored angles, clears the edited flags and backgrounds,
     * and empties the command tray.
     */
    private void populateCurrentAnglesIntoUI() {

        mLogger.i("Gun Type : " + mGunType + " ");
        // Replaced in each gun case; for any other type the empty list falls through to the
        // all-zero branch.
        ArrayList<GunAnglePair> anglePair = new ArrayList<GunAnglePair>(9);

        switch (mGunType) {
            case ENDGUN_1:
                anglePair = mPivotInfo.getEndGun1AnglesList();
                break;
            case ENDGUN_2:
                anglePair = mPivotInfo.getEndGun2AnglesList();
                break;
            case ENDGUN_3:
                anglePair = mPivotInfo.getEndGun3AnglesList();
                break;
            case ENDGUN_4:
                anglePair = mPivotInfo.getEndGun4AnglesList();
                break;
            default:
                break;
        }
        // Values are copied only when the list has exactly nine pairs; any other size sets all 18
        // boxes to "0".
        if (anglePair != null && anglePair.size() == 9) {
            for (int i = 0; i < 9; i++) {

                GunAnglePair gunPair = anglePair.get(i);
                String left = gunPair != null ? gunPair.getLeftAngle() : null;
                String right = gunPair != null ? gunPair.getRightAngle() : null;
                mLogger.i(i + "1111111111 Left " + left + " Right " + right);
                // A missing left angle becomes "0". A missing right angle takes the left value, so
                // left "30" with an empty right shows 30 in both boxes.
                left = left != null && left.length() > 0 ? left : "0";
                // Sets the box text and its default without firing the change listener;
                // checkForNewEdit later compares against that default.
                arrayLeftEditText[i].setDefaultTextWithOutWatcher(left);
                arrayLeftEditText[i].setBackgroundResource(R.drawable.round_rect_edit_text);
                arrayLeftEditText[i].setIsEdited(false);
                right = right != null && right.length() > 0 ? right : left;
                arrayRightEditText[i].setDefaultTextWithOutWatcher(right);
                arrayRightEditText[i].setBackgroundResource(R.drawable.round_rect_edit_text);
                arrayRightEditText[i].setIsEdited(false);
            }

        } else {
            for (int i = 0; i < 9; i++) {
                arrayLeftEditText[i].setDefaultTextWithOutWatcher("0");
                arrayLeftEditText[i].setBackgroundResource(R.drawable.round_rect_edit_text);
                arrayLeftEditText[i].setIsEdited(false);
                arrayRightEditText[i].setDefaultTextWithOutWatcher("0");
                arrayRightEditText[i].setBackgroundResource(R.drawable.round_rect_edit_text);
                arrayRightEditText[i].setIsEdited(false);
            }
        }
        // Passing false also calls resetCommandList, so restoring the boxes discards any pending
        // tray entries.
        showOrHideSendContainer(false);
    }

    /**
     * This method calls Command Service for Edit Angles Command
     */
    private void callCommandService() {
        // The payload is the nine current box pairs for this gun; AddCommandInPivotObj returns the
        // device, which is stored back in the session.
        mCommandPayloadList.put(ExecuteCommands.EDIT_ANGLES_CMD, checkForEditAngles());
        mSessionInstance.setDeviceInfo(DemoExecuteCommand.AddCommandInPivotObj(mCommandPayloadList, mPivotInfo));
        // Reloads the pivot from the session and then redraws the boxes and graphics from it, so
        // the stored angles become the new baseline.
        getDeviceFromSession();
        updateUI();
    }

    /**
     * This method will populate endGun angles
     */
    private void populateAnglesIntoStringArray() {
        // Refreshes mPivotInfo first so the angles come from the latest session copy.
        getDeviceFromSession();
        ArrayList<GunAnglePair> anglePair = new ArrayList<GunAnglePair>(9);

        switch (mGunType) {
            case ENDGUN_1:
                anglePair = mPivotInfo.getEndGun1AnglesList();
                break;
            case ENDGUN_2:
                anglePair = mPivotInfo.getEndGun2AnglesList();
                break;
            case ENDGUN_3:
                anglePair = mPivotInfo.getEndGun3AnglesList();
                break;
            case ENDGUN_4:
                anglePair = mPivotInfo.getEndGun4AnglesList();
                break;
            default:
                break;
        }

        int[] dimension = {9, 2};

        // Creates a fresh 9×2 String array with every cell null.
        mEditAngles = (String[][]) Array.newInstance(String.class, dimension);

        // Each list entry fills the row with the same index. Null entries, or rows past a shorter
        // list, stay null. An empty or null list gives "0" in every cell.
        if (anglePair != null && anglePair.size() > 0) {
            for (int count = 0; count < anglePair.size(); count++) {
                GunAnglePair gunPair = anglePair.get(count);
                if (gunPair != null) {
                    mEditAngles[count][0] = anglePair.get(count).getLeftAngle();
                    mEditAngles[count][1] = anglePair.get(count).getRightAngle();
                }
            }
        } else {
            for (int count = 0; count < 9; count++) {
                mEditAngles[count][0] = "0";
                mEditAngles[count][1] = "0";
            }
        }
        // The drawing highlights the current highlighted row.
        mEndGunController.setEndGunAngles(mEditAngles, mEndGunHightlightIndex, true, mPivotInfo.getZeroDegRefAngle());
    }

    /**
     * Loads the selected device from the session into mPivotInfo.
     */
    private void getDeviceFromSession() {
        // getting from session
        BasicDeviceInfo adi = mSessionInstance.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);

        // mPivotInfo is replaced only when the device exists and its type is "Pivot", ignoring
        // case; otherwise the previous value stays.
        if (adi instanceof BasicDeviceInfo && adi.getDeviceType().equalsIgnoreCase("Pivot")) {
            mPivotInfo = (PivotInfo) adi;
        }
    }

    /**
     * Builds the edit-angles payload: nine entries joined by ":", each made of a two-digit index,
     * ",L", the 3-digit left angle, "H" and the 3-digit right angle.
     */
    private String checkForEditAngles() {

        // Each gun owns a block of nine indexes. The counter is incremented before use, so
        // ENDGUN_1 writes 01 to 09, ENDGUN_2 writes 10 to 18, ENDGUN_3 writes 19 to 27 and
        // ENDGUN_4 writes 28 to 36.
        int count = 0;
        switch (mGunType) {
            case ENDGUN_1:
                count = 0;
                break;
            case ENDGUN_2:
                count = 9;
                break;
            case ENDGUN_3:
                count = 18;
                break;
            case ENDGUN_4:
                count = 27;
                break;
            default:
                break;
        }
        String commandparam = "";

        for (int index = 0; index < 9; ++index) {
            count++;
            commandparam = commandparam + (index == 0 ? "" : ":") + returnStrIndex(count);
            // Example for ENDGUN_2 row one with left "45" and right "120": "10,L045H120". The next
            // row appends ":11,L…".
            commandparam = commandparam + ",L" + get3DigitAngle(arrayLeftEditText[index].getText().toString()) + "H"
                    + get3DigitAngle(arrayRightEditText[index].getText().toString());
            mLogger.i("CommandParameter : " + commandparam);
        }
        return commandparam;

    }

    /**
     * Pads single-digit indexes with a leading zero: 1 becomes "01", while 10 and above are
     * returned unchanged.
     */
    private String returnStrIndex(int index) {
        if (index < 10) {
            return "0" + index;
        }
        return "" + index;
    }

    /**
     * Left-pads with zeros to three characters: "" gives "000", "5" gives "005" and "45" gives
     * "045". Three or more characters are returned as is.
     */
    private String get3DigitAngle(String ang) {
        if (ang.equals("")) {
            return "000";
        } else if (ang.length() == 1) {
            return "00" + ang;
        } else if (ang.length() == 2) {
            return "0" + ang;
        } else {
            return ang;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel restores the stored angles. Send works only when a network is available and
        // otherwise shows an error popup.
        switch (v.getId()) {
            case R.id.floatview_cancel_btn:
                populateCurrentAnglesIntoUI();
                break;
            case R.id.floatview_send_command:
                if (Reachability.isNetworkAvailable(mParentActivity)) {
                    callCommandService();
                } else {
                    mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
                }
                break;
            default:
                break;
        }
    }

    // Angle changed on this method
    private void updateAngle() {
        // Mirrors the highlighted row into the two summary labels before rebuilding the table.
        mLeftAngle.setText(arrayLeftEditText[mEndGunHightlightIndex].getText().toString());
        mRightAngle.setText(arrayRightEditText[mEndGunHightlightIndex].getText().toString());

        int[] dimension = {9, 2};
        mEditAngles = (String[][]) Array.newInstance(String.class, dimension);
        // Rebuilds the whole table from the boxes with empty or blank text read as "0", so the
        // drawing never receives an empty angle.
        for (int count = 0; count < 9; count++) {
            String left = arrayLeftEditText[count].getText().toString().trim();
            String right = arrayRightEditText[count].getText().toString().trim();
            left = left.length() == 0 ? "0" : left;
            right = right.length() == 0 ? "0" : right;
            mEditAngles[count][0] = left;
            mEditAngles[count][1] = right;
        }
        mEndGunController.setEndGunAngles(mEditAngles, mEndGunHightlightIndex, true, mPivotInfo.getZeroDegRefAngle());
        // Only the highlighted row is checked and added to the tray; other rows were added when
        // they were highlighted.
        checkforEdit(arrayLeftEditText[mEndGunHightlightIndex], true);
        checkforEdit(arrayRightEditText[mEndGunHightlightIndex], false);
    }

    /**
     * This method will check for Edited Left and Right Angle
     */
    private void checkforEdit(EditAngleText arrayEditText, boolean isLeft) {
        String newAngle = arrayEditText.getText().toString();

        // The edited flag belongs to EditAngleText and is cleared by populateCurrentAnglesIntoUI;
        // nothing happens while it is false.
        if (arrayEditText.getIsEdited()) {
            // mark the edit box as edited
            arrayEditText.setBackgroundResource(R.drawable.input_field);
            newAngle = newAngle.length() < 1 ? "0" : newAngle;
            if (isLeft) {
                // The tray key is the gun title plus the 1-based row number, so index 2 gives
                // "<gun title> 3"; both sides of a row share that key.
                addToCommandList(mGunTitle + " " + (mEndGunHightlightIndex + 1), newAngle, true);
            } else {
                addToCommandList(mGunTitle + " " + (mEndGunHightlightIndex + 1), newAngle, false);
            }
            showOrHideSendContainer(true);
        }
    }

    /**
     * This method will Add Left and Right Angle to Command View Container
     */
    private void addToCommandList(String gunTitle, String mEditAngleText, boolean isLeft) {

        // Stores the newest text for this side, then rebuilds the row's tray entry from whatever
        // sides exist.
        if (isLeft) {
            mLeftHashMap.put(gunTitle, mLEFT + " " + mEditAngleText);
        } else {
            mRightHashMap.put(gunTitle, mRIGHT + " " + mEditAngleText);
        }
        if (mLeftHashMap.get(gunTitle) != null && mRightHashMap.get(gunTitle) != null) {
            // With both sides present the entry is two lines, such as the left label with "40", a
            // line break, then the right label with "120"; with one side present only that side is
            // shown.
            mParentActivity.addCommandsToCommandTray(gunTitle, mLeftHashMap.get(gunTitle) + " \n"
                    + mRightHashMap.get(gunTitle));
        } else if (mLeftHashMap.get(gunTitle) != null && mRightHashMap.get(gunTitle) == null) {
            mParentActivity.addCommandsToCommandTray(gunTitle, mLeftHashMap.get(gunTitle));
        } else if (mLeftHashMap.get(gunTitle) == null && mRightHashMap.get(gunTitle) != null) {
            mParentActivity.addCommandsToCommandTray(gunTitle, mRightHashMap.get(gunTitle));
        }

    }

    @Override
    public boolean onEditorAction(TextView mEditText, int actionId, KeyEvent evt) {
        mLogger.i("onEditorAction : " + actionId);

        // Enter keys and the IME Next and Done actions are handled; any other action returns false
        // so the default handling runs.
        if (evt != null && evt.getKeyCode() == KeyEvent.KEYCODE_ENTER || (actionId == EditorInfo.IME_ACTION_NEXT)
                || (actionId == EditorInfo.IME_ACTION_DONE)) {

            int id = mEditText.getId();
            switch (id) {
                // A left box moves focus to the right box of the same row. Returning true stops
                // the IME from moving focus on its own.
                case R.id.left_angle_1:
                    selectAllText(0, LEFT);
                    return true;
                case R.id.left_angle_2:
                    selectAllText(1, LEFT);
                    return true;
                case R.id.left_angle_3:
                    selectAllText(2, LEFT);
                    return true;
                case R.id.left_angle_4:
                    selectAllText(3, LEFT);
                    return true;
                case R.id.left_angle_5:
                    selectAllText(4, LEFT);
                    return true;
                case R.id.left_angle_6:
                    selectAllText(5, LEFT);
                    return true;
                case R.id.left_angle_7:
                    selectAllText(6, LEFT);
                    return true;
                case R.id.left_angle_8:
                    selectAllText(7, LEFT);
                    return true;
                case R.id.left_angle_9:
                    selectAllText(8, LEFT);
                    return true;

                // Right
                case R.id.right_angle_1:
                    updateAngle();
                    selectAllText(1, RIGHT);
                    return true;
                case R.id.right_angle_2:
                    updateAngle();
                    selectAllText(2, RIGHT);
                    return true;
                case R.id.right_angle_3:
                    updateAngle();
                    selectAllText(3, RIGHT);
                    return true;
                case R.id.right_angle_4:
                    updateAngle();
                    selectAllText(4, RIGHT);
                    return true;
                case R.id.right_angle_5:
                    updateAngle();
                    selectAllText(5, RIGHT);
                    return true;
                case R.id.right_angle_6:
                    updateAngle();
                    selectAllText(6, RIGHT);
                    return true;
                case R.id.right_angle_7:
                    updateAngle();
                    selectAllText(7, RIGHT);
                    return true;
                case R.id.right_angle_8:
                    updateAngle();
                    selectAllText(8, RIGHT);
                    return true;
                // The last right box has no next row, so it commits, drops focus and hides the
                // keyboard.
                case R.id.right_angle_9:
                    updateAngle();
                    arrayRightEditText[8].clearFocus();
                    mParentActivity.hideKeyboard(mEditText);
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean isfocus) {
        // Gaining focus makes the box's row the highlighted row and calls updateAngle to redraw
        // with that highlight.
        int id = view.getId();
        switch (id) {
            case R.id.left_angle_1:
                if (isfocus) {
                    mEndGunHightlightIndex = 0;
                }
                // A left box losing focus fills an empty value with "0" and marks a change, then
                // returns without calling updateAngle.
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[0]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_2:
                if (isfocus) {
                    mEndGunHightlightIndex = 1;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[1]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_3:
                if (isfocus) {
                    mEndGunHightlightIndex = 2;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[2]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_4:
                if (isfocus) {
                    mEndGunHightlightIndex = 3;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[3]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_5:
                if (isfocus) {
                    mEndGunHightlightIndex = 4;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[4]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_6:
                if (isfocus) {
                    mEndGunHightlightIndex = 5;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[5]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_7:
                if (isfocus) {
                    mEndGunHightlightIndex = 6;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[6]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_8:
                if (isfocus) {
                    mEndGunHightlightIndex = 7;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[7]);
                    return;
                }
                updateAngle();
                break;
            case R.id.left_angle_9:
                if (isfocus) {
                    mEndGunHightlightIndex = 8;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayLeftEditText[8]);
                    return;
                }
                updateAngle();
                break;

            // Right edit boxes
            case R.id.right_angle_1:
                if (isfocus) {
                    mEndGunHightlightIndex = 0;
                }
                // Unlike the left boxes, a right box losing focus still falls through to
                // updateAngle, which uses whatever row is highlighted at that moment.
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[0]);
                }
                updateAngle();
                break;
            case R.id.right_angle_2:
                if (isfocus) {
                    mEndGunHightlightIndex = 1;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[1]);
                }
                updateAngle();
                break;
            case R.id.right_angle_3:
                if (isfocus) {
                    mEndGunHightlightIndex = 2;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[2]);
                }
                updateAngle();
                break;
            case R.id.right_angle_4:
                if (isfocus) {
                    mEndGunHightlightIndex = 3;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[3]);
                }
                updateAngle();
                break;
            case R.id.right_angle_5:
                if (isfocus) {
                    mEndGunHightlightIndex = 4;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[4]);
                }
                updateAngle();
                break;
            case R.id.right_angle_6:
                if (isfocus) {
                    mEndGunHightlightIndex = 5;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[5]);
                }
                updateAngle();
                break;
            case R.id.right_angle_7:
                if (isfocus) {
                    mEndGunHightlightIndex = 6;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[6]);
                }
                updateAngle();
                break;
            case R.id.right_angle_8:
                if (isfocus) {
                    mEndGunHightlightIndex = 7;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[7]);
                }
                updateAngle();
                break;
            case R.id.right_angle_9:
                if (isfocus) {
                    mEndGunHightlightIndex = 8;
                }
                if (!isfocus) {
                    leftOrRightAngleLostFocus(arrayRightEditText[8]);
                }
                updateAngle();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the focus from the given side to the opposite side at the specified index
     *
     * @param index specified index
     * @param side  specified side
     */
    private void selectAllText(int index, int side) {
        // LEFT
        if (side == 1) {
            arrayRightEditText[index].requestFocus();
        }
        // RIGHT
        else if (side == 2) {
            arrayLeftEditText[index].requestFocus();
        }
    }

    /**
     * An emptied box is set to "0" before the comparison, so clearing a box counts as a change
     * unless its default was "0".
     */
    private void leftOrRightAngleLostFocus(EditAngleText mEditText) {
        mLogger.i("onFocusChange " + mEditText.getText().toString() + " Default " + mEditText.getDefaultText());
        if (mEditText.getText().toString().equals("")) {
            mEditText.setText("0");
        }

        checkForNewEdit(mEditText);
    }

    /**
     * Marks the edit box as edited when its text differs from the default text.
     */
    private void checkForNewEdit(EditAngleText mEditText) {
        // Only sets the edited background; the plain background is restored by
        // populateCurrentAnglesIntoUI, not here.
        if (!mEditText.getText().toString().equals(mEditText.getDefaultText())) {
            mEditText.setBackgroundResource(R.drawable.input_field);
        }
    }

    @Override
    public void onTextChangeCompleted() {
        updateAngle();
    }

    private void showOrHideSendContainer(boolean show) {
        // Bottom padding is 80dp while edits are pending and 20dp otherwise; hiding also clears
        // the activity's command tray list.
        if (!show) {
            mEditAngleView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(20));
            mParentActivity.resetCommandList();
        } else {
            mEditAngleView.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
        }
    }

    @Override
    public void updateTextField(final int leftDeg, final int sweepDeg) {
        mParentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float sweep = sweepDeg;
                int swp = sweepDeg;
                if (swp >= 0) {
                    // The drawing angle is shifted by 90 degrees and wrapped: leftDeg 0 gives x =
                    // 90, and sweep 90 gives y = (90 + 90) % 360 = 180.
                    int x = (leftDeg + 90) % 360;
                    int y = (x + swp) % 360;
                    // A sweep past a full turn sets both sides to the left angle.
                    if (sweep > 360) { // sweep angle more than 360
                        mLeftAngle.setText(x + "");
                        mRightAngle.setText(x + "");
                        arrayLeftEditText[mEndGunHightlightIndex].setTextWithOutFilters(x + "");
                        arrayRightEditText[mEndGunHightlightIndex].setTextWithOutFilters(x + "");
                    } else {
                        mLeftAngle.setText(x + "");
                        mRightAngle.setText(y + "");
                        arrayLeftEditText[mEndGunHightlightIndex].setTextWithOutFilters(x + "");
                        arrayRightEditText[mEndGunHightlightIndex].setTextWithOutFilters(y + "");
                    }

                } else {
                    int x = (leftDeg + 90) % 360;
                    // For a negative sweep, 360 is added before the modulo to keep y positive: x =
                    // 90 with sweep -45 gives y = 45. The sides are then swapped so left is 45 and
                    // right is 90.
                    int y = (x + swp + 360) % 360;
                    if (sweep < -360) { // sweep angle less than -360
                        mLeftAngle.setText(x + "");
                        mRightAngle.setText(x + "");
                        arrayLeftEditText[mEndGunHightlightIndex].setTextWithOutFilters(x + "");
                        arrayRightEditText[mEndGunHightlightIndex].setTextWithOutFilters(x + "");
                    } else {
                        mLeftAngle.setText(y + "");
                        mRightAngle.setText(x + "");
                        arrayLeftEditText[mEndGunHightlightIndex].setTextWithOutFilters(y + "");
                        arrayRightEditText[mEndGunHightlightIndex].setTextWithOutFilters(x + "");
                    }
                }
            }
        });
    }

    @Override
    public void onConfirmOkClick(String text) {
        // The popup text selects the action: the confirm string discards edits and returns to the
        // selected view, and any other text sends the command if the network is available.
        if (text.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
            populateCurrentAnglesIntoUI();
            // need to go on corresponding map view
            mParentActivity.showSelectedView();
        } else {
            if (Reachability.isNetworkAvailable(mParentActivity)) {
                callCommandService();
            } else {
                mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
            }
        }
    }

    @Override
    public void onConfirmCancelClick(String text) {
    }

    @Override
    public void callErrorPopUp() {
    }

    @Override
    public void onOkClicked(boolean isError, int resourceId) {
        // An expired security token forces a logout; any other acknowledged message closes the
        // activity with a slide-out transition.
        if (resourceId == R.string.security_token_expried_message) {
            mParentActivity.forceLogout();
        } else {
            mParentActivity.finish();
            mParentActivity.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
        }
    }

    @Override
    public void onShowing() {
        // Restores this screen's tag and title when the fragment is shown again.
        mParentActivity.updateScreenTag(ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
        mParentActivity.changeTheTitleBar();
    }

    /**
     * Order matters: the first call reloads mPivotInfo and the drawing table, the second resets
     * the boxes from it, and the last redraws the pivot graphic.
     */
    private void updateUI() {
        populateAnglesIntoStringArray();
        populateCurrentAnglesIntoUI();
        updatePivotGraphicalView();
    }

    /**
     * This method will initialize Pivot view stuff
     */
    private void updatePivotGraphicalView() {
        // Uses the measured layoutWidth once the first layout has run, otherwise the 180dp
        // estimate.
        mDeviceGraphView.initializeDimensions(layoutWidth, mPivotInfo, mPivotInfo.getAlarmResId(), false);
        mDeviceGraphView.invalidate();
    }

    @Override
    public void onKeyBoardShown() {
    }

    @Override
    public void onKeyBoardHidden() {
    }

    @Override
    public void hideSoftKeypad() {
    }

    @Override
    public void onCommandViewBtnClk(int id) {

        // Send stores the command and hides the pending container; Don't Send restores the stored
        // angles, which also clears the tray.
        switch (id) {
            case R.id.btn_send:
                callCommandService();
                showOrHideSendContainer(false);
                break;
            case R.id.btn_dont_send:
                populateCurrentAnglesIntoUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapSaved() {
        showFarmBackgroundImage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live updates are registered only while the loaded pivot reports "Running", ignoring
        // case; the activity must be a DemoEditAngleScreen for the cast to succeed.
        if (mPivotInfo != null && mPivotInfo.getSystemStatus().equalsIgnoreCase("Running")) {
            ((DemoEditAngleScreen) mParentActivity).registerUpdate();
        }
    }

    @Override
    public void onPause() {
        ((DemoEditAngleScreen) mParentActivity).unregisterUpdate();
        super.onPause();
    }
}
