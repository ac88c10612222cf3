/*
 * Holds a Severity for out or inout parameters. _read, _write and _type delegate to
 * SeverityHelper, and _read replaces value with the decoded enum instance.
 */
package com.renvaza.ihivision.model.corba.events;

public final class SeverityHolder
    implements org.omg.CORBA.portable.Streamable
{
  public Severity value = null;

  public SeverityHolder ()
  {
  }

  public SeverityHolder (Severity initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    this.value = SeverityHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    SeverityHelper.write (o,this.value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return SeverityHelper.type ();
  }

}
