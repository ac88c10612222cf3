/*
 * Wraps one GCPTI_SearchFilter in a mutable Streamable box, the standard CORBA holder form for out
 * and inout parameters. _read replaces value with what GCPTI_SearchFilterHelper decodes, while
 * _write and _type pass straight through to the same helper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GCPTI_SearchFilterHolder implements Streamable
{
    public GCPTI_SearchFilter value = null;

    public GCPTI_SearchFilterHolder ()
    {
    }

    public GCPTI_SearchFilterHolder (GCPTI_SearchFilter initialValue)
    {
        value = initialValue;
    }

    public void _read (InputStream i)
    {
        value = GCPTI_SearchFilterHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        GCPTI_SearchFilterHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return GCPTI_SearchFilterHelper.type ();
    }

}
