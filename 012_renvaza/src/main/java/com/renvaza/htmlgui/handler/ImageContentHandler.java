/*
 * Serves PNG images by URL path. The path is decoded as UTF-8, and an ImageCreator is asked for
 * the bytes the first time each decoded path is requested; later requests for that path get the
 * cached bytes.
 */
package com.renvaza.htmlgui.handler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.glassfish.grizzly.http.server.Request;

/**
 * Erstellen von Bildern in der Java-Anwendung
 */
public class ImageContentHandler extends AbstractContentHandler {

    /**
     * Keyed by the decoded path; this class never removes entries.
     */
    private Map<String, byte[]> imageCache = new HashMap<String, byte[]>();
    private ImageCreator imageCreator = new DefaultImageCreator();

    public ImageContentHandler() {
        super( "image", "image/png", null );
    }

    public final void setImageCreator( ImageCreator imageCreator ) {
        this.imageCreator = imageCreator;
    }

    @Override
    protected byte[] createPage( Request httpExchange, String path ) {
        try {
            path = URLDecoder.decode( path, "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            // Not likely to happen as UTF-8 did not disappear.
        }
        return cacheImage( path );
    }

    private final byte[] cacheImage( String image ) {
        byte[] imgData = imageCache.get( image );
        if ( imgData == null ) {
            imgData = imageCreator.createImage( image );
            imageCache.put( image, imgData );
        }
        return imgData;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }
}
