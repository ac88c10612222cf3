/*
 * Holds a success flag and an info text as one struct value; the no-argument form leaves them
 * false and null for a reader to fill.
 */
package com.renvaza.ihivision.model.corba.project;

public final class SuccessAndInfo implements org.omg.CORBA.portable.IDLEntity
{
	public boolean success = false;
	public String info = null;
	

	public SuccessAndInfo ()
	{
	} // ctor

	public SuccessAndInfo (boolean _success, String _info)
	{
		success = _success;
		info = _info;
	} // ctor

} // class SuccessAndInfo
