/*
 * A CORBA user exception that carries a failure text in its public reason field.
 */
package com.renvaza.ihivision.model.corba.project;

public final class OperationFailedException
    extends org.omg.CORBA.UserException
{
    public String reason = null; 

    public OperationFailedException()
    {
        super(OperationFailedExceptionHelper.id());
    } // ctor

    public OperationFailedException(String _reason)
    {
        super(OperationFailedExceptionHelper.id());
        reason = _reason;
    } // ctor

    /**
     * $reason only extends the message after the id and two spaces; _reason is the value stored in
     * the field.
     */
    public OperationFailedException(String $reason, String _reason)
    {
        super(OperationFailedExceptionHelper.id() + "  " + $reason);
        reason = _reason;
    } // ctor

} // class OperationFailedException
