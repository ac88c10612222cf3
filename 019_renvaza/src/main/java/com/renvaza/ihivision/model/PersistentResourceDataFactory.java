package com.renvaza.ihivision.model;

import com.renvaza.common.draw.util.Resource;
import com.renvaza.common.draw.util.ResourceDataFactory;

/**
 * Implementation of the {@link ResourceDataFactory} interface, which creates
 * {@link PersistentResourceData}s.
 */
public class PersistentResourceDataFactory implements ResourceDataFactory {

	/**
	 * Creates a {@link PersistentResourceData} for a given {@link Resource}
	 * of default type.
	 * 
	 * @param name Name of the {@link Resource}.
	 * @param imageData Data of the {@link Resource}.
	 */
	@Override
	public Resource createResourceData(String name, byte[] imageData) {
		// Always yields the default resource type, since the two-argument constructor is used. A
		// new object is created per call.
		return (new PersistentResourceData (name, imageData));
	}
}
