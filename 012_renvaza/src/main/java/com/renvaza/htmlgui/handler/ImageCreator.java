package com.renvaza.htmlgui.handler;

/**
 * Erstellen eines Bildes im PNG
 */
public interface ImageCreator {

    byte[] createImage( String dataUrl );
}
