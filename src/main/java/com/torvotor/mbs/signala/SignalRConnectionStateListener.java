/*
 * Callback contract the controller uses to report hub connection state changes and errors.
 */
package com.torvotor.mbs.signala;

import com.bralabex.SignalA.ConnectionState;

public interface SignalRConnectionStateListener {
    void onSignalRStateChange(ConnectionState state);

    void onSignalRError(Exception exception);
}
