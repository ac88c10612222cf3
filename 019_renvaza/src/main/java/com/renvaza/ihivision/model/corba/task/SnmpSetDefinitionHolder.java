/*
 * Carries one SnmpSetDefinition for CORBA out and inout parameters; _read stores a fresh struct
 * from SnmpSetDefinitionHelper, and _write and _type delegate to it.
 */
package com.renvaza.ihivision.model.corba.task;

public final class SnmpSetDefinitionHolder	implements org.omg.CORBA.portable.Streamable
{
	public SnmpSetDefinition value = null;

	public SnmpSetDefinitionHolder ()
	{
	}

	public SnmpSetDefinitionHolder (SnmpSetDefinition initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		value = SnmpSetDefinitionHelper.read (i);
	  }

	  public void _write (org.omg.CORBA.portable.OutputStream o)
	  {
		// A null value throws NullPointerException, as the helper reads its fields directly.
		SnmpSetDefinitionHelper.write (o, value);
	  }

	  public org.omg.CORBA.TypeCode _type ()
	  {
		return SnmpSetDefinitionHelper.type ();
	  }

}
