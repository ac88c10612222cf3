/*
 * Holds one PrefValue in a mutable slot so CORBA can stream it as a Streamable; reading, writing
 * and the type code all go through PrefValueHelper.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class PrefValueHolder implements org.omg.CORBA.portable.Streamable
{
  public PrefValue value = null;

  public PrefValueHolder ()
  {
  }

  public PrefValueHolder (PrefValue initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = PrefValueHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    // A null or never-set value makes PrefValueHelper.write throw before it writes anything.
    PrefValueHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return PrefValueHelper.type ();
  }

}
