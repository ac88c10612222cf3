/*
 * Plain data record of three int colour channels, each zero unless set by the three-argument
 * constructor or by writing the public fields.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class Color implements org.omg.CORBA.portable.IDLEntity
{
  public int red = 0;
  public int green = 0;
  public int blue = 0;

  public Color ()
  {
  } // ctor

  public Color (int _red, int _green, int _blue)
  {
    red = _red;
    green = _green;
    blue = _blue;
  } // ctor

} // class Color
