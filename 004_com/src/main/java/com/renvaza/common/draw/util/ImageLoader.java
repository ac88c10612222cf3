package com.renvaza.common.draw.util;

import java.util.List;
import java.util.Map;

/**
 * Source of encoded images for an Iconkit, e.g. a remote image store.
 */
public interface ImageLoader {

	/**
	 * @return the encoded bytes of the image, or null if the loader does not have it
	 */
	byte[] loadImage(String imageName);

	/**
	 * @return the encoded bytes of the images the loader has, keyed by name
	 */
	Map<String, byte[]> loadImages(List<String> imageNames);

	void removeImage(String imageName);
}
