/*
 * Builds one row view per aux-link item inside a container layout, picking counter, input, output
 * or sensor rows by the data type given at construction, and turns taps on output rows into
 * commands for a shared listener. Output rows keep their state in view tags: the row holds the
 * parsed device number, the toggle image holds "enable" or "disable", the dependency slider holds
 * a Boolean for enabled, and the dependency icon holds a Boolean for whether a slider exists.
 * onClick reads those tags, flips the views and posts a callback through a Handler to the static
 * CommandSequenceChangeListener; toggle taps are ignored while no listener is set.
 * storeCurrentOutputDataSequence redraws outputs from a copied list, while resetOutputs redraws
 * them from the original data.
 */
package com.torvotor.mbs.data.objects;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
import com.torvotor.mbs.listeners.CommandSequenceChangeListener;
import com.torvotor.mbs.session.SessionHandler;

import java.util.ArrayList;

@SuppressWarnings("hiding")
public class AuxLinkDeviceTypeViewPopulator<T> implements OnClickListener
{
	private LayoutInflater mInflater;
	private LinearLayout mContainerLayout;
	private AuxDataTypes mDataType;
	/**
	 * T must match mDataType, because this list is later cast to a list of CounterInfo, InputInfo,
	 * OutputInfo or SensorInfo without any check.
	 */
	private ArrayList<T> mData;
	private Dialog dialog;
	private MBSTextView mAlertTitle, mAlertMessage;
	private Button mPopUpOkBtn;
	private Context mContext;
	/**
	 * Static, so one listener is shared by every instance of this class, and the last call to
	 * setCommandSequenceListener replaces any earlier one.
	 */
	private static CommandSequenceChangeListener mSequenceChangeListener;
	/**
	 * Values sent in the second and third callback slots: 1 and 0 for on and off, and -1 when that
	 * slot carries no change.
	 */
	private final int STATUS_ON = 1, STATUS_OFF = 0;
	private final int DEPENDENCY_NOT_EXIST = -1;
	/**
	 * Characters read from the sequence string in storeCurrentOutputDataSequence.
	 */
	private final char STATUS_OUT_ON = '1', STATUS_OUT_OFF = '0';
	/**
	 * DISABLE and ENABLE are tag values for the toggle image, and the two state strings are
	 * compared ignoring case against an output's device state.
	 */
	private final String DISABLE = "disable", ENABLE = "enable",OUTPUT_ON_STATE = "On", OUTPUT_OFF_STATE = "Off";
	private AuxLinkInfo mAuxLinkObj;
	private boolean isSliderClicked;

	public AuxLinkDeviceTypeViewPopulator(LayoutInflater inflater, LinearLayout containerLayout,
		AuxDataTypes dataType, ArrayList<T> dataObjects, AuxLinkInfo auxLinkInfo, Context mContext)
	{
		mInflater = inflater;
		mContainerLayout = containerLayout;
		mDataType = dataType;
		mData = dataObjects;
		mAuxLinkObj = auxLinkInfo;
		this.mContext = mContext;
	}

	public static void setCommandSequenceListener(CommandSequenceChangeListener sequenceChangeListener)
	{
		mSequenceChangeListener = sequenceChangeListener;
	}

	/**
	 * Casts mData by mDataType, so a list whose elements do not match fails with
	 * ClassCastException once they are read. A data type with no case here adds nothing and leaves
	 * the container as it was.
	 */
	public void populateViewsForDataObjects()
	{
		switch (mDataType) {
		case COUNTER:
			populateViewForCounter();
			break;
		case INPUT:
			populateViewForInput();
			break;
		case OUTPUT:
			populateViewForOutput((ArrayList<OutputInfo>) mData);
			break;
		case SENSOR:
			populateViewForSensor();
			break;
		}
	}

	/** inflating linear layout with output view */
	private void populateViewForOutput(ArrayList<OutputInfo> dataObjects)
	{
		// A null or empty list leaves the container empty, and rows are added at index i, so the
		// screen order follows the list order.
		mContainerLayout.removeAllViews();
		if (dataObjects != null && dataObjects.size() >= 1) {
			// inflating view for each data object
			mContainerLayout.removeAllViews();
			for (int i = 0; i < dataObjects.size(); i++) {
				View rootView = mInflater.inflate(R.layout.output_toggle_view, null);
				putOutputDataInRow(rootView, dataObjects.get(i), i);
				mContainerLayout.addView(rootView, i);
			}
		}
	}

	private void putOutputDataInRow(View rowView, OutputInfo outputInfo, int index)
	{
		ImageView view = (ImageView) rowView.findViewById(R.id.iv_output_toggle);

		MBSTextView tvDeviceDOn = (MBSTextView) rowView.findViewById(R.id.left_text);
		MBSTextView tvDeviceDOff = (MBSTextView) rowView.findViewById(R.id.right_text);
		MBSTextView tvDeviceStatus = (MBSTextView) rowView.findViewById(R.id.head_text);
		// Number and name fall back to "--" when missing, while the labels stay null and then
		// leave their text views as inflated.
		String deviceNumber = "--", deviceOn = outputInfo.getDeviceOnLabel(), deviceOff = outputInfo
			.getDeviceOffLabel(), deviceName = "--";

		if (outputInfo.getDeviceNumber() != null)
			deviceNumber = outputInfo.getDeviceNumber();
		if (deviceOn != null)
			deviceOn = getTrimmedString(deviceOn);

		if (deviceOff != null)
			deviceOff = getTrimmedString(deviceOff);

		if (outputInfo.getDeviceName() != null)
			deviceName = outputInfo.getDeviceName();

		String outputState = outputInfo.getDeviceState();

		// The number is drawn grey, followed by two non-breaking spaces and then the name, e.g.
		// "4" and "Pump" show a grey "4" then "Pump".
		tvDeviceStatus.setText(Html.fromHtml("<font color='#B2B2B2' size='10'>" + deviceNumber
			+ "&nbsp;&nbsp;</font>" + deviceName), TextView.BufferType.SPANNABLE);
		RelativeLayout setAuxLinkLayout = (RelativeLayout) rowView.findViewById(R.id.auxlink_slider_onoff_container);
		MBSTextView auxlinkIconTV = (MBSTextView) rowView.findViewById(R.id.dependency_text);
		// The slider listener is attached on every row, including rows dimmed below for lack of a
		// number or privilege.
		setAuxLinkLayout.setOnClickListener(this);

		// The on label goes to right_text and the off label goes to left_text.
		if (deviceOn != null)
			tvDeviceDOff.setText(deviceOn);

		if (deviceOff != null)
			tvDeviceDOn.setText(deviceOff);

		// Any state other than "On" in any case, including null, draws the off switch.
		if (outputState == null)
			toggleViewToState(view, OUTPUT_OFF_STATE);
		else if (outputState.equalsIgnoreCase(OUTPUT_ON_STATE))
			toggleViewToState(view, OUTPUT_ON_STATE);
		else
			toggleViewToState(view, OUTPUT_OFF_STATE);

		// The row tag is the parsed device number, not the list position, and onClick passes it on
		// as the output number. The device number must be integer text such as " 4 ", or
		// parseInt throws. An output without a number gets no tag and cannot be toggled.
		if (outputInfo.getDeviceNumber() != null)
			rowView.setTag(Integer.parseInt(outputInfo.getDeviceNumber().trim()));

		// Only a row with a device number and the CONTROL_DEVICE privilege gets a clickable
		// toggle; any other row is dimmed through RootActivity.setAlphaToView at 0.4.
		if (outputInfo.getDeviceNumber() != null && SessionHandler.INSTANCE.hasPrivilege(Privileges.CONTROL_DEVICE)) {
			view.setClickable(true);
			view.setOnClickListener(this);
		} else {
			view.setClickable(false);
			RootActivity.setAlphaToView(rowView, 0.4f, 0.4f);
		}

		// Update dependency related entries in output list
		boolean isDependencyExists = outputInfo.isDependencyExists();
		boolean isDependencyEnabled = outputInfo.isDependencyEnabled();

		Log.v("TAG", "AuxLink Dependency exists --> " + isDependencyExists + " Enabled --> "
			+ isDependencyEnabled);

		// This Boolean is read back in toggleViewAndAddCommand to decide whether a tap on the
		// toggle may switch the slider off.
		auxlinkIconTV.setTag(isDependencyExists);

		if (isDependencyExists) {
			auxlinkIconTV.setVisibility(View.VISIBLE);
			setAuxLinkLayout.setVisibility(View.VISIBLE);
			// The Boolean tag is the slider's only state: setAuxlinkStatus draws from it, and
			// onClick and handleDependencyView flip it.
			setAuxLinkLayout.setTag(isDependencyEnabled);
			setAuxlinkStatus(setAuxLinkLayout);
		} else {
			auxlinkIconTV.setVisibility(View.GONE);
			setAuxLinkLayout.setVisibility(View.GONE);
			setAuxLinkLayout.setTag(isDependencyEnabled);
		}
	}

	private void populateViewForSensor()
	{
		ArrayList<SensorInfo> dataObjects = (ArrayList<SensorInfo>) mData;
		mContainerLayout.removeAllViews();
		if (dataObjects != null && dataObjects.size() >= 1) {
			for (int i = 0; i < dataObjects.size(); i++) {
				View rootView = mInflater.inflate(R.layout.aux_devicetype_row_view, null);
				putSensorDataInRow(rootView, dataObjects.get(i));
				// The separator line is hidden on the last row only, as in the input and counter
				// lists.
				if (i == dataObjects.size() - 1)
					rootView.findViewById(R.id.thin_line).setVisibility(View.GONE);
				else
					rootView.findViewById(R.id.thin_line).setVisibility(View.VISIBLE);

				mContainerLayout.addView(rootView, i);
			}
		}
	}

	/**
	 * Each field is trimmed and shown only when present, so a missing field keeps the inflated
	 * text.
	 */
	private void putSensorDataInRow(View rowView, SensorInfo sensorInfo)
	{
		MBSTextView tvDeviceNumber = (MBSTextView) rowView.findViewById(R.id.tv_device_number);
		MBSTextView tvDeviceName = (MBSTextView) rowView.findViewById(R.id.tv_device_name);
		MBSTextView tvDeviceValue = (MBSTextView) rowView.findViewById(R.id.tv_device_value);
		String sensorName = sensorInfo.getSensorName();
		String sensornumber = sensorInfo.getSensorNumber();
		String sensorValue = sensorInfo.getSensorValue();

		if (sensornumber != null)
			tvDeviceNumber.setText(getTrimmedString(sensornumber));
		if (sensorName != null)
			tvDeviceName.setText(getTrimmedString(sensorName));

		if (sensorValue != null)
			tvDeviceValue.setText(getTrimmedString(sensorValue));
	}

	private void populateViewForInput()
	{
		ArrayList<InputInfo> dataObjects = (ArrayList<InputInfo>) mData;
		mContainerLayout.removeAllViews();
		if (dataObjects != null && dataObjects.size() >= 1) {
			for (int i = 0; i < dataObjects.size(); i++) {
				View rootView = mInflater.inflate(R.layout.aux_devicetype_row_view, null);
				putInputDataInRow(rootView, dataObjects.get(i));
				if (i == dataObjects.size() - 1)
					rootView.findViewById(R.id.thin_line).setVisibility(View.GONE);
				else
					rootView.findViewById(R.id.thin_line).setVisibility(View.VISIBLE);

				mContainerLayout.addView(rootView, i);
			}
		}
	}

	private void putInputDataInRow(View rowView, InputInfo inputInfo)
	{
		MBSTextView tvDeviceNumber = (MBSTextView) rowView.findViewById(R.id.tv_device_number);
		MBSTextView tvDeviceName = (MBSTextView) rowView.findViewById(R.id.tv_device_name);
		MBSTextView tvDeviceValue = (MBSTextView) rowView.findViewById(R.id.tv_device_value);
		String inputName = inputInfo.getInputName();
		String inputNumber = inputInfo.getInputNumber();
		String inputState = inputInfo.getInputCurrentStateLabel();
		// The input number is shown as its integer value plus 2 through getTrimmedStringtoInt, so
		// non-integer text throws here.
		if (inputNumber != null)
			tvDeviceNumber.setText(getTrimmedStringtoInt(inputNumber));
		if (inputName != null)
			tvDeviceName.setText(getTrimmedString(inputName));
		if (inputState != null)
			tvDeviceValue.setText(getTrimmedString(inputState));
	}

	private void populateViewForCounter()
	{
		ArrayList<CounterInfo> dataObjects = (ArrayList<CounterInfo>) mData;
		mContainerLayout.removeAllViews();

		if (dataObjects != null && dataObjects.size() >= 1) {
			for (int i = 0; i < dataObjects.size(); i++) {
				View rootView;
				Log.i("", "AuxLinkDetail... counters are exists...");
				rootView = mInflater.inflate(R.layout.counter_row_view, null);
				putCounterDataInRow(rootView, dataObjects.get(i));
				if (i == dataObjects.size() - 1)
					rootView.findViewById(R.id.thin_line).setVisibility(View.GONE);
				else
					rootView.findViewById(R.id.thin_line).setVisibility(View.VISIBLE);

				mContainerLayout.addView(rootView, i);
			}
		}

	}

	private void putCounterDataInRow(View rowView, CounterInfo counterInfo)
	{

		MBSTextView tvCounterNumber = (MBSTextView) rowView.findViewById(R.id.tv_counter_number);
		MBSTextView tvCounterName = (MBSTextView) rowView.findViewById(R.id.tv_counter_name);
		MBSTextView tvCounterRate = (MBSTextView) rowView.findViewById(R.id.tv_counter_rate);
		MBSTextView tvCounterFlow = (MBSTextView) rowView.findViewById(R.id.tv_counter_flow);
		String counterName = counterInfo.getDeviceName();
		String counterNumber = counterInfo.getDeviceNumber();
		String counterRate = counterInfo.getRate();
		String counterFlow = counterInfo.getDeviceFlow();

		if (counterNumber != null)
			tvCounterNumber.setText(getTrimmedString(counterNumber));
		if (counterName != null)
			tvCounterName.setText(getTrimmedString(counterName));
		if (counterRate != null)
			tvCounterRate.setText(getTrimmedString(counterRate));
		// The flow view is hidden when there is no flow, so such a row takes no space for it.
		if (counterFlow != null) {
			tvCounterFlow.setVisibility(View.VISIBLE);
			tvCounterFlow.setText(getTrimmedString(counterFlow));
		} else {

			tvCounterFlow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Two views in an output row send clicks here: the toggle image and the dependency slider.
		switch (v.getId()) {
		case R.id.iv_output_toggle:
			// While the panel is locked out, a toggle tap only shows the lock dialog and changes
			// nothing.
			if (mAuxLinkObj.getIsPanelLockOut())  {
				showLockMessage();
			} else
				if(mDataType == AuxDataTypes.OUTPUT) {
					// The toggle sits two levels below the row view, whose tag is the device
					// number set in putOutputDataInRow.
					View parentView = (View) v.getParent().getParent();
					int viewIndex = (int) parentView.getTag();
					ImageView ivOutputToggle = (ImageView) v;
					RelativeLayout auxLinkToggle = (RelativeLayout) parentView
							.findViewById(R.id.auxlink_slider_onoff_container);
					addCommandToCommandSequence(viewIndex, ivOutputToggle, auxLinkToggle);
				}
			break;
		
		case R.id.auxlink_slider_onoff_container:
			// The slider is a direct child of the row, so a single getParent reaches the
			// device-number tag.
			View parent = (View) v.getParent();
			int outputNumber = (int) parent.getTag();
			RelativeLayout sliderOnOffLayout = (RelativeLayout) v;
			boolean status = (boolean) sliderOnOffLayout.getTag();
			boolean newStatus = !status;
			sliderOnOffLayout.setTag(newStatus);
			setAuxlinkStatus(sliderOnOffLayout);
			// A slider tap sends the device number, -1 in the status slot and 1 or 0 for the new
			// slider state, e.g. output 4 with its slider ON turns OFF and sends (4, -1, 0).
			sendCallBack(outputNumber, DEPENDENCY_NOT_EXIST, newStatus ? STATUS_ON : STATUS_OFF);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Draws the slider from its Boolean tag, which must be set first: true moves the first child
	 * right with the ON background and text, false moves it left with OFF.
	 */
	private void setAuxlinkStatus(RelativeLayout setAuxLinkLayout)
	{
		boolean isAuxLinkSet = (boolean) setAuxLinkLayout.getTag();
		MBSTextView auxlinkSlider = (MBSTextView) setAuxLinkLayout.getChildAt(0);
		if (isAuxLinkSet) {
			setAuxLinkLayout.setGravity(Gravity.RIGHT);
			auxlinkSlider.setBackgroundResource(R.drawable.auclink_dependency_on);
			auxlinkSlider.setText("ON");
		} else {
			setAuxLinkLayout.setGravity(Gravity.LEFT);
			auxlinkSlider.setBackgroundResource(R.drawable.poll_off);
			auxlinkSlider.setText("OFF");
		}
	}

	/**
	 * Builds a new untitled Dialog on each call and keeps it in fields so that its button can
	 * dismiss it.
	 */
	private void showLockMessage()
	{
		dialog = new Dialog(mContext);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirm_dialog);
		mAlertTitle = (MBSTextView) dialog.findViewById(R.id.title_id);
		mAlertMessage = (MBSTextView) dialog.findViewById(R.id.message_id);
		mPopUpOkBtn = (Button) dialog.findViewById(R.id.pop_ok_btn);
		mPopUpOkBtn.setText(mContext.getResources().getString(R.string.close));
		mAlertTitle.setText(mContext.getResources().getString(R.string.alert));
		mAlertMessage.setText(mContext.getResources().getString(R.string.lock_message));
		dialog.show();
		mPopUpOkBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}});
	}
	/**
	 * With no listener set, nothing happens at all, so the toggle image is not flipped either.
	 */
	private void addCommandToCommandSequence(int outputNumber, ImageView ivOutputToggle,
		RelativeLayout auxLinkToggle)
	{
		if (mSequenceChangeListener != null)
			toggleViewAndAddCommand(ivOutputToggle, outputNumber, auxLinkToggle);
	}

	/**
	 * The posted Runnable calls the listener later on the calling thread's looper, after the click
	 * handler has returned; new Handler() needs a thread with a Looper, such as the UI thread that
	 * delivers clicks.
	 */
	private void sendCallBack(final int viewIndex, final int status, final int sliderStatus)
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				mSequenceChangeListener.onCommandChanged(viewIndex,status,sliderStatus);
			}
		});
	}

	/**
	 * Flips the toggle by its tag: "disable" becomes "enable" with the blue drawable and status 1,
	 * and any other tag becomes "disable" with the grey drawable and status 0. The row is cast to
	 * LinearLayout to find the dependency icon whose tag tells whether a slider exists.
	 */
	private void toggleViewAndAddCommand(ImageView ivOutputToggle, int viewIndex,
		RelativeLayout auxLinkToggle)
	{
		MBSTextView auxlinkIconTV = (MBSTextView) ((LinearLayout) auxLinkToggle.getParent())
			.findViewById(R.id.dependency_text);
		boolean isSliderExist = (boolean) auxlinkIconTV.getTag();
		
		if (ivOutputToggle.getTag().equals(DISABLE)) {
			ivOutputToggle.setBackgroundResource(R.drawable.switch_blue_selected);
			ivOutputToggle.setTag(ENABLE);
			sendCallBack(viewIndex, STATUS_ON, handleDependencyView(isSliderExist, auxLinkToggle, ENABLE));
		} else {
			ivOutputToggle.setBackgroundResource(R.drawable.switch_gray_selected);
			ivOutputToggle.setTag(DISABLE);
			sendCallBack(viewIndex, STATUS_OFF, handleDependencyView(isSliderExist,auxLinkToggle,DISABLE));
		}
	}
	/**
	 * Returns -1 unless the slider exists and is ON; in that case it is switched OFF, redrawn, and
	 * 0 is returned. Both callers pass ENABLE or DISABLE, so the status test holds for them. For
	 * example, tapping output 4 while it is on with its slider ON sets the toggle to "disable" and
	 * the slider to OFF, then sends (4, 0, 0).
	 */
	private int handleDependencyView(boolean isSliderExist, RelativeLayout auxLinkToggle, String status)
	{
		int isDependencyEnbld = DEPENDENCY_NOT_EXIST;
		if(isSliderExist) {  
			boolean isAuxLinkSet = (boolean) auxLinkToggle.getTag();
			if (isAuxLinkSet&&(status.equalsIgnoreCase(ENABLE)||status.equalsIgnoreCase(DISABLE))) {
				auxLinkToggle.setTag(!isAuxLinkSet);
				setAuxlinkStatus(auxLinkToggle);
				isDependencyEnbld =0;
			}
		}
		return isDependencyEnbld;
	}

	/**
	 * A state that is neither On nor Off in any case leaves the image and its tag unchanged.
	 */
	private void toggleViewToState(View view, String outputState)
	{
		ImageView imageView = (ImageView) view;
		if (outputState.equalsIgnoreCase(OUTPUT_ON_STATE)) {
			imageView.setBackgroundResource(R.drawable.switch_blue_unselected);
			imageView.setTag(ENABLE);
		} else if (outputState.equalsIgnoreCase(OUTPUT_OFF_STATE)) {
			imageView.setBackgroundResource(R.drawable.switch_gray_unselected);
			imageView.setTag(DISABLE);
		}
	}

	private String getTrimmedString(String strToTrim)
	{
		return strToTrim.trim();
	}
	
	/**
	 * Parses the trimmed text and adds 2, so " 3 " gives "5"; text that is not an integer throws
	 * NumberFormatException.
	 */
	private String getTrimmedStringtoInt(String strToTrim) {
		int trimmedStr = (Integer.parseInt(strToTrim.trim()));
		return String.valueOf(trimmedStr + 2);
	}

	/**
	 * Redraws outputs from mData, which drops the states drawn by storeCurrentOutputDataSequence
	 * because those went only to copies.
	 */
	public void resetOutputs()
	{
		populateViewForOutput((ArrayList<OutputInfo>) mData);
	}

	/**
	 * Reads one character per output by list position: '0' sets Off, '1' sets On, and any other
	 * character keeps the copied state. The sequence must be at least as long as the output list,
	 * or indexing it throws.
	 */
	public void storeCurrentOutputDataSequence(String sequence, ArrayList<String> sliderDataList)
	{
		ArrayList<OutputInfo> outputObjectList = getDuplicateOutputList((ArrayList<OutputInfo>) mData);
		char[] currentSeq = new char[sequence.length()];
		currentSeq = sequence.toCharArray();
		if (outputObjectList != null && outputObjectList.size() >= 1) {
			for (int i = 0; i < outputObjectList.size(); i++) {
				OutputInfo outputInfo = outputObjectList.get(i);
				if (currentSeq[i] == STATUS_OUT_OFF)
					outputInfo.setDeviceState(OUTPUT_OFF_STATE);
				else if (currentSeq[i] == STATUS_OUT_ON) {
					outputInfo.setDeviceState(OUTPUT_ON_STATE);
				}
				// Each slider entry has the form "enabled~position", e.g. "true~2" sets dependency
				// enabled on the output at list position 2. Boolean.valueOf gives false for
				// anything but "true" in any case, entries without "~" are skipped, and a
				// non-integer position throws NumberFormatException.
				for (String sliderData : sliderDataList) {
					if(sliderData.contains("~")) {
						String[] sliderDetails = sliderData.split("~");
						int sliderIndex = Integer.valueOf(sliderDetails[1]);
						if(i == sliderIndex)
							outputInfo.setDependencyEnabled(Boolean.valueOf(sliderDetails[0]));
								Log.v("TAG", "SliderStatus in afterSend --> " + sliderDetails[0] + " index -->" + sliderDetails[1]);
					
					}
				}
			}
			// The copies are drawn, so mData keeps its earlier states.
			populateViewForOutput(outputObjectList);
		}
	}

	/**
	 * A null or empty list is returned as it is; otherwise every element is replaced by a new
	 * copy, and null elements stay null.
	 */
	private ArrayList<OutputInfo> getDuplicateOutputList(ArrayList<OutputInfo> orignalList)
	{
		if (orignalList == null || orignalList.size() <= 0)
			return orignalList;

		ArrayList<OutputInfo> duplicateOutputList = null;
		duplicateOutputList = new ArrayList<OutputInfo>();
		for (OutputInfo output : orignalList) {
			duplicateOutputList.add(getDuplicateOutputObject(output));
		}
		return duplicateOutputList;
	}

	/**
	 * Copies the seven fields set below into a new OutputInfo; a null argument gives null.
	 */
	private OutputInfo getDuplicateOutputObject(OutputInfo outputInfo)
	{
		OutputInfo copyObject = null;
		if (outputInfo != null) {
			copyObject = new OutputInfo();
			copyObject.setDeviceName(outputInfo.getDeviceName());
			copyObject.setDeviceNumber(outputInfo.getDeviceNumber());
			copyObject.setDeviceOffLabel(outputInfo.getDeviceOffLabel());
			copyObject.setDeviceState(outputInfo.getDeviceState());
			copyObject.setDeviceOnLabel(outputInfo.getDeviceOnLabel());
			copyObject.setDependencyEnabled(outputInfo.isDependencyEnabled());
			copyObject.setDependencyExists(outputInfo.isDependencyExists());
			return copyObject;
		}
		return copyObject;
	}
}
