package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

import com.torvotor.mbs.common.TorvotorConstants;
import com.torvotor.mbs.data.objects.BasicDeviceInfo;

import java.util.List;

/**
 * Gson model of the AquaTrac panel response, {"device":{...}}. Gson fills only device; the
 * BasicDeviceInfo fields are copied from it by setBasicDeviceInfoDetailsAfterParsing, which the
 * parser calls right after fromJson.
 */
public class AquaTracDetailInfo extends BasicDeviceInfo {

    private Device device;

    /**
     * @return The device, null when the response carries none
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Copies the device id, name and type, and the first reading's unit date, into the
     * BasicDeviceInfo fields. A response without a device throws NullPointerException here.
     */
    public void setBasicDeviceInfoDetailsAfterParsing() {
        setDeviceId(device.getDeviceId());
        setDeviceName(device.getName());
        setDeviceType(TorvotorConstants.DEVICE_TYPE_AQUA_TRAC);
        List<Reading> readings = device.getReading();
        if (readings != null && !readings.isEmpty()) {
            setUpdatedDate(readings.get(0).getUnit_date());
        }
    }
}
