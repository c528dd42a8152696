/*
 * Stand-in for the SignalA SignalR client library: the client side of one hub.
 */
package com.bralabex.SignalA.Hubs;

public interface IHubProxy {

    /**
     * Registers the callback for a client method the server calls (name matched ignoring case).
     */
    void On(String method, HubOnDataCallback callback);
}
