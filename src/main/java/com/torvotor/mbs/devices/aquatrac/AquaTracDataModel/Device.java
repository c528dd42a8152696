package com.torvotor.mbs.devices.aquatrac.AquaTracDataModel;

import java.util.List;

/**
 * One AquaTrac probe as the panel response gives it. Fields are filled by Gson under their own
 * names (deviceId, name, category, setpoints, reading, probesensordepths) and stay null, or 0
 * for category, when absent.
 */
public class Device {

    private String deviceId;
    private String name;
    private int category;
    private SetPoint setpoints;
    /**
     * The newest reading comes first; the screens read only the first entry.
     */
    private List<Reading> reading;
    private Probesensordepths probesensordepths;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }

    public SetPoint getSetpoints() {
        return setpoints;
    }

    public List<Reading> getReading() {
        return reading;
    }

    public Probesensordepths getProbesensordepths() {
        return probesensordepths;
    }
}
