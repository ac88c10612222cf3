package com.renvaza.htmlgui.handler;

import com.renvaza.common.draw.util.Iconkit;

/**
 * The default <code>ImageCreator</code> which basically just
 * loads the given name as an image from the <code>Iconkit</code>.
 *
 */
public class DefaultImageCreator implements ImageCreator {

    /**
     * The URL is used as the Iconkit image name exactly as given.
     */
    @Override
    public byte[] createImage(String url) {
        return Iconkit.getImageAsStream(Iconkit.instance().getImage(url));
    }
}
