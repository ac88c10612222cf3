/*
 * Holder for a whole HistoryValueEntry array passed as a CORBA out or inout argument;
 * HistoryValueEntryListHelper encodes and decodes the array and supplies its TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class HistoryValueEntryListHolder implements org.omg.CORBA.portable.Streamable
	{
		/**
		 * The constructor stores the array reference as given, so the holder and the caller share
		 * one array.
		 */
		public HistoryValueEntry[] value = null;

		public HistoryValueEntryListHolder ()
		{
		} // ctor

		public HistoryValueEntryListHolder (HistoryValueEntry[] initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = HistoryValueEntryListHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			HistoryValueEntryListHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return HistoryValueEntryListHelper.type ();
		} // _type

	} // class HistoryValueEntryListHolder
