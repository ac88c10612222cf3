/*
 * Streamable wrapper for a TabPresets value used as an out or inout argument; encoding, decoding
 * and the TypeCode come from TabPresetsHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class TabPresetsHolder
  implements org.omg.CORBA.portable.Streamable
{
  public TabPresets value = null;

  public TabPresetsHolder ()
  {
  }

  public TabPresetsHolder (TabPresets initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Replaces value with the decoded member.
    value = TabPresetsHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    TabPresetsHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return TabPresetsHelper.type ();
  }

}
