/*
 * Wraps a CopyGuiContainerInfo for use as a CORBA out or inout parameter, forwarding reading,
 * writing and type queries to CopyGuiContainerInfoHelper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public final class CopyGuiContainerInfoHolder implements org.omg.CORBA.portable.Streamable{
    public CopyGuiContainerInfo value = null;

    public CopyGuiContainerInfoHolder ()
    {
    }

    public CopyGuiContainerInfoHolder (CopyGuiContainerInfo initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        // Overwrites value with the helper's result instead of filling the previous object in
        // place.
        value = CopyGuiContainerInfoHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        CopyGuiContainerInfoHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return CopyGuiContainerInfoHelper.type ();
    }

}
