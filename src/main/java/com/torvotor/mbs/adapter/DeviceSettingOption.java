package com.torvotor.mbs.adapter;

/**
 * Defines device option names
 */
public class DeviceSettingOption {
   /**
    * Plain holder for one option name. Nothing is checked on set or get.
    */
   private String optionName;

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return optionName;
    }
}
