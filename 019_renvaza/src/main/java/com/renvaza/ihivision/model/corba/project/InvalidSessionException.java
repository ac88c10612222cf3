/*
 * CORBA user exception whose message always begins with the repository id from
 * InvalidSessionExceptionHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class InvalidSessionException extends org.omg.CORBA.UserException
	{

		public InvalidSessionException ()
		{
			super(InvalidSessionExceptionHelper.id ());
		} // ctor

		/**
		 * Two spaces separate the id and the reason, so the reason "expired" yields the id
		 * followed by "  expired".
		 */
		public InvalidSessionException (String $reason)
		{
			super(InvalidSessionExceptionHelper.id () + "  " + $reason);
		} // ctor

	} // class InvalidSessionException
