package com.renvaza.ihivision.model.corba.project;

/**
 * CORBA-Exception fuer eine ungueltige Session.
 */
public final class InvalidSessionException extends org.omg.CORBA.UserException
{
    /**
     * Exception, die eine abgelaufene Session repraesentiert
     */
    public InvalidSessionException()
    {
        // The reason text is the repository id alone.
        super(InvalidSessionExceptionHelper.id());
    }
    
    public InvalidSessionException(String message)
    {
        // The reason is the id, two spaces, then message. It stays local, because the helper
        // writes only the id.
        super(InvalidSessionExceptionHelper.id()+"  "+message);
    }
}
