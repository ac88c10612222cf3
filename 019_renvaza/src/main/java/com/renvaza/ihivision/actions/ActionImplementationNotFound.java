package com.renvaza.ihivision.actions;

/**
 * Only forwards message and cause to ActionFailedException; it carries no state of its own.
 */
public class ActionImplementationNotFound extends ActionFailedException
{
    public ActionImplementationNotFound(Throwable cause)
    {
        super(cause);
    }

    public ActionImplementationNotFound(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ActionImplementationNotFound(String message)
    {
        super(message);
    }

    public ActionImplementationNotFound()
    {
        super();
    }
}
