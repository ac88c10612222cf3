/*
 * Produces image bytes by looking up the name in the shared Iconkit and converting the returned
 * BufferedImage.
 */
package com.renvaza.htmlgui.handler;

import com.renvaza.common.draw.util.Iconkit;

import java.awt.image.BufferedImage;

public class DefaultImageCreator implements ImageCreator
{
    @Override
	public byte[] createImage(String image)
	{
        BufferedImage bimg = Iconkit.instance().getImage(image);
		return Iconkit.getImageAsStream(bimg);
	}
}
