/*
 * Holds one Color in a mutable slot so that CORBA streaming can fill it or send it, and all three
 * Streamable methods hand off to ColorHelper.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class ColorHolder implements org.omg.CORBA.portable.Streamable
{
  public Color value = null;

  public ColorHolder ()
  {
  }

  public ColorHolder (Color initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    // Replaces value with a freshly read Color, dropping any earlier reference.
    value = ColorHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ColorHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return ColorHelper.type ();
  }

}
