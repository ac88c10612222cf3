package com.renvaza.common.utils.callback.corba.callback;

/**
 * User exception with a free-text message. Its exception message always starts with the repository id.
 */
public final class CbReceiverUnregisteredCorbaException extends org.omg.CORBA.UserException
{
    public String message = null;

    public CbReceiverUnregisteredCorbaException ()
    {
        super(CbReceiverUnregisteredCorbaExceptionHelper.id());
    } // ctor

    public CbReceiverUnregisteredCorbaException (String _message)
    {
        super(CbReceiverUnregisteredCorbaExceptionHelper.id());
        message = _message;
    } // ctor

    public CbReceiverUnregisteredCorbaException (String $reason, String _message)
    {
        super(CbReceiverUnregisteredCorbaExceptionHelper.id() + "  " + $reason);
        message = _message;
    } // ctor

} // class CbReceiverUnregisteredCorbaException
