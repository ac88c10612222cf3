package com.renvaza.common.utils.callback.corba.callback;

/**
 * User exception with a free-text reason. Its message always starts with the repository id.
 */
public final class CbReceiverUnregisteredCorbaException extends org.omg.CORBA.UserException
{
    public String reason = null;

    public CbReceiverUnregisteredCorbaException ()
    {
        super(CbReceiverUnregisteredCorbaExceptionHelper.id());
    } // ctor

    public CbReceiverUnregisteredCorbaException (String _reason)
    {
        super(CbReceiverUnregisteredCorbaExceptionHelper.id());
        reason = _reason;
    } // ctor

    public CbReceiverUnregisteredCorbaException (String $reason, String _reason)
    {
        super(CbReceiverUnregisteredCorbaExceptionHelper.id() + "  " + $reason);
        reason = _reason;
    } // ctor

} // class CbReceiverUnregisteredCorbaException
