/*
 * Public, mutable CORBA struct that pairs a string value with a long timestamp; the no-argument
 * constructor leaves them null and 0.
 */
package com.renvaza.ihivision.model.corba.project;

public final class HistoryValueEntry implements org.omg.CORBA.portable.IDLEntity
	{
		public String value = null;
		public long timestamp = (long) 0;

		public HistoryValueEntry ()
		{
		} // ctor

		public HistoryValueEntry (String _value, long _timestamp)
		{
			value = _value;
			timestamp = _timestamp;
		} // ctor

	} // class HistoryValueEntry
