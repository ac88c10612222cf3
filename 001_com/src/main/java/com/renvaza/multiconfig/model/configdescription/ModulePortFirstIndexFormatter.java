/*
 * Converts between an interface index and a module/port pair. The context property it reads lists
 * each module's first interface index as comma-separated "module:firstIfIndex" entries. Both
 * directions read the same list, so with "1:1,2:9" ifIndex 11 maps to module 2, port 3, and back.
 */
package com.renvaza.multiconfig.model.configdescription;

import java.util.logging.Level;

class ModulePortFirstIndexFormatter extends ModulePortIndexFormatter {
	//default value, if another not defined
	final static String DEFAULT_MFI_OBJ_PROPERTY = "ModulesFirstIfIndex";
	
	final	String mfiObjProperty;
	
	/**
	 * The property name must not be null, since isEmpty is called on it; an empty name falls back
	 * to the default.
	 */
	ModulePortFirstIndexFormatter( String separator, String mfiObjProperty ) {
		super( separator );
		this.mfiObjProperty = mfiObjProperty.isEmpty() 
			? DEFAULT_MFI_OBJ_PROPERTY : mfiObjProperty;
	}
	
	@Override
	protected int[] getModulePort( ModulePortIndexFormatContext mc_context, int ifIndex ) {
		String mfiObjVal = mc_context.properties.get( mfiObjProperty );
		if( mfiObjVal != null ) {
			int module = 0;
			int port = 0;
			// Each entry whose first index is at or below ifIndex qualifies. The module comes from
			// the last such entry and the port from the smallest offset, and these belong to the
			// same entry when entries are in ascending first-index order. Entries are not trimmed,
			// so spaces or a missing ":" throw.
			for( String moduleFirstIfInfo : mfiObjVal.split(",") ) {
				String[] moduleFirstIf = moduleFirstIfInfo.split(":");
				int ifOffset = ifIndex - Integer.parseInt( moduleFirstIf[ 1 ]);
				if( ifOffset >= 0 ) {
					module = Integer.parseInt( moduleFirstIf[ 0 ]);
					int _port = 1 + ifOffset;
					port = ( port == 0 ) ? _port : Math.min( port, _port ); 
				}
			}
			
			if( module > 0 && port > 0 ) {
				return new int[] { module, port };
			}
			else {
				LOGGER.log( Level.FINE,
						"Can not calculate module/port from ifIndex {0}, {1}={2}",
						new Object[] { ifIndex, mfiObjProperty, mfiObjVal });
			}
		}
		else {
			LOGGER.log( Level.WARNING,
					"Property not found in FormatContext: {0}", mfiObjProperty );
		}
		
		return null;
	}

	@Override
	protected int getIfIndex( ModulePortIndexFormatContext mc_context, int module, int port ) {
		String mfiObjVal = mc_context.properties.get( mfiObjProperty );
		if( mfiObjVal != null ) {
			for( String moduleFirstIfInfo : mfiObjVal.split(",") ) {
				String[] moduleFirstIf = moduleFirstIfInfo.split(":");
				// The first entry with this module wins; the port is not range-checked, so port 1
				// yields the module's first index itself.
				if( module == Integer.parseInt( moduleFirstIf[ 0 ])) {
					int modFirstIfIndex = Integer.parseInt( moduleFirstIf[ 1 ]);
					return modFirstIfIndex + ( port - 1 );
				}
			}
			
			LOGGER.log( Level.FINE,
					"Can not calculate ifIndex from module/port {0}/{1}, {2}={3}",
					new Object[] { module, port, mfiObjProperty, mfiObjVal });
		}
		else {
			LOGGER.log( Level.WARNING, "Property not found in FormatContext: {0}", mfiObjProperty );
		}
		
		return -1;
	}
}
