/*
 * Delivers command history data for a device as a PivotInfo.
 */
package com.torvotor.mbs.listeners;

import com.torvotor.mbs.data.objects.PivotInfo;

public interface CommandHistoryListener {
	public void onGetCommandHistoryData(PivotInfo deviceInfo);	
}
