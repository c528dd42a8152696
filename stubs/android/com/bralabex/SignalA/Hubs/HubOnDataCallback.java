/*
 * Stand-in for the SignalA SignalR client library: receives the arguments of a hub method the
 * server calls on this client. Called on the main thread.
 */
package com.bralabex.SignalA.Hubs;

import org.json.JSONArray;

public abstract class HubOnDataCallback {

    public abstract void OnReceived(JSONArray args);
}
