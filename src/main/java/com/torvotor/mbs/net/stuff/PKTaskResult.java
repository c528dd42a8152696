package com.torvotor.mbs.net.stuff;

import android.graphics.drawable.Drawable;

import java.util.Observable;

/**
 * 
 * Result of a network task: response code, response body, security token
 * header and, for image requests, the fetched image. Observable so that the
 * PKTaskManager learns when the task with a given id has ended.
 *
 */
public class PKTaskResult extends Observable {

	private String mResponseCode = null;
	private String mResponseMessage = null;
	private String mResponseSecurityToken = null;
	private Drawable mResponseImage = null;

	/**
	 * 
	 * @param theResponseCode String initial response code
	 * @param theResponseMessage String initial response message
	 * 
	 */
	public PKTaskResult(String theResponseCode, String theResponseMessage) {
		this.mResponseCode = theResponseCode;
		this.mResponseMessage = theResponseMessage;
	}

	/**
	 * Calls update(this, theTaskId) on every observer added with addObserver
	 */
	public void notifyToObservers(String theTaskId) {
		setChanged();
		notifyObservers(theTaskId);
	}

	public String getResponseCode() {
		return mResponseCode;
	}

	public void setResponseCode(String theResponseCode) {
		this.mResponseCode = theResponseCode;
	}

	public String getResponseMessage() {
		return mResponseMessage;
	}

	public void setResponseMessage(String theResponseMessage) {
		this.mResponseMessage = theResponseMessage;
	}

	public String getResponseSecurityToken() {
		return mResponseSecurityToken;
	}

	public void setResponseSecurityToken(String theResponseSecurityToken) {
		this.mResponseSecurityToken = theResponseSecurityToken;
	}

	public Drawable getResponseDrawableImage() {
		return mResponseImage;
	}

	public void setResponseImage(Drawable theResponseImage) {
		this.mResponseImage = theResponseImage;
	}
}
