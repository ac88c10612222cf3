/*
 * Checked CORBA user exception that carries the id of a GUI container that could not be found.
 * Each constructor starts its message with the repository id from
 * NoSuchGuiContainerExceptionHelper.
 */
package com.renvaza.ihivision.model.corba.project;

public final class NoSuchGuiContainerException extends org.omg.CORBA.UserException
{
    public int guiContainer = 0;

    public NoSuchGuiContainerException ()
    {
        super(NoSuchGuiContainerExceptionHelper.id());
    } // ctor

    public NoSuchGuiContainerException (int _guiContainer)
    {
        super(NoSuchGuiContainerExceptionHelper.id());
        guiContainer = _guiContainer;
    } // ctor


    /**
     * Appends the free-text reason after two spaces, so reason "gone" gives the id followed by "
     * gone". guiContainer is stored separately.
     */
    public NoSuchGuiContainerException (String $reason, int _guiContainer)
    {
        super(NoSuchGuiContainerExceptionHelper.id() + "  " + $reason);
        guiContainer = _guiContainer;
    } // ctor

} // class NoSuchGuiContainerException
