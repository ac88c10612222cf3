/*
 * Holds a StatusConfigEntry array as a Streamable out or inout argument, and hands decoding,
 * encoding and its TypeCode to StatusConfigEntryListHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class StatusConfigEntryListHolder
  implements org.omg.CORBA.portable.Streamable
{
  /**
   * Null until assigned or read; _write passes whatever is stored here to the helper.
   */
  public StatusConfigEntry[] value = null;

  public StatusConfigEntryListHolder ()
  {
  }

  public StatusConfigEntryListHolder (StatusConfigEntry[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    value = StatusConfigEntryListHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    StatusConfigEntryListHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StatusConfigEntryListHelper.type ();
  }

}
