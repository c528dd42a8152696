/*
 * Loads font files from the assets fonts folder and keeps each loaded Typeface in a static cache
 * keyed by its full path, so later calls for the same file reuse one instance.
 */
package com.torvotor.mbs.pk.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {

    private final static String TAG = "Typefaces";
    private final static Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static final String  ROBOTO_LIGHT = "roboto_light.ttf",
                                ROBOTO_REGULAR = "roboto_regular.ttf",
                                ROBOTO_MEDIUM = "roboto_medium.ttf";

    public static Typeface get(Context c, String assetPath) {
        String fullPath = "fonts/" + assetPath;
        // The check and the put run under one lock, so concurrent callers load a path only once. A
        // failed load is logged and not cached, and it returns null, so the next call tries again.
        synchronized (cache) {
            if (!cache.containsKey(fullPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(), fullPath);
                    cache.put(fullPath, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + fullPath
                            + "' because " + e.getMessage());
                    return null;
                }
            }
            return cache.get(fullPath);
        }
    }

}
