/*
 * Carries a SnmpSetDefinition array for CORBA out and inout parameters; _read swaps in the array
 * SnmpSetDefinitionListHelper decodes, and _write and _type delegate to that helper.
 */
package com.renvaza.ihivision.model.corba.task;

public final class SnmpSetDefinitionListHolder	implements org.omg.CORBA.portable.Streamable
{
	public SnmpSetDefinition[] value = null;

	public SnmpSetDefinitionListHolder ()
	{
	}

	public SnmpSetDefinitionListHolder (SnmpSetDefinition[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = SnmpSetDefinitionListHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		SnmpSetDefinitionListHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return SnmpSetDefinitionListHelper.type ();
	  }

}
