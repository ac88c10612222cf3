/*
 * Holder that lets an InvalidSessionException be marshalled as a Streamable value; _read, _write
 * and _type all delegate to InvalidSessionExceptionHelper, which decides how the exception is
 * encoded.
 */
package com.renvaza.ihivision.model.corba.project;

public final class InvalidSessionExceptionHolder implements org.omg.CORBA.portable.Streamable
	{
		public InvalidSessionException value = null;

		public InvalidSessionExceptionHolder ()
		{
		}

		public InvalidSessionExceptionHolder (InvalidSessionException initialValue)
		{
			value = initialValue;
		}

		public void _read (org.omg.CORBA.portable.InputStream i)
		{
			value = InvalidSessionExceptionHelper.read (i);
		}

		public void _write (org.omg.CORBA.portable.OutputStream o)
		{
			InvalidSessionExceptionHelper.write (o, value);
		}

		public org.omg.CORBA.TypeCode _type ()
		{
			return InvalidSessionExceptionHelper.type ();
		}

	}
