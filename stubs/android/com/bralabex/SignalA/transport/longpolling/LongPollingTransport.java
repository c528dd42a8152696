/*
 * Stand-in for the SignalA SignalR client library: the long polling transport. It only marks the
 * transport choice; HubConnection does the long polling itself.
 */
package com.bralabex.SignalA.transport.longpolling;

public class LongPollingTransport {

    public LongPollingTransport() {
    }
}
