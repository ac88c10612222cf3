package com.renvaza.common.draw.util;

import java.awt.Color;

/**
 * Colors with a special meaning for figure attributes.
 */
public class ColorMap {

	/**
	 * A fill or frame color of this value is not painted at all.
	 */
	public static final Color COLOR_NONE = new Color(255, 199, 158);

	private ColorMap() {
	}
}
