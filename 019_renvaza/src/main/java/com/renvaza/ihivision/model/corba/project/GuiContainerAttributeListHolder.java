/*
 * Holds an array of GuiContainerAttributes as one Streamable value, so a whole list can travel
 * through a CORBA out or inout parameter. Decoding, encoding and the type code all come from
 * GuiContainerAttributeListHelper, and _read assigns a newly decoded array rather than filling the
 * old one.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerAttributeListHolder implements Streamable
{
    public GuiContainerAttributes[] value = null;

    public GuiContainerAttributeListHolder ()
    {
    }

    public GuiContainerAttributeListHolder (GuiContainerAttributes[] initialValue)
    {
        value = initialValue;
    }

    public void _read (InputStream i)
    {
        value = GuiContainerAttributeListHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        GuiContainerAttributeListHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return GuiContainerAttributeListHelper.type ();
    }

}
