/*
 * Two parallel five-entry arrays of default status colors; each foreground is black except the
 * last, which is white on a brightened red.
 */
package com.renvaza.ihivision.model;

import java.awt.Color;

public interface UserPrefsConstants
{

   static public final Color[] DEFAULT_STATUS_FOREGROUND_COLOR =
      { Color.black, Color.black, Color.black, Color.black, Color.white };


   static public final Color[] DEFAULT_STATUS_BACKGROUND_COLOR =
      { Color.white, Color.lightGray, Color.green, new Color(0xff, 0xe6, 0), Color.red.brighter() };


}
