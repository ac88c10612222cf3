/*
 * Wraps a single StatusConfigEntry as a Streamable so it can be passed as an out or inout
 * argument, with all encoding and the TypeCode taken from StatusConfigEntryHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class StatusConfigEntryHolder
  implements org.omg.CORBA.portable.Streamable
{
  public StatusConfigEntry value = null;

  public StatusConfigEntryHolder ()
  {
  }

  public StatusConfigEntryHolder (StatusConfigEntry initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream istream)
  {
    // Replaces value with a newly decoded entry.
    value = StatusConfigEntryHelper.read (istream);
  }

  public void _write (org.omg.CORBA.portable.OutputStream ostream)
  {
    StatusConfigEntryHelper.write (ostream, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return StatusConfigEntryHelper.type ();
  }

}
