/*
 * Bean holding one option name behind a plain getter and setter.
 */
package com.torvotor.mbs.adapter;

public class SettingOption {
	
	private String optionName;

	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}

	public String getOptionName() {
		return optionName;
	}

}
