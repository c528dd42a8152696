/*
 * Single-method callback handing over a parsed result as a plain Object.
 */
package com.torvotor.mbs.net.mediator;

public interface ParseCompleteListener {
    public abstract void onParseCompleted(Object obj);
}
