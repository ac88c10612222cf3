/*
 * Row of ConfigValue elements that also carries a unique id and a resource locator. The locator
 * can be set for the whole row or per variable name, and cloneMe returns a ConfigValueRow.
 */
package com.renvaza.multiconfig.model.datacontainer;

import com.renvaza.multiconfig.model.ConfigValue;

public interface ConfigValueRow
	extends RowDataContainer<ConfigValue> {
	
	ConfigValueRow cloneMe();
	
	String getResourceLocator();
	String getResourceLocator( String varName );
	void setResourceLocator( String url );
	void setResourceLocator( String varName, String url );
	
	String getUniqueId();
	void setUniqueId( String uid );

}
