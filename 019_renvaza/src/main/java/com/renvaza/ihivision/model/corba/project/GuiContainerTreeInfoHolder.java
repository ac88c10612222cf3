/*
 * Carries one GuiContainerTreeInfo through CORBA as a Streamable holder for an out or inout
 * argument. Each stream call and the type call go straight to GuiContainerTreeInfoHelper, so the
 * wire layout is defined there.
 */
package com.renvaza.ihivision.model.corba.project;

public final class GuiContainerTreeInfoHolder implements org.omg.CORBA.portable.Streamable
{
	public GuiContainerTreeInfo value = null;

	public GuiContainerTreeInfoHolder ()
	{
	}

	public GuiContainerTreeInfoHolder (GuiContainerTreeInfo initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = GuiContainerTreeInfoHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		GuiContainerTreeInfoHelper.write (o, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return GuiContainerTreeInfoHelper.type ();
	}

}
