/*
 * Boxes one GuiContainerAttributes so it can be passed as a CORBA out or inout parameter. _read
 * stores a freshly decoded object from GuiContainerAttributesHelper.read, while _write and _type
 * hand the current value and the type request to the same helper.
 */
package com.renvaza.ihivision.model.corba.project;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GuiContainerAttributesHolder implements Streamable
{
    public GuiContainerAttributes value = null;

    public GuiContainerAttributesHolder ()
    {
    }

    public GuiContainerAttributesHolder (GuiContainerAttributes initialValue)
    {
        value = initialValue;
    }

    public void _read (InputStream i)
    {
        value = GuiContainerAttributesHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        GuiContainerAttributesHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return GuiContainerAttributesHelper.type ();
    }

}
