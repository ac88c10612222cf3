/*
 * Holder for an int array passed as a CORBA out or inout argument; int is the Java form of the
 * 32-bit IDL long, and LongListHelper does the encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class LongListHolder implements org.omg.CORBA.portable.Streamable
	{
		public int[] value = null;

		public LongListHolder ()
		{
		} // ctor

		public LongListHolder (int[] initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = LongListHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			LongListHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return LongListHelper.type ();
		} // _type

	} // class LongListHolder
