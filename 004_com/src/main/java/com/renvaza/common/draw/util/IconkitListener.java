package com.renvaza.common.draw.util;

import java.awt.Image;

/**
 * Told about images that an Iconkit gets from its own sources or from its users.
 */
public interface IconkitListener {

	void imageInserted(String name, Image image, byte[] rawImage);

	void imageRemoved(String name);
}
