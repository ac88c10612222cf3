/*
 * Holder that passes one MediumType as a CORBA out or inout argument; MediumTypeHelper does the
 * encoding, the decoding and the TypeCode.
 */
package com.renvaza.ihivision.model.corba.project;

public final class MediumTypeHolder implements org.omg.CORBA.portable.Streamable
	{
		public MediumType value = null;

		public MediumTypeHolder ()
		{
		}

		public MediumTypeHolder (MediumType initialValue)
		{
			value = initialValue;
		}

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = MediumTypeHelper.read (i);
		}

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			MediumTypeHelper.write (o, value);
		}

		public org.omg.CORBA.TypeCode _type ()
		{
			return MediumTypeHelper.type ();
		}

	}
