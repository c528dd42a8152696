/*
 * Holds an aux link's sensors, inputs, outputs and counters. Each setter stores the given list and
 * then sorts that same list in place by device number, and each getter returns the stored list
 * itself, so the caller and this object share one list.
 */
package com.torvotor.mbs.data.objects;

import com.torvotor.mbs.data.objects.auxlinkdata.CounterInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.InputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.OutputInfo;
import com.torvotor.mbs.data.objects.auxlinkdata.SensorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Class represents Aux link information*/
public class AuxLinkInfo extends BasicDeviceInfo
{
	private ArrayList<SensorInfo> mSensors;
	private ArrayList<InputInfo> mInputs;
	private ArrayList<OutputInfo> mOutputs;
	private ArrayList<CounterInfo> mCounters;

	public ArrayList<SensorInfo> getSensors()
	{
		return mSensors;
	}

	/**
	 * The list must not be null, because Collections.sort throws NullPointerException on it; the
	 * caller's list is reordered in place.
	 */
	public void setSensors(ArrayList<SensorInfo> sensors)
	{
		this.mSensors = sensors;
		sortSensorsByDeviceNumber();
	}

	public ArrayList<InputInfo> getInputs()
	{
		return mInputs;
	}

	public void setInputs(ArrayList<InputInfo> inputs)
	{
		this.mInputs = inputs;
		sortInputsByDeviceNumber();
	}

	private void sortInputsByDeviceNumber()
	{
		// Numbers are compared as text ignoring case, so "10" sorts before "2", and an entry with
		// a null number compares equal to any other.
		Collections.sort(mInputs, new Comparator<InputInfo>()
		{
			@Override
			public int compare(InputInfo arg0, InputInfo arg1)
			{
				String deviceNumber1 = arg0.getInputNumber();
				String deviceNumber2 = arg1.getInputNumber();
				if (deviceNumber1 != null && deviceNumber2 != null)
					return deviceNumber1.compareToIgnoreCase(deviceNumber2);
				return 0;
			}
		});
	}

	private void sortSensorsByDeviceNumber()
	{
		// Sensors use the same text ordering as the input sort.
		Collections.sort(mSensors, new Comparator<SensorInfo>()
		{
			@Override
			public int compare(SensorInfo arg0, SensorInfo arg1)
			{
				String deviceNumber1 = arg0.getSensorNumber();
				String deviceNumber2 = arg1.getSensorNumber();
				if (deviceNumber1 != null && deviceNumber2 != null)
					return deviceNumber1.compareToIgnoreCase(deviceNumber2);
				return 0;
			}
		});
	}

	private void sortOutputsByDeviceNumber()
	{
		// Outputs use the same text ordering, so AuxLinkDeviceTypeViewPopulator gets them in this
		// order when handed this list.
		Collections.sort(mOutputs, new Comparator<OutputInfo>()
		{
			@Override
			public int compare(OutputInfo arg0, OutputInfo arg1)
			{
				String deviceNumber1 = arg0.getDeviceNumber();
				String deviceNumber2 = arg1.getDeviceNumber();
				if (deviceNumber1 != null && deviceNumber2 != null)
					return deviceNumber1.compareToIgnoreCase(deviceNumber2);
				return 0;
			}
		});
	}

	private void sortCountersByDeviceNumber()
	{
		// Counters use the same text ordering as the other three lists.
		Collections.sort(mCounters, new Comparator<CounterInfo>()
		{
			@Override
			public int compare(CounterInfo arg0, CounterInfo arg1)
			{
				String deviceNumber1 = arg0.getDeviceNumber();
				String deviceNumber2 = arg1.getDeviceNumber();
				if (deviceNumber1 != null && deviceNumber2 != null)
					return deviceNumber1.compareToIgnoreCase(deviceNumber2);
				return 0;
			}
		});
	}

	public ArrayList<OutputInfo> getOutputs()
	{
		return mOutputs;
	}

	public void setOutputs(ArrayList<OutputInfo> outputs)
	{
		// As with the other setters, a null list throws NullPointerException during the sort.
		this.mOutputs = outputs;
		sortOutputsByDeviceNumber();
	}

	public ArrayList<CounterInfo> getCounters()
	{
		return mCounters;
	}

	public void setCounters(ArrayList<CounterInfo> counters)
	{
		this.mCounters = counters;
		sortCountersByDeviceNumber();
	}
}
