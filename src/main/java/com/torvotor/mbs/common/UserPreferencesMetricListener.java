package com.torvotor.mbs.common;

/**
 *
 * Callback to provide metric setting of user preferences.
 *
 */
public interface UserPreferencesMetricListener {
    /**
     * The metric setting arrives as a String, so each listener decides how to read it.
     */
    void onUserPreferencesMetricReceived(String isMetric);

}
