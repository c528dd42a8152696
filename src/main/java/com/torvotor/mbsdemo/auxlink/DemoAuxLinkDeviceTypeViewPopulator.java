/*
 * Fills a container layout with one inflated row per data object for one of four aux-link kinds
 * (counter, input, output or sensor), picked by the type given to the constructor. Each element is
 * cast to that kind's info class, so the list must hold objects of the matching class. On output
 * rows, the toggle image's tag string ("enable" or "disable") records the switch state. A click
 * flips that tag and the image, then posts a command to a static listener shared by every
 * instance; clicks send nothing until that listener is set. A '0'/'1' sequence can be drawn onto
 * copies of the outputs, leaving the original list for resetOutputs to redraw.
 */
package com.torvotor.mbsdemo.auxlink;

import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvotor.basestation.R;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.data.objects.AuxDataTypes;
import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;
import com.torvotor.mbs.listeners.CommandSequenceChangeListener;

import java.util.ArrayList;

public class DemoAuxLinkDeviceTypeViewPopulator<T> implements View.OnClickListener {
    
    /**
     * The int statuses are what the listener receives; the char forms match the characters of a
     * stored output sequence string.
     */
    private final int STATUS_ON = 1;
    private final int STATUS_OFF = 0;
    private final char STATUS_OUT_ON = '1';
    private final char STATUS_OUT_OFF = '0';
    
    /**
     * Tag values kept on each toggle ImageView; the click handlers read the tag to decide the next
     * state.
     */
    private final String DISABLE = "disable";
    private final String ENABLE = "enable";
	/**
	 * Compared case-insensitively with an OutputInfo's device state.
	 */
	private final String OUTPUT_ON_STATE = "On";
    private final String OUTPUT_OFF_STATE = "Off";


	private AuxDataTypes mDataType;
	 private ArrayList<T> mData;
	private LayoutInflater mInflater;
    private LinearLayout mContainerLayout;
    
    /**
     * Static, so one listener serves all populators; while it is null, clicking a toggle changes
     * neither its image nor its tag.
     */
    private static CommandSequenceChangeListener mSequenceChangeListener;
	
	public static void setCommandSequenceListener(CommandSequenceChangeListener sequenceChangelistener) {
		mSequenceChangeListener = sequenceChangelistener;
	}

	public DemoAuxLinkDeviceTypeViewPopulator(LayoutInflater inflater, LinearLayout containerLayout, AuxDataTypes type, ArrayList<T> data) {
		this.mInflater = inflater;
		this.mContainerLayout = containerLayout;
		this.mDataType = type;
		this.mData = data;
	}

	/**
	 * Only the output case passes its list explicitly, so the same row builder can also draw a
	 * copied list from storeCurrentOutputDataSequence.
	 */
	public void populateViewsForDataObjects() {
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

	/**
	 * Clearing the container first makes a repeat call replace the rows rather than append to
	 * them; a null or empty list leaves the container empty, and row i is inserted at index i in
	 * list order.
	 */
	private void populateViewForOutput(ArrayList<OutputInfo> outputList) {
		View outputToggleRowView = null;
		mContainerLayout.removeAllViews();
		if(outputList != null) {
			if(outputList.size() < 1) { }
			else {
				mContainerLayout.removeAllViews();
				for(int i = 0; i < outputList.size(); i++) {
					outputToggleRowView = mInflater.inflate(R.layout.output_toggle_view, null);
					putOutputDataInRow(outputToggleRowView, outputList.get(i), i);
					mContainerLayout.addView(outputToggleRowView, i);
				}
			}
		}
	}
	
	/**
	 * The slider and dependency views are hidden on every output row; only the heading, the two
	 * labels and the toggle are shown.
	 */
	private void putOutputDataInRow(View row, OutputInfo outputInfo, int position) {
		ImageView toggleImageView = (ImageView) row.findViewById(R.id.iv_output_toggle);
		RelativeLayout sliderContainer = (RelativeLayout) row.findViewById(R.id.auxlink_slider_onoff_container);
		MBSTextView leftTextView = (MBSTextView) row.findViewById(R.id.left_text);
		MBSTextView rightTextView = (MBSTextView) row.findViewById(R.id.right_text);		
		MBSTextView dependencyText = (MBSTextView) row.findViewById(R.id.dependency_text);
		MBSTextView headText = (MBSTextView) row.findViewById(R.id.head_text);		

		sliderContainer.setVisibility(View.GONE);
		dependencyText.setVisibility(View.GONE);
		
		String deviceNum = "--";
		String deviceOn;
		String deviceOff;
		String deviceName = "--";
		String deviceState = "";

		// Missing numbers and names fall back to "--" in the heading.
		if(outputInfo.getDeviceNumber() != null)
			deviceNum = outputInfo.getDeviceNumber();

		deviceOn = outputInfo.getDeviceOnLabel() != null ? getTrimmedString(outputInfo.getDeviceOnLabel()) : null;

		deviceOff = outputInfo.getDeviceOffLabel() != null ? getTrimmedString(outputInfo.getDeviceOffLabel()) : null;

		if(outputInfo.getDeviceName() != null)
			deviceName = outputInfo.getDeviceName();

		deviceState = outputInfo.getDeviceState();
		
		
		// The heading is parsed as HTML: the number in small gray text plus two non-breaking
		// spaces, then the name; for number "3" and name "Pump", a gray "3" is followed by "Pump".
		String firstPart = "<font color='#B2B2B2' size='10'>"+deviceNum+"&nbsp;&nbsp;</font>";
        String completeStr = firstPart.concat(deviceName); 
        headText.setText(Html.fromHtml(completeStr), TextView.BufferType.SPANNABLE);
        if (deviceOn != null)
			leftTextView.setText(deviceOff);

		if (deviceOff != null)
			rightTextView.setText(deviceOn);
		
		
		// Any state other than "On" in any letter case, null included, draws the switch as off.
		if(deviceState==null){
			toggleViewToState(toggleImageView, OUTPUT_OFF_STATE);
		}		
		else if(deviceState.equalsIgnoreCase(OUTPUT_ON_STATE)){							
			toggleViewToState(toggleImageView, OUTPUT_ON_STATE);
		}		
		
		else{			
			toggleViewToState(toggleImageView, OUTPUT_OFF_STATE);
		}		
		
		// The row's tag holds the device number as an int, which onClick reads back; it must parse
		// after trimming (" 12 " becomes 12) or parseInt throws. Rows without a number get no
		// click listener.
		if(outputInfo.getDeviceNumber() != null) {
			row.setTag(Integer.parseInt(outputInfo.getDeviceNumber().trim()));
			toggleImageView.setClickable(true);
			toggleImageView.setOnClickListener(this);
		}
	}

	/**
	 * Builds one row per sensor from the generic list; each element is cast to SensorInfo.
	 */
	private void populateViewForSensor() {
		View singleRowView = null;
		ArrayList<T> data = mData;
		
		mContainerLayout.removeAllViews();
		SensorInfo sensorInfo = null;
		if(data != null) {
			if(data.size() < 1) { }
			else {
				for(int i = 0; i < data.size(); i++) {
					singleRowView = mInflater.inflate(R.layout.aux_devicetype_row_view, null);
					sensorInfo = (SensorInfo) data.get(i);
					putSensorDataInrow(singleRowView, sensorInfo);
					
					// The divider is hidden on the last row only; with three rows, rows 0 and 1
					// show it and row 2 does not.
					if(i == (data.size()-1))
	        			singleRowView.findViewById(R.id.thin_line).setVisibility(View.GONE);
									
					else
						singleRowView.findViewById(R.id.thin_line).setVisibility(View.VISIBLE);

					mContainerLayout.addView(singleRowView, i);
				}
			}
		}
	}

	/**
	 * A null field leaves that view with whatever text the layout gives it.
	 */
	private void putSensorDataInrow(View rowView, SensorInfo sensorInfo) {
		MBSTextView deviceNum = (MBSTextView) rowView.findViewById(R.id.tv_device_number);
		MBSTextView deviceName = (MBSTextView) rowView.findViewById(R.id.tv_device_name);
		MBSTextView deviceValue= (MBSTextView) rowView.findViewById(R.id.tv_device_value);

		String sensorName = sensorInfo.getSensorName();
		String sensorNumber = sensorInfo.getSensorNumber();
		String sensorValue = sensorInfo.getSensorValue();
		
		if(sensorNumber != null)
			deviceNum.setText(getTrimmedString(sensorNumber));

		if(sensorName != null)
			deviceName.setText(getTrimmedString(sensorName));

		if(sensorValue != null)
			deviceValue.setText(getTrimmedString(sensorValue));
	}

	/**
	 * Same row pattern as sensors, but with InputInfo and its current-state label as the value.
	 */
	private void populateViewForInput() {
		View singleRowView = null;
		ArrayList<T> data = mData;
		
		mContainerLayout.removeAllViews();
		InputInfo inputInfo = null;
		if(data != null) {
			if(data.size() < 1) { }
			else {
				for(int i = 0; i < data.size(); i++) {
					singleRowView = mInflater.inflate(R.layout.aux_devicetype_row_view, null);
					inputInfo = (InputInfo) data.get(i);
					putInputDataInRow(singleRowView, inputInfo);
					if(i == (data.size()-1))
	        			singleRowView.findViewById(R.id.thin_line).setVisibility(View.GONE);
									
					else
						singleRowView.findViewById(R.id.thin_line).setVisibility(View.VISIBLE);
					
					mContainerLayout.addView(singleRowView, i);
				}
			}
		}
	}

	private void putInputDataInRow(View singleRowView, InputInfo inputInfo) {
		MBSTextView inputNum = (MBSTextView) singleRowView.findViewById(R.id.tv_device_number);
		MBSTextView inputName = (MBSTextView) singleRowView.findViewById(R.id.tv_device_name);
		MBSTextView inputValue = (MBSTextView) singleRowView.findViewById(R.id.tv_device_value);
		
		String cName = inputInfo.getInputName();
		String cInputNumber = inputInfo.getInputNumber();
		String cValue = inputInfo.getInputCurrentStateLabel();
		
		if(cInputNumber != null)
			inputNum.setText(getTrimmedString(cInputNumber));

		if(cName != null)
			inputName.setText(getTrimmedString(cName));

		if(cValue != null)
			inputValue.setText(getTrimmedString(cValue));
	}

	/**
	 * Uses the counter row layout and logs once per row.
	 */
	private void populateViewForCounter() {
		View singleRowView = null;
		ArrayList<T> data = mData;
		
		mContainerLayout.removeAllViews();
		
		CounterInfo counterInfo = null;
		if(data != null) {
			if(data.size() < 1) { }
			else {
				for(int i = 0; i < data.size(); i++) {
					Log.i("", "AuxLinkDetail... counters are exists...");
					
					singleRowView = mInflater.inflate(R.layout.counter_row_view, null);
					counterInfo = (CounterInfo) data.get(i);
					putCounterDataInRow(singleRowView, counterInfo);
					if(i == (data.size()-1))
	        			singleRowView.findViewById(R.id.thin_line).setVisibility(View.GONE);
									
					else
						singleRowView.findViewById(R.id.thin_line).setVisibility(View.VISIBLE);
					mContainerLayout.addView(singleRowView, i);
				}
			}
		}
	}

	/**
	 * The flow view is shown only when a flow value exists; otherwise it is removed from the
	 * layout with GONE.
	 */
	private void putCounterDataInRow(View singleRowView, CounterInfo counterInfo) {
		MBSTextView counterNum = (MBSTextView) singleRowView.findViewById(R.id.tv_counter_number);
		MBSTextView counterName = (MBSTextView) singleRowView.findViewById(R.id.tv_counter_name);
		MBSTextView counterRate = (MBSTextView) singleRowView.findViewById(R.id.tv_counter_rate);
		MBSTextView counterFlow = (MBSTextView) singleRowView.findViewById(R.id.tv_counter_flow);
		
		String cName = counterInfo.getDeviceName();
		String cNumber = counterInfo.getDeviceNumber();
		String cRate = counterInfo.getRate();
		String cFlow = counterInfo.getDeviceFlow();
		
		if(cNumber != null)
			counterNum.setText(getTrimmedString(cNumber));

		if(cName != null)
			counterName.setText(getTrimmedString(cName));

		if(cRate != null)
			counterRate.setText(getTrimmedString(cRate));

		if(cFlow != null) {
			counterFlow.setVisibility(View.VISIBLE);
			counterFlow.setText(getTrimmedString(cFlow));
		}
		else
			counterFlow.setVisibility(View.GONE);
		
	}

	/**
	 * Acts only for the toggle image on an OUTPUT populator. The row is reached as the image's
	 * grandparent, so the layout must keep that nesting depth, and its tag must be the device
	 * number set in putOutputDataInRow.
	 */
	@Override
	public void onClick(View view) {
		int deviceNumTag = 0;
		RelativeLayout sliderContainer = null;
		int viewId;
		
		viewId = view.getId();				
		
		if(viewId == R.id.iv_output_toggle && mDataType ==AuxDataTypes.OUTPUT)  {
			deviceNumTag = ((int) ((View) view.getParent().getParent()).getTag());
			sliderContainer = (RelativeLayout) ((View) view.getParent().getParent()).findViewById(R.id.auxlink_slider_onoff_container);
			addCommandToCommandSequence(deviceNumTag, ((ImageView) view), sliderContainer);

		}
	
					
	}

	/**
	 * Does nothing when no listener is registered.
	 */
	private void addCommandToCommandSequence(final int deviceNumTag,
			ImageView toggleImage, RelativeLayout sliderContainer) {
		if(mSequenceChangeListener != null)
			toggleViewAndAddCommand(toggleImage, deviceNumTag, sliderContainer);
	}

	/**
	 * The current tag picks the new state. The "selected" drawables are used here, while
	 * toggleViewToState uses the "unselected" ones, so a clicked switch looks different from a
	 * freshly drawn one. The slider state is always sent as 0.
	 */
	private void toggleViewAndAddCommand(ImageView toggleImage, final int deviceNumTag,
			RelativeLayout sliderContainer) {

		LinearLayout rowContainer = (LinearLayout) sliderContainer.getParent();
		MBSTextView dependencyText = (MBSTextView) rowContainer.findViewById(R.id.dependency_text);
		if(toggleImage.getTag().equals(DISABLE)) {
			toggleImage.setBackgroundResource(R.drawable.switch_blue_selected);
			toggleImage.setTag(ENABLE);
			sendCallBack(deviceNumTag, STATUS_ON, 0);
		}
		else {
			toggleImage.setBackgroundResource(R.drawable.switch_gray_selected);
			toggleImage.setTag(DISABLE);
			sendCallBack(deviceNumTag, STATUS_OFF, 0);
		}

	}	

	/**
	 * Same as the other overload, except the given output state type is passed through as the
	 * slider state.
	 */
	private void addCommandToCommandSequence(final int deviceNumTag,
			ImageView toggleImage, int deviceOutStateType) {
		if(mSequenceChangeListener != null)
			toggleViewAndAddCommand(toggleImage, deviceNumTag, deviceOutStateType);
	}

	/**
	 * Posts to a Handler created on the calling thread, so the listener runs on a later pass of
	 * that thread's looper, after the click handler has returned; that thread must have a Looper
	 * or the Handler constructor throws.
	 */
	private void sendCallBack(final int deviceNumTag, final int status,
			final int sliderState) {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mSequenceChangeListener.onCommandChanged(deviceNumTag, status, sliderState);
			}
		});
	}

	/**
	 * Flips the tag and image as in the slider-container version, sending deviceOutStateType in
	 * place of 0.
	 */
	private void toggleViewAndAddCommand(ImageView toggleImage,
			final int deviceNumTag, int deviceOutStateType) {
		
		if(toggleImage.getTag().equals(DISABLE)) {
			toggleImage.setBackgroundResource(R.drawable.switch_blue_selected);
			toggleImage.setTag(ENABLE);
			sendCallBack(deviceNumTag, STATUS_ON, deviceOutStateType);
		}
		else {
			toggleImage.setBackgroundResource(R.drawable.switch_gray_selected);
			toggleImage.setTag(DISABLE);
			sendCallBack(deviceNumTag, STATUS_OFF, deviceOutStateType);
		}

	}	
	
	/**
	 * Strings other than "On" or "Off" (any case) leave the image and tag unchanged.
	 */
	private void toggleViewToState(View toggleImage, String viewToState) {
		ImageView imageView = (ImageView) toggleImage;
		if(viewToState.equalsIgnoreCase(OUTPUT_ON_STATE)) {
			imageView.setBackgroundResource(R.drawable.switch_blue_unselected);
			imageView.setTag(ENABLE);
		}
		else if(viewToState.equalsIgnoreCase(OUTPUT_OFF_STATE)){
			imageView.setBackgroundResource(R.drawable.switch_gray_unselected);
			imageView.setTag(DISABLE);
		}

	}	
	
	/**
	 * The caller must pass a non-null string; every call site checks for null first.
	 */
	private String getTrimmedString(String stringToTrim) {
		return stringToTrim.trim();
	}
	
	
	/**
	 * Redraws from the original list, discarding any states shown by
	 * storeCurrentOutputDataSequence.
	 */
	public void resetOutputs() {
		populateViewForOutput((ArrayList<OutputInfo>) mData);
		
	}

	/**
	 * Character i of the sequence sets output i: '0' means off, '1' means on, and any other
	 * character keeps the copied state; for two outputs, "10" shows the first on and the second
	 * off. Only copies are changed, so mData keeps its states for resetOutputs.
	 */
	public void storeCurrentOutputDataSequence(String currentOutputSequence) {
		ArrayList<OutputInfo> Coutputdata = getDuplicateOutputList((ArrayList<OutputInfo>) mData);
		char[] currentValues = new char[currentOutputSequence.length()];
		OutputInfo output = null;
		currentValues = currentOutputSequence.toCharArray();
		if(Coutputdata != null) {
			if(Coutputdata.size() < 1) { }
			else {
				for(int i = 0; i < Coutputdata.size(); i++) {
					output = Coutputdata.get(i);
					if(currentValues[i] == STATUS_OUT_OFF) {
						output.setDeviceState(OUTPUT_OFF_STATE);
					}
					else if(currentValues[i] == STATUS_OUT_ON) {
						output.setDeviceState(OUTPUT_ON_STATE);
					}
				}
				populateViewForOutput(Coutputdata);
			}
		}
	}

	/**
	 * A non-empty list yields a new list of field-by-field copies; a null or empty list is
	 * returned as it is.
	 */
	private ArrayList<OutputInfo> getDuplicateOutputList(
			ArrayList<OutputInfo> originalList) {
		if(originalList != null) {
			if(originalList.size() > 0) {
				ArrayList<OutputInfo> duplicateList = new ArrayList<OutputInfo>();
				OutputInfo duplicateOutputObj = null;
				for(OutputInfo output: originalList) {
					duplicateOutputObj = getDuplicateOutputObject(output);
					duplicateList.add(duplicateOutputObj);
				}
				return duplicateList;
			}
		}
		return originalList;
	}

	/**
	 * Copies name, number, both labels and state into a new OutputInfo; a null input gives null.
	 */
	private OutputInfo getDuplicateOutputObject(OutputInfo originalObject) {
		OutputInfo newOutput = null;
		if(originalObject != null) {
			newOutput = new OutputInfo();
			newOutput.setDeviceName(originalObject.getDeviceName());
			newOutput.setDeviceNumber(originalObject.getDeviceNumber());
			newOutput.setDeviceOffLabel(originalObject.getDeviceOffLabel());
			newOutput.setDeviceState(originalObject.getDeviceState());
			newOutput.setDeviceOnLabel(originalObject.getDeviceOnLabel());
		}
		return newOutput;
	}
}
