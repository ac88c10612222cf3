package com.renvaza.common.draw.util;

/**
 * Creates the Resource type that an Iconkit keeps for its images.
 */
public interface ResourceDataFactory {

	Resource createResourceData(String name, byte[] resourceData);
}
