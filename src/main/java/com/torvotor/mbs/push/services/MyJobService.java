package com.torvotor.mbs.push.services;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/****************************************************************************
 Class Name                          :   MyJobService
 *
 * @Description This class is used to manage the job services of push notifications
 ****************************************************************************/
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // False means the work is treated as finished on return.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks that an interrupted job not be retried.
        return false;
    }
}
