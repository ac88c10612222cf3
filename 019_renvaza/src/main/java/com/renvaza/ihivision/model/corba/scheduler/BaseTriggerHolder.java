/*
 * Wraps one trigger record so it can be passed as an out or inout argument. Reading, writing and
 * the TypeCode are all delegated to the trigger's helper class.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class BaseTriggerHolder implements org.omg.CORBA.portable.Streamable
{
	  public BaseTrigger value = null;

	public BaseTriggerHolder ()
	{
	}

	public BaseTriggerHolder (BaseTrigger initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = BaseTriggerHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		BaseTriggerHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return BaseTriggerHelper.type ();
	}

}
