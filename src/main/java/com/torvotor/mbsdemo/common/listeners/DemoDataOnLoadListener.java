package com.torvotor.mbsdemo.common.listeners;

/**
 * <h1>DemoDataOnLoadListener</h1>
 * <b>DemoDataOnLoadListener is a listener interface for tracking
 * demo json data conversion is completed or not.</b>
 */
public interface DemoDataOnLoadListener {

    /**
     * To notify the listener when demo data is loaded
     */
    void onDemoDataLoad( );

}
