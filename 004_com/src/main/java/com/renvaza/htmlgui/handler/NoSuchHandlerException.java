/*
 * An HtmlGuiException subtype that passes only its message to the superclass.
 */
package com.renvaza.htmlgui.handler;

@SuppressWarnings("serial")
public class NoSuchHandlerException extends HtmlGuiException {

    public NoSuchHandlerException(String message) {
        super(message);
    }

}
