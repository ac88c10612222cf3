package com.renvaza.htmlgui.handler;

import java.util.HashMap;
import java.util.Map;

import org.glassfish.grizzly.http.server.Request;

/**
 * A content handler for images. Created images are cached by resource id.
 */

public class ImageContentHandler extends AbstractContentHandler {

    /**
     * Keyed by resource id; entries are never removed.
     */
    private Map<String, byte[]> imageCache;

    private ImageCreator imageCreator;

    public ImageContentHandler() {
        // Always serves PNG content under the name "image".
        super("image", "image/png", null);
        this.imageCache = new HashMap<String, byte[]>();
        this.imageCreator = new DefaultImageCreator();
    }

    /**
     * Sets the image creator for this handler.
     * 
     * @param ic
     *            The new image creator
     */
    public final void setImageCreator(ImageCreator ic) {
        // Images already cached keep the bytes from the previous creator.
        this.imageCreator = ic;
    }

    @Override
    protected byte[] createPage(Request request, String resourceId) {
        return cacheImage(resourceId);
    }

    protected final byte[] cacheImage(String resourceId) {
        byte[] result = imageCache.get(resourceId);
        // A null from the creator is stored but looks like a miss, so that id is created again on
        // every request.
        if (result == null) {
            result = imageCreator.createImage(resourceId);
            imageCache.put(resourceId, result);
        }
        return result;
    }

    @Override
    public boolean requiresAuthentication() {
        // Images are served without authentication.
        return false;
    }
}
