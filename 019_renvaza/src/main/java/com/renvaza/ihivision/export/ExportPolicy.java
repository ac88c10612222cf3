/*
 * Declares how export categories are loaded, saved and updated, and whether a property with given
 * tags and instance is exported.
 */
package com.renvaza.ihivision.export;

import com.renvaza.ihivision.model.corba.export.CategoryUpdate;

import java.util.List;

public interface ExportPolicy {

	void load();
	
	void save();
	
	void update(CategoryUpdate[] updates);
	
	List<Category> getCategories();
	
	boolean isExportEnabled(String propertyId, boolean ipTag, boolean connectedTag, String instance);
	
	boolean isInstanceNeeded(String propertyId);
}
