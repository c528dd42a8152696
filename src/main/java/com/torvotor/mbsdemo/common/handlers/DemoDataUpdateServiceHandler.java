package com.torvotor.mbsdemo.common.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torvotor.mbsdemo.common.listeners.UpdateRequestListener;
import com.torvotor.mbsdemo.common.updateservice.DemoDataUpdateService;

/**
 * Class contains handling for the demo data update service and its update broadcast receiver
 */

public enum DemoDataUpdateServiceHandler {

    /**
     * Enum singleton, so the service intent and the interval are shared by every caller in the
     * process.
     */
    INSTANCE;
    private Intent mServiceIntent;
    /**
     * Static, so at most one receiver is held at a time; registering again replaces it.
     */
    private static BroadcastReceiver mReceiver;
    public static final String UPDATE_SERVICE_ACTION = "com.torvotor.mbsdemo.DEMO.UPDATE";
    public static final String UPDATE_TIME_INTERVAL = "UPDATE INTERVAL";

    /**
     * The value is only read when startUpdateService builds the intent, so set it before starting
     * the service.
     */
    public DemoDataUpdateServiceHandler setUpdateRequestTimeInMilliseconds(int mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
        return this;
    }

    private int mUpdateTime = 1000;

    /*Stops the update service*/
    public void stopServiceAndDeregisterReceiver(Context mContext) {
        // Only a service started through this handler can be stopped here; clearing the intent
        // makes repeated calls do nothing.
        if (mServiceIntent != null) {
            mContext.stopService(mServiceIntent);
            mServiceIntent = null;
        }
    }

    /*starts the update service if it is not already running*/
    public void startUpdateService(Context mContext) {
        // If the service flag is already set, nothing is started and the interval is not passed on
        // again.
        if (!DemoDataUpdateService.SERVICE_RUNNING_STATE) {
            mServiceIntent = new Intent(mContext, DemoDataUpdateService.class);
            mServiceIntent.putExtra(UPDATE_TIME_INTERVAL, mUpdateTime);
            mContext.startService(mServiceIntent);
        }
    }

    /*Unregister the Broadcast */
    public void unregisterReceiver(Context mContext) {
        if (mReceiver != null) {
            // The reference is dropped whether or not unregistering throws, so the next
            // registration always starts from none.
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception mE) {
                mReceiver = null;
            }
            mReceiver = null;
        }
    }

    /**
     * Registers a receiver that notifies the listener whenever an update broadcast is received
     *
     * @param listener notified on each update broadcast
     * @param mContext context used to register the receiver
     */
    public void registerUpdateRequest(final UpdateRequestListener listener, Context mContext) {
        // Unregistering first leaves exactly one active receiver after each call.
        unregisterReceiver(mContext);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent mIntent) {
                if (mIntent.getAction().equals(UPDATE_SERVICE_ACTION)) {
                    if (listener != null) {
                        listener.onUpdateCallback();
                    }
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(UPDATE_SERVICE_ACTION));
    }
}
