/*
 * Checked exception that carries only a message.
 */
package com.renvaza.htmlgui.handler;

public class HtmlGuiException extends Exception {

    public HtmlGuiException(String message) {
        super(message);
    }
}
