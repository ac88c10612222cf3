/*
 * A holder for a SortInfo array as a CORBA out or inout argument, delegating to
 * SortInfoListHelper, with value null until it is set or read.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SortInfoListHolder implements Streamable
{
  public SortInfo[] value = null;

  public SortInfoListHolder() {}

  public SortInfoListHolder(SortInfo[] v)
  {
    value = v;
  }

  public void _read(InputStream in)
  {
    value = SortInfoListHelper.read(in);
  }

  public void _write(OutputStream out)
  {
	  SortInfoListHelper.write(out, value);
  }

  public TypeCode _type()
  {
    return SortInfoListHelper.type();
  }

}
