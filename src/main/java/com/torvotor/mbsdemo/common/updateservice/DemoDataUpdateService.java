package com.torvotor.mbsdemo.common.updateservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * <h1>DemoDataUpdateService</h1>
 * <b>DemoDataUpdateService is a service class, which run in background and will notify once
 * interval is completed with a broadcast.</b>
 */
public class DemoDataUpdateService extends Service {

    /**
     * Each run of the task reschedules itself. The result is a repeating tick with a fixed delay
     * rather than a fixed rate.
     */
    private Runnable mPollingThread;
    private ScheduledFuture<?> mScheduleHandle;
    private int mThreadSleepTime;
    /**
     * A single-thread scheduler, so two ticks never run at the same time.
     */
    private final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool( 1 );
    /**
     * Set only when the first tick fires, not when the service starts. It is cleared by
     * stopService and onDestroy.
     */
    public static volatile boolean SERVICE_RUNNING_STATE = false;

    /**
     * starts a new service with timer
     *
     * @param intent To launch the service in background
     */
    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {

        // The default return of super.onStartCommand lets the system restart the service with a
        // null intent. In that case no tick is scheduled.
        if (intent != null) {
            synchronized (this) {
                if (mScheduleHandle != null) {
                    mScheduleHandle.cancel( true );
                }
                /** Updating interval from start intent */
                mThreadSleepTime = intent.getIntExtra( "UPDATE INTERVAL", 1000 );

                /** Creating thread which will run in timer and notify the listener */
                mPollingThread = new Runnable() {

                    @Override
                    public void run( ) {
                        synchronized (DemoDataUpdateService.this) {
                            if (mPollingThread != this) {
                                return;
                            }
                            SERVICE_RUNNING_STATE = true;
                            sendUpdateCallback();
                        }
                    }
                };

                // The first broadcast comes one full interval after start, not immediately.
                mScheduleHandle = mScheduler.schedule( mPollingThread, mThreadSleepTime, TimeUnit.MILLISECONDS );
            }
        }

        return super.onStartCommand( intent, flags, startId );
    }

    /**
     * Notifies the listeners using a broadcast,
     * and starts the thread again to repeat the same operation
     */
    private void sendUpdateCallback( ) {

        // Receivers must register for this exact action string.
        sendBroadcast( new Intent( "com.torvotor.mbsdemo.DEMO.UPDATE" ) );
        mScheduleHandle = mScheduler.schedule( mPollingThread, mThreadSleepTime, TimeUnit.MILLISECONDS );
    }

    /**
     * stops the service and thread schedule
     *
     * @param intent Current scheduler intent
     */
    @Override
    public boolean stopService( Intent intent ) {

        cancelUpdates();
        return super.stopService( intent );
    }

    /**
     * Cancels the pending tick and marks the service as not running.
     */
    private synchronized void cancelUpdates( ) {
        if (mScheduleHandle != null) {
            /** Canceling the handler */
            mScheduleHandle.cancel( true );
        }
        mPollingThread = null;
        SERVICE_RUNNING_STATE = false;
    }

    /**
     * Methods needs to be overridden from Service class
     */
    @Override
    public void onDestroy( ) {
        cancelUpdates();
        mScheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind( Intent intent ) {
        // Returning null makes this a started-only service; it cannot be bound.
        return null;
    }
}
