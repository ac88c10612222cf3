/*
 * Holder for a long array, the Java form of a sequence of 64-bit IDL long long values, passed as a
 * CORBA out or inout argument; LongLongListHelper does the encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class LongLongListHolder implements org.omg.CORBA.portable.Streamable
	{
		public long[] value = null;

		public LongLongListHolder ()
		{
		} // ctor

		public LongLongListHolder (long[] initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = LongLongListHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			LongLongListHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return LongLongListHelper.type ();
		} // _type

	} // class LongLongListHolder
