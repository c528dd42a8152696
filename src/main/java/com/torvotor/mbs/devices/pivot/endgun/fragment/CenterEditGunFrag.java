/*
 * Screen for editing the nine left/right angle pairs of one end gun on a pivot device.
 * onCreateView reads the gun type, pivot and map data from the session, binds eighteen angle
 * fields, fills them from the pivot's angle list and draws the pivot and end-gun graphs. Field
 * callbacks (onFocused, onTextEntered, onImeActionDoneClicked) move the highlighted row, redraw,
 * and on Done queue the row in left/right maps and the parent's command tray. Send packs all nine
 * rows into one EDIT_ANGLES_CMD string and posts it; onTaskComplete handles both that post and the
 * template list fetched in onResume, whose entries can replace every field at once. Device updates
 * pushed through onSignalRUpdate reload from the session only while no edit is in progress.
 */
package com.torvotor.mbs.devices.pivot.endgun.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
 * Acts as the listener for the map handlers, the parent's command tray and confirmation popup,
 * every angle field, the soft-keyboard detector and its own table-name click, so nearly all
 * behaviour enters through the callbacks below.
 */
public class CenterEditGunFrag extends BaseFragment implements FarmMapImageHandler.MapSavedListener,
		FarmMapLocationHandler.DeviceLocationUpdateListener, MBSConfirmPopup.MBSConfirmPopupListener,
		ILinearEditGunTextListener, CommandListInterFace, PKTaskListener, MBSPopup.MBSPopupBtnListener,
		KeyBoardVisibilityListener, View.OnClickListener, AlertDialogListener {
	private RelativeLayout mEndGunParentView, mTableNameViewContainer;
	/**
	 * Row n (1 to 9) has one left and one right field, both registered with index n; callbacks
	 * tell the sides apart by view id.
	 */
	private CenterEditGunText mLeftText1, mRightText1, mLeftText2, mRightText2, mLeftText3, mRightText3,
			mLeftText4, mRightText4, mLeftText5, mRightText5, mLeftText6, mRightText6, mLeftText7, mRightText7,
			mLeftText8, mRightText8, mLeftText9, mRightText9;
	private MBSTextView mLeftAngle, mRightAngle, mTableSelectLabel;
	private DrawView mDeviceGraphView;
	private EndGunView mEndGunGraphView;
	/**
	 * Keyed by "<gun title> Angle<row>", valued by the localized "Left" word plus the typed angle;
	 * the right map mirrors it, and together they build each tray entry and decide whether the
	 * tray reappears after the keyboard closes.
	 */
	private LinkedHashMap<String, String> mLeftHashMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> mRightHashMap = new LinkedHashMap<String, String>();
	private String mLEFT, mRIGHT;
	private EndGunType mGunType;
	private String mGunTitle;
	private LinearLayout mEditAngleContainer;
	private int layoutWidth;
	private PivotInfo mPivotInfo;
	/**
	 * Angle pairs currently loaded into the fields; setCurrentAnglesToView reads positions 0 to 8,
	 * so the list must hold at least nine pairs.
	 */
	private ArrayList<GunAnglePair> mCurrentEndGuns;
	/**
	 * Zero-based row being edited (callback index minus one); picks the pair highlighted in the
	 * end-gun graph and shown in mLeftAngle/mRightAngle.
	 */
	private int mCurrentEditGunIndex;
	private FarmMapImageHandler mImageHandlerInstance;
	private FarmMapLocationHandler mLocationDataInstance;
	private ImageView mEndGunMapImage;
	/**
	 * Set by onTextEntered and cleared after Done is handled, so pressing Done without typing
	 * queues nothing.
	 */
	private boolean mIsPositionEdited;
	private DeviceLocationData mLocationData;
	private int noEntryIconId;
	/**
	 * Filled by parseEndGunTemplate; after a successful parse, position 0 holds a "select" entry
	 * that resets the screen rather than a real template.
	 */
	List<HashMap<String, String>> mTemplateList = new ArrayList<HashMap<String, String>>();
	private Dialog mDialog;
	/**
	 * True from onFocused until Done; while true, checkAndAllowSignalR skips reloading so pushed
	 * data cannot overwrite a field being typed in.
	 */
	private boolean focus;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View currentView = inflater.inflate(R.layout.center_edit_gun, container, false);
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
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
		viewInitialization(currentView);
		// updateAngles indexes its array with this value, so it must be a valid row before the
		// first updateUI.
		mCurrentEditGunIndex = 0;
		updateUI();
		showFarmBackgroundImage();
		showLockMessage();
		// Passes this as the KeyBoardVisibilityListener, which drives onKeyBoardShown and
		// onKeyBoardHidden.
		new DetectsSoftKeyboard(currentView.getRootView(), this);
		return currentView;
	}

	/**
	 * Panel lock-out only produces this notice here; edits are still blocked separately in
	 * addToCommandList.
	 */
	private void showLockMessage() {
		if (mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message), getResources().getString(R.string.close),
					false, this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mParentActivity.ACTIONBAR_TITLE = BaseController.TEXT_EDITANGLE;
		mParentActivity.changeTheTitleBar();
		mParentActivity.updateNavigationHistory(ScreenTags.ACTIVITY_TAG_END_GUN_CTRL);
		// Records that this title maps to the edit-gun-angle screen tag in the session's stack
		// list.
		mSessionInstance.mStackList.put(mParentActivity.ACTIONBAR_TITLE,
				ScreenTags.ACTIVITY_TAG_EDIT_GUN_ANGLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calling service if network is available
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.showProgressDialog(R.string.pls_wait, true);
			RESTServiceInterface.getInstance(mParentActivity).invokeGET_Service(
					MBS_Services.END_GUN_TEMPLATE_LIST.getServiceName(),
					URLFactory.getEndGunTemplateList(MBS_Services.END_GUN_TEMPLATE_LIST.getServiceName(),
							mPivotInfo.getDeviceId()), null, PKTaskManager.ContentType.JSON, this);
		}
	}

	/**
	 * Each row is the same included layout (end_gun_1 to end_gun_9) with shared child ids
	 * left_angle and right_angle, so fields are found inside their row view and only the row label
	 * text differs.
	 */
	private void viewInitialization(View currentView) {
		mEditAngleContainer = (LinearLayout) currentView.findViewById(R.id.edit_angle_container);
		mEndGunGraphView = (EndGunView) currentView.findViewById(R.id.end_gun_view);
		mDeviceGraphView = (DrawView) currentView.findViewById(R.id.pivot_graphical_view);
		mEndGunMapImage = (ImageView) currentView.findViewById(R.id.endgun_map);
		mLeftAngle = (MBSTextView) currentView.findViewById(R.id.left_angle_value);
		mRightAngle = (MBSTextView) currentView.findViewById(R.id.right_angle_value);
		mEndGunParentView = (RelativeLayout) currentView.findViewById(R.id.end_gun_graph_view);
		mLeftAngle = (MBSTextView) currentView.findViewById(R.id.left_angle_value);
		mRightAngle = (MBSTextView) currentView.findViewById(R.id.right_angle_value);
		View gunView1 = currentView.findViewById(R.id.end_gun_1);
		((MBSTextView) gunView1.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_1));
		mLeftText1 = (CenterEditGunText) gunView1.findViewById(R.id.left_angle);
		mRightText1 = (CenterEditGunText) gunView1.findViewById(R.id.right_angle);
		View gunView2 = currentView.findViewById(R.id.end_gun_2);
		((MBSTextView) gunView2.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_2));
		mLeftText2 = (CenterEditGunText) gunView2.findViewById(R.id.left_angle);
		mRightText2 = (CenterEditGunText) gunView2.findViewById(R.id.right_angle);
		View gunView3 = currentView.findViewById(R.id.end_gun_3);
		((MBSTextView) gunView3.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_3));
		mLeftText3 = (CenterEditGunText) gunView3.findViewById(R.id.left_angle);
		mRightText3 = (CenterEditGunText) gunView3.findViewById(R.id.right_angle);
		View gunView4 = currentView.findViewById(R.id.end_gun_4);
		((MBSTextView) gunView4.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_4));
		mLeftText4 = (CenterEditGunText) gunView4.findViewById(R.id.left_angle);
		mRightText4 = (CenterEditGunText) gunView4.findViewById(R.id.right_angle);
		View gunView5 = currentView.findViewById(R.id.end_gun_5);
		((MBSTextView) gunView5.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_5));
		mLeftText5 = (CenterEditGunText) gunView5.findViewById(R.id.left_angle);
		mRightText5 = (CenterEditGunText) gunView5.findViewById(R.id.right_angle);
		View gunView6 = currentView.findViewById(R.id.end_gun_6);
		((MBSTextView) gunView6.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_6));
		mLeftText6 = (CenterEditGunText) gunView6.findViewById(R.id.left_angle);
		mRightText6 = (CenterEditGunText) gunView6.findViewById(R.id.right_angle);
		View gunView7 = currentView.findViewById(R.id.end_gun_7);
		((MBSTextView) gunView7.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_7));
		mLeftText7 = (CenterEditGunText) gunView7.findViewById(R.id.left_angle);
		mRightText7 = (CenterEditGunText) gunView7.findViewById(R.id.right_angle);
		View gunView8 = currentView.findViewById(R.id.end_gun_8);
		((MBSTextView) gunView8.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_8));
		mLeftText8 = (CenterEditGunText) gunView8.findViewById(R.id.left_angle);
		mRightText8 = (CenterEditGunText) gunView8.findViewById(R.id.right_angle);
		View gunView9 = currentView.findViewById(R.id.end_gun_9);
		((MBSTextView) gunView9.findViewById(R.id.edit_angle_index)).setText(getResources().getString(
				R.string.no_9));
		mLeftText9 = (CenterEditGunText) gunView9.findViewById(R.id.left_angle);
		mRightText9 = (CenterEditGunText) gunView9.findViewById(R.id.right_angle);
		/* Table Name View */
		mTableNameViewContainer = (RelativeLayout) currentView.findViewById(R.id.end_gun_table_name);
		mTableSelectLabel = (MBSTextView) currentView.findViewById(R.id.table_select_label);
		setListeners();
	}

	/**
	 * The parent's command tray and confirmation popup report back to this fragment, which is why
	 * onCommandViewBtnClk and onConfirmOkClick exist.
	 */
	private void setListeners() {
		mParentActivity.setCommandTrayListener(this, false);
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
		mRightText9.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mParentActivity.setMBSConfirmationPopupListener(this);
		/* Table Name View listener */
		mTableNameViewContainer.setOnClickListener(this);
		// Pre-layout width estimate of 180dp in pixels, rounded by adding 0.5 before truncation;
		// at density 2.0 that is 360.5, giving 360.
		layoutWidth = (int) ((180 * getResources().getDisplayMetrics().density) + 0.5f);
		// Once the graph view is laid out, its real width replaces the estimate and the drawing is
		// rebuilt; the listener removes itself so this happens once.
		mDeviceGraphView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						layoutWidth = mDeviceGraphView.getWidth();
						mDeviceGraphView.initializeDimensions(layoutWidth, mPivotInfo,
								mPivotInfo.getAlarmResId(), noEntryIconId, false, true);
						mDeviceGraphView.invalidate();
						mDeviceGraphView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	/**
	 * Reloads everything from mPivotInfo: field values for the current gun, the pivot drawing and
	 * the end-gun graph; used on create, reset, confirmation and pushed updates.
	 */
	private void updateUI() {
		setCurrentEndGunAngles();
		mDeviceGraphView.initializeDimensions(layoutWidth, mPivotInfo, mPivotInfo.getAlarmResId(),
				noEntryIconId, false, true);
		mDeviceGraphView.setmIsWaterSourceAddOn(mSessionInstance.mIsWaterSourceAddOn);
		mDeviceGraphView.invalidate();
		updateAngles();
	}

	/**
	 * Gun types other than the four listed leave mCurrentEndGuns as it was before the call.
	 */
	private void setCurrentEndGunAngles() {
		switch (mGunType) {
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
	 * Loads values with setNewTextWithOutWatcher, the variant used everywhere values are loaded
	 * rather than typed.
	 */
	private void setCurrentAnglesToView() {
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
	 * Gives all eighteen fields the input_field background; called after a template's values are
	 * applied.
	 */
	private void setDiagonalLinesToAngleInput() {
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
	 * Collects all nine rows as a 9x2 array (column 0 left, column 1 right), with blank fields
	 * counted as "0", and hands it to the end-gun graph together with the current row and the
	 * pivot's zero-degree reference angle. With row 3 active the index is 2, so the summary labels
	 * show mAngles[2][0] and mAngles[2][1].
	 */
	private void updateAngles() {
		String mAngles[][] = new String[9][2];
		mAngles[0][0] = returnStringValue(mLeftText1.getText().toString());
		mAngles[0][1] = returnStringValue(mRightText1.getText().toString());
		mAngles[1][0] = returnStringValue(mLeftText2.getText().toString());
		mAngles[1][1] = returnStringValue(mRightText2.getText().toString());
		mAngles[2][0] = returnStringValue(mLeftText3.getText().toString());
		mAngles[2][1] = returnStringValue(mRightText3.getText().toString());
		mAngles[3][0] = returnStringValue(mLeftText4.getText().toString());
		mAngles[3][1] = returnStringValue(mRightText4.getText().toString());
		mAngles[4][0] = returnStringValue(mLeftText5.getText().toString());
		mAngles[4][1] = returnStringValue(mRightText5.getText().toString());
		mAngles[5][0] = returnStringValue(mLeftText6.getText().toString());
		mAngles[5][1] = returnStringValue(mRightText6.getText().toString());
		mAngles[6][0] = returnStringValue(mLeftText7.getText().toString());
		mAngles[6][1] = returnStringValue(mRightText7.getText().toString());
		mAngles[7][0] = returnStringValue(mLeftText8.getText().toString());
		mAngles[7][1] = returnStringValue(mRightText8.getText().toString());
		mAngles[8][0] = returnStringValue(mLeftText9.getText().toString());
		mAngles[8][1] = returnStringValue(mRightText9.getText().toString());
		mEndGunGraphView.setEndGunAngles(mAngles, mCurrentEditGunIndex, true,
				mPivotInfo.getZeroDegRefAngle());
		mLeftAngle.setText(mAngles[mCurrentEditGunIndex][0]);
		mRightAngle.setText(mAngles[mCurrentEditGunIndex][1]);
	}

	/**
	 * Null or whitespace-only text becomes "0"; any other text is returned untrimmed, so " 45"
	 * stays " 45".
	 */
	private String returnStringValue(String stringValue) {
		if (stringValue == null || stringValue.trim().length() == 0) {
			return "0";
		} else {
			return stringValue;
		}
	}

	/**
	 * Always hides the keyboard first; a view id other than left_angle is treated as the right
	 * field, and an index outside 1 to 9 clears no focus.
	 */
	private void clearViewFocus(int viewId, int index) {
		mParentActivity.hideSoftKeyBoard();
		switch (index) {
			case 1:
				if (viewId == R.id.left_angle) {
					mLeftText1.clearFocus();
				} else {
					mRightText1.clearFocus();
				}
				break;
			case 2:
				if (viewId == R.id.left_angle) {
					mLeftText2.clearFocus();
				} else {
					mRightText2.clearFocus();
				}
				break;
			case 3:
				if (viewId == R.id.left_angle) {
					mLeftText3.clearFocus();
				} else {
					mRightText3.clearFocus();
				}
				break;
			case 4:
				if (viewId == R.id.left_angle) {
					mLeftText4.clearFocus();
				} else {
					mRightText4.clearFocus();
				}
				break;
			case 5:
				if (viewId == R.id.left_angle) {
					mLeftText5.clearFocus();
				} else {
					mRightText5.clearFocus();
				}
				break;
			case 6:
				if (viewId == R.id.left_angle) {
					mLeftText6.clearFocus();
				} else {
					mRightText6.clearFocus();
				}
				break;
			case 7:
				if (viewId == R.id.left_angle) {
					mLeftText7.clearFocus();
				} else {
					mRightText7.clearFocus();
				}
				break;
			case 8:
				if (viewId == R.id.left_angle) {
					mLeftText8.clearFocus();
				} else {
					mRightText8.clearFocus();
				}
				break;
			case 9:
				if (viewId == R.id.left_angle) {
					mLeftText9.clearFocus();
				} else {
					mRightText9.clearFocus();
				}
				break;

		}
	}

	@Override
	public void onImeActionDoneClicked(int viewId, int index, boolean isFullText) {
		// Clearing focus here allows pushed device updates to reload the screen again.
		focus = false;
		clearViewFocus(viewId, index);
		// Focus is released even when nothing was typed, but only a typed change gets queued.
		if (!mIsPositionEdited) {
			return;
		}
		// Each case fills a blank field with "0" before reading it, so the tray shows "0" rather
		// than an empty value; for row 3 the key is the gun title followed by " Angle3".
		switch (index) {
			case 1: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText1, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText1.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText1, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText1.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 2: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText2, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText2.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText2, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText2.getText().toString()
							.trim(), false);
				}
				break;
			}

			case 3: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText3, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText3.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText3, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText3.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 4: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText4, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText4.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText4, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText4.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 5: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText5, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText5.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText5, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText5.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 6: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText6, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText6.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText6, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText6.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 7: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText7, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText7.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText7, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText7.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 8: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText8, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText8.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText8, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText8.getText().toString()
							.trim(), false);
				}
				break;
			}
			case 9: {
				if (viewId == R.id.left_angle) {
					validateAngle(mLeftText9, true);
					addToCommandList(mGunTitle + " Angle" + index, mLeftText9.getText().toString().trim(),
							true);
				} else {
					validateAngle(mRightText9, false);
					addToCommandList(mGunTitle + " Angle" + index, mRightText9.getText().toString()
							.trim(), false);
				}
				break;
			}

		}
		// Reset before adjusting the padding so the next Done on an untouched field queues
		// nothing.
		mIsPositionEdited = false;
		validateAndUpdateCommandTray();
		return;
	}

	/**
	 * Under panel lock-out the notice is shown and neither map nor tray changes. Otherwise the
	 * side's map is updated and the tray gets the same key with whatever sides are known: typing
	 * 30 on the left of row 2 then 60 on the right sends "Left 30" first, then "Left 30 \nRight
	 * 60", using the localized words.
	 */
	private void addToCommandList(String key, String value, boolean isLeft) {
		if (mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(R.string.alert,
					getResources().getString(R.string.lock_message), getResources().getString(R.string.close),
					false, this);
			return;
		}
		if (isLeft) {
			mLeftHashMap.put(key, mLEFT + " " + value);
		} else {
			mRightHashMap.put(key, mRIGHT + " " + value);
		}
		if ((mLeftHashMap.get(key) != null) && (mRightHashMap.get(key) != null)) {
			mParentActivity.addCommandsToCommandTray(key, mLeftHashMap.get(key) + " \n"
					+ mRightHashMap.get(key));
		} else if ((mLeftHashMap.get(key) != null) && (mRightHashMap.get(key) == null)) {
			mParentActivity.addCommandsToCommandTray(key, mLeftHashMap.get(key));
		} else if ((mLeftHashMap.get(key) == null) && (mRightHashMap.get(key) != null)) {
			mParentActivity.addCommandsToCommandTray(key, mRightHashMap.get(key));
		}

	}

	/**
	 * Bottom padding is 80dp while the tray holds any command and 10dp otherwise.
	 */
	private void validateAndUpdateCommandTray() {
		if (mParentActivity.getCommandSize() > 0) {
			mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		} else {
			mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(10));
		}
	}

	@Override
	public void onTextEntered(int viewId, int index) {
		mIsPositionEdited = true;
		mCurrentEditGunIndex = index - 1;
		updateAngles();
	}

	/**
	 * Non-blank text is kept as it is; blank text becomes "0" on either side, since both branches
	 * do the same.
	 */
	private void validateAngle(CenterEditGunText anglefield, boolean isLeftAngleField) {
		if (anglefield.getText().toString().trim().length() > 0) {
			return;
		}
		if (isLeftAngleField) {
			anglefield.setTextWithOutWatcher("0");
		} else {
			anglefield.setTextWithOutWatcher("0");
		}
	}

	@Override
	public void onFocused(int viewId, int index) {
		focus = true;
		mCurrentEditGunIndex = index - 1;
		updateAngles();
	}

	@Override
	public void onMapSaved() {
		showFarmBackgroundImage();
	}

	/**
	 * Map view disabled clears the background. With a saved "GoogleMap" map, the crop needs
	 * non-blank latitude and machine length; any other map type needs saved location data. When a
	 * condition fails the current image is left unchanged.
	 */
	private void showFarmBackgroundImage() {
		if (mSessionInstance.mIsMapViewEnabled) {
			if (mSessionInstance.getmMapType().equals("GoogleMap") && mSessionInstance.mIsMapSaved) {
				String latitude = mPivotInfo.getmLatitude();
				String machineLength = mPivotInfo.getmMachineLength();
				if ((latitude != null) && (latitude.trim().length() > 0) && (machineLength != null)
						&& (machineLength.trim().length() > 0)) {
					mEndGunMapImage
							.setImageBitmap(mImageHandlerInstance.generateCroppedGoogleImage(mEndGunParentView,
									mDeviceGraphView, mParentActivity, latitude, machineLength));
				}
			} else if (mLocationData != null && mSessionInstance.mIsMapSaved) {
				mEndGunMapImage.setImageBitmap(mImageHandlerInstance.generateCroppedImage(mLocationData,
						mEndGunParentView, mDeviceGraphView, mParentActivity));
			}
		} else {
			mEndGunMapImage.setImageBitmap(null);
		}
	}

	@Override
	public void onDeviceLocationUpdateReceived() {
		showFarmBackgroundImage();
	}

	/**
	 * Builds the EDIT_ANGLES_CMD text from the fields as shown, not from mCurrentEndGuns. Slots
	 * are numbered from a per-gun base (0, 9, 18 or 27; an unlisted type uses 0) plus one per row,
	 * and each row gives "NN,L<left>H<right>" joined by ":". For ENDGUN_2 with row 1 left "5" and
	 * right "120" the first part is "10,L005H120", and the last slot is 18.
	 */
	private String checkForEditAngles() {
		String commandStr = "";
		// only for selected end gun
		String leftAngleText = "";
		String rightAngleText = "";
		int angleIndex = 0;
		switch (mGunType) {
			case ENDGUN_1:
				angleIndex = 0;
				break;
			case ENDGUN_2:
				angleIndex = 9;
				break;
			case ENDGUN_3:
				angleIndex = 18;
				break;
			case ENDGUN_4:
				angleIndex = 27;
				break;
			default:
				break;
		}
		// Slots start at base plus one, so ENDGUN_1 runs from "01" to "09".
		angleIndex += 1;
		commandStr += returnStrIndex(angleIndex) + ",";
		leftAngleText = mLeftText1.getText().toString();
		rightAngleText = mRightText1.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";
		leftAngleText = mLeftText2.getText().toString();
		rightAngleText = mRightText2.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";
		leftAngleText = mLeftText3.getText().toString();
		rightAngleText = mRightText3.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";
		leftAngleText = mLeftText4.getText().toString();
		rightAngleText = mRightText4.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";
		leftAngleText = mLeftText5.getText().toString();
		rightAngleText = mRightText5.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";

		leftAngleText = mLeftText6.getText().toString();
		rightAngleText = mRightText6.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";

		leftAngleText = mLeftText7.getText().toString();
		rightAngleText = mRightText7.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";

		leftAngleText = mLeftText8.getText().toString();
		rightAngleText = mRightText8.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);
		angleIndex += 1;

		commandStr += ":" + returnStrIndex(angleIndex) + ",";

		leftAngleText = mLeftText9.getText().toString();
		rightAngleText = mRightText9.getText().toString();
		commandStr += "L" + get3DigitAngle(leftAngleText) + "H" + get3DigitAngle(rightAngleText);

		return commandStr;
	}

	/**
	 * Pads to two digits: 1 to 9 become "01" to "09", while 10 to 36 are used as they are.
	 */
	private String returnStrIndex(int angleIndex) {
		if (angleIndex < 10) {
			return "0" + angleIndex;
		}
		return angleIndex + "";
	}

	/**
	 * Left-pads with zeros to three characters: "" gives "000", "7" gives "007", "45" gives "045";
	 * text of three or more characters is returned unchanged.
	 */
	private String get3DigitAngle(String text) {
		String angleText = text;
		if (angleText.equals("")) {
			angleText = "000";
		} else if (angleText.length() == 1) {
			angleText = "00" + angleText;
		} else if (angleText.length() == 2) {
			angleText = "0" + angleText;
		}
		return angleText;
	}

	/**
	 * The call id is stored in CURRENTLY_VISIBLE_SERVICE_CALL_ID, and the result arrives in
	 * onTaskComplete under the EDIT_ANGLES_CMD command name.
	 */
	private void callCommandService(Hashtable<ExecuteCommands, String> commands) {
		// invoke service for commands
		mParentActivity.showProgressDialogForSignalR(R.string.pls_wait, false);
		String serviceName = ExecuteCommands.EDIT_ANGLES_CMD.getCommandName();
		String payLoad = CommandsFormatter.formCommandReqPayload(commands, mPivotInfo.getDeviceId(),
				mPivotInfo.getRtuId(), mPivotInfo.getCommConfigId());
		String url = URLFactory.getExecuteCommandURL();
		String serviceId = RESTServiceInterface.getInstance(mParentActivity).invokePOST_Service(serviceName,
				url, payLoad, PKTaskManager.ContentType.JSON, this);
		mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = serviceId;
	}

	@Override
	public void onCommandViewBtnClk(int btnId) {
		switch (btnId) {
			case R.id.btn_send:
				if (Reachability.isNetworkAvailable(mParentActivity)) {
					Hashtable<ExecuteCommands, String> commands = new Hashtable<ExecuteCommands, String>();
					commands.put(ExecuteCommands.EDIT_ANGLES_CMD, checkForEditAngles());
					callCommandService(commands);
				} else {
					mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
				}

				mTableSelectLabel.setText(getResources().getString(R.string.select));
				// Builds the command string a second time to log it.
				Log.e("TEST", "Command " + checkForEditAngles());
				break;
			case R.id.btn_dont_send:
				resetChanges();
				break;
		}

	}

	/**
	 * Discards every pending change: clears the parent's command list and both side maps, shrinks
	 * the padding, goes back to row 1 and reloads the fields from mPivotInfo, which also drops
	 * template values.
	 */
	private void resetChanges() {
		mParentActivity.resetCommandList();
		mLeftHashMap.clear();
		mRightHashMap.clear();
		validateAndUpdateCommandTray();
		mCurrentEditGunIndex = 0;
		updateUI();
		mTableSelectLabel.setText(getResources().getString(R.string.select));
	}

	@Override
	public void onTaskComplete(String serviceName, PKTaskResult pkServiceResult) {
		if (mParentActivity.checkSecurityTokenValidity(pkServiceResult)) {
			mParentActivity.closeProgressDialog();
			mParentActivity.clearLoginCredentialsData();
			mParentActivity.showMessagePopupNotCancelable(-1, R.string.security_token_expried_message, this, true);
			return;
		}
		String responseCode = pkServiceResult.getResponseCode();
		mParentActivity.closeProgressDialog();
		// A 200 for the command post clears the tray and leaves the screen; a 200 for the template
		// list fills the template dialog's data.
		if (responseCode.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			if (serviceName.equals(ExecuteCommands.EDIT_ANGLES_CMD.getCommandName())) {
				mParentActivity.resetCommandList();
				mParentActivity.onBackPressed();
			} else if (serviceName.equals(MBS_Services.END_GUN_TEMPLATE_LIST.getServiceName())) {
				handleResponseData(serviceName, pkServiceResult.getResponseMessage());
			}
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE
				.toString())) {
			mParentActivity.showMessagePopup(R.string.error, R.string.service_unavailable, null, false);
		} else if (responseCode.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE
				.toString())) {
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, false);
		} else {
			// Any other response code, including a failed template fetch, offers this confirmation
			// with the command name as title and the comm_error message.
			MBSConfirmPopup confirmPopup = MBSConfirmPopup
					.createInstance(mParentActivity.getApplicationContext(), this);
			// The popup is added unless it is already both added and visible.
			if (!confirmPopup.isAdded() || !confirmPopup.isVisible()) {
				confirmPopup.setTitleAndMessage(ExecuteCommands.EDIT_ANGLES_CMD.getCommandName(),
						mParentActivity.getStringResource(R.string.comm_error), true);
				confirmPopup.setYesNoLabel(getResources().getString(R.string.yes), getResources()
						.getString(R.string.no));
				confirmPopup.setTitle(false);
				// commitAllowingStateLoss lets the popup be added even after the activity has
				// saved its state.
				mParentActivity.getSupportFragmentManager().beginTransaction()
						.add(confirmPopup, "dialog").commitAllowingStateLoss();
			}
		}
	}

	/**
	 * The list is cleared first because the template fetch runs on every resume; without it
	 * entries and the reset row would pile up.
	 */
	private void handleResponseData(String serviceName, String dataMessage) {
		mTemplateList.clear();
		parseEndGunTemplate(dataMessage);
		mParentActivity.closeProgressDialog();
	}

	@Override
	public void onOkClicked(boolean isOKClicked, int messageId) {
		if (messageId == R.string.security_token_expried_message) {
			mParentActivity.forceLogout();
		} else {
			// finish from the screen
			mParentActivity.finish();
			mParentActivity.overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
		}
	}

	/**
	 * Reloads only while the command tray is hidden and no field has focus, so queued or
	 * in-progress edits are not replaced by pushed device data.
	 */
	private void checkAndAllowSignalR() {
		if (!mParentActivity.isCommandTrayVisible() && !focus) {
			mPivotInfo = mParentActivity.getPivotDeviceFromSession();
			updateUI();
		}
	}

	@Override
	public void onSignalRUpdate(final Intent intent) {
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (intent != null) {
					final Bundle bundle = intent.getExtras();
					if (bundle != null) {
						if (bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							// Source of the update, as sent with TorvotorConstants.NEW_DATA_FROM
							switch (bundle.getInt(TorvotorConstants.NEW_DATA_FROM)) {
								case 1:
									String deviceId = bundle.getString(TorvotorConstants.DEVICE_ID);
									if (mParentActivity.isThisCurrentDevice(deviceId)) {
										if (mParentActivity.isDeviceExist(deviceId)) {
											if (mParentActivity.isThisActivityVisible) {
												checkAndAllowSignalR();
											} else {
												mParentActivity.isUIUpdateRequired = true;
											}
										}
									}
									break;
								case 3:
									if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
										if (mParentActivity.isThisActivityVisible) {
											checkAndAllowSignalR();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									} else {
										// With type 3, a device that no longer exists sends the
										// user to the home screen.
										mParentActivity.goToHomeScreen();
									}
									break;
								case 4:
									if (mParentActivity.isDeviceExist(mPivotInfo.getDeviceId())) {
										if (mParentActivity.isThisActivityVisible) {
											checkAndAllowSignalR();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
									// Type 4 closes the progress dialog whether or not the device
									// still exists.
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
	public void onError(int viewId, int index) {
		clearViewFocus(viewId, index);
		mParentActivity.showMessagePopup(R.string.error, R.string.center_angle_alert, this, false, false);
	}

	@Override
	public void onConfirmOkClick(String message) {
		if (message.equalsIgnoreCase(mParentActivity.getStringResource(R.string.confirm))) {
			updateUI();
			mParentActivity.showSelectedView();
		}
	}

	@Override
	public void onConfirmCancelClick(String message) {
		// No implementation
	}

	@Override
	public void onShowing() {
		// NO Implementation
	}

	@Override
	public void onKeyBoardShown() {
		mEndGunParentView.setVisibility(View.GONE);
		if (mRightHashMap.size() > 0 || mLeftHashMap.size() > 0) {
			mParentActivity.hideCommandTray();
			mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(10));
		}
	}

	@Override
	public void onKeyBoardHidden() {
		mEndGunParentView.setVisibility(View.VISIBLE);
		if (mRightHashMap.size() > 0 || mLeftHashMap.size() > 0) {
			mParentActivity.displayCommandTray();
			mEditAngleContainer.setPadding(0, 0, 0, MBSGenericMethods.dpToPx(80));
		}
	}

	@Override
	public void onTaskCancelled(String serviceName) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.end_gun_table_name:
				initializeTemplateView();
				break;
		}
	}

	/**
	 * Creates a new dialog on each click and shows it only when the list holds more than the reset
	 * row, so at least one template is needed.
	 */
	private void initializeTemplateView() {
		mDialog = new Dialog(getActivity(), R.style.my_dialog_1);
		mDialog.setTitle("Template List");
		ListView list = new ListView(getActivity());
		if (mTemplateList.size() > 1) {
			list.setAdapter(new TemplateListAdapter(getActivity(), mTemplateList));
			mDialog.setContentView(list);
			mDialog.show();
		}

		// The item listener is attached whether or not the dialog was shown.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Resetting the changes if first
				if (position == 0) {
					resetChanges();
				} else {
					// Getting template selected angle list
					HashMap<String, String> data = (HashMap<String, String>) parent.getAdapter().getItem(
							position);
					String angleList = data.get("EndGunTemplateAnglesList");
					String selectedTemplateName = data.get("TemplateName");
					// A blank template name shows the select_template text instead.
					if (selectedTemplateName.isEmpty()) {
						selectedTemplateName = getResources().getString(R.string.select_template);
					}

					mTableSelectLabel.setText(selectedTemplateName);

					// An empty angle list only changes the label; fields and tray stay as they
					// were.
					if (!angleList.isEmpty()) {
						try {
							JSONArray anglesArray = new JSONArray(angleList);
							ArrayList<GunAnglePair> selectedAngles = new ArrayList<GunAnglePair>();
							// Each array element is one row: blank sides become "0", and both
							// sides are queued in the tray under the row's key before the fields
							// change. A JSON error part-way leaves the fields untouched while rows
							// queued before the error stay in the tray.
							for (int index = 0; index < anglesArray.length(); index++) {
								JSONObject angle = anglesArray.getJSONObject(index);
								String leftAngle = angle.optString("LeftAngle");
								String rightAngle = angle.optString("RightAngle");
								if (leftAngle == null || leftAngle.isEmpty()) {
									leftAngle = "0";
								}

								if (rightAngle == null || rightAngle.isEmpty()) {
									rightAngle = "0";
								}

								selectedAngles.add(new GunAnglePair(leftAngle, rightAngle));

								addToCommandList(mGunTitle + " Angle" + (index + 1), leftAngle, true);
								addToCommandList(mGunTitle + " Angle" + (index + 1), rightAngle, false);
							}

							// The template's pairs replace the loaded list, so
							// setCurrentAnglesToView needs at least nine elements in the array.
							mCurrentEndGuns = selectedAngles;
							setCurrentAnglesToView();
							updateAngles();
							setDiagonalLinesToAngleInput();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Dismissed after either the reset or a template selection.
				mDialog.dismiss();
			}
		});
	}

	/*
	 * Parsing the end gun template list
	 */
	public void parseEndGunTemplate(String templateJson) {
		// Each array element becomes a map; a missing or null name, angle list or id becomes "",
		// and the other fields are read with optString. A JSON error keeps the entries parsed so
		// far but skips the disabling step and the reset row.
		try {
			JSONArray listArray = new JSONArray(templateJson);
			for (int i = 0; i < listArray.length(); i++) {
				JSONObject templateObject = listArray.getJSONObject(i);
				HashMap<String, String> template = new HashMap<String, String>();
				if (templateObject.has("TemplateName") && !templateObject.isNull("TemplateName")) {
					template.put("TemplateName", templateObject.getString("TemplateName"));
				} else {
					template.put("TemplateName", "");
				}

				if (templateObject.has("EndGunTemplateAnglesList")
						&& !templateObject.isNull("EndGunTemplateAnglesList")) {
					// getString on an array value yields its JSON text, which the item click
					// parses again with new JSONArray.
					template.put("EndGunTemplateAnglesList", templateObject.getString("EndGunTemplateAnglesList"));
				} else {
					template.put("EndGunTemplateAnglesList", "");
				}

				if (templateObject.has("EndGunTemplateId") && !templateObject.isNull("EndGunTemplateId")) {
					template.put("EndGunTemplateId", templateObject.getString("EndGunTemplateId"));
				} else {
					template.put("EndGunTemplateId", "");
				}

				template.put("Num", templateObject.optString("Num"));
				template.put("Description", templateObject.optString("Description"));
				template.put("IsActive", templateObject.optString("IsActive"));

				mTemplateList.add(template);
			}

			// Checked before the reset row is inserted, so zero templates disables and fades the
			// table-name container to 0.4 alpha.
			if (mTemplateList.size() <= 0) {
				mTableNameViewContainer.setEnabled(false);
				RootActivity.setAlphaToView(mTableNameViewContainer, 0.4f, 0.4f);
			}

			// Adding "Reset" to the first position
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("TemplateName", getResources().getString(R.string.select));
			data.put("EndGunTemplateAnglesList", "");
			mTemplateList.add(0, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOkButtonClicked(int btnId) {
		resetChanges();
	}
}
