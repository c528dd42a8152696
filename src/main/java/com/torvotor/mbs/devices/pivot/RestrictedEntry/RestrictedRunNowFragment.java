/*
 * Supplies the run-now variant of the restricted-entry tab: the start time is a fixed label, and
 * both payloads carry REStatus RunNow with no schedule date. The inherited form fields are read
 * into a JSON command, Start when saving and Stop when cancelling. DeviceId is added only when
 * pivot info is present.
 */
package com.torvotor.mbs.devices.pivot.RestrictedEntry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvotor.basestation.R;

import org.json.JSONObject;

public class RestrictedRunNowFragment extends RestrictedEntryBaseFragment {
    /**
     * Used by the framework when it rebuilds the screen, as after a rotation. Such an instance has
     * no listener and shows nothing: the parent fragment puts a new tab in its place.
     */
    public RestrictedRunNowFragment() {
    }

    /**
     * Constructor for RestrictedRunNowFragment
     *
     * @param listener  Listener object
     * @param isEnabled True is item is enabled, else false
     */
    public RestrictedRunNowFragment(RestrictedEntryTabListener listener, boolean isEnabled) {
        super(listener, isEnabled);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inherited layout unchanged.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void UpdateScheduleStartLabel() {
        mStartLabel.setText(getResources().getString(R.string.scheduled_start));
        mDateTimeTextView.setText(getResources().getString(R.string.scheduled_start_value));
        // Clearing the click listener makes the fixed start text read-only, so a run-now entry
        // cannot pick a time.
        mDateTimeTextView.setOnClickListener(null);
    }

    @Override
    protected String getPayloadForCancelNow() {
        // A single space, not JSON, is what the caller receives if building the object throws.
        String payloadString = " ";
        try{
            JSONObject obj = new JSONObject();
            // Stop here versus Start in getPayloadForSave is the only difference between the two
            // run-now payloads; key order does not matter in the JSON.
            obj.put("CommandAction", "Stop");
            obj.put("WorkOrderNumber", mWorkOrderNumber.getText());
            obj.put("ApplicationMethod", mApplicationMethodValue.getText());
            obj.put("ChemicalBrandName", mChemicalValue.getText());
            obj.put("ActiveIngredient", mActiveIngrdients.getText());
            obj.put("RegistrationNumber", mRegistrationNumber.getText());
            obj.put("REInterval", mREInteval_ET.getText());
            obj.put("ApplicationHours", mAppHours_ET.getText());
            obj.put("REStatus", "RunNow");
            // Without pivot info the payload goes out with no DeviceId key rather than failing.
            if(mPivotInfo != null){
                obj.put("DeviceId", mPivotInfo.getDeviceId());
            }
            payloadString = obj.toString();
        }catch(Exception e){
            // fall back to the blank payload
        }
        return payloadString;
    }

    @Override
    protected String getPayloadForSave() {
        String payloadString = " ";
        try{
            JSONObject obj = new JSONObject();
            obj.put("WorkOrderNumber", mWorkOrderNumber.getText());
            obj.put("ApplicationMethod", mApplicationMethodValue.getText());
            obj.put("ChemicalBrandName", mChemicalValue.getText());
            obj.put("ActiveIngredient", mActiveIngrdients.getText());
            obj.put("RegistrationNumber", mRegistrationNumber.getText());
            obj.put("REInterval", mREInteval_ET.getText());
            obj.put("ApplicationHours", mAppHours_ET.getText());
            // Same fields as the cancel payload, but the command asks the device to start
            // immediately.
            obj.put("CommandAction", "Start");
            obj.put("REStatus", "RunNow");
            if(mPivotInfo != null){
                obj.put("DeviceId", mPivotInfo.getDeviceId());
            }
            payloadString = obj.toString();
        }catch(Exception e){
            // fall back to the blank payload
        }
        return payloadString;
    }
}
