/*
 * Stand-in for the SignalA SignalR client library: a connection state as handed to
 * HubConnection.OnStateChanged.
 */
package com.bralabex.SignalA.Transport;

import com.bralabex.SignalA.ConnectionState;

public class StateBase {
    private final ConnectionState mState;

    public StateBase(ConnectionState state) {
        mState = state;
    }

    public ConnectionState getState() {
        return mState;
    }
}
