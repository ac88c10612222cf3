/*
 * A CORBA user exception that carries the int id of the GUI container that could not be found.
 */
package com.renvaza.ihivision.model.corba.project;

public final class NoSuchGuiContainerException
    extends org.omg.CORBA.UserException
{
    public int guiContainer = 0; 

    public NoSuchGuiContainerException()
    {
        super(NoSuchGuiContainerExceptionHelper.id());
    } // ctor

    public NoSuchGuiContainerException(int _guiContainer)
    {
        super(NoSuchGuiContainerExceptionHelper.id());
        guiContainer = _guiContainer;
    } // ctor

    /**
     * The message is the repository id, then two spaces, then $reason; guiContainer is set
     * separately from the message.
     */
    public NoSuchGuiContainerException(String $reason, int _guiContainer)
    {
        super(NoSuchGuiContainerExceptionHelper.id() + "  " + $reason);
        guiContainer = _guiContainer;
    } // ctor

} // class NoSuchGuiContainerException
