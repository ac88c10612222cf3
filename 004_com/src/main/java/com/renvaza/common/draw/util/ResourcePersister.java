package com.renvaza.common.draw.util;

/**
 * Stores resources added to an Iconkit and deletes removed ones.
 */
public interface ResourcePersister {

	void saveResourceToDb(Resource resource);

	void deleteResourceFromDb(Resource resource);
}
