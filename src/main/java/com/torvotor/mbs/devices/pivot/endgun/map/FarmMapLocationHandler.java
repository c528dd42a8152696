/*
 * Requests a farm's device location data as JSON, passes the successful response body to the JSON
 * parser, and signals the registered listener once the parser returns a DeviceLocationData. The
 * listener gets only the signal, with no data. A single shared instance serves as both the network
 * listener and the parse listener. Unlike the image handler, the notification is made directly on
 * whatever thread delivers the parse result, without posting.
 */
package com.torvotor.mbs.devices.pivot.endgun.map;

import com.torvotor.mbs.activity.RootActivity;
import com.torvotor.mbs.net.mediator.JSONParserHelper;
import com.torvotor.mbs.net.mediator.MBS_Services;
import com.torvotor.mbs.net.mediator.ParseCompleteListener;
import com.torvotor.mbs.net.mediator.RESTServiceInterface;
import com.torvotor.mbs.net.mediator.URLFactory;
import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.net.stuff.PKTaskResult;
import com.torvotor.mbs.net.utils.PKServiceConstants;

public class FarmMapLocationHandler implements PKTaskListener, ParseCompleteListener {

    private static FarmMapLocationHandler sInstance;
    
    private DeviceLocationUpdateListener mListener;
    
    public interface DeviceLocationUpdateListener {
        void onDeviceLocationUpdateReceived();
    }
    
    public static FarmMapLocationHandler getInstance() {
        if(null == sInstance) {
            sInstance = new FarmMapLocationHandler();
        }
        return sInstance;
    }
    
    /**
     * One listener at a time; a new call replaces the previous one. Returns this for chaining
     * after getInstance.
     */
    public FarmMapLocationHandler setDeviceLocationUpdateListener(DeviceLocationUpdateListener listener) {
        mListener = listener;
        return this;
    }
    
    public void invokeDeviceLocationService(String farmID, RootActivity activityContext, boolean isServiceBlocking) {
        String serviceName = MBS_Services.END_GUN_UNIVERSAL_PANEL.getServiceName();        
        String locationServiceUrl = URLFactory.getEndGunUniversalPanelURL(serviceName, farmID);
        
        RESTServiceInterface.getInstance(activityContext).invokeGET_Service(serviceName,
                locationServiceUrl, null, PKTaskManager.ContentType.JSON, this);
    }
    
    @Override
    public void onTaskComplete(String serviceName, PKTaskResult taskResult) {
        // Only a 200 reply for the universal panel service is parsed; anything else is dropped
        // silently, with no listener call.
        if (serviceName.equalsIgnoreCase(MBS_Services.END_GUN_UNIVERSAL_PANEL.getServiceName())) {
            if (null != taskResult
                    && taskResult.getResponseCode().equalsIgnoreCase(PKServiceConstants.ServiceResponse.RESPONSE_200.toString())) {
                JSONParserHelper.parseLocationData(taskResult.getResponseMessage(), this);
            }
        }
    }
    
    @Override
	public void onTaskCancelled(String serviceName) {
		
	}
    
    @Override
    public void onParseCompleted(Object dataObject) {
        // Any other parse result, including null, is ignored and the listener is not called.
        if(dataObject instanceof DeviceLocationData) {
            sendLocationUpdateReceived();
        }
    }
    
    private void sendLocationUpdateReceived() {
        if(mListener != null) {
            mListener.onDeviceLocationUpdateReceived();
        }
    }
    
    
}
