/*
 * Checked CORBA user exception carrying a textual reason field. Each constructor puts the
 * repository id from OperationFailedExceptionHelper at the start of the message.
 */
package com.renvaza.ihivision.model.corba.project;

public final class OperationFailedException extends org.omg.CORBA.UserException
{
    public String reason = null;

    public OperationFailedException ()
    {
        super(OperationFailedExceptionHelper.id());
    } // ctor

    public OperationFailedException (String _reason)
    {
        super(OperationFailedExceptionHelper.id());
        reason = _reason;
    } // ctor


    /**
     * $reason only extends the message after two spaces, while _reason becomes the reason field
     * that gets marshalled.
     */
    public OperationFailedException (String $reason, String _reason)
    {
        super(OperationFailedExceptionHelper.id() + "  " + $reason);
        reason = _reason;
    } // ctor

} // class OperationFailedException
