package com.torvotor.mbsdemo.common.parsing;

import android.content.Context;
import android.os.AsyncTask;

import com.torvotor.mbs.data.objects.BasicDeviceInfo;
import com.torvotor.mbs.search.sort.SortAndSearchHandler;
import com.torvotor.mbsdemo.common.handlers.DemoSessionHandler;
import com.torvotor.mbsdemo.common.listeners.DemoDataOnLoadListener;

import java.util.ArrayList;

/**
 * <h1>DemoDataAsyncParser</h1>
 * <b>DemoDataAsyncParser is an AsyncTask class, which will parse all json data
 * asynchronously and save in DemoSessionHandler.</b>
 */
public class DemoDataAsyncParser extends AsyncTask<Context, Void, ArrayList<BasicDeviceInfo>> {

    /**
     * The session is cleared in the constructor, on the calling thread, before doInBackground
     * runs. Any session reads between construction and onPostExecute see empty data.
     */
    private DemoSessionHandler mInstance;
    private DemoDataOnLoadListener mListener;

    /**
     * Construct a new DemoDataAsyncParser with the listener to track DemoDataAsyncParser operations
     *
     * @param listener listener object needs as Constructor parameter
     */
    public DemoDataAsyncParser( DemoDataOnLoadListener listener ) {
        mListener = listener;
        mInstance = DemoSessionHandler.INSTANCE;
        mInstance.clearSession();
    }

    /**
     * Executes when demo data sync starts
     *
     * @param method Contains Context Array
     */
    @Override
    protected ArrayList<BasicDeviceInfo> doInBackground( Context...method ) {

        /** Parse all json data files */
        final String deviceJson = ConvertJsonString.returnJsonString( method[ 0 ], "device_demo_data.json" );
        // The device file is read first but parsed last, after the farm/group, condition and
        // command files. That order is kept here.
        DemoJsonParsing.parseFarmAndGroupInfo( ConvertJsonString.returnJsonString( method[ 0 ],
                "FarmInfo.json" ) );
        DemoJsonParsing.parseConditionsList( ConvertJsonString.returnJsonString( method[ 0 ],
                "ProgramCondition.json" ) );
        DemoJsonParsing.parseCommandsList( ConvertJsonString.returnJsonString( method[ 0 ],
                "ProgramCommand.json" ) );
        // The parsed device list is sorted before it is handed to onPostExecute.
        return SortAndSearchHandler.sortPivotList(0, DemoJsonParsing.parseDevicesInfo( deviceJson ) );
    }

    /**
     * Executes when demo data sync is completed
     * will notify the listener is demo data sync completes
     *
     * @param result contains ArrayList of BasicDeviceInfo
     */
    @Override
    protected void onPostExecute( ArrayList<BasicDeviceInfo> result ) {

        // onPostExecute runs on the main thread. The device list is stored in the session before
        // the listener is told, so the listener can read it right away.
        mInstance.setOriginalDeviceList( result );
        // A null listener is allowed; the data is still stored.
        if (mListener != null) {
            mListener.onDemoDataLoad();
        }
    }
}
