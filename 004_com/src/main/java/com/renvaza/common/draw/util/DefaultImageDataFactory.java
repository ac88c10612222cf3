package com.renvaza.common.draw.util;

/**
 * Makes in-memory image resources, for programs that keep their Iconkit images nowhere else.
 */
public class DefaultImageDataFactory implements ResourceDataFactory {

	private static final int IMAGE_TYPE = 1;

	@Override
	public Resource createResourceData(String name, byte[] resourceData) {
		return new DefaultResourceData(name, resourceData, IMAGE_TYPE);
	}
}
