/*
 * Holder that wraps one HostFileInfo so it can be read from or written to a CORBA stream as an out
 * or inout argument; every method defers to HostFileInfoHelper for the encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class HostFileInfoHolder implements org.omg.CORBA.portable.Streamable
	{
		public HostFileInfo value = null;

		public HostFileInfoHolder ()
		{
		} // ctor

		public HostFileInfoHolder (HostFileInfo initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = HostFileInfoHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			HostFileInfoHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return HostFileInfoHelper.type ();
		} // _type

	} // class HostFileInfoHolder
