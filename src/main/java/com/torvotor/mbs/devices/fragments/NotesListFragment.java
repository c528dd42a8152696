/*
 * Lists the notes of the device chosen in the session and opens NotesDetailFragment to add a note
 * (id -1) or view the tapped row. On creation it reads the device from the session, sets the
 * action bar title, shows the cached notes and asks the server for fresh ones; a 200 reply is
 * parsed into mPivotInfo and shown in the adapter, or the empty-state text is shown instead. Push
 * updates arrive through onSignalRUpdate and either redraw from the session or fetch again. As the
 * detail screen's listener, onNoteAdded shows this list again and fetches again after a successful
 * add.
 */
package com.torvotor.mbs.devices.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.adapter.PivotNotesAdapter;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.data.objects.Notes;
import com.torvotor.mbs.devices.activity.DeviceDetailActivity;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.IAddedNotesListener;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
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

public class NotesListFragment extends BaseFragment implements View.OnClickListener,
		PKTaskListener, AdapterView.OnItemClickListener ,IAddedNotesListener {

	// UI Components
	private DeviceDetailActivity mParentActivity;
	private ImageView mImgAddNotes;
	private PivotNotesAdapter mNotesAdapter;
	private MBSTextView mNoNotesText;
	private ListView mNotesListView;
	private BasicDeviceInfo mPivotInfo;
	private LinearLayout mNotesListContainer;
	/**
	 * Touch is turned off on this view while the detail screen is open and turned back on in
	 * onNoteAdded.
	 */
	private LinearLayout mNoteDetailMainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mParentActivity = ((DeviceDetailActivity) this.getActivity());
		mSessionInstance = SessionHandler.INSTANCE;
		View view = inflater.inflate(R.layout.pivot_notes, container, false);
		mNoteDetailMainView = (LinearLayout) view.findViewById(R.id.note_detail_main_view);
		mNoNotesText = (MBSTextView) view.findViewById(R.id.text_no_notes);
		mNotesListView = (ListView) view.findViewById(R.id.list_notes);
		mNotesListContainer = (LinearLayout) view
				.findViewById(R.id.notes_list_container);
		mImgAddNotes = (ImageView) view.findViewById(R.id.btn_add_notes);
		mImgAddNotes.setOnClickListener(this);

		getDataFromSession();
		getNotes(true);
		mNotesAdapter = new PivotNotesAdapter(mParentActivity);
		mNotesListView.setAdapter(mNotesAdapter);
		mNotesListView.setOnItemClickListener(this);
		// The cached session notes are shown at once, before the server reply; a null mPivotInfo
		// gives the empty state.
		updateNotesList(mPivotInfo != null ? mPivotInfo.getNotesList() : null);
		return view;
	}

	private void getNotes(boolean shouldShowProgress) {
		// isNotesServiceCalled is shared on the activity and prevents repeated fetches. It is set
		// only once a fetch is sent, so later calls do nothing until onNoteAdded or a kind-4
		// update resets it.
		if (!mParentActivity.isNotesServiceCalled) {
			if (Reachability.isNetworkAvailable(mParentActivity)) {
				mParentActivity.isNotesServiceCalled = true;
				// Kind-4 push updates pass false, so background refreshes show no dialog.
				if (shouldShowProgress) {
					mParentActivity.showProgressDialog(R.string.pls_wait,false);
				}
				String url_service_name = MBS_Services.GET_DEVICE_NOTES
						.getServiceName();
				mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface
						.getInstance(mParentActivity)
						.invokeGET_Service(
								url_service_name,
								URLFactory.getDeviceNotesURL(
										url_service_name,
										mSessionInstance.SELECTED_DEVICE_ID),
								null, PKTaskManager.ContentType.JSON, this);
			} else {
				// The flag is set only on the online path, so after an offline attempt the next
				// call tries again.
				mParentActivity.showMessagePopup(R.string.error,
						R.string.network_unavailable, null, true);
			}
		}
	}

	private void getDataFromSession() {
		// The title "--" is used when the session has no device for SELECTED_DEVICE_ID; mPivotInfo
		// then keeps its earlier value, which is null the first time.
		String pivotName = "--";
		BasicDeviceInfo pivotInfo = mSessionInstance
				.getDeviceByID(mSessionInstance.SELECTED_DEVICE_ID);
		if (pivotInfo instanceof BasicDeviceInfo) {
			mPivotInfo = pivotInfo;
			// For RTU id "12" and device name "North" the title is "[12] North". An empty RTU id
			// gives just "North".
			String rtuId = !pivotInfo.getRtuId().equals("") ? "["
					+ pivotInfo.getRtuId() + "] " : "";
			pivotName = rtuId + pivotInfo.getDeviceName();
		}
		mParentActivity.modifyActionBarTitle(pivotName);
		// Records the notes screen in the session's mStackList under this title.
		mSessionInstance.mStackList.put(pivotName,ScreenTags.TAG_DEVICE_NOTES);
	}

	@Override
	public void onTaskComplete(String taskName, PKTaskResult result_object) {
		mParentActivity.closeProgressDialog();
		String response_message = result_object.getResponseMessage();
		String response_code = result_object.getResponseCode();

		if (response_code
				.equals(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			// A 200 reply for any other task name is ignored.
			if (taskName.equals(MBS_Services.GET_DEVICE_NOTES.getServiceName())) {
				handleResponseMessage(response_message);
			}
		} else {
			handleErrorMessage(taskName, response_code);
		}
	}

	@Override
	public void onTaskCancelled(String serviceURL) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_notes:
			showNotesDetailScreen(-1);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * notesId is -1 for the add button or the tapped row position; it is passed as the "NotesId"
	 * argument.
	 */
	private void showNotesDetailScreen(int notesId) {
		if(notesId == -1){
			Log.e("Notes Details", "Plus Button Clicked");
		} else {
			Log.e("Notes Details", "Notes Details Screen");
		}
		disablingViewGroupTouch(mNoteDetailMainView, false);
		Bundle bundle = new Bundle();
		bundle.putInt("NotesId", notesId);
		NotesDetailFragment notesDetailFragment = new NotesDetailFragment();
		notesDetailFragment.setAddedNoteListener(this);
		notesDetailFragment.setArguments(bundle);
		// The detail fragment slides up first, and the list fragment is hidden 400 ms later on the
		// main looper.
		replaceFragmentUp(notesDetailFragment,ScreenTags.TAG_DEVICE_NOTES_DETAIL.getScreenName());
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideFragment(ScreenTags.TAG_DEVICE_NOTES);
			}
		},400);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * After an error isNotesServiceCalled stays true, so getNotes sends nothing until
	 * onNoteAdded(true) or a kind-4 update clears it.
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

	private void handleResponseMessage(String json) {
		// The parser returns the device info with its notes filled in, and that object replaces
		// mPivotInfo.
		mPivotInfo = JSONParserHelper.parsePivotNotes(mPivotInfo, json);
		updateNotesList(mPivotInfo.getNotesList());
	}

	private void updateNotesList(ArrayList<Notes> list) {

		// Both null and an empty list show the "no notes" text and hide the list container.
		if (list != null && list.size() > 0) {
			mNoNotesText.setVisibility(View.GONE);
			mNotesListContainer.setVisibility(View.VISIBLE);
			mNotesAdapter.updateNotesList(list);
		} else {
			mNoNotesText.setVisibility(View.VISIBLE);
			mNotesListContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Redraws from the session's copy of the device without a network call.
	 */
	private void updateNotesWithSignalR() {
		getDataFromSession();
		updateNotesList(mPivotInfo.getNotesList());
	}

	@Override
	public void onSignalRUpdate(final Intent intent) {

		// The handling is posted to this thread's looper, so it runs after the current call
		// returns.
		Handler h=new Handler();
		Runnable r=new Runnable() {
			@Override
			public void run() {
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// Intents without NEW_DATA_FROM, and kinds with no case, do nothing.
						if (bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							// Kind of update that was received
							int from = bundle
									.getInt(TorvotorConstants.NEW_DATA_FROM);
							String deviceId;
							switch (from) {

								// Kinds 1, 13 and 27 act only for the current, still-existing
								// device. When the activity is hidden, isUIUpdateRequired is set
								// instead of redrawing.
								case 1:
									deviceId = bundle
											.getString(TorvotorConstants.DEVICE_ID);

									if (mParentActivity.isThisCurrentDevice(deviceId)
											&& mParentActivity.isDeviceExist(deviceId)) {

										if (mParentActivity.isThisActivityVisible) {

											updateNotesWithSignalR();

										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
									break;
								// Kind 3 checks the shown device; if it no longer exists the app
								// goes to the home screen.
								case 3:
									if (mParentActivity
											.isDeviceExist(mPivotInfo.getDeviceId())) {
										if (mParentActivity.isThisActivityVisible) {

											updateNotesWithSignalR();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									} else {
										mParentActivity.goToHomeScreen();
									}

									break;
								// Kind 7 redraws without checking visibility and always closes the
								// progress dialog.
								case 7:
									if (mParentActivity
											.isDeviceExist(mPivotInfo.getDeviceId()))
										updateNotesWithSignalR();
									mParentActivity.closeProgressDialog();
									break;
								case 9:
									mParentActivity.closeProgressDialog();
									break;

								case 13:
									deviceId = bundle
											.getString(TorvotorConstants.DEVICE_ID);
									if (mParentActivity
											.isThisCurrentDevice(deviceId)
											&& mParentActivity
											.isDeviceExist(deviceId)) {
										if (mParentActivity.isThisActivityVisible) {
											updateNotesWithSignalR();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
									break;

								case 27:
									deviceId = bundle
											.getString(TorvotorConstants.DEVICE_ID);
									if (mParentActivity
											.isThisCurrentDevice(deviceId)
											&& mParentActivity
											.isDeviceExist(deviceId)) {
										if (mParentActivity.isThisActivityVisible) {
											updateNotesWithSignalR();
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
									break;

								case 11:
									mParentActivity.goToHomeScreen();
									break;

								// Kind 4 clears the fetch guard and fetches again from the server
								// without a progress dialog.
								case 4:
									if (mParentActivity
											.isDeviceExist(mPivotInfo.getDeviceId())) {
										if (mParentActivity.isThisActivityVisible) {
											mParentActivity.isNotesServiceCalled = false;
											getDataFromSession();
											getNotes(false);
										} else {
											mParentActivity.isUIUpdateRequired = true;
										}
									}
									break;

							}

						}
					}
				}
			}
		};
		h.post(r);

	}


	/**
	 * Called when the notes detail screen is closed.
	 *
	 * @param isSuccess
	 * true if a note was added; the notes are then reloaded, otherwise the Notes Tab is just shown again.
	 */
	@Override
	public void onNoteAdded(boolean isSuccess) {

		// Runs whenever the detail screen closes: it shows the list and turns touch back on.
		showFragment(ScreenTags.FRAG_TAG_PIVOT_NOTES);
		disablingViewGroupTouch(mNoteDetailMainView, true);
		if (isSuccess) {
			// The guard is cleared so that getNotes sends a new request.
			mParentActivity.isNotesServiceCalled = false;
			getNotes(true);
		}

		Log.i("TEST", "on note added");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("TEST", "" + position);
		// The row position becomes NotesId, which NotesDetailFragment uses as an index into the
		// device's notes list.
		showNotesDetailScreen(position);
	}

	@Override
	public void onShowing() {

	}
}
