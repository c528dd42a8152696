/*
 * Reports whether any Wi-Fi, Ethernet, mobile or WiMAX network is currently connected, by scanning
 * every network the ConnectivityManager lists and stopping at the first match.
 */
package com.torvotor.mbs.net.stuff;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helper class for checking the internet connectivity
 */
public class PKReachability {
	
	public static boolean isConnectedToInternet(Context theContext){
		boolean isConnected = false;
		ConnectivityManager conManager = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = conManager.getAllNetworkInfo();
		for (NetworkInfo netInfo : networkInfo) {
			// Other network types are ignored even when connected, and an empty list leaves the
			// result false.
			if ((netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_ETHERNET || netInfo.getType() == ConnectivityManager.TYPE_MOBILE || netInfo.getType() == ConnectivityManager.TYPE_WIMAX)
					&& netInfo.isConnected()) {
				isConnected = true;
				break;
			}
		}
		return isConnected;
	}
	
	
	
}
