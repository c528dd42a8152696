package com.torvotor.mbs.net.stuff;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.torvotor.mbs.net.utils.PKServiceConstants;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * Manager that handles all the threading operations. Maintains the pool of
 * threads available. Abstracts the threading related details and provides
 * interface to initiate and cancel operations.
 * 
 */
public class PKTaskManager implements Observer {

	private ConcurrentHashMap<String, AsyncTask<Void, Void, Object>> asyncTasks = null;
	
	private static Context context = null;

	// Singleton
	private static PKTaskManager sPKAsyncManager = null;

	public static final int MIN_PRIORITY = 1;
	public static final int NORM_PRIORITY = Thread.NORM_PRIORITY;
	public static final int MAX_PRIORITY = 10;
	
	public enum ContentType {
		XML("application/xml"),
		IMAGE("image/jpeg"),
		JSON("application/json");

		private final String contentType;

		private ContentType(String theType) {
			contentType = theType;
		}

		@Override
		public String toString() {
			return contentType;
		}
	};
	
	public enum HTTPMethod {
		
		GET("GET"),
		POST("POST"),
		PUT("PUT");

		private final String method;

		private HTTPMethod(String theMethod) {
			method = theMethod;
		}

		@Override
		public String toString() {
			return method;
		}
		
	};

	/**
	 * Constructs an async manager
	 */
	private PKTaskManager() {
		this.asyncTasks = new ConcurrentHashMap<String, AsyncTask<Void, Void, Object>>();
	}

	/**
	 * Initiate a PKTaskManager singleton instance with specified application context
	 * @param appContext
	 * @return PKTaskManager
	 */
	public static synchronized PKTaskManager getInstance(Context appContext) {
		if (sPKAsyncManager == null) {
			sPKAsyncManager = new PKTaskManager();
			context = appContext;
		}
		return sPKAsyncManager;
	}

	// ***********************************************************************//
	/**
	 * Execute request asynchronously to process network transactions like HTTP
	 * GET calls.
	 * 
	 * @param theTaskIdentifier
	 *            If the request needs to be identifiable later for canceling
	 *            the execution, task identifier can be passed. If no specific
	 *            identifier is needed, then use null.
	 * @param params
	 *            The BasicNameValuePair[] containing HTTP GET request URL
	 *            parameters as a name-value pair for constructing URL
	 * @param theUrl
	 *            The URL to which the request needs to be made
	 * @param retQueryParams
	 *            The BasicNameValuePair[] as request headers
	 * @param theContentType
	 *            The Server response content type
	 * @param theCallback
	 *            Callback to which the success message/result needs to be
	 *            delivered
	 * @param thePriority
	 *            Priority to be assigned for the execution
	 * @return String identifier to uniquely identify the request. If
	 *         theTaskIdentifier is specified, then same identifier would be
	 *         returned.
	 * @throws Exception
	 */
	public String executeNetworkTask_GET(String theTaskIdentifier,
			String theUrl, BasicNameValuePair[] params,
			BasicNameValuePair[] retQueryParams, ContentType theContentType,
			PKTaskListener theCallback,
			int thePriority) throws Exception {
		
		if (theUrl == null
				|| (!theUrl.trim().startsWith("http://") && !theUrl.trim()
						.startsWith("https://"))) {

			throw new UnsupportedOperationException("PkNet framework does not support this type of an Async operation");
		}

		return executeNetworkTask(theTaskIdentifier, theUrl, HTTPMethod.GET, params,
				null, retQueryParams, theContentType, theCallback, thePriority);
	}

	/**
	 * Execute request asynchronously to process network transactions like HTTP
	 * POST calls.
	 * 
	 * @param theTaskIdentifier
	 *            If the request needs to be identifiable later for canceling
	 *            the execution, task identifier can be passed. If no specific
	 *            identifier is needed, then use null.
	 * @param theUrl
	 *            The URL to which the request needs to be POSTED
	 * @param thePayload
	 *            The payload to be sent to the server
	 * @param thePayloadContentType
	 *            The request headers
	 * @param retContentType
	 *            The Server response content type
	 * @param theCallback
	 *            Callback to which the success message/result needs to be
	 *            delivered
	 * @param thePriority
	 *            Priority to be assigned for the execution
	 * @return String identifier to uniquely identify the request. If
	 *         theTaskIdentifier is specified, then same identifier would be
	 *         returned.
	 * @throws Exception
	 */
	public String executeNetworkTask_POST(String theTaskIdentifier,
			String theUrl, String thePayload,
			BasicNameValuePair[] thePayloadContentType, ContentType retContentType,
			PKTaskListener theCallback, int thePriority) throws Exception {

		if (theUrl == null
				|| (!theUrl.trim().startsWith("http://") && !theUrl.trim()
						.startsWith("https://"))) {

			throw new UnsupportedOperationException("PkNet framework does not support this type of an Async operation");
		}

		return executeNetworkTask(theTaskIdentifier, theUrl, HTTPMethod.POST, null,
				thePayload, thePayloadContentType, retContentType,
				theCallback, thePriority);
	}

	/**
	 * Execute request asynchronously to process network transactions like HTTP
	 * PUT calls.
	 * 
	 * @param theTaskIdentifier
	 *            If the request needs to be identifiable later for canceling
	 *            the execution, task identifier can be passed. If no specific
	 *            identifier is needed, then use null.
	 * @param theUrl
	 *            The URL to which the request needs to be PUTTED
	 * @param thePayload
	 *            The payload to be sent to the server
	 * @param thePayloadContentType
	 *            The request headers
	 * @param retContentType
	 *            The Server response content type
	 * @param theCallback
	 *            Callback to which the success message/result needs to be
	 *            delivered
	 * @param thePriority
	 *            Priority to be assigned for the execution
	 * @return String identifier to uniquely identify the request. If
	 *         theTaskIdentifier is specified, then same identifier would be
	 *         returned.
	 * @throws Exception
	 */
	public String executeNetworkTask_PUT(String theTaskIdentifier,
			String theUrl, String thePayload,
			BasicNameValuePair[] thePayloadContentType, ContentType retContentType,
			PKTaskListener theCallback, int priority) throws Exception {

		if (theUrl == null
				|| (!theUrl.trim().startsWith("http://") && !theUrl.trim()
						.startsWith("https://"))) {

			throw new UnsupportedOperationException("PkNet framework does not support this type of an Async operation");
		}

		return executeNetworkTask(theTaskIdentifier, theUrl, HTTPMethod.PUT, null,
				thePayload, thePayloadContentType, retContentType,
				theCallback, priority);
	}

	// ***********************************************************************//
	/**
	 * Execute request asynchronously to process network transactions
	 * 
	 * @param theTaskIdentifier
	 *            If the request needs to have a identifier for canceling the
	 *            later, the identifier can be passed. If no specific
	 *            identifier needed, then use null.
	 * @param theUrl
	 *            The URL to which the request needs to be made
	 * @param theMethod
	 *            The HTTP method of the request
	 * @param params
	 *            The BasicNameValuePair[] containing HTTP GET request URL
	 *            parameters as a name-value pair for constructing URL
	 * @param thePayload
	 *            The payload to be sent to the server
	 * @param retQueryParams
	 *            The BasicNameValuePair[] as request headers
	 * @param theContentType
	 *            The Server response content type
	 * @param theCallback
	 *            Callback to which the success message/result needs to be
	 *            delivered
	 * @param thePriority
	 *            Priority to be assigned for the execution
	 * @return String identifier to uniquely identify the request. If
	 *         theTaskIdentifier is specified, then same identifier would be
	 *         returned.
	 * @throws Exception
	 */
	private synchronized String executeNetworkTask(String theTaskIdentifier,
			String theUrl, HTTPMethod theMethod,
			BasicNameValuePair[] params, String thePayload,
			BasicNameValuePair[] retQueryParams, ContentType theContentType,
			PKTaskListener theCallback, int thePriority) throws Exception {

		String taskId = null;

		if (!PKReachability.isConnectedToInternet(context))
			return PKServiceConstants.ServiceResponse.ERR_NETWORK_UNAVAILABLE.toString();

		PKNetworkAsync asyncTask = null;
		PKNetworkRequest aDeviceRequest = null;
		try {
			if (theTaskIdentifier != null && this.asyncTasks.containsKey(theTaskIdentifier)) {
				throw new Exception("Another task with the same identifier is active");
			} else {

				aDeviceRequest = new PKNetworkRequest();
				aDeviceRequest.setUrl(theUrl);
				aDeviceRequest.setRequestMethod(theMethod.toString());
				aDeviceRequest.setContentType(theContentType.toString());
				aDeviceRequest.setRequestHeaders(retQueryParams);
				Log.i("", "Get URL "+theUrl);
				if (theMethod == HTTPMethod.GET) {
					aDeviceRequest.setRequestParams(params);
				} else if (theMethod == HTTPMethod.POST || theMethod == HTTPMethod.PUT ) {
					aDeviceRequest.setPayloadData(thePayload);
				}

				int priority = validatePriority(thePriority);

				taskId = getTaskId(theTaskIdentifier);
				asyncTask = new PKNetworkAsync(aDeviceRequest,
						theCallback, this, priority, taskId);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					this.executeInExecutor(asyncTask);
				} else {
					asyncTask.execute();
				}
				this.asyncTasks.put(taskId, asyncTask);
			}
		} catch (Exception e) {
			throw e;
		}
		return taskId;
	}

	private String getTaskId(String aIdentifier) {
		String identifier = null;
		if (aIdentifier != null && aIdentifier.length() > 0) {
			identifier = aIdentifier;
		} else {
			identifier = String.valueOf(System.currentTimeMillis());
		}
		return identifier;
	}

	// Runs the task on the shared thread pool so tasks execute in parallel
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) private void executeInExecutor(
			AsyncTask<Void, Void, Object> aAsyncTask) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			aAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					(Void) null);
	}

	// ***********************************************************************//
	/**
	 * Cancel the execution of a request specified against a taskId.
	 * 
	 * @param theTaskIdentifier
	 *            The identifier of the request to be canceled
	 * @param mayInterrupt
	 *            Might interrupt the execution if still running
	 * @return boolean stating whether cancel was successful or not
	 */
	public boolean cancelTask(String theTaskIdentifier, boolean mayInterrupt) {

		boolean isCancelled = false;
		AsyncTask<Void, Void, Object> abstractTask = null;
		if (theTaskIdentifier != null && asyncTasks.size() > 0) {
			abstractTask = this.asyncTasks.get(theTaskIdentifier);
			if (abstractTask != null
					&& abstractTask.getStatus() != AsyncTask.Status.FINISHED) {
				abstractTask.cancel(mayInterrupt);
				this.asyncTasks.remove(theTaskIdentifier);
				isCancelled = true;
			}
		}

		return isCancelled;
	}

	// ***********************************************************************//
	/**
	 * Retrieve the status of task specified against a taskId.
	 * 
	 * @param theTaskIdentifier
	 *            The identifier of the request for which status to be fetched
	 * @return Status of the task execution. If no such taskID exists, null will
	 *         be returned
	 */
	public AsyncTask.Status getStatus(String theTaskIdentifier) {

		AsyncTask.Status status = null;
		AsyncTask<Void, Void, Object> abstractTask = null;
		if (theTaskIdentifier != null) {
			abstractTask = this.asyncTasks.get(theTaskIdentifier);
			if (abstractTask != null) {
				status = abstractTask.getStatus();
			}
		}
		return status;
	}

	/**
	 * Priority can be changed if request has not yet started execution.
	 * 
	 * @return always false
	 */
	public boolean updateTaskPriority(String theTaskIdentifier, int thePriority) {

		AsyncTask.Status status = null;
		AsyncTask<Void, Void, Object> abstractTask = null;
		if (theTaskIdentifier != null) {
			abstractTask = this.asyncTasks.get(theTaskIdentifier);
			if (abstractTask != null) {
				status = abstractTask.getStatus();
				if (status != AsyncTask.Status.FINISHED
						&& abstractTask instanceof PKNetworkAsync) {
					((PKNetworkAsync) abstractTask)
							.updatePriority(validatePriority(thePriority));
				}
			}
		}
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {
		String taskId = (String) data;
		if (taskId != null) {
			if (this.asyncTasks.containsKey(taskId)) {
				this.asyncTasks.remove(taskId);
			}
		}
	}

	/**
	 * Validates the priority
	 * 
	 * @param thePriority
	 * @return
	 */
	private int validatePriority(int thePriority) {

		if (thePriority > MAX_PRIORITY) {
			thePriority = MAX_PRIORITY;
		} else if (thePriority < MIN_PRIORITY) {
			thePriority = MIN_PRIORITY;
		}
		return thePriority;
	}

	public void executeFileRWTask() {
	}

	public void executDbRWTask() {
	}

}
