package com.torvotor.mbs.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.torvotor.mbs.preferences.UserPreference;

import java.util.List;

/**
 * Application subclass created once per process before any activity, so onCreate runs before any
 * screen can read sAppContext.
 */
public class MBSApplication extends Application {

    private final String PACKAGE_NAME = "com.torvotor.basestation";
    private final String LAUNCHER_ACTIVITY = "com.torvotor.mbs.MBSSplashActivity";

    /**
     * Null until onCreate assigns it. It holds the Application itself, so it stays valid for the
     * whole process.
     */
    public static Context sAppContext;
    private ActivityManager mActivityManager;

    @Override
    public void onCreate() {
        super.onCreate();

        //Initialize the preference
        UserPreference.initializePreference(this.getApplicationContext());

        //Initialize the context of the application, so that it can be used anywhere in the application
        sAppContext = this;

    }


    /**
     * This method is not used. Starts the launch activity of the package in a fresh task.
     */
    private void startNewProcess(){
        Intent intent = getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        // CLEAR_TASK with NEW_TASK finishes the activities already in the target task before the
        // launch activity starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Log.e("TESTTESTTESTTEST", "TESTTESTTESTTESTTESTTEST");
        startActivity(intent);
    }

    /**
     * This method is not used. Kills the running processes of the package.
     */
    private void killProcess(){
        List<ActivityManager.RunningAppProcessInfo> tasks = mActivityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo taskInfo : tasks){
            // Exact name match: secondary processes named "package:suffix" are not killed.
            if (taskInfo.processName.equals(PACKAGE_NAME)){
                Process.killProcess(taskInfo.pid);
            }
        }

    }
}
