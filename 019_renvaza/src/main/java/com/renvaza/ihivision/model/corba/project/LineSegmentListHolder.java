/*
 * Holder for a LineSegment array used as a CORBA out or inout argument; LineSegmentListHelper does
 * the encoding, the decoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class LineSegmentListHolder implements org.omg.CORBA.portable.Streamable
	{
		public LineSegment[] value = null;

		public LineSegmentListHolder ()
		{
		} // ctor

		/**
		 * Keeps the given array reference; the array is not copied.
		 */
		public LineSegmentListHolder (LineSegment[] initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = LineSegmentListHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			LineSegmentListHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return LineSegmentListHelper.type ();
		} // _type

	} // class LineSegmentListHolder
