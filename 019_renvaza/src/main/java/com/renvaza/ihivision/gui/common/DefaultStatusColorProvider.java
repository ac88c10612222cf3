/*
 * Supplies status colours by indexing the default preference arrays with the status code; a status
 * outside their range throws ArrayIndexOutOfBoundsException.
 */
package com.renvaza.ihivision.gui.common;

import com.renvaza.ihivision.model.UserPrefsConstants;

import java.awt.Color;

public class DefaultStatusColorProvider implements StatusColorProvider
{
	@Override
	public Color getForeground(int status)
	{
		return UserPrefsConstants.DEFAULT_STATUS_FOREGROUND_COLOR[status];
	}
	
	@Override
	public Color getBackground(int status)
	{
		return UserPrefsConstants.DEFAULT_STATUS_BACKGROUND_COLOR[status];
	}
}
