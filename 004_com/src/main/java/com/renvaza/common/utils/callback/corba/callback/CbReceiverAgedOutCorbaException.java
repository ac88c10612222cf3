package com.renvaza.common.utils.callback.corba.callback;

/**
 * User exception with a free-text message. Its exception message always starts with the repository id.
 */
public final class CbReceiverAgedOutCorbaException extends org.omg.CORBA.UserException
{
    public String message = null;

    public CbReceiverAgedOutCorbaException ()
    {
        super(CbReceiverAgedOutCorbaExceptionHelper.id());
    } // ctor

    public CbReceiverAgedOutCorbaException (String _message)
    {
        super(CbReceiverAgedOutCorbaExceptionHelper.id());
        message = _message;
    } // ctor

    public CbReceiverAgedOutCorbaException (String $reason, String _message)
    {
        super(CbReceiverAgedOutCorbaExceptionHelper.id() + "  " + $reason);
        message = _message;
    } // ctor

} // class CbReceiverAgedOutCorbaException
