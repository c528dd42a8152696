package com.torvotor.mbs.adapter;

import android.graphics.drawable.Drawable;

/**
 * This is a helper class which acts as an object to set 
 * icon and titles for menu items
 * 
 */
public class ProfileInfo {

	 /**
	  *Icon for the menu item
 	  */
	private Drawable imag;
	/**
	 * The option name is null until setOptionName is called.
	 */
	private String mOptionName;

	/**
	 * set the name of the menu item
	 * 
	 */
	public void setOptionName(String pOptionName) {

		this.mOptionName = pOptionName;
	}

	/**
	 * get the name of the menu option
	 * 
	 * @return 	option name
	 */
	public String getOptionName() {
		return this.mOptionName;
	}

	/**
	 * set the icon for the profile class
	 * 
	 * @param image	specific menu icon
	 */
	public void setDrawableIcon(Drawable image) {
	
		// The icon may be left null; getView passes it straight to the ImageView, which then shows
		// no image.
		this.imag = image;
	}
	
	/**
	 * get the icon for the profile class
	 * 
	 * @return 	image
	 */
	public Drawable getDrawbleIcon() {
		return this.imag;
	}
}
