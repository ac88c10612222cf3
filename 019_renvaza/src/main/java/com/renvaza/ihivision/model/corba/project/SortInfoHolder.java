/*
 * A holder that lets one SortInfo be passed as a CORBA out or inout argument, with reading,
 * writing and the type code delegated to SortInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SortInfoHolder implements Streamable
{
  public SortInfo value = null;

  public SortInfoHolder() {}

  public SortInfoHolder(SortInfo v)
  {
    value = v;
  }

  /**
   * Replaces value with what the helper reads.
   */
  public void _read(InputStream in)
  {
    value = SortInfoHelper.read(in);
  }

  public void _write(OutputStream out)
  {
	  SortInfoHelper.write(out, value);
  }

  public TypeCode _type()
  {
    return SortInfoHelper.type();
  }

}
