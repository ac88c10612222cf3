/*
 * Carries a LongList as int[] for out or inout parameters, because CORBA long is 32-bit. Reading,
 * writing and the TypeCode are all delegated to LongListHelper.
 */
package com.renvaza.ihivision.model.corba.events;

public final class LongListHolder
    implements org.omg.CORBA.portable.Streamable
{
  public int value[] = null;

  public LongListHolder ()
  {
  }

  public LongListHolder (int[] initialValue)
  {
    this.value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    this.value = LongListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    LongListHelper.write (o,this.value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return LongListHelper.type ();
  }

}
