/*
 * Serves images as PNG under the identifier "image", producing the bytes through a replaceable
 * ImageCreator. Results are cached per request sub-path behind soft references, which the garbage
 * collector may clear under memory pressure. Images are served without authentication.
 */
package com.renvaza.htmlgui.handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.glassfish.grizzly.http.server.Request;

public class ImageContentHandler extends AbstractContentHandler {
    private Map<String,SoftReference<byte[]>> imageCache = new HashMap<String,SoftReference<byte[]>>();

    private ImageCreator imageCreator = new DefaultImageCreator();

	public ImageContentHandler() {
		super("image", "image/png", null);
	}

	public final void setImageCreator(ImageCreator imageCreator) {
		this.imageCreator = imageCreator;
	}

	@Override
	protected byte[] createPage(Request req, String path) {
        return cacheImage(path);
    }

    protected final byte[] cacheImage(String image) {
        // A missing entry and one whose data was reclaimed both count as misses and lead to
        // regeneration.
        SoftReference<byte[]> cached = imageCache.get(image);
        byte[] imgData = cached != null ? cached.get() : null;
        // Not in cache?
        if(imgData == null) {
            // Create the image
            imgData = imageCreator.createImage(image);
            // Drop entries whose data has been reclaimed
            removeClearedEntries();
            // Write into cache
            imageCache.put(image, new SoftReference<byte[]>(imgData));
        }
        return imgData;
    }

    /**
     * Pruning runs only on a miss, so entries emptied by the collector stay in the map until the
     * next new image is created.
     */
    private void removeClearedEntries() {
        Iterator<SoftReference<byte[]>> it = imageCache.values().iterator();
        while(it.hasNext()) {
            if(it.next().get() == null) {
                it.remove();
            }
        }
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

}
