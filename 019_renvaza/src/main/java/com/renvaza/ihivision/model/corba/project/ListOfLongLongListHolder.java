/*
 * Holder for a two-dimensional long array, in which each inner array is a sequence of 64-bit
 * values and the inner arrays may differ in length, passed as a CORBA out or inout argument.
 * ListOfLongLongListHelper handles the encoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class ListOfLongLongListHolder implements org.omg.CORBA.portable.Streamable
	{
		public long[][] value = null;

		public ListOfLongLongListHolder ()
		{
		} // ctor

		public ListOfLongLongListHolder (long[][] initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = ListOfLongLongListHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			ListOfLongLongListHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return ListOfLongLongListHelper.type ();
		} // _type

	} // class ListOfLongLongListHolder
