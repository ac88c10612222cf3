/*
 * Gives the local offset from UTC in seconds, with or without daylight saving, and the current
 * time in whole seconds shifted by EPOCHE and an offset.
 */
package com.renvaza.deviceMgmt.dialog;

import java.util.Calendar;

public class ModelTime {

	public static final long EPOCHE = 2208988800L;

	public static int getSystemTimeOffset() {
		Calendar cal = Calendar.getInstance();
		int offset = cal.get(Calendar.DST_OFFSET) + cal.get(Calendar.ZONE_OFFSET);
		return offset / 1000;
	}

	public static int getSystemTimeOffsetUTC()
	{
		Calendar cal = Calendar.getInstance();
		int offset = cal.get(Calendar.ZONE_OFFSET);
		return offset / 1000;
	}

	public static long getSystemTime(int offset_s) {
		// Milliseconds are truncated to whole seconds before the two additions.
		return ( System.currentTimeMillis() / 1000 ) + EPOCHE + offset_s;
	}

}
