/*
 * Holder that passes one MediaType as a CORBA out or inout argument; MediaTypeHelper does the
 * encoding, the decoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class MediaTypeHolder implements org.omg.CORBA.portable.Streamable
	{
		public MediaType value = null;

		public MediaTypeHolder ()
		{
		} // ctor

		public MediaTypeHolder (MediaType initialValue)
		{
			value = initialValue;
		} // ctor

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = MediaTypeHelper.read (i);
		} // _read

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			MediaTypeHelper.write (o, value);
		} // _write

		public org.omg.CORBA.TypeCode _type ()
		{
			return MediaTypeHelper.type ();
		} // _type

	} // class MediaTypeHolder
