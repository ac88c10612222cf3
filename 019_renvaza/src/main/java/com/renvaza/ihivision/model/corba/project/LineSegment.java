/*
 * CORBA struct with integer x and y coordinates and a bend offset, all 0 by default.
 */
package com.renvaza.ihivision.model.corba.project;

public final class LineSegment implements org.omg.CORBA.portable.IDLEntity
	{
		public int x = 0;
		public int y = 0;
		public int bendOffset = 0;

		public LineSegment ()
		{
		} // ctor

		public LineSegment (int _x, int _y, int _bendOffset)
		{
			x = _x;
			y = _y;
			bendOffset = _bendOffset;
		} // ctor

	} // class LineSegment
