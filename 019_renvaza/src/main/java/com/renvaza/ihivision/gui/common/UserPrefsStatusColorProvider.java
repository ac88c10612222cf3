/*
 * Reads status colors from user preferences, using the status as an index into per-status
 * foreground and background property-name arrays.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.UserPrefs;

import java.awt.Color;

public class UserPrefsStatusColorProvider implements StatusColorProvider{
	
	@Override
	public Color getForeground(int status) {
		// A status outside the array's bounds throws ArrayIndexOutOfBoundsException.
		return UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_FG[status]);
	}

	@Override
	public Color getBackground(int status) {
		return UserPrefs.instance().getColorProperty(UserPrefs.PROPERTY_STATUSCOLOR_BG[status]);
	}
}
