package com.renvaza.common.utils.callback.corba.callback;

/**
 * User exception with a free-text reason. Its message always starts with the repository id.
 */
public final class CbReceiverAgedOutCorbaException extends org.omg.CORBA.UserException
{
    public String reason = null;

    public CbReceiverAgedOutCorbaException ()
    {
        super(CbReceiverAgedOutCorbaExceptionHelper.id());
    } // ctor

    public CbReceiverAgedOutCorbaException (String _reason)
    {
        super(CbReceiverAgedOutCorbaExceptionHelper.id());
        reason = _reason;
    } // ctor

    public CbReceiverAgedOutCorbaException (String $reason, String _reason)
    {
        super(CbReceiverAgedOutCorbaExceptionHelper.id() + "  " + $reason);
        reason = _reason;
    } // ctor

} // class CbReceiverAgedOutCorbaException
