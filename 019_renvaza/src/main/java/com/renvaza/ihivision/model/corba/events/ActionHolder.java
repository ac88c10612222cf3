/*
 * Carries an Action value as an out or inout parameter, with reading, writing and the TypeCode
 * left to ActionHelper; value starts as null.
 */
package com.renvaza.ihivision.model.corba.events;

/**
 * Holder class for : Action
 * 
 */
public final class ActionHolder implements org.omg.CORBA.portable.Streamable {
	public Action value =null;

	public ActionHolder()
	{
	}

	public ActionHolder(Action initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i)
	{
		value = ActionHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o)
	{
		ActionHelper.write(o,value);
	}

	public org.omg.CORBA.TypeCode _type()
	{
		return ActionHelper.type();
	}

}
