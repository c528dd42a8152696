/*
 * Drives a restricted-entry form for the device currently held in the session: the work order,
 * application method, chemical and its details, RE interval, application hours and the start date
 * and time. onCreateView inflates and binds the views. onStart then loads the device record by
 * device type, and updateUI fills the form and locks or unlocks it from the record's command
 * action. Subclasses supply the start label and the JSON bodies for save and cancel. Both requests
 * post to one service, and onTaskComplete tells them apart by isCancelClicked. Push updates arrive
 * in onSignalRUpdate, which reloads the record and redraws the form the same way onStart does.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSConfirmPopup;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.PercentEditText;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.devices.pivot.endgun.listeners.TextEnteredListener;
import com.torvotor.mbs.devices.pivot.stepprograms.conditions.DateTimeCondition;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.listeners.AlertDialogListener;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;
import com.torvotor.mbs.pk.utils.LogUtil;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Passes itself as the listener for clicks, the confirm popup, the date-time dialog, text entry,
 * alert buttons and network results, so those callbacks all come back to the fields below.
 */
public abstract class RestrictedEntryBaseFragment extends BaseFragment
		implements MBSConfirmPopup.MBSConfirmPopupListener, View.OnClickListener,
		DateTimeDialogListener, TextEnteredListener, AlertDialogListener,
		PKTaskListener {

	/**
	 * Protected so that subclasses can read and fill these views when building payloads or labels.
	 */
	protected MBSTextView mDateTimeTextView, mStartLabel, mCancelButton,
			mRegistrationNumber, mActiveIngrdients, mChemicalValue,
			mApplicationMethodValue, mSaveButton;
	private RelativeLayout mApplicationMethod, mChemical;
	protected PercentEditText mREInteval_ET, mAppHours_ET, mWorkOrderNumber;
	/**
	 * Holds the last picked date and time, is handed to DateTimeDialog as its starting value, and
	 * is replaced when Done is pressed.
	 */
	protected DateTimeCondition mCondition = new DateTimeCondition();
	private Dialog mDialog;
	public LinearLayout mRE_Parent_Container;
	/**
	 * Copied from the picked condition in setDateTimeValue just before it is formatted.
	 */
	private int mYear, mMonth, mDay, mHour, mMin;
	/**
	 * isCancelClicked is set when the cancel prompt opens and cleared on a save click or an error
	 * reply; onTaskComplete uses it to tell a cancel reply from a save reply. isAllViewsEnabled is
	 * set after a cancel is confirmed.
	 */
	public boolean isEnabled, isAllViewsEnabled, isCancelClicked;
	/**
	 * A null listener marks an instance the framework rebuilt; onCreateView and onStart both stop
	 * early for it.
	 */
	public RestrictedEntryTabListener mlistener;
	/**
	 * Passed into DateTimeDialog together with mCondition each time the start value is tapped.
	 */
	protected String mFarm_Schedule_DateTime;
	/**
	 * Reloaded from the session on every onStart and push update. It keeps its previous value,
	 * which is null on the first load, when the device type matches none of the branches in
	 * getDataFromSession.
	 */
	protected BasicDeviceInfo mPivotInfo;
	private LogUtil mLogger = new LogUtil(getClass().getSimpleName());

	/**
	 * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
	 * no listener and shows nothing: the parent fragment puts a new tab in its place.
	 */
	public RestrictedEntryBaseFragment() {
	}

	/**
	 * Stores the tab listener and the enabled flag; views are not touched until onCreateView.
	 */
	public RestrictedEntryBaseFragment(RestrictedEntryTabListener listener,
			boolean isEnabled) {
		super();
		this.isEnabled = isEnabled;
		mlistener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no view built, every bound field stays null, which is why onStart repeats this
		// guard.
		if (mlistener == null) {
			return null;
		}
		// Sets the activity title before inflating. The cast requires the host activity to be a
		// BaseController.
		mParentActivity = (BaseController) getActivity();
		mSessionInstance = SessionHandler.INSTANCE;
		mParentActivity.ACTIONBAR_TITLE = getString(R.string.re_uility);
		mParentActivity.changeTheTitleBar();
		return initialView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mlistener == null) {
			return;
		}
		// The session must be read first, because updateUI dereferences mPivotInfo throughout.
		getDataFromSession();
		updateUI();
		Log.v("TAG", "LOG in RE : onStart in RBF");

	}

	private View initialView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_res_entry_view, container,
				false);
		initializeViews(view);
		return view;
	}

	private void showLockMessage() {
		if (mPivotInfo.getIsPanelLockOut()) {
			mParentActivity.showDialogWithCloseMessage(
					R.string.alert,
					getResources().getString(R.string.lock_message),
					getResources().getString(R.string.close), false, this);
		}
	}

	/**
	 * Chooses the session getter by device type, ignoring case. "Pivot" and "ICON" share one
	 * getter, and so do "CommanderVP" and "ICON Link". For example, "linear" goes to
	 * getLinearDeviceFromSession. Any other type leaves mPivotInfo as it was.
	 */
	private void getDataFromSession() {
		if (mSessionInstance.getDeviceInfo().getDeviceType()
				.equalsIgnoreCase("Pivot")
				|| mSessionInstance.getDeviceInfo().getDeviceType()
						.equalsIgnoreCase("ICON")) {
			mPivotInfo = mParentActivity.getPivotDeviceFromSession();
		} else {
			if (mSessionInstance.getDeviceInfo().getDeviceType()
					.equalsIgnoreCase("Linear")) {
				mPivotInfo = mParentActivity.getLinearDeviceFromSession();
			} else {
				if (mSessionInstance.getDeviceInfo().getDeviceType()
						.equalsIgnoreCase("CommanderVP")
						|| mSessionInstance.getDeviceInfo().getDeviceType()
								.equalsIgnoreCase("ICON Link")) {
					mPivotInfo = mParentActivity.getCommanderVPDeviceFromSession();
				} else {
					if (mSessionInstance.getDeviceInfo().getDeviceType()
							.equalsIgnoreCase("PanelLink")) {
						mPivotInfo = mParentActivity.getPanelLinkDeviceFromSession();
					} else {
                        if (mSessionInstance.getDeviceInfo().getDeviceType()
                                .equalsIgnoreCase("FieldCommander")) {
                            mPivotInfo = mParentActivity.getFieldCommanderDeviceFromSession();
                        }
                    }
				}
			}
		}
	}

	/**
	 * Looks up the views in main_res_entry_view. It wires clicks for the start value, the chemical
	 * and method rows, and the Cancel and Save buttons, and sets this fragment as text-entered
	 * listener on application hours and work order.
	 */
	private void initializeViews(View view) {
		mDateTimeTextView = (MBSTextView) view.findViewById(R.id.start_value);
		mCancelButton = (MBSTextView) view.findViewById(R.id.cancel_btn);
		mCancelButton.setOnClickListener(this);
		mDateTimeTextView.setOnClickListener(this);
		mApplicationMethod = (RelativeLayout) view
				.findViewById(R.id.app_method_holder);
		mApplicationMethod.setOnClickListener(this);
		mApplicationMethodValue = (MBSTextView) view
				.findViewById(R.id.app_method_value);
		mStartLabel = (MBSTextView) view.findViewById(R.id.start_text);
		mREInteval_ET = (PercentEditText) view
				.findViewById(R.id.re_interval_editText);
		mAppHours_ET = (PercentEditText) view
				.findViewById(R.id.app_hours_editText);
		mAppHours_ET.setTextEnteredListener(this);
		mActiveIngrdients = (MBSTextView) view
				.findViewById(R.id.active_ingredient_value);
		mRegistrationNumber = (MBSTextView) view
				.findViewById(R.id.Registration_no_value);
		mChemical = (RelativeLayout) view.findViewById(R.id.chemical_holder);
		mChemical.setOnClickListener(this);
		mChemicalValue = (MBSTextView) view.findViewById(R.id.chemical_value);
		mRE_Parent_Container = (LinearLayout) view
				.findViewById(R.id.RE_parent_layout);
		mSaveButton = (MBSTextView) view.findViewById(R.id.save_btn);
		mSaveButton.setOnClickListener(this);
		mWorkOrderNumber = (PercentEditText) view
				.findViewById(R.id.work_order_value);
		mWorkOrderNumber.setTextEnteredListener(this);
	}

	/**
	 * Runs first in every updateUI, so subclasses refresh the start label on each load and each
	 * push update.
	 */
	protected abstract void UpdateScheduleStartLabel();

	/**
	 * Each text field is copied only when the record's value is non-null, non-empty and not the
	 * literal text "null" in any case. Otherwise the view keeps what it already shows. RE interval
	 * and application hours skip the "null" text check.
	 */
	private void updateUI() {

		UpdateScheduleStartLabel();

		if (mPivotInfo.getmWorkOrderNumber() != null
				&& mPivotInfo.getmWorkOrderNumber().length() > 0
				&& !mPivotInfo.getmWorkOrderNumber().equalsIgnoreCase("null")) {
			mWorkOrderNumber.setText(mPivotInfo.getmWorkOrderNumber());
		}

		if (mPivotInfo.getmApplicationMethod() != null
				&& mPivotInfo.getmApplicationMethod().length() > 0
				&& !mPivotInfo.getmApplicationMethod().equalsIgnoreCase("null")) {
			mApplicationMethodValue.setText(mPivotInfo.getmApplicationMethod());
		}

		if (mPivotInfo.getmChemicalBrandName() != null
				&& mPivotInfo.getmChemicalBrandName().length() > 0
				&& !mPivotInfo.getmChemicalBrandName()
						.equalsIgnoreCase("null")) {
			mChemicalValue.setText(mPivotInfo.getmChemicalBrandName());
		}
		if (mPivotInfo.getmActiveIngredients() != null
				&& mPivotInfo.getmActiveIngredients().length() > 0
				&& !mPivotInfo.getmActiveIngredients().equalsIgnoreCase("null")) {
			mActiveIngrdients.setText(mPivotInfo.getmActiveIngredients());
		}
		if (mPivotInfo.getmRegistrationNumber() != null
				&& mPivotInfo.getmRegistrationNumber().length() > 0
				&& !mPivotInfo.getmRegistrationNumber().equalsIgnoreCase("null")) {
			mRegistrationNumber.setText(mPivotInfo.getmRegistrationNumber());
		}
		// RE interval is always read-only and dimmed to 0.6; it changes only from the record or
		// from a chemical pick.
		EnableOrDisableView(mREInteval_ET, false);
		RootActivity.setAlphaToView(mREInteval_ET, 0.6F, 0.6F);
		if (mPivotInfo.getmREInterval() != null
				&& mPivotInfo.getmREInterval().length() > 0) {
			mREInteval_ET.setText(mPivotInfo.getmREInterval());
		}
		if (mPivotInfo.getmApplicationHours() != null
				&& mPivotInfo.getmApplicationHours().length() > 0) {
			mAppHours_ET.setText(mPivotInfo.getmApplicationHours());
		}

		// "Schedule" or "Start" locks the whole form. "Stop" unlocks it but disables Cancel. Any
		// other or empty action leaves the current enabled state untouched.
		if (mPivotInfo.getmCommandAction() != null
				&& mPivotInfo.getmCommandAction().length() > 0) {
			if (mPivotInfo.getmCommandAction().equalsIgnoreCase("Schedule")
					|| mPivotInfo.getmCommandAction().equalsIgnoreCase("Start")) {
				DisableREUtilityElements();
			} else if (mPivotInfo.getmCommandAction()
					.equalsIgnoreCase("Stop")) {
				EnableREUtilityElements();
				DisableCancelButton();
			}
		}
	}

	/**
	 * Disables Cancel and dims it to 0.4; called only on the "Stop" branch of updateUI.
	 */
	private void DisableCancelButton() {
		EnableOrDisableView(mCancelButton, false);
		RootActivity.setAlphaToView(mCancelButton, 0.4F, 0.4F);

	}

	/**
	 * Disables the container and its children together with Save, dimming both to 0.4. Used for
	 * "Schedule" or "Start" and after a successful save.
	 */
	private void DisableREUtilityElements() {
		enableDisableViewGroup(mRE_Parent_Container, false);
		RootActivity.setAlphaToView(mRE_Parent_Container, 0.4F, 0.4F);
		EnableOrDisableView(mSaveButton, false);
		RootActivity.setAlphaToView(mSaveButton, 0.4F, 0.4F);
	}

	protected void dismissSpinner() {
		mParentActivity.closeProgressDialog();
	}

	/**
	 * Posts the work to a Handler created on the calling thread, so the checks run later in that
	 * thread's message queue rather than inside this call. When the activity is not visible, each
	 * matching case only sets isUIUpdateRequired instead of redrawing.
	 */
	@Override
	public void onSignalRUpdate(final Intent intent) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (intent != null) {
					Bundle extras = intent.getExtras();
					String lastReceivedDefenderID = "";
					if (extras != null) {
						if (extras
								.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
							switch (extras
									.getInt(TorvotorConstants.NEW_DATA_FROM)) {
							// Cases 1, 13, 16 and 22 act only when the DEVICE_ID extra is both the
							// current device and still present; they then close the spinner and
							// reload.
							case 1:

								lastReceivedDefenderID = extras
										.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(lastReceivedDefenderID)
										&& mParentActivity
												.isDeviceExist(lastReceivedDefenderID)) {
									if (!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									} else {
										dismissSpinner();
										checkAndUpdateSignalR();

									}
								}
								break;
							// Case 3 checks the shown record's own device id instead of an extra,
							// and it is the only case that returns to the home screen when that
							// device no longer exists.
							case 3:

								if (mParentActivity
										.isDeviceExist(mPivotInfo.getDeviceId())) {
									if (!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									} else {
										dismissSpinner();
										checkAndUpdateSignalR();
									}
								} else {
									mParentActivity.goToHomeScreen();
								}
								break;

							case 13:
								lastReceivedDefenderID = extras
										.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(lastReceivedDefenderID)
										&& mParentActivity
												.isDeviceExist(lastReceivedDefenderID)) {
									if (!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									} else {
										dismissSpinner();
										checkAndUpdateSignalR();
									}
								}

								break;
							case 16:
								lastReceivedDefenderID = extras
										.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(lastReceivedDefenderID)
										&& mParentActivity
												.isDeviceExist(lastReceivedDefenderID)) {
									if (!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									} else {
										dismissSpinner();
										checkAndUpdateSignalR();
									}
								}

								break;

							case 22:
								lastReceivedDefenderID = extras
										.getString(TorvotorConstants.DEVICE_ID);
								if (mParentActivity
										.isThisCurrentDevice(lastReceivedDefenderID)
										&& mParentActivity
												.isDeviceExist(lastReceivedDefenderID)) {
									if (!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									} else {
										dismissSpinner();
										checkAndUpdateSignalR();
									}
								}

								break;
								
							// Case 4 checks the same id as case 3 but does nothing when the device
							// is gone.
							case 4:
								if (mParentActivity
										.isDeviceExist(mPivotInfo.getDeviceId())) {
									if (!mParentActivity.isThisActivityVisible) {
										mParentActivity.isUIUpdateRequired = true;
									} else {
										dismissSpinner();
										checkAndUpdateSignalR();
									}

								}
								break;

							// Any other code clears isUIUpdateRequired, including a value set by
							// an earlier message.
							default:
								mParentActivity.isUIUpdateRequired = false;
								break;

							}

						}
					}

				}
			}
		});

	}

	/**
	 * Same reload-then-redraw order as onStart, so a push update shows exactly what a fresh start
	 * would.
	 */
	private void checkAndUpdateSignalR() {

		getDataFromSession();
		updateUI();
	}

	/**
	 * Re-enables both tabs by finding them under the "Schedule" and "Run_Now" tags. A tag with no
	 * fragment is skipped, and the casts require those tags to hold those classes.
	 */
	public void callEnableREUtilityElements() {

		RestrictedScheduleFragment schedule = (RestrictedScheduleFragment) getFragmentManager()
				.findFragmentByTag("Schedule");
		if (schedule != null) {
			schedule.EnableREUtilityElements();
		}

		RestrictedRunNowFragment run = (RestrictedRunNowFragment) getFragmentManager()
				.findFragmentByTag("Run_Now");
		if (run != null) {
			run.EnableREUtilityElements();
		}

	}

	/**
	 * Public so that a sibling tab can be unlocked from callEnableREUtilityElements. It restores
	 * full opacity on the container and on Save.
	 */
	public void EnableREUtilityElements() {
		EnableOrDisableView(mRE_Parent_Container, true);
		RootActivity.setAlphaToView(mRE_Parent_Container, 1.0F, 1.0F);
		EnableOrDisableView(mSaveButton, true);
		RootActivity.setAlphaToView(mSaveButton, 1.0F, 1.0F);
	}

	@Override
	public void onShowing() {

	}

	/**
	 * Reached when the user confirms the prompt opened by Cancel; it sends the cancel request.
	 */
	@Override
	public void onConfirmOkClick(String data) {
		Log.v("onOk", "onConfirmOkClick");
		callRECancelService();
		isAllViewsEnabled = true;

	}

	/**
	 * Only clears focus; isCancelClicked keeps the value set when the prompt opened.
	 */
	@Override
	public void onConfirmCancelClick(String data) {
		hideKeyPadClearFocus();
		Log.v("onOk", "onConfirmCancelClick");
	}

	@Override
	public void onClick(View arg) {
		switch (arg.getId()) {
		case R.id.chemical_holder:
			initializeChemicalBrandName();
			break;
		case R.id.app_method_holder:
			initializeApplicationMethod();
			break;
		// The flag is set as soon as the prompt opens, before the user answers it.
		case R.id.cancel_btn:
			String strMessage = getResources().getString(
					R.string.re_cancel_message);
			mParentActivity.showYesNoDialog(R.string.alert,
					strMessage, R.string.cancel_now, R.string.dont_cancel,
					this);
			isCancelClicked = true;
			break;
		case R.id.save_btn:
			// Save is sent only when the hours check passes, and the flag is cleared so the reply
			// is handled as a save.
			if (isvalidApplicationHours()) {
				isCancelClicked = false;
				callREScheduleRunNowService();
			}
			break;
		case R.id.start_value:
			ShowDateTimeDialog();
			break;
		default:
			break;
		}

	}

	protected abstract String getPayloadForSave();

	/**
	 * When the network is reachable, it shows a progress dialog and posts the save payload as
	 * JSON, storing the call id on the activity; the reply comes back to onTaskComplete. Offline,
	 * it shows an error popup and sends nothing.
	 */
	private void callREScheduleRunNowService() {

		hideKeyPadClearFocus();
		String serviceName = "";
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.showProgressDialog(R.string.pls_wait, true);

			serviceName = MBS_Services.FIELD_RESTRICTED_ENTRY_TIMER
					.getServiceName();

			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(
					mParentActivity).invokePOST_Service(serviceName,
					URLFactory.getRestrictedEntrySaveCancelURL(serviceName),
					getPayloadForSave(), PKTaskManager.ContentType.JSON, this);

		} else {
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
	}

	/**
	 * Uses the same service name and URL as save; only the payload differs, so the reply is told
	 * apart by isCancelClicked alone.
	 */
	private void callRECancelService() {

		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.showProgressDialog(R.string.pls_wait, true);

			String serviceName = MBS_Services.FIELD_RESTRICTED_ENTRY_TIMER
					.getServiceName();

			mParentActivity.CURRENTLY_VISIBLE_SERVICE_CALL_ID = RESTServiceInterface.getInstance(
					mParentActivity).invokePOST_Service(serviceName,
					URLFactory.getRestrictedEntrySaveCancelURL(serviceName),
					getPayloadForCancelNow(), PKTaskManager.ContentType.JSON, this);

		} else {
			mParentActivity.showMessagePopup(R.string.error,
					R.string.network_unavailable, null, true);
		}
	}

	protected abstract String getPayloadForCancelNow();

	/**
	 * The chosen row's brand, active ingredient, registration number and RE interval fill the
	 * form. The dialog appears only when the session list has more than one entry; with zero or
	 * one entry nothing is shown.
	 */
	private void initializeChemicalBrandName() {
		mDialog = new Dialog(getActivity(), R.style.my_dialog_1);
		mDialog.setTitle("Chemical");
		ListView mListView = new ListView(getActivity());
		if (mSessionInstance.getmChemicalList() != null
				&& mSessionInstance.getmChemicalList().size() > 1) {
			mListView
					.setAdapter(new ChemicalNameAdaptor(getActivity(),
							mSessionInstance.getmChemicalList()));
			mDialog.setContentView(mListView);
			mDialog.show();
		}
		// The clicked position indexes the same session list the adapter was built from; for
		// example, position 2 reads the third chemical.
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mChemicalValue.setText(mSessionInstance
								.getmChemicalList().get(position)
								.getmChemicalBrandName());
						mActiveIngrdients
								.setText(mSessionInstance.getmChemicalList()
										.get(position).getmActiveIngredient());
						mRegistrationNumber
								.setText(mSessionInstance.getmChemicalList()
										.get(position).getmRegistrationNumber());
						mREInteval_ET.setText(mSessionInstance
								.getmChemicalList().get(position)
								.getmREInterval());
						mDialog.dismiss();
					}
				});
	}

	/**
	 * The options are fixed; picking "Select" at index 0 writes that word into the field like any
	 * other choice.
	 */
	private void initializeApplicationMethod() {
		mDialog = new Dialog(getActivity(), R.style.my_dialog_1);
		mDialog.setTitle("Application Method");

		final String appMethod[] = { "Select", "Aerial", "Chemigation",
				"Ground" };

		ListView mListView = new ListView(getActivity());
		mListView.setAdapter(new ApplicationMethodAdaptor(getActivity(),
				appMethod));
		mDialog.setContentView(mListView);
		mDialog.show();
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mApplicationMethodValue.setText(appMethod[position]);
						mDialog.dismiss();
					}
				});
	}

	/**
	 * The dialog is newly built each time and starts from mCondition and the farm schedule time.
	 */
	private void ShowDateTimeDialog() {
		DateTimeDialog dialog = new DateTimeDialog(mParentActivity, mCondition,
				this,mFarm_Schedule_DateTime);

		if (!dialog.isShowing())
			dialog.show();

	}

	/**
	 * Keeping the picked condition means the next dialog opens at the last choice.
	 */
	@Override
	public void onDoneButtonClicked(DateTimeCondition condition) {
		mCondition = condition;
		setDateTimeValue(condition);
	}

	/**
	 * The condition's month goes straight into Calendar.MONTH, which counts from zero. Seconds
	 * come from the current time but are not in the format. A null condition leaves the text
	 * unchanged.
	 */
	private void setDateTimeValue(DateTimeCondition aCondition) {
		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"hh:mm aa - MM/dd/yyyy", Locale.US);
		if (aCondition != null) {
			mYear = aCondition.getYear();
			mMonth = aCondition.getMonth();
			mDay = aCondition.getDay();
			mHour = aCondition.getHours();
			mMin = aCondition.getMinute();
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, mYear);
			c.set(Calendar.MONTH, mMonth);
			c.set(Calendar.DAY_OF_MONTH, mDay);
			c.set(Calendar.HOUR_OF_DAY, mHour);
			c.set(Calendar.MINUTE, mMin);
			String finalDate = dateFormatter.format(c.getTime());
			mDateTimeTextView.setText(finalDate);
		}
	}

	/**
	 * Only the application hours field triggers a check here, and its result is not used beyond
	 * any alert it shows.
	 */
	@Override
	public void onImeActionDoneClicked(int resId) {
		mParentActivity.hideSoftKeyBoard();
		hideKeyPadClearFocus();

		switch (resId) {
		case R.id.app_hours_editText:
			isvalidApplicationHours();
			break;
		default:
			break;
		}

	}

	// Application hours plus RE interval must lie between 1 and 999.
	private boolean isvalidApplicationHours() {
		// Traced cases: interval 48 and hours 960 give 1008, so the alert reads "between 0 to
		// 951". Interval 0 and hours 0 give 0 and the 1 to 999 alert. An interval of 1200 asks for
		// 0 hours. An empty interval with hours filled returns false with no alert.
		boolean isValidINTERVAL = false;
		try {

			String reINTERVALStr = mREInteval_ET.getText().toString();
			String appHoursStr = mAppHours_ET.getText().toString();

			if (!TextUtils.isEmpty(reINTERVALStr)
					&& !TextUtils.isEmpty(appHoursStr)) {
				int reIntervalValue = -1;
				int appHoursValue = Integer.valueOf(appHoursStr);
				reIntervalValue = Integer.valueOf(reINTERVALStr);
				int sumOfAppHoursRE = appHoursValue + reIntervalValue;
				
				if (sumOfAppHoursRE == 0 || sumOfAppHoursRE > 999) {
					if (reIntervalValue == 0) {
						mParentActivity.showDialogWithMessage(R.string.alert,
								"Enter application hours between 1 to 999",
								false, this);
					} else if (reIntervalValue <= 999) {
						String strFormat = "Enter application hours between 0 to ";
						int remahours = 999 - reIntervalValue;
						String strName = strFormat + (remahours);

						mParentActivity.showDialogWithMessage(R.string.alert,
								strName, false, this);
					} else {
						mParentActivity.showDialogWithMessage(R.string.alert,
								"Enter the application hours 0", false, this);

					}

				} else
					isValidINTERVAL = true;
			} else if (TextUtils.isEmpty(appHoursStr)) {
				mParentActivity.showDialogWithMessage(R.string.alert,
						"Enter the application hours", false, this);
			}
		} catch (Exception e) {

			e.printStackTrace();
			mParentActivity.showDialogWithMessage(R.string.alert,
					"Enter valid application hours and RE interval", false, this);
		}

		return isValidINTERVAL;
	}

	private boolean isValidAppHours() {
		boolean isValidAppHours = false;
		try {

			String reINTERVALStr = mREInteval_ET.getText().toString();
			String appHoursStr = mAppHours_ET.getText().toString();

			if (!TextUtils.isEmpty(reINTERVALStr)
					&& !TextUtils.isEmpty(appHoursStr)) {
				int reIntervalValue = -1;
				float appHOURSValue = Float.valueOf(appHoursStr);
				reIntervalValue = Integer.valueOf(reINTERVALStr);
				int sumOfAppHoursRE = 999 - reIntervalValue;
				// max value -min value
				if (reIntervalValue == 0) {
					if (validateApplicationHours1(appHOURSValue,
							reIntervalValue, sumOfAppHoursRE))
						isValidAppHours = true;
					else {
						String errorMessage = getString(
								R.string.change_of_app_hours_alert, appHoursStr,
								"1" + " - " + sumOfAppHoursRE);
						mParentActivity.showDialogWithMessage(R.string.alert,
								errorMessage, false, this);
					}
				} else {
					if (validateApplicationHours(appHOURSValue, 0,
							sumOfAppHoursRE))
						isValidAppHours = true;
					else {
						String errorMessage = getString(
								R.string.change_of_app_hours_alert, appHoursStr,
								0 + " - " + sumOfAppHoursRE);
						mParentActivity.showDialogWithMessage(R.string.alert,
								errorMessage, false, this);
					}
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return isValidAppHours;
	}

	private boolean validateApplicationHours(float user_app_hours,
			int from_reIntervalValue, int to_appHoursValue) {

		if (user_app_hours >= from_reIntervalValue
				&& user_app_hours <= to_appHoursValue) {
			return true;
		}
		return false;
	}

	private boolean validateApplicationHours1(float user_app_hours,
			int from_reIntervalValue, int to_appHoursValue) {

		if (user_app_hours > from_reIntervalValue
				&& user_app_hours <= to_appHoursValue) {
			return true;
		}
		return false;
	}

	/**
	 * Alert OK callback: clears focus and resets application hours to 0.
	 */
	@Override
	public void onOkButtonClicked(int tagName) {
		hideKeyPadClearFocus();
		mAppHours_ET.setText(0 + "");
	}

	/**
	 * Listeners are detached around clearFocus and then set back, so any callback the fields raise
	 * on losing focus here does not reach this fragment.
	 */
	private void hideKeyPadClearFocus() {
		mWorkOrderNumber.setTextEnteredListener(null);
		mAppHours_ET.setTextEnteredListener(null);
		mWorkOrderNumber.clearFocus();
		mAppHours_ET.clearFocus();
		mWorkOrderNumber.setTextEnteredListener(this);
		mAppHours_ET.setTextEnteredListener(this);
	}

	/**
	 * Only a 200 response changes state. After a cancel, both tabs are re-enabled and the listener
	 * is told. After a save, this tab's editing is locked. Any other code shows an error and
	 * clears isCancelClicked.
	 */
	@Override
	public void onTaskComplete(String taskID, PKTaskResult taskResult) {

		mLogger.i("onTaskComplete RestrictedEntryBaseFragment : " + taskResult.getResponseMessage());
		if (taskResult.getResponseCode().equals(
				PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
			mParentActivity.closeProgressDialog();

			// The reply's task id is not checked; the flag alone decides between the cancel path
			// and the save path.
			if (isCancelClicked == true) {
				mlistener.EnableDisableTab();
				callEnableREUtilityElements();
			} else {
				DisableREUtilityElements();

			}

		} else {
			mParentActivity.closeProgressDialog();
			mParentActivity.showMessagePopup(R.string.error, R.string.unable_process, null, false);
			isCancelClicked = false;
		}

	}

	/**
	 * Left empty; text events from the bound fields need no handling here.
	 */
	@Override
	public void onTextEntered(int resId) {
		
	}

	@Override
	public void onTaskCancelled(String taskID) {
		
	}

}
