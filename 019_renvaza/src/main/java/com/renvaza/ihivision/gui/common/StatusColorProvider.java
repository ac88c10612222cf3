/*
 * Maps an integer status code to foreground and background colors.
 */
package com.renvaza.ihivision.gui.common;

import java.awt.Color;

public interface StatusColorProvider {
	
	Color getForeground(int status);
	
	Color getBackground(int status);
}
