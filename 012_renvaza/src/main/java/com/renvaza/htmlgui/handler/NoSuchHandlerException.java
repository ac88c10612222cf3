package com.renvaza.htmlgui.handler;

/**
 * Ausnahme, wenn für keine HTML-Seite ein ContentHandler gefunden wird
 */
@SuppressWarnings( "serial" )
public class NoSuchHandlerException extends HtmlGuiException {

    public NoSuchHandlerException( String url ) {
        super( url );
    }
}
