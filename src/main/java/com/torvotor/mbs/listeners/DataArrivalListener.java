/*
 * Interface for data arrival that declares no methods at all.
 */
package com.torvotor.mbs.listeners;

public interface DataArrivalListener {
}
