/*
 * Checked exception for this GUI layer that carries only a message.
 */
package com.renvaza.htmlgui.handler;

public class HtmlGuiException extends Exception
{
    public HtmlGuiException(String reason)
    {
        super(reason);
    }
}
