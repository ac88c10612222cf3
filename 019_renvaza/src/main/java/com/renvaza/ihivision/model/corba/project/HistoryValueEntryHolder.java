/*
 * Holder that lets one HistoryValueEntry travel as a CORBA out or inout argument; reading, writing
 * and the TypeCode all come from HistoryValueEntryHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class HistoryValueEntryHolder implements org.omg.CORBA.portable.Streamable
	{
		public HistoryValueEntry value = null;

		public HistoryValueEntryHolder ()
		{
		} // ctor

		public HistoryValueEntryHolder (HistoryValueEntry initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			// Replaces the held reference with whatever the helper decodes, rather than filling in
			// the existing entry.
			value = HistoryValueEntryHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			HistoryValueEntryHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return HistoryValueEntryHelper.type ();
		} // _type

	} // class HistoryValueEntryHolder
