/*
 * Wraps one trigger execution record so it can be passed as an out or inout argument. Reading,
 * writing and the TypeCode all go through TriggerExecutionHelper.
 */
package com.renvaza.ihivision.model.corba.scheduler;

final public class TriggerExecutionHolder implements org.omg.CORBA.portable.Streamable
{
	  public TriggerExecution value = null;

	public TriggerExecutionHolder ()
	{
	}

	public TriggerExecutionHolder (TriggerExecution initialValue)
	{
		this.value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream i)
	{
		this.value = TriggerExecutionHelper.read (i);
	}

	public void _write (org.omg.CORBA.portable.OutputStream o)
	{
		TriggerExecutionHelper.write (o,this.value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return TriggerExecutionHelper.type ();
	}

}
