package com.renvaza.common.draw.util;

/**
 * A named binary resource, such as an image or a sound, as the Iconkit and the resource
 * persisters keep it.
 */
public interface Resource {

	String getName();

	void setName(String name);

	byte[] getResourceData();

	void setResourceData(byte[] resourceData);

	/**
	 * @return the kind of resource: 1 for images, 2 for sounds
	 */
	int getResourceType();

	void setResourceType(int resourceType);
}
