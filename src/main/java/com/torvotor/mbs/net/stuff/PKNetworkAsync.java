package com.torvotor.mbs.net.stuff;

import android.os.AsyncTask;

import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.utils.PKServiceConstants;

import java.util.Observer;

/**
 * 
 * Async Task for executing network requests in the background
 *
 */
class PKNetworkAsync extends AsyncTask<Void, Void, Object> {

	private String taskId = null;
	private boolean mIsTaskCancelled = false;
	private PKNetworkRequest mPKNetworkRequest = null;
	private PKTaskResult result = null;
	private int priority = Thread.NORM_PRIORITY;
	
	private final String METHOD_POST = "POST";
	private final String METHOD_GET = "GET";
	private final String METHOD_PUT = "PUT";
	
	/**
	 * Callback listener to send the response of a task back to the initiator
	 **/
	private PKTaskListener appCallback;
	
	/**
	 * 
	 * @param deviceRequest PKNetworkRequest object
	 * @param callback PKTaskListener callback object
	 * @param manager Observer notified when the task ends
	 * @param thePriority int parameter 
	 * @param theTaskId String parameter for taskId
	 * 
	 */
	public PKNetworkAsync(PKNetworkRequest deviceRequest,
			PKTaskListener callback, Observer manager, int thePriority, String theTaskId) {
		this.appCallback = callback;
		this.mPKNetworkRequest = deviceRequest;
		if (theTaskId != null) {
			this.taskId = theTaskId;
		} else {
			this.taskId = String.valueOf(System.currentTimeMillis());
		}
		this.result = new PKTaskResult(
				PKServiceConstants.ServiceResponse.HTTP_ERROR.toString(), null);
		this.result.addObserver(manager);
		this.priority = thePriority;
	}

	@Override
	protected void onPreExecute() {
	}

	public String getTaskId() {
		return this.taskId;
	}

	protected String execute() {
		super.execute();
		return this.taskId;
	}
	
	/**
	 * Sets the thread priority and performs the request
	 */
	@Override
	protected Object doInBackground(Void... params) {

		Thread.currentThread().setPriority(this.priority);
		
		PKWebClient serverComm = new PKWebClient();

		if (this.mPKNetworkRequest.getRequestMethod().equals(
				METHOD_GET.toString())) {
			if (this.taskId
					.equalsIgnoreCase(MBS_Services.FARM_MAP_IMAGE
							.getServiceName())) {
				this.result = serverComm.httpGetImage(this.mPKNetworkRequest,
						this.result);
			} else {
				this.result = serverComm.httpGet(this.mPKNetworkRequest,
						this.result);
			}

		} else if (this.mPKNetworkRequest.getRequestMethod().equals(
				METHOD_POST.toString())) {
			this.result = serverComm.httpPost(this.mPKNetworkRequest,
					this.result);
		} else if (this.mPKNetworkRequest.getRequestMethod().equals(
				METHOD_PUT.toString())) {
			this.result = serverComm.httpPut(this.mPKNetworkRequest,
					this.result);
		}
		return this.result;
	}

	@Override
	protected void onPostExecute(Object aPKTaskResult) {
		this.result.notifyToObservers(this.taskId);
		PKTaskResult taskResult = (PKTaskResult) aPKTaskResult;
		if (!mIsTaskCancelled) {
				this.appCallback.onTaskComplete(this.taskId, taskResult);
			} else
				this.appCallback.onTaskCancelled(this.taskId);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.result.notifyToObservers(this.taskId);
		if (this.isCancelled()) {
			this.appCallback.onTaskCancelled(this.taskId);
			this.mIsTaskCancelled = true;
		}
	}

	
	/**
	 * Updates the priority of the thread
	 */
	public boolean updatePriority(int thePriority) {

		// Priority can only change before the task has started
		boolean isPriorityChanged = false;
		if (this.getStatus() == AsyncTask.Status.PENDING
				&& !mIsTaskCancelled) {
			this.priority = thePriority;
			isPriorityChanged = true;
		}

		return isPriorityChanged;
	}
}
