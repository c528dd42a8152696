/*
 * Wraps one hub invocation read from JSON, keeping its hub name, method name and argument array.
 */
package com.bralabex.SignalA.Hubs;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HubInvocationMessage {
    private JSONArray mArgs;
    private String mHubName;
    private String mMethod;

    public HubInvocationMessage(JSONObject jsonObject) {
        mHubName = jsonObject.optString("H");
        // Locale.US keeps lowercasing the same on every device locale, and optString gives an
        // empty string for a missing key.
        mHubName = mHubName.toLowerCase(Locale.US);
        mMethod = jsonObject.optString("M");
        mMethod = mMethod.toLowerCase(Locale.US);
        mArgs = jsonObject.optJSONArray("A");
    }

    public String getHubName() {
        return mHubName;
    }

    public JSONArray getArgs() {
        return mArgs;
    }

    public String getMethod() {
        return mMethod;
    }
}
