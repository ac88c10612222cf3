/*
 * Holds an array of CopyGuiContainerInfo so it can serve as a CORBA out or inout parameter, with
 * CopyGuiContainerInfoListHelper handling the stream work and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;

public final class CopyGuiContainerInfoListHolder implements org.omg.CORBA.portable.Streamable{
    /**
     * Null until the constructor or _read sets it; the array is shared, not copied.
     */
    public CopyGuiContainerInfo[] value = null;

    public CopyGuiContainerInfoListHolder ()
    {
    }

    public CopyGuiContainerInfoListHolder (CopyGuiContainerInfo[] initialValue)
    {
        value = initialValue;
    }

    public void _read (org.omg.CORBA.portable.InputStream i)
    {
        value = CopyGuiContainerInfoListHelper.read (i);
    }

    public void _write (org.omg.CORBA.portable.OutputStream o)
    {
        CopyGuiContainerInfoListHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return CopyGuiContainerInfoListHelper.type ();
    }

}
