/*
 * Shows one device note, either read-only or as a new note being written, picked by the "NotesId"
 * argument, where -1 means a new note. In compose mode a text watcher switches the Done state on
 * and off as text appears or is cleared, and Done posts a JSON body through RESTServiceInterface;
 * onTaskComplete then closes the screen and reports the outcome to the static IAddedNotesListener.
 * Cancel with text asks the activity for a confirmation popup, and onConfirmOkClick then routes to
 * the screen stored in TorvotorConstants.goToScreen. The close paths call the listener, so
 * setAddedNoteListener must run before the screen is used.
 */
package com.torvotor.mbs.devices.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.torvotor.basestation.R;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSEditText;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.IAddedNotesListener;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesDetailFragment extends BaseFragment implements
		View.OnClickListener, PKTaskListener, MBSConfirmPopup.MBSConfirmPopupListener {

	// Constants
	private final String CREATED_BY = "CreatedBy";
	/**
	 * DEVICE_ID, NOTE_MESSAGE and CREATED_BY are the key names of the JSON body built by
	 * addNotePayload.
	 */
	private final String DEVICE_ID = "DeviceId";
	private final String NOTE_MESSAGE = "Note";

	// Variables
	private BasicDeviceInfo mPivotInfo;
	/**
	 * Either -1 for a new note, or an index into mPivotInfo.getNotesList() for viewing an existing
	 * one.
	 */
	private int mNotesId;
	private Notes mNotesObj;
	/**
	 * Checked by onClick before addNote runs; only enableDoneBtn and disableDoneBtn change it.
	 */
	private boolean isDoneEnable;

	// UI Components
	private DeviceDetailActivity mParentActivity;
	private MBSTextView mCancelText;
	private MBSTextView mDoneText;
	private MBSTextView mNoteTimeStamp;
	private MBSTextView mNoteCreatedUserName;
	private MBSEditText mMessageText;
	/**
	 * Static, so the most recent setAddedNoteListener call sets the listener for every instance of
	 * this fragment.
	 */
	private static IAddedNotesListener mAddedNoteListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParentActivity = ((DeviceDetailActivity) this.getActivity());
		mSessionInstance = SessionHandler.INSTANCE;
		View view = inflater.inflate(R.layout.notes_detail, container, false);
		// Bundle.getInt returns 0 when the key is absent, so a missing argument opens view mode
		// for the first note, not compose mode.
		mNotesId = getArguments().getInt("NotesId");
		Log.e("TEST", " Notes Id : " + mNotesId);

		mCancelText = (MBSTextView) view.findViewById(R.id.btn_cancel_notes);
		mDoneText = (MBSTextView) view.findViewById(R.id.btn_done_notes);
		mNoteTimeStamp = (MBSTextView) view.findViewById(R.id.note_time_stamp);
		mNoteCreatedUserName = (MBSTextView) view.findViewById(R.id.note_user_name);
		mMessageText = (MBSEditText) view.findViewById(R.id.note_message);

		mCancelText.setOnClickListener(this);
		mDoneText.setOnClickListener(this);
		mPivotInfo = mParentActivity.getBasicDeviceInfoFromSession();
		// Registers this fragment so the activity's confirmation popup reports back through
		// onConfirmOkClick and onConfirmCancelClick.
		mParentActivity.setMBSConfirmationPopupListener(this);

		addOrViewNoteSetup();
		return view;
	}

	private void addOrViewNoteSetup() {

		// Compose mode: Done starts disabled and becomes enabled only through CustomTextWatcher
		// once the text has a non-blank character.
		if (mNotesId == -1) {
			mCancelText.setVisibility(View.VISIBLE);
			mMessageText.setFocusable(true);
			disableDoneBtn();
			mNoteCreatedUserName.setText(capitalize(mSessionInstance.getUserName()));
			mMessageText
					.addTextChangedListener(new CustomTextWatcher(mMessageText));
			mMessageText.requestFocus();
			showSoftKeyPad();
		} else {
			mCancelText.setVisibility(View.GONE);
			// When View Note then Notes Details
			mMessageText.setFocusable(false);
			// Read-only view: the note is taken from the session's device info by index, and the
			// field is made non-focusable so it cannot be edited.
			mNotesObj = mPivotInfo.getNotesList().get(mNotesId);
			mNoteTimeStamp.setText(DateAndTime
					.convertUTCTimeForNotesDetail(mNotesObj
							.getNoteCreatedDate()));
			mNoteCreatedUserName.setText(capitalize(mNotesObj.getNoteCreaterName()));
			mMessageText.setText(TorvotorConstants.returnTruncatedNotes(mNotesObj
					.getNoteName()));
		}
	}

	private void showSoftKeyPad() {
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) mParentActivity
						.getSystemService(mParentActivity.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(mMessageText, InputMethodManager.SHOW_IMPLICIT);
			}
		};
		// The Handler is bound to the calling thread's looper, so showSoftInput runs on that
		// thread 500 ms after this call rather than at once.
		handler.postDelayed(runnable, 500);
	}

	private String capitalize(String line)
	{
		// Upper-cases only the first character, for example "admin" becomes "Admin".
		return Character.toUpperCase(line.charAt(0)) + line.substring(1);
	}

	/**
	 * Only afterTextChanged does work, so the Done state is checked again after every edit,
	 * including paste and delete.
	 */
	private class CustomTextWatcher implements TextWatcher {

		private MBSEditText mEditText;

		public CustomTextWatcher(MBSEditText fieldKey) {
			mEditText = fieldKey;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			onTextChangeCompleted(mEditText);
		}
	}

	public void setAddedNoteListener(IAddedNotesListener addNoteListener)
	{
		mAddedNoteListener = addNoteListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_notes:
			mParentActivity.hideSoftKeyBoard();
			// The trim makes whitespace-only text count as empty, so "   " closes the screen at
			// once without a confirmation popup.
			if (mMessageText.getText().toString().trim().length() > 0) {
				mParentActivity.showCommandCancelConfirmationPopup();
				// Sets the notes tab as the destination so that, if the user confirms,
				// showSelectedView takes its TAG_DEVICE_NOTES branch.
				TorvotorConstants.goToScreen = ScreenTags.TAG_DEVICE_NOTES ;
			} else {
				removeFragmentDownAnimation();
				mAddedNoteListener.onNoteAdded(false);
			}
			break;
		case R.id.btn_done_notes:
			Log.e("Notes Details", "Done Button Clicked");
			if (mMessageText.getText().toString().trim().length() > 0) {
				mParentActivity.hideSoftKeyBoard();
			}
			// In view mode Done only closes the screen and reports false. In compose mode a tap
			// while isDoneEnable is false does nothing.
			if (mNotesId == -1) {
				if (isDoneEnable) {
					addNote();
				}
			} else {
				removeFragmentDownAnimation();
				mAddedNoteListener.onNoteAdded(false);
			}
			break;
		}

	}

	private void addNote() {
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.setIsDontAllow(false);
			mParentActivity.showProgressDialog(R.string.pls_wait,false);
			String url_service_name = MBS_Services.INSERT_NOTES
					.getServiceName();
			// The call id returned by the REST interface is stored on the activity's
			// CURRENTLY_VISIBLE_SERVICE_CALL_ID field.
			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
					.getInstance(mParentActivity)
					.invokePOST_Service(url_service_name,
							URLFactory.getInsertNoteURL(url_service_name),
							addNotePayload(), PKTaskManager.ContentType.JSON, this);

		} else {
			// When offline nothing is sent and the screen stays open with the typed text.
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
	}

	@Override
	public void onTaskComplete(String taskName, PKTaskResult result_object) {
		// The progress dialog is closed first, whatever the result.
		mParentActivity.closeProgressDialog();
		String response_message = result_object.getResponseMessage();
		String response_code = result_object.getResponseCode();

		if (response_code
				.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			// Only a 200 response for INSERT_NOTES closes the screen. Any other code goes to
			// handleErrorMessage as the reason.
			if (taskName.equals(MBS_Services.INSERT_NOTES.getServiceName())) {
				handleResponseMessage(response_message);
			}
		} else {
			handleErrorMessage(taskName, response_code);
		}
	}

	@Override
	public void onTaskCancelled(String serviceURL) {

	}

	private void handleResponseMessage(String json) {

		// The response body is not read: a 200 counts as success, and the listener reloads the
		// list itself.
		removeFragmentDownAnimation();
		mAddedNoteListener.onNoteAdded(true);
	}

	/**
	 * Maps the two known failure codes to their own messages and every other code to a generic
	 * one. The screen stays open, so Done can be tapped again.
	 */
	private void handleErrorMessage(String taskName, String responseReason) {
		if (responseReason
				.equals(PKServiceConstants.ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.service_unavailable, null, false);
		} else if (responseReason
				.equals(PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString())) {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, false);
		} else {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error,
					R.string.unable_process, null, false);
		}

	}

	private void onTextChangeCompleted(MBSEditText editText) {
		if (editText.getText().toString().trim().length() > 0) {
			enableDoneBtn();
		} else {
			disableDoneBtn();
		}
	}

	private void disableDoneBtn() {
		isDoneEnable = false;
		mParentActivity.setIsDontAllow(false);
		// Only the colour and the flag change; the view stays clickable, and onClick checks
		// isDoneEnable.
		mDoneText.setTextColor(getResources().getColor(R.color.diable_done_btn));
	}

	private void enableDoneBtn() {
		isDoneEnable = true;
		mParentActivity.setIsDontAllow(true);
		mDoneText.setTextColor(getResources().getColor(R.color.lgn_btn));
	}

	/**
	 * Produces {"CreatedBy": user id, "DeviceId": device id, "Note": text}. The note text is sent
	 * untrimmed, although the empty check in onClick trims it.
	 */
	private String addNotePayload() {
		JSONObject json_payload = new JSONObject();
		try {
			json_payload.put(CREATED_BY, mSessionInstance.getUserID());
			json_payload.put(DEVICE_ID, mPivotInfo.getDeviceId());
			json_payload.put(NOTE_MESSAGE, mMessageText.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json_payload.toString();
	}

	/***
	 * to navigate paused or selected screen
	 */
	private void showSelectedView() {
		// Runs after the cancel confirmation: it removes this screen, reports false to the
		// listener and then jumps to the tab stored in goToScreen, handing any unknown tag to the
		// activity.
		removeFragment();
		mAddedNoteListener.onNoteAdded(false);
		mParentActivity.setIsDontAllow(false);
		switch (TorvotorConstants.goToScreen) {
			case TAG_DEVICE_DETAIL:
				mParentActivity.goToDeviceTab();
				break;
			case TAG_DEVICE_PROGRAM:
				mParentActivity.goToPgmTab();
				break;
			case TAG_DEVICE_UTILITIES:
				mParentActivity.goToUtilTab();
				break;
			case TAG_DEVICE_NOTES:
				removeFragmentDownAnimation();
				mAddedNoteListener.onNoteAdded(false);
				break;
			default:
				mParentActivity.showSelectedView();
				break;
		}
	}

	@Override
	public void onConfirmOkClick(String btnText) {
		// Case-insensitive match against the confirm string resource; any other button text does
		// nothing.
		if (btnText.equalsIgnoreCase(mParentActivity
				.getStringResource(R.string.confirm))) {
			showSelectedView();
		}
	}

	@Override
	public void onConfirmCancelClick(String btnText) {

	}

	@Override
	public void onSignalRUpdate(Intent intent) {

	}

	@Override
	public void onShowing() {

	}

	@Override
	protected void onAnimationStarted() {
		// Done cannot be tapped while the slide animation runs, so addNote cannot start
		// mid-transition.
		disabledoneButtonClickability();
	}

	@Override
	protected void onAnimationEnded() {
		enabledoneButtonClickability();
	}
	private void disabledoneButtonClickability(){
		mDoneText.setEnabled(false);
		mDoneText.setClickable(false);
	}

	private void enabledoneButtonClickability(){
		// Done becomes enabled and clickable again 500 ms after the animation ends.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDoneText.setEnabled(true);
				mDoneText.setClickable(true);
			}
		},500);
	}
}
