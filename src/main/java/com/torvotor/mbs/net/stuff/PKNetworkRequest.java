/*
 * Holds the pieces of one HTTP request as plain mutable fields, each with a getter and a setter.
 * Nothing is checked or derived here, and every field stays null until its setter is called.
 */
package com.torvotor.mbs.net.stuff;

import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Holds what PKWebClient needs to make one request: URL, HTTP method,
 * content type, request headers, GET parameters and POST/PUT payload.
 *
 */
public class PKNetworkRequest {

	private String mUrl = null;
	private String mRequestMethod = null;
	private String mContentType = null;
	/**
	 * Headers and GET parameters are kept as arrays of name/value pairs. The getters return the
	 * stored array itself rather than a copy, so changing an element through a getter changes this
	 * request.
	 */
	private BasicNameValuePair[] mRequestHeaders = null;
	private BasicNameValuePair[] mRequestParams = null;
	private String mPayloadData = null;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String theUrl) {
		this.mUrl = theUrl;
	}

	public String getRequestMethod() {
		return mRequestMethod;
	}

	public void setRequestMethod(String theRequestMethod) {
		this.mRequestMethod = theRequestMethod;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String theContentType) {
		this.mContentType = theContentType;
	}

	public BasicNameValuePair[] getRequestHeaders() {
		return mRequestHeaders;
	}

	public void setRequestHeaders(BasicNameValuePair[] theRequestHeaders) {
		this.mRequestHeaders = theRequestHeaders;
	}

	public BasicNameValuePair[] getRequestParams() {
		return mRequestParams;
	}

	public void setRequestParams(BasicNameValuePair[] theRequestParams) {
		this.mRequestParams = theRequestParams;
	}

	public String getPayloadData() {
		return mPayloadData;
	}

	public void setPayloadData(String thePayloadData) {
		this.mPayloadData = thePayloadData;
	}
}
