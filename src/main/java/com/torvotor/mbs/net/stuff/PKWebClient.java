/*
 * Sends blocking HTTP GET, POST and PUT requests and downloads images, writing each outcome into a
 * caller-supplied PKTaskResult. Each request method reads the URL, content type, extra headers and
 * payload from a PKNetworkRequest, runs the request, and records the status code, the body and the
 * last SecurityToken header. Failures are sorted by exception type into ServiceResponse codes, and
 * the exception message becomes the response message. Form fields added through addParam build up
 * on the instance and, when any exist, become the POST body. Each HttpClient-based call builds its
 * own DefaultHttpClient and shuts its connection manager down in finally.
 */
package com.torvotor.mbs.net.stuff;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.torvotor.mbs.net.utils.PKServiceConstants.ServiceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class PKWebClient {
	private static final String TAG = "PKWebClient";

	protected int mVersionCode;
	protected int mAppVersionCode;
	public static final String OS_NAME = "android";

	/**
	 * Both HttpClient timeouts are 120000 ms, which is two minutes. One limits establishing the
	 * connection and the other limits waiting between packets of data.
	 */
	private static final int CONNECTION_TIMEOUT = 120000;
	private static final int SOCKET_TIMEOUT = 120000;

	private String USERAGENT = "Android";

	/**
	 * Holds the form fields for httpPost. Nothing in this class removes entries, so fields added
	 * once go with every later httpPost on the same instance.
	 */
	private ArrayList<NameValuePair> params;

	public PKWebClient() {
		params = new ArrayList<NameValuePair>();
	}

	/**
	 * Duplicate keys are kept as separate pairs. UrlEncodedFormEntity then encodes each pair, so
	 * "a"="1" and "a"="2" become a=1&a=2.
	 */
	public void addParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Builds a fresh parameter set on every call, so each DefaultHttpClient gets the same connect
	 * and socket timeouts.
	 */
	private HttpParams getHttpParams() {

		HttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);

		return httpParams;
	}

	/**
	 * Uses HttpURLConnection rather than HttpClient and decodes the response body into a Drawable
	 * stored with setResponseImage. The code, message and image remain at their initial values
	 * unless set later, so a failed download returns a null image.
	 */
	public PKTaskResult httpGetImage(PKNetworkRequest req, PKTaskResult task) {

		String responseCode = ServiceResponse.NO_RESPONSE.toString();
		String responseString = null, responseSecurityToken = null;
		Drawable result = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(req.getUrl());
			con = (HttpURLConnection) url.openConnection();
			// Only the read timeout is set here, at 5000 ms. The connect timeout keeps the
			// HttpURLConnection default, not CONNECTION_TIMEOUT.
			con.setReadTimeout(5000);
			// addRequestProperty appends rather than replaces. An extra Content-Type in the
			// request headers is therefore sent alongside this one instead of overriding it.
			con.addRequestProperty("Content-Type", req.getContentType());
			if (req.getRequestHeaders() != null
					&& req.getRequestHeaders().length > 0) {
				for (int i = 0; i < req.getRequestHeaders().length; i++) {
					con.addRequestProperty(req.getRequestHeaders()[i].getName(),
							req.getRequestHeaders()[i].getValue());
				}
			}

			// The status is read before the body. For a status of 400 or above, getInputStream
			// throws an IOException, and its catch then overwrites the "404" captured here with
			// ERR_EXCEPTION_OCCURRED.
			int responseCodeInt = con.getResponseCode();
			responseCode = "" + responseCodeInt;

			responseSecurityToken = con.getHeaderField("SecurityToken");

			InputStream stree = con.getInputStream();
			// createFromStream returns null when the bytes cannot be decoded. The string argument
			// only names the source and does not choose a format.
			result = Drawable.createFromStream(stree, "farm_map.png");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseCode = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseString = e.getMessage();

		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			responseCode = ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString();
			responseString = e.getMessage();

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			responseCode = ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString();
			responseString = e.getMessage();

		} catch (SocketException e) {
			e.printStackTrace();
			responseCode = ServiceResponse.EX_SOCKET_EXCEPTION.toString();
			responseString = e.getMessage();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			responseCode = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseString = e.getMessage();

		} catch (IOException e) {
			e.printStackTrace();
			responseCode = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseString = e.getMessage();

		} catch (Exception e) {
			e.printStackTrace();
			responseCode = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseString = e.getMessage();

		} finally {
			// con is null only if the URL or openConnection failed, so the check avoids a
			// NullPointerException in finally.
			if (con != null) {
				con.disconnect();
			}

		}

		task.setResponseSecurityToken(responseSecurityToken);
		task.setResponseCode(responseCode);
		task.setResponseMessage(responseString);
		task.setResponseImage(result);
		return task;

	}

	/**
	 * The response code starts as NO_RESPONSE and keeps that value only if execute returns null
	 * without throwing.
	 */
	public PKTaskResult httpGet(PKNetworkRequest req, PKTaskResult task) {

		String responseString = ServiceResponse.NO_RESPONSE.toString();

		String responseSecurityToken = null;
		String responseWrapperString = null;
		DefaultHttpClient client = null;
		try {

			/* Execute an HTTP GET request to the given URL. */
			client = new DefaultHttpClient(getHttpParams());

			HttpGet httpGet = new HttpGet(req.getUrl());

			// setHeader replaces any header with the same name. A Content-Type among the request
			// headers therefore overrides this default because the loop runs afterwards.
			httpGet.setHeader("Content-Type", req.getContentType());
			if (req.getRequestHeaders() != null
					&& req.getRequestHeaders().length > 0) {
				for (int i = 0; i < req.getRequestHeaders().length; i++) {
					httpGet.setHeader(req.getRequestHeaders()[i].getName(),
							req.getRequestHeaders()[i].getValue());
				}
			}

			HttpResponse response = client.execute(httpGet);

			if (response != null) {

				Header[] securityTokenHeader = response
						.getHeaders("SecurityToken");

				// When the server sends several SecurityToken headers, the last one wins. When it
				// sends none, the token stays null.
				for (Header header : securityTokenHeader) {
					responseSecurityToken = header.getValue();
				}
				// The numeric status becomes the response code string, so a not-found reply gives
				// "404". That value sits in the same field as the ServiceResponse names used for
				// failures.
				responseString = String.valueOf(response.getStatusLine()
						.getStatusCode());

				if (response.getEntity() != null) {
					// Reads the whole body into memory. The connection is shut down in finally, so
					// the body cannot be streamed after the method returns.
					responseWrapperString = EntityUtils.toString(response
							.getEntity());
				}

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "Network connection is not available");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_NETWORK_UNAVAILABLE
					.toString();
			responseWrapperString = e.getMessage();

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "Socket timed out.");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString();
			responseWrapperString = e.getMessage();

		} catch (SocketException e) {
			Log.e(TAG, "Socket timed out.");
			e.printStackTrace();
			responseString = ServiceResponse.EX_SOCKET_EXCEPTION.toString();
			responseWrapperString = e.getMessage();

		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (IOException e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (Exception e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} finally {
			if (client != null) {
				// Shutting down the connection manager releases the sockets this one-off client
				// opened. Without it, every call would leave a client's connections held.
				client.getConnectionManager().shutdown();
			}
		}

		task.setResponseSecurityToken(responseSecurityToken);
		task.setResponseCode(responseString);
		task.setResponseMessage(responseWrapperString);
		return task;
	}

	/**
	 * Sends the payload with Accept and Content-Type both set to the request's content type. If
	 * form fields were added with addParam, they replace the payload as the body.
	 */
	public PKTaskResult httpPost(PKNetworkRequest req, PKTaskResult task) {

		String responseString = ServiceResponse.NO_RESPONSE.toString();
		String responseSecurityToken = null, responseWrapperString = null;
		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient(getHttpParams());
			HttpPost httpPost = new HttpPost(req.getUrl());

			httpPost.setHeader("Accept", req.getContentType());
			httpPost.setHeader("Content-Type", req.getContentType());

			if (req.getRequestHeaders() != null
					&& req.getRequestHeaders().length > 0) {
				Log.i(TAG,
						"Basic Name Value Pair : "
								+ req.getRequestHeaders().length);
				for (int i = 0; i < req.getRequestHeaders().length; i++) {
					httpPost.setHeader(req.getRequestHeaders()[i].getName(),
							req.getRequestHeaders()[i].getValue());
				}
			}

			Log.i(TAG, "Calling the post request" + req.getUrl());
			Log.i(TAG, "Calling the post request payload"
					+ req.getPayloadData());

			String jsonString = req.getPayloadData();
			// A null payload makes StringEntity throw IllegalArgumentException. The matching catch
			// reports that as ERR_EXCEPTION_OCCURRED, and no request is sent.
			StringEntity entity = new StringEntity(jsonString, HTTP.UTF_8);
			entity.setContentType(req.getContentType());
			httpPost.setEntity(entity);

			// Form parameters, when present, replace the payload body
			if (!params.isEmpty()) {
				HttpEntity en;

				// The form body is encoded as UTF-8 with content type
				// application/x-www-form-urlencoded. That entity content type is separate from the
				// Content-Type header set above, which setHeader already fixed on the request.
				en = new UrlEncodedFormEntity(params, HTTP.UTF_8);
				httpPost.setEntity(en);
			}
			HttpResponse response = client.execute(httpPost);

			if (response != null) {

				Header[] securityTokenHeader = response
						.getHeaders("SecurityToken");

				for (Header header : securityTokenHeader) {
					Log.i(TAG,
							"Post REquest Headers Key : " + header.getName());
					responseSecurityToken = header.getValue();
				}
				responseString = String.valueOf(response.getStatusLine()
						.getStatusCode());

				// A reply without an entity, such as a 204, leaves the message null while the code
				// still holds the status.
				if (response.getEntity() != null)
					responseWrapperString = EntityUtils.toString(response
							.getEntity());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "Network connection is not available");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_NETWORK_UNAVAILABLE
					.toString();
			responseWrapperString = e.getMessage();

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "Socket timed out.");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString();
			responseWrapperString = e.getMessage();

		} catch (SocketException e) {
			Log.e(TAG, "Socket timed out.");
			e.printStackTrace();
			responseString = ServiceResponse.EX_SOCKET_EXCEPTION.toString();
			responseWrapperString = e.getMessage();

		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (IOException e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (Exception e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		task.setResponseCode(responseString);
		task.setResponseMessage(responseWrapperString);
		task.setResponseSecurityToken(responseSecurityToken);

		return task;

	}

	/**
	 * Works like httpPost but never sends the addParam form fields. The body is always the payload
	 * string encoded as UTF-8.
	 */
	public PKTaskResult httpPut(PKNetworkRequest req, PKTaskResult task) {

		String responseString = ServiceResponse.NO_RESPONSE.toString();
		String responseSecurityToken = null, responseWrapperString = null;

		DefaultHttpClient client = null;
		try {
			client = new DefaultHttpClient(getHttpParams());

			HttpPut httpPut = new HttpPut(req.getUrl());

			httpPut.setHeader("Accept", req.getContentType());
			httpPut.setHeader("Content-Type", req.getContentType());
			if (req.getRequestHeaders() != null
					&& req.getRequestHeaders().length > 0) {
				Log.i(TAG,
						"Basic Name Value Pair : "
								+ req.getRequestHeaders().length);
				for (int i = 0; i < req.getRequestHeaders().length; i++) {
					httpPut.setHeader(req.getRequestHeaders()[i].getName(),
							req.getRequestHeaders()[i].getValue());
				}
			}
			Log.i(TAG, "Calling the put request" + req.getUrl());
			Log.i(TAG, "Calling the put request payload" + req.getPayloadData());

			String jsonString = req.getPayloadData();
			StringEntity entity = new StringEntity(jsonString, HTTP.UTF_8);
			// Unlike httpPost, no content type is set on the entity, so the type on the wire comes
			// only from the Content-Type header set above.
			httpPut.setEntity(entity);

			// Any exception thrown from here on is mapped by the catches below. A timed-out
			// connect gives ERR_NETWORK_UNAVAILABLE and a stalled read gives
			// ERR_SERVICE_UNAVAILABLE.
			HttpResponse response = client.execute(httpPut);
			if (response != null) {

				Header[] securityTokenHeader = response
						.getHeaders("SecurityToken");

				for (Header header : securityTokenHeader) {
					Log.i(TAG,
							"Post REquest Headers Key : " + header.getName());
					responseSecurityToken = header.getValue();
				}
				responseString = String.valueOf(response.getStatusLine()
						.getStatusCode());

				if (response.getEntity() != null)
					responseWrapperString = EntityUtils.toString(response
							.getEntity());
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (ConnectTimeoutException e) {
			Log.e(TAG, "Network connection is not available");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_NETWORK_UNAVAILABLE
					.toString();
			responseWrapperString = e.getMessage();

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "Socket timed out.");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_SERVICE_UNAVAILABLE.toString();
			responseWrapperString = e.getMessage();

		} catch (SocketException e) {
			Log.e(TAG, "Socket timed out.");
			e.printStackTrace();
			responseString = ServiceResponse.EX_SOCKET_EXCEPTION.toString();
			responseWrapperString = e.getMessage();

		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (IOException e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} catch (Exception e) {
			Log.e(TAG, "Wrong HostName");
			e.printStackTrace();
			responseString = ServiceResponse.ERR_EXCEPTION_OCCURRED.toString();
			responseWrapperString = e.getMessage();

		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}

		// The three setters write independent fields, so their order does not matter. On failure,
		// the token is null and the code and message come from the catch branch that ran.
		task.setResponseSecurityToken(responseSecurityToken);
		task.setResponseCode(responseString);
		task.setResponseMessage(responseWrapperString);

		return task;
	}

	public String getUserAgent() {
		return USERAGENT;

	}

}
