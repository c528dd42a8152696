/*
 * Stand-in for Firebase JobDispatcher's GooglePlayDriver (scheduling through Google Play
 * services). Holds nothing; the stand-in dispatcher runs no jobs.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    public GooglePlayDriver(Context context) {
    }
}
