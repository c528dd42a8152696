/*
 * Defines a callback contract with one method that takes no arguments and returns nothing.
 */
package com.torvotor.mbsdemo.common.listeners;

public interface UpdateRequestListener {

    void onUpdateCallback();

}
