/*
 * Stand-in for the SignalA SignalR client library (com.bralabex.SignalA): the connection states.
 */
package com.bralabex.SignalA;

public enum ConnectionState {
    Connecting,
    Connected,
    Reconnecting,
    Disconnecting,
    Disconnected
}
