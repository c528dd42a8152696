package com.torvotor.mbs.devices.aquatrac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.torvotor.basestation.R;
import com.torvotor.mbs.activity.BaseController;
import com.torvotor.mbs.common.ScreenTags;
import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.customviews.MBSTextView;
import com.torvotor.mbs.customviews.drawings.DrawView;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AnalogSensor;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.AquaTracDetailInfo;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.Device;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.Reading;
import com.torvotor.mbs.devices.aquatrac.AquaTracDataModel.SetPoint;
import com.torvotor.mbs.fragment.BaseFragment;
import com.torvotor.mbs.net.mediator.GenericServiceCalls;
import com.torvotor.mbs.pk.utils.DateAndTime;
import com.torvotor.mbs.pk.utils.Reachability;
import com.torvotor.mbs.session.SessionHandler;

/**
 * Detail screen of an AquaTrac probe. It is read-only: the gauge coloured by the configured
 * average or sum between the refill and full set points, the last reading's date and values, and
 * the readings table, one row per sensor depth. The panel is fetched on each resume and a push of
 * the probe over the hub redraws it.
 */
public class AquaTracDetailFragment extends BaseFragment {

	private MBSTextView mDeviceName, mTextualInfo;
	private DrawView mGaugeView;
	private TableFixHeaders mSensorTable;
	private AquaTracDetailInfo mAquaTracInfo;
	private String sessionUserMetricSys;

	/**
	 * True for text that holds a value: not null, not blank and not the word "null" in any case.
	 */
	public static boolean IsNotNull(String value) {
		return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
	}

	/**
	 * True for an analog sensor that is connected, that is one that has a name.
	 */
	public static boolean IsNotNull(AnalogSensor sensor) {
		return sensor != null && IsNotNull(sensor.getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.aquatrac_detail_view, container, false);
		mSessionInstance = SessionHandler.INSTANCE;
		mParentActivity = (BaseController) getActivity();
		sessionUserMetricSys = mSessionInstance.getUserMetricSystem();
		mDeviceName = (MBSTextView) v.findViewById(R.id.device_type_name);
		mTextualInfo = (MBSTextView) v.findViewById(R.id.textual_info);
		mGaugeView = (DrawView) v.findViewById(R.id.aquatrac_gauge_view);
		mSensorTable = (TableFixHeaders) v.findViewById(R.id.sensor_table);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetched on every resume, as the engine control screen does.
		callAquaTracDevicePanelService();
	}

	/* Calling AquaTrac Device Panel service */
	private void callAquaTracDevicePanelService() {
		if (Reachability.isNetworkAvailable(mParentActivity)) {
			mParentActivity.showProgressDialog(R.string.pls_wait, true);
			GenericServiceCalls.getInstance(mParentActivity).setBackgroundProcess(false);
			GenericServiceCalls.getInstance(mParentActivity).invokeAquaTrac_Device(mSessionInstance.SELECTED_DEVICE_ID,
					mParentActivity);
		} else {
			mParentActivity.showMessagePopup(R.string.error, R.string.network_unavailable, null, true);
		}
	}

	/**
	 * The panel answer and the hub's pushes are both kept in the session; only one for the shown
	 * probe is taken.
	 */
	private AquaTracDetailInfo getDeviceFromSession() {
		AquaTracDetailInfo info = mSessionInstance.getAquaTracInfoResponse();
		if (info != null && info.getDevice() != null
				&& mParentActivity.isThisCurrentDevice(info.getDevice().getDeviceId())) {
			mAquaTracInfo = info;
		}
		return mAquaTracInfo;
	}

	private void populateScreenUI() {
		if (mAquaTracInfo == null) {
			return;
		}
		mSessionInstance.mStackList.put(titleSetup(mSessionInstance, mParentActivity), ScreenTags.TAG_DEVICE_DETAIL);
		Device device = mAquaTracInfo.getDevice();
		mDeviceName.setText(device.getName());

		double full = 0, refill = 0, gaugeValue = 0;
		StringBuilder buffer = new StringBuilder();
		Reading reading = (device.getReading() != null && !device.getReading().isEmpty()) ? device.getReading().get(0) : null;
		if (reading != null && IsNotNull(reading.getUnit_date())) {
			buffer.append(DateAndTime.convertUTCToLocalTime(reading.getUnit_date(), true));
		} else {
			buffer.append("--");
		}
		if (reading != null) {
			// As in the device list: categories 1, 3 and 5 read the analog ("ans") values, the
			// others the digital ones; the fuel gauge type picks the average or the sum.
			boolean isAnalogCategory = device.getCategory() == 1 || device.getCategory() == 3 || device.getCategory() == 5;
			String gaugeType = isAnalogCategory ? reading.getAnsmfuelgauge() : reading.getSmfuelgauge();
			boolean isAverage = gaugeType != null && gaugeType.equalsIgnoreCase("avg");
			if (isAnalogCategory) {
				gaugeValue = isAverage ? reading.getAnsmavg() : reading.getAnsmsum();
			} else {
				gaugeValue = isAverage ? reading.getSmavg() : reading.getSmsum();
			}
			buffer.append("\n").append(getResources().getString(isAverage ? R.string.avg : R.string.sum)).append(": ")
					.append(TorvotorConstants.getFormattedDecimalString(String.valueOf(gaugeValue), 1));
		}
		SetPoint setPoint = device.getSetpoints();
		if (setPoint != null) {
			buffer.append("\n").append(getResources().getString(R.string.full)).append(": ");
			if (IsNotNull(setPoint.getFull())) {
				full = Double.parseDouble(setPoint.getFull());
				buffer.append(TorvotorConstants.getFormattedDecimalString(setPoint.getFull(), 1));
			} else {
				buffer.append("--");
			}
			buffer.append("\n").append(getResources().getString(R.string.refill)).append(": ");
			if (IsNotNull(setPoint.getRefill())) {
				refill = Double.parseDouble(setPoint.getRefill());
				buffer.append(TorvotorConstants.getFormattedDecimalString(setPoint.getRefill(), 1));
			} else {
				buffer.append("--");
			}
		}
		if (reading != null && IsNotNull(reading.getBattery())) {
			buffer.append("\n").append(getResources().getString(R.string.battery)).append(": ").append(reading.getBattery());
		}
		if (reading != null && IsNotNull(reading.getPower())) {
			buffer.append("\n").append(getResources().getString(R.string.power)).append(": ").append(reading.getPower());
		}
		mTextualInfo.setText(buffer.toString());

		int gaugeWidth = mGaugeView.getLayoutParams().width;
		mGaugeView.initializeDimensions(gaugeWidth, mAquaTracInfo, 0, 0, false);
		mGaugeView.setColorPercent(full, refill, gaugeValue);
		mGaugeView.invalidate();

		// The headers must be parsed first: they set the flags the rows are built from.
		AquaTracDataParser parser = new AquaTracDataParser(mParentActivity, mAquaTracInfo, sessionUserMetricSys);
		mSensorTable.setAdapter(new SensorTableAdapter(parser.parseSensorsHeadersFromResponse(),
				parser.parseSensorDataFromResponse(), mSensorTable));
	}

	@Override
	public void onShowing() {
	}

	/*
	 * Listener updates from the panel call (7, 4 in the background) and from the hub (26). Each
	 * is posted so that the caller returns at once.
	 */
	@Override
	public void onSignalRUpdate(final Intent intent) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = intent != null ? intent.getExtras() : null;
				if (bundle == null || !bundle.containsKey(TorvotorConstants.NEW_DATA_FROM)) {
					return;
				}
				switch (bundle.getInt(TorvotorConstants.NEW_DATA_FROM)) {
					case 4:
					case 7:
					case 26:
						if (mParentActivity.isThisCurrentDevice(bundle.getString(TorvotorConstants.DEVICE_ID))) {
							getDeviceFromSession();
							if (mParentActivity.isThisActivityVisible) {
								populateScreenUI();
							} else {
								mParentActivity.isUIUpdateRequired = true;
							}
						}
						if (bundle.getInt(TorvotorConstants.NEW_DATA_FROM) != 26) {
							mParentActivity.closeProgressDialog();
						}
						break;
					case 11:
						// going back to home screen
						mParentActivity.goToHomeScreen();
						break;
				}
			}
		});
	}
}
