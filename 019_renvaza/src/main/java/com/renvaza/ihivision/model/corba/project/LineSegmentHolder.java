/*
 * Holder that lets one LineSegment be passed as a CORBA out or inout argument; stream reads,
 * writes and the TypeCode come from LineSegmentHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class LineSegmentHolder implements org.omg.CORBA.portable.Streamable
	{
		public LineSegment value = null;

		public LineSegmentHolder ()
		{
		} // ctor

		public LineSegmentHolder (LineSegment initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = LineSegmentHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			LineSegmentHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return LineSegmentHelper.type ();
		} // _type

	} // class LineSegmentHolder
