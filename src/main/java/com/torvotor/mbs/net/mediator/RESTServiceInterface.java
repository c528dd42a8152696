package com.torvotor.mbs.net.mediator;

import android.content.Context;

import com.torvotor.mbs.net.stuff.PKTaskListener;
import com.torvotor.mbs.net.stuff.PKTaskManager;
import com.torvotor.mbs.preferences.UserPreference;
import com.torvotor.mbs.session.SessionHandler;

import org.apache.http.message.BasicNameValuePair;

/**
 * Single shared front for PKTaskManager that adds the SecurityToken and UserId headers to each
 * POST, GET and PUT request.
 */
public class RESTServiceInterface {
    
    private PKTaskManager asyncManager = null;
    
    private static RESTServiceInterface selfInstance;
    
    private static final String sSECURITY_TOKEN = "SecurityToken";
    private static final String sUSER_ID = "UserId";
    
    private RESTServiceInterface(Context context){
       asyncManager = PKTaskManager.getInstance(context);
    }
    
    //so as to make sure only 1 instance of the service handler in task manager is running
    public static synchronized RESTServiceInterface getInstance(Context context){
        // Only the Context from the first call is used, and later calls return the existing
        // instance and ignore their argument.
        if(selfInstance == null){
            selfInstance = new RESTServiceInterface(context);
        }
        return selfInstance;
    }

    /**
     * Always returns false, whether or not the task starts, and any exception is printed and
     * swallowed.
     */
    public boolean invokeService_Login(String url, BasicNameValuePair params[], PKTaskManager.ContentType type, PKTaskListener listener){
        try{
            // Passes null headers, so no SecurityToken or UserId is sent, unlike the other invoke
            // methods.
            asyncManager.executeNetworkTask_GET(null, url, params, null, type, listener, 10);
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     *
     * @param host = base url of the service
     * @param url = service name
     * @param body = json string that has to be posted
     * @return the value given by the task manager, or an empty string on failure
     */
    public String invokePOST_Service(String host, String url, String body, PKTaskManager.ContentType type, PKTaskListener listener){
        // Stays empty when the task manager throws, so an empty result cannot be told apart from
        // an empty return value.
        String status = "";
        try{
            status = asyncManager.executeNetworkTask_POST(host, url, body, getRequestHeaders(), type, listener, 1);
        }catch(Exception e){
            e.printStackTrace();
        }
        return status;
    }

    public String invokeGET_Service(String host, String url, BasicNameValuePair params[], PKTaskManager.ContentType type, PKTaskListener listener){
        String status = "";
        try{
            status = asyncManager.executeNetworkTask_GET(host, url, params, getRequestHeaders(), type, listener, 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return status;
    }

    public String invokePUT_Service(String host, String url, String body, PKTaskManager.ContentType type, PKTaskListener listener){
        String status = "";
        try{
            status = asyncManager.executeNetworkTask_PUT(host, url, body, getRequestHeaders(), type, listener, 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  status;
    }

    /**
     * Read fresh on each call, so a token or user id saved after login applies to the next
     * request.
     */
    private BasicNameValuePair[] getRequestHeaders(){ //these would change for every request per user session
        // The preference key "Security_Token" differs from the header name "SecurityToken".
        String tokenValue =  UserPreference.getStringData("Security_Token", "");
        String userValue = SessionHandler.INSTANCE.getUserID();
        // Returns null unless both values are non-empty, so the request then carries neither
        // header, never just one.
        if(tokenValue!=null && tokenValue.length()>0 && userValue!=null && userValue.length()>0){
            BasicNameValuePair[] headers = {new BasicNameValuePair(sSECURITY_TOKEN, tokenValue), new BasicNameValuePair(sUSER_ID, userValue)};
            return headers;
        }
        return null;
    }
    
    
    //this will cancel the task from the asynchronous task queue
    public void cancelTask(String taskName, boolean mayInterrupt){
        // Cancels by the task name given to the task manager.
        asyncManager.cancelTask(taskName, mayInterrupt);
    }
    
}
